/*
 * Walks the settings screens against a fresh TestBackend with a logged-in user, in one ordered
 * test. StudentSettingActivity opens SystemSettingActivity, which is built from the Intent it
 * started. The test then checks about us, the update check, cache clearing, the hotline call and
 * logging out, in that order. Logging out goes last because it clears the stored user and finishes
 * both screens; a new WelcomeActivity is then checked to route to login. Dialog buttons are
 * pressed through tap, which idles the main looper so the work a click posts has run before the
 * checks.
 */
package com.velritix.linghangeducation.activity.student;

import static com.velritix.linghangeducation.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;
import com.velritix.linghangeducation.activity.LoginActivity;
import com.velritix.linghangeducation.activity.WelcomeActivity;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.service.UpdateService;
import com.velritix.linghangeducation.utils.DataCleanManager;
import com.velritix.linghangeducation.utils.PrefUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The system settings: about us, the update check, the cache, the hotline and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingActivityTest {

	/**
	 * The logged-in user is what makes the logout button visible, which is checked before it is
	 * tapped.
	 */
	@Before
	public void logIn() throws Exception {
		TestBackend.start();
		TestBackend.logIn("13800000001");
	}

	@Test
	public void eachSettingDoesItsWorkAndLoggingOutLeadsToLogin() throws Exception {
		Activity setting = Robolectric.buildActivity(StudentSettingActivity.class).setup().get();
		setting.findViewById(R.id.rl_system_setting).performClick();
		Intent started = next(setting, SystemSettingActivity.class);
		// The settings screen is built from the Intent the previous screen started, as the
		// platform would build it.
		Activity system = Robolectric.buildActivity(SystemSettingActivity.class, started).setup().get();

		// about us: the backend's page in a web view
		system.findViewById(R.id.rl_about).performClick();
		Intent about = shadowOf(system).getNextStartedActivity();
		Activity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		WebView page = (WebView) aboutUs.findViewById(R.id.wv_about_us);
		assertEquals(GlobalConstants.ABOUTUS, shadowOf(page).getLastLoadedUrl());
		// The WebView only records the URL it was asked to load, so the page is fetched directly
		// to check that the backend serves content containing 关于我们.
		try (InputStream in = new URL(GlobalConstants.ABOUTUS).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("关于我们"));
		}

		// the update check finds 2.0 and its dialog starts the download service
		system.findViewById(R.id.rl_newversion).performClick();
		// String.valueOf turns a missing title into "null", so each poll compares strings instead
		// of dereferencing a null title.
		TestBackend.waitFor(() -> "发现新版本2.0".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		tap(update, DialogInterface.BUTTON_POSITIVE);
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		assertEquals("LinghangEducation", download.getStringExtra("Key_App_Name"));
		// Downloads from the URL handed to the service, to check that the backend serves the
		// update file there.
		try (InputStream in = new URL(download.getStringExtra("Key_Down_Url")).openStream()) {
			assertEquals("placeholder of the app update", new String(in.readAllBytes(), "UTF-8"));
		}

		// clearing the cache empties it and says how much it removed
		File cached = new File(system.getCacheDir(), "page.cache");
		// Writes 2048 zero bytes so there is cache to clear. The expected toast text is computed
		// from DataCleanManager before the click, while that size still counts.
		Files.write(cached.toPath(), new byte[2048]);
		String removed = "清理" + DataCleanManager.getTotalCacheSize(system) + "垃圾";
		system.findViewById(R.id.rl_clear_cache).performClick();
		TestBackend.waitFor(() -> removed.equals(ShadowToast.getTextOfLatestToast()));
		// No entries of any kind are left in the cache directory, not only the file written above.
		assertEquals(0, system.getCacheDir().list().length);

		// the hotline is called once confirmed
		system.findViewById(R.id.rl_contact_us).performClick();
		// The custom dialog's negative button is the one that confirms the call.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();
		Intent call = shadowOf(system).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:4000000000"), call.getData());

		// logging out clears the stored user, closes the screens and opens login; the next start goes to login
		assertEquals(View.VISIBLE, system.findViewById(R.id.btn_quit_login).getVisibility());
		system.findViewById(R.id.btn_quit_login).performClick();
		// Confirms the logout alert with its positive button.
		tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(LoginActivity.class.getName(), shadowOf(system).getNextStartedActivity().getComponent().getClassName());
		assertTrue(system.isFinishing());
		// The settings screen that opened this one is finished as well.
		assertTrue(setting.isFinishing());
		assertEquals("", PrefUtils.getUserInfo(system, "user_id", ""));
		// The default of true means only a stored false passes.
		assertFalse(PrefUtils.getBoolean(system, "logined", true));
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Advances the main looper two seconds so the welcome screen's delayed routing runs; with
		// no stored user it opens login.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Clicks the dialog button, then idles the main looper so any activity or service start posted
	 * by the click is recorded before the caller reads it.
	 */
	private static void tap(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
