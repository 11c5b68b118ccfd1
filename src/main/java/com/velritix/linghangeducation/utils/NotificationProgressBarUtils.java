/*
 * Shows a single progress notification with a custom layout and updates it in place. upDate
 * creates the notification and stores it and the manager in static fields, so it must run before
 * setProgress or dismissNotif. All three methods use id 0, so each call replaces or removes the
 * same entry.
 */
package com.velritix.linghangeducation.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.velritix.linghangeducation.R;

/**
 * 通知栏显示进度条
 */
public class NotificationProgressBarUtils {

	private static Notification notif;
	private static NotificationManager manager;

	public static void upDate(Context context, @SuppressWarnings("rawtypes") Class clazz) {
		Intent intent = new Intent(context, clazz);

		// FLAG_ONE_SHOT lets the tap intent fire only once; request code 0 is reused on every
		// call.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_ONE_SHOT);

		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notif = new Notification();
		notif.icon = R.drawable.logo;
		notif.tickerText = "新通知";
		notif.contentView = new RemoteViews(context.getPackageName(),
				R.layout.content_view);
		notif.contentIntent = pIntent;

		manager.notify(0, notif);
	}

	public static void setProgress(int len) {
		notif.contentView.setTextViewText(R.id.content_view_text1,
				len + "%");
		// The maximum is fixed at 100, so len is read as a percent. For example, a len of 45 shows
		// the text 45% and fills the bar to 45 of 100.
		notif.contentView.setProgressBar(R.id.content_view_progress, 100, len,
				false);
		manager.notify(0, notif);
	}

	public static void dismissNotif() {
		// 与 notify 使用相同的通知 id
		manager.cancel(0);
	}
}
