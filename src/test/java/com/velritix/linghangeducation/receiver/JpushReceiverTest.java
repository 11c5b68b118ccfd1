/*
 * Follows the push registration id from the application to the backend, then checks how pushed
 * messages are handled. The test clears LinghangeducationApplication.registrationID and idles the
 * main looper so the receiver stores the id again. It then logs in and registers through the real
 * screens, and reads deviceinfo from the backend's user rows. push sends each message as a
 * broadcast limited to the app's own package. An opened notification is checked once with no
 * stored user and once with a user id stored.
 */
package com.velritix.linghangeducation.receiver;

import static com.velritix.linghangeducation.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import backend.Backend;

import cn.jpush.android.api.JPushInterface;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;
import com.velritix.linghangeducation.activity.EnterPasswordActivity;
import com.velritix.linghangeducation.activity.LoginActivity;
import com.velritix.linghangeducation.activity.student.NotifyCenterActivity;
import com.velritix.linghangeducation.application.LinghangeducationApplication;
import com.velritix.linghangeducation.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Push: the registration id reaches the backend with login and registration; messages and notifications. */
@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {

	@Test
	public void theRegistrationIdGoesWithLoginAndRegistrationAndPushesReachTheUser() throws Exception {
		Backend backend = TestBackend.start();
		Application app = RuntimeEnvironment.getApplication();
		// The id announced when the application started reaches the app through the receiver.
		LinghangeducationApplication.registrationID = null;
		shadowOf(Looper.getMainLooper()).idle();
		String id = LinghangeducationApplication.registrationID;
		assertNotNull(id);
		// The stored id must match what JPushInterface reports for the application.
		assertEquals(JPushInterface.getRegistrationID(app), id);

		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_phone_num, "13800000001");
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// peekNextStartedActivity waits without consuming; the get below then consumes the started
		// screen before the backend is checked.
		TestBackend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		shadowOf(login).getNextStartedActivity();
		assertEquals(id, backend.find("users", "id", "1").get("deviceinfo"));

		// Seeds a code for the new mobile so the password step accepts "12345".
		backend.smsCodes.put("13811112222", "12345");
		// Builds the password screen directly, with the seeded code and the new mobile in its
		// extras.
		Intent step2 = new Intent().putExtra("code", "12345").putExtra("mobile", "13811112222")
				.putExtra("is_show", "1").putExtra("type", "1");
		Activity password = Robolectric.buildActivity(EnterPasswordActivity.class, step2).setup().get();
		type(password, R.id.et_en_password, "abc123");
		type(password, R.id.et_enter_password, "abc123");
		password.findViewById(R.id.btn_enter).performClick();
		TestBackend.waitFor(() -> shadowOf(password).peekNextStartedActivity() != null);
		shadowOf(password).getNextStartedActivity();
		// The account created for the new mobile carries the same id.
		assertEquals(id, backend.find("users", "mobile", "13811112222").get("deviceinfo"));

		push(app, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "明天上午九点开课"));
		// A custom message is shown as a toast with the message text.
		assertEquals("明天上午九点开课", ShadowToast.getTextOfLatestToast());

		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_ALERT, "您有一条新通知").putExtra(JPushInterface.EXTRA_EXTRA, "{}");
		// With the user info cleared, the opened notification is handled as logged out.
		PrefUtils.clearInfoFile(app, "userInfo");
		push(app, opened);
		assertEquals("请登录再进行操作", ShadowToast.getTextOfLatestToast());
		Intent toLogin = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// Login is opened with isTourist set to true.
		assertTrue(toLogin.getBooleanExtra("isTourist", false));

		// With a user id stored, the same notification opens the notification center.
		PrefUtils.putUserInfo(app, "user_id", "1");
		push(app, opened);
		assertEquals(NotifyCenterActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** Delivers a push the way the push client does: a broadcast to the app's own receiver. */
	private static void push(Application app, Intent intent) {
		// setPackage limits delivery to the app's own receivers, and idling runs the receiver on
		// the main looper before the caller checks the result.
		app.sendBroadcast(intent.setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
