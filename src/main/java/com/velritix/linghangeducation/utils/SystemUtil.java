/*
 * Shows a short toast with the given message.
 */
package com.velritix.linghangeducation.utils;

import android.content.Context;
import android.widget.Toast;

public class SystemUtil {

	public static void showToastMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
