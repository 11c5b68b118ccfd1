// Stand-in for the xUtils 2 library (not served by any registry): shows an image from a URL in
// a view through Universal Image Loader, into an ImageView's image or, for other views, as the
// background. Images are cached in memory and on disk.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BitmapUtils {

    private final Context context;
    private int loadingImage;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this.context));
        }
    }

    /** Sets the drawable shown while an image is loading. */
    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    @SuppressWarnings("deprecation")
    public void display(final View container, String uri) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        if (container instanceof ImageView) {
            ImageLoader.getInstance().displayImage(uri, (ImageView) container, options);
            return;
        }
        if (loadingImage != 0) {
            container.setBackgroundResource(loadingImage);
        }
        ImageLoader.getInstance().loadImage(uri, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                container.setBackgroundDrawable(
                        new BitmapDrawable(context.getResources(), loadedImage));
            }
        });
    }
}
