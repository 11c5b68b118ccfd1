package com.velritix.linghangeducation.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class Utils {

	/** Starts the image loader with its default configuration, if nothing started it yet. */
	public static void initImageLoader(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	public static boolean isNetWorkOpen(Context context) {
		return NetStatusUtils.isNetworkConnected(context);
	}
}
