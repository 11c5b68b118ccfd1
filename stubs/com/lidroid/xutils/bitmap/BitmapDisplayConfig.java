// Stand-in for the xUtils 2 library (not served by any registry): holds display settings for
// images (pixel format, largest size, the animation shown when one appears).
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;
import android.view.animation.Animation;

import com.lidroid.xutils.bitmap.core.BitmapSize;

public class BitmapDisplayConfig {

    private Bitmap.Config bitmapConfig;
    private BitmapSize bitmapMaxSize;
    private Animation animation;

    public void setBitmapConfig(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
    }

    public void setBitmapMaxSize(BitmapSize bitmapMaxSize) {
        this.bitmapMaxSize = bitmapMaxSize;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }
}
