package com.velritix.linghangeducation.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.velritix.linghangeducation.activity.WelcomeActivity;
import com.velritix.linghangeducation.application.LinghangeducationApplication;
import com.velritix.linghangeducation.utils.NotificationProgressBarUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version of the app in the background. The extras Key_App_Name and Key_Down_Url
 * (sent by SystemSettingActivity and StudentHomeActivity) give the file name and the address. The
 * progress is shown in the notification bar; the finished <Key_App_Name>.apk is kept in
 * LinghangeducationApplication.downLoadFile and handed to the installer, then the service stops.
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		final String appName = intent.getStringExtra("Key_App_Name");
		final String downUrl = intent.getStringExtra("Key_Down_Url");
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getCacheDir();
		}
		final File file = new File(dir, appName + ".apk");
		// A tap on the progress notification opens the app.
		NotificationProgressBarUtils.upDate(this, WelcomeActivity.class);
		new Thread() {
			@Override
			public void run() {
				try {
					downLoad(downUrl, file);
					LinghangeducationApplication.downLoadFile = file;
					NotificationProgressBarUtils.dismissNotif();
					install(file);
				} catch (Exception e) {
					e.printStackTrace();
					NotificationProgressBarUtils.dismissNotif();
				}
				stopSelf();
			}
		}.start();
		return START_NOT_STICKY;
	}

	/**
	 * Writes the body of downUrl into file, updating the notification each time the percentage
	 * changes (only when the server sends the length).
	 */
	private void downLoad(String downUrl, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(downUrl).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new Exception("下载失败：" + conn.getResponseCode());
		}
		long total = conn.getContentLength();
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			long done = 0;
			int lastPercent = -1;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				if (total > 0) {
					int percent = (int) (done * 100 / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						NotificationProgressBarUtils.setProgress(percent);
					}
				}
			}
		} finally {
			in.close();
			out.close();
			conn.disconnect();
		}
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
