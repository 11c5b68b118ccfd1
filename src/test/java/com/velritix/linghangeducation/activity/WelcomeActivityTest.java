/*
 * Checks WelcomeActivity's timed routing by the stored user type. With no type stored it goes to
 * LoginActivity, with "1" to StudentMainActivity and with "2" to AgentMainActivity. nextScreen
 * stores the type, builds the splash, and idles the main looper in two steps on either side of the
 * two-second mark.
 */
package com.velritix.linghangeducation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.velritix.linghangeducation.activity.agent.AgentMainActivity;
import com.velritix.linghangeducation.activity.student.StudentMainActivity;
import com.velritix.linghangeducation.utils.PrefUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the splash goes on by the stored user type after two seconds. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Test
	public void theStartRoutesByTheStoredUserType() {
		// The null case must come first, because a type stored by a later call would still be in
		// preferences when the splash reads it.
		assertEquals(LoginActivity.class.getName(), nextScreen(null));
		assertEquals(StudentMainActivity.class.getName(), nextScreen("1"));
		assertEquals(AgentMainActivity.class.getName(), nextScreen("2"));
	}

	private String nextScreen(String type) {
		if (type != null) {
			PrefUtils.putUserInfo(RuntimeEnvironment.getApplication(), "type", type);
		}
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Worked numbers: at 1900 ms nothing has been started yet; 200 ms more makes 2100 ms, past
		// the two-second mark, and by then the splash has started the next screen and is
		// finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(null, shadowOf(welcome).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(welcome.isFinishing());
		Intent next = shadowOf(welcome).getNextStartedActivity();
		return next.getComponent().getClassName();
	}
}
