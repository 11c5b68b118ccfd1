package com.velritix.linghangeducation.custom.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows a short message from a string resource with one "确定" button that closes it.
 */
public class TipDialog {

	/**
	 * type 1 is a tip, titled "提示"; other types show the message alone. messageResId is a string
	 * resource, e.g. R.string.appoint_into_tip.
	 */
	public static void showDialog(Context context, int type, int messageResId) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(type == 1 ? "提示" : null);
		builder.setMessage(context.getString(messageResId));
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
