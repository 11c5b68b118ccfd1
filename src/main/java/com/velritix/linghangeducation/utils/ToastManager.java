/*
 * A process-wide singleton that shows long toasts using the Context it was first created with.
 */
package com.velritix.linghangeducation.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast管理类
 */
public class ToastManager {

	private Toast mToast;
	private Context context;

	private ToastManager(Context c) {
		mToast = new Toast(c);
		context = c;
	}

	private static ToastManager mToastManager;
	/**
	 * synchronized stops two first calls from creating two instances; Context arguments passed in
	 * later calls are ignored.
	 */
	public static synchronized ToastManager getInstance(Context c) {
		if(mToastManager == null){
			mToastManager = new ToastManager(c);
		}
		return mToastManager;
	}

	

	public void showText(String text) {
		// Null or empty text shows nothing.
		if(!TextUtils.isEmpty(text))
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public void showText(int resid) {
		Toast.makeText(context, resid, Toast.LENGTH_LONG).show();
	}
}
