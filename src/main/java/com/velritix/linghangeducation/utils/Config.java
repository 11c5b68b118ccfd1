package com.velritix.linghangeducation.utils;

import android.content.Context;

/**
 * The app-wide configuration that LinghangeducationApplication builds at start.
 */
public class Config {

	private final Context context;

	public Config(Context context) {
		this.context = context.getApplicationContext();
	}
}
