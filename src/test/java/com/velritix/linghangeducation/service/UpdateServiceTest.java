/*
 * Runs the update flow end to end under Robolectric against the test backend, with each stage
 * checked before the next starts. A click on the settings screen's new-version row must bring up a
 * dialog titled with version 2.0, and its positive button must start UpdateService. Running that
 * service must start an install activity for a downloaded APK whose bytes equal the backend's
 * placeholder text. Last, the static progress notification is read by reflection and must show
 * 100%, while notification id 0 is no longer posted.
 */
package com.velritix.linghangeducation.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;
import com.velritix.linghangeducation.activity.student.SystemSettingActivity;
import com.velritix.linghangeducation.utils.NotificationProgressBarUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The update download: the settings screen finds version 2.0 and UpdateService fetches and installs it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

	@Test
	public void aNewerVersionIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
		TestBackend.start();
		Activity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		settings.findViewById(R.id.rl_newversion).performClick();
		// The dialog does not exist right after the click, so the test waits on this condition
		// instead of reading the dialog at once.
		TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本2.0", shadowOf(offer).getTitle().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the button click queued on the main looper; without it the service start
		// may not be recorded yet when the next line looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric only records started services and does not run them, so this intent is used
		// to build the service by hand below.
		Intent start = shadowOf(settings).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());

		// Builds the service from the recorded intent and calls onCreate, then onStartCommand with
		// flags 0 and start id 1.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		Application app = RuntimeEnvironment.getApplication();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
		// still take it once the wait ends.
		TestBackend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's data URI is turned back into a file path, so the downloaded file
		// itself can be checked by name and content.
		File apk = new File(Uri.parse(install.getDataString()).getPath());
		assertEquals("LinghangEducation.apk", apk.getName());
		assertEquals("placeholder of the app update", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));

		// The progress notification reached 100 % and was then taken down.
		Field notif = NotificationProgressBarUtils.class.getDeclaredField("notif");
		notif.setAccessible(true);
		// contentView is a RemoteViews; apply inflates it into a real view tree, so its text and
		// progress bar can be read.
		View progress = ((Notification) notif.get(null)).contentView.apply(app, null);
		assertEquals("100%", ((TextView) progress.findViewById(R.id.content_view_text1)).getText().toString());
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.content_view_progress)).getProgress());
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
	}
}
