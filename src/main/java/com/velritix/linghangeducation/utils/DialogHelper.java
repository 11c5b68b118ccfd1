/*
 * Builds Android dialogs from plain arguments: item lists, alert dialogs with an optional icon and
 * buttons, and progress dialogs that are returned without being shown. Button presses and cancels
 * go to a DialogUtil.DialogCallback: callbackOk for the positive button, and callbackCancel for
 * the negative button or a cancel. An icon value of 0 means no icon. Null and empty strings are
 * checked differently from method to method, so each method's own test decides whether a part is
 * left out. No state is kept between calls.
 */
package com.velritix.linghangeducation.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.text.TextUtils;
import android.view.View;

public class DialogHelper {

	/**
	 * Tapping an item passes its index in items to clickItems as which. The negative button has no
	 * listener, so it only dismisses the dialog.
	 */
	public static void showItemsDialog(Context context,String title,String[] items, OnClickListener clickItems) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(items, clickItems);
		builder.setNegativeButton("取消", null);
		builder.setTitle(title);
		builder.show();
	}
	
	/**
	 * Same as the titled variant, except that the title is fixed.
	 */
	public static void showItemsDialog(Context context, String[] items, OnClickListener clickItems) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(items, clickItems);
		builder.setNegativeButton("取消", null);
		builder.setTitle("请选择操作");
		builder.show();
	}

	/**
	 * Shows the alert at once with both the message and the custom view v. Exceptions thrown by
	 * the callback are caught and dropped.
	 */
	public static void showTransport(Context context, int drawble,
			String msg, String title, String okStr, String cancelStr, View v,
			final DialogUtil.DialogCallback dialogCallback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (drawble != 0) {
			builder.setIcon(drawble);
		}

		builder.setMessage(msg);
		builder.setTitle(title);
		builder.setView(v);
		builder.setPositiveButton(okStr,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							if (dialogCallback != null) {
								dialogCallback.callbackOk();
							}
						} catch (Exception e) {
						}
					}
				});
		// Only the empty string hides the cancel button; a null cancelStr still passes this check.
		if (!"".equals(cancelStr)) {
			builder.setNegativeButton(cancelStr,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								if (dialogCallback != null) {
									dialogCallback.callbackCancel();
								}
							} catch (Exception e) {
							}
						}
					});
		}
		AlertDialog dialog = builder.create();
		// A back key press or an outside touch also maps to callbackCancel. With a null callback,
		// the exception raised here is caught.
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					dialogCallback.callbackCancel();
				} catch (Exception e) {
				}
			}
		});
		dialog.show();
	}

	/**
	 * 创建一个可以关闭的进度条
	 * 
	 * @param context
	 * @return
	 */
	public static ProgressDialog createProgress(Context context,
			final DialogUtil.DialogCallback dialogCallback) {
		// The dialog is cancelable and shows the message Loading... with no buttons. The callback
		// is reached only through buttons, so here it is never called.
		return createProgressDialog(context, 0, null, "Loading...", null, null,
				dialogCallback, true);
	}

	/**
	 * 创建一个不能取消的进度条
	 * 
	 * @param context
	 * @return
	 */
	public static ProgressDialog createProgress(Context context) {
		// Neither a title nor a message is set, and the back key cannot dismiss it, so only the
		// caller can close it.
		return createProgressDialog(context, 0, null, null, null, null, null,
				false);
	}

	/**
	 * 创建一个进度条
	 * 
	 * @param context
	 * @param drawble
	 * @param title
	 * @param msg
	 * @param okStr
	 * @param cancelStr
	 *            (null代表不显示)
	 * @param dialogCallback
	 * @param isCancel
	 * @return
	 */
	public static ProgressDialog createProgressDialog(Context context,
			int drawble, String title, String msg, String okStr,
			String cancelStr, final DialogUtil.DialogCallback dialogCallback,
			boolean isCancel) {
		ProgressDialog pDialog = new ProgressDialog(context);
		if (drawble != 0) {
			pDialog.setIcon(drawble);
		}
		if (title != null) {
			pDialog.setTitle(title);
		}
		if (msg != null) {
			pDialog.setMessage(msg);
		}
		// isCancel decides whether the back key can dismiss the dialog.
		pDialog.setCancelable(isCancel);
		if (okStr != null) {
			pDialog.setButton(okStr, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (dialogCallback != null) {
						dialogCallback.callbackOk();
					}

				}
			});
		}

		// Unlike okStr, an empty cancelStr is also treated as absent here.
		if (cancelStr != null && !"".equals(cancelStr)) {
			pDialog.setButton2(cancelStr, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (dialogCallback != null) {
						dialogCallback.callbackCancel();
					}

				}
			});
		}

		// Returned without calling show(), so the caller decides when to display it and when to
		// dismiss it.
		return pDialog;
	}

	public static void showDialog(Context context, int drawable,
			String title, String message, String okStr, String cancelStr,
			final DialogUtil.DialogCallback dialogCallback, boolean cancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (message != null) {
			builder.setMessage(message);
		}
		if (title != null) {
			builder.setTitle(title);
		}
		if (drawable != 0) {
			builder.setIcon(drawable);
		}
		// TextUtils.isEmpty treats null and "" alike, so either value leaves the button out.
		if (!TextUtils.isEmpty(okStr)) {
			builder.setPositiveButton(okStr, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (dialogCallback != null) {
						dialogCallback.callbackOk();
					}
				}
			});
		}
		if (!TextUtils.isEmpty(cancelStr)) {
			builder.setNegativeButton(cancelStr, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (dialogCallback != null) {
						dialogCallback.callbackCancel();
					}
				}
			});
		}
		AlertDialog dialog = builder.create();
		dialog.setCancelable(cancel);
		// The cancel listener is attached only when the dialog is cancelable, so otherwise no
		// cancel event reaches the callback.
		if (cancel == true) {
			dialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (dialogCallback != null) {
						dialogCallback.callbackCancel();
					}
				}
			});
		}
		// The context must be an Activity, or this cast throws ClassCastException. A finishing
		// activity gets no dialog, although the dialog has already been built.
		Activity activity = (Activity) context;
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}

}
