/*
 * Reads the default display's metrics once, in the constructor, and reports the stored pixel
 * height, so later rotation isn't reflected.
 */
package com.velritix.linghangeducation.datewheel;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenInfo {

	private final DisplayMetrics metrics = new DisplayMetrics();

	public ScreenInfo(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	/** 屏幕高度(px) */
	public int getHeight() {
		return metrics.heightPixels;
	}
}
