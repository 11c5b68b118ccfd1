/*
 * Drives both role shells, StudentMainActivity and AgentMainActivity, under Robolectric. A guest
 * enters from LoginActivity, and a gated button sends them back to LoginActivity while the shell
 * stays on its home tab. For each role, a tab switch is undone by one back press, and two more
 * back presses exit. The role tests store a user_id in PrefUtils before building the shell; the
 * guest test stores none and is the one that gets gated. The helpers back and
 * assertDoubleBackExits send raw back key events, and the exit check depends on the shell already
 * being on its home tab.
 */
package com.velritix.linghangeducation.activity;

import static com.velritix.linghangeducation.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.KeyEvent;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.activity.agent.AgentMainActivity;
import com.velritix.linghangeducation.activity.student.StudentMainActivity;
import com.velritix.linghangeducation.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The shells of both roles: guest entry and gating, tab switching, and a double back to exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

	@Test
	public void aGuestBrowsesAndIsSentToLogInForTheScreensThatNeedIt() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_tourist).performClick();
		// The intent the login screen started is reused to build the shell, so whatever extras the
		// guest path put on it reach StudentMainActivity.
		Intent home = next(login, StudentMainActivity.class);
		assertTrue(login.isFinishing());

		TabActivity main = Robolectric.buildActivity(StudentMainActivity.class, home).setup().get();
		main.findViewById(R.id.rl_sign_up).performClick();
		assertEquals("请登录再进行操作", ShadowToast.getTextOfLatestToast());
		// The gate starts LoginActivity with isTourist set to true and leaves the current tab on
		// the home tag.
		Intent gate = next(main, LoginActivity.class);
		assertTrue(gate.getBooleanExtra("isTourist", false));
		assertEquals("STU_HOME_ACTIVITY", main.getTabHost().getCurrentTabTag());
	}

	@Test
	public void theStudentsMainScreenSwitchesTabsAndExitsOnADoubleBack() {
		PrefUtils.putUserInfo(RuntimeEnvironment.getApplication(), "user_id", "1");
		TabActivity main = Robolectric.buildActivity(StudentMainActivity.class).setup().get();
		main.findViewById(R.id.rl_student_setting).performClick();
		assertEquals("STU_SETTING_ACTIVITY", main.getTabHost().getCurrentTabTag());
		// A back press on a non-home tab returns to the home tab instead of counting toward exit,
		// which is why the double-back check runs only after this step.
		back(main);
		assertEquals("STU_HOME_ACTIVITY", main.getTabHost().getCurrentTabTag());
		assertDoubleBackExits(main);
	}

	@Test
	public void theAgentsMainScreenSwitchesTabsAndExitsOnADoubleBack() {
		PrefUtils.putUserInfo(RuntimeEnvironment.getApplication(), "user_id", "2");
		TabActivity main = Robolectric.buildActivity(AgentMainActivity.class).setup().get();
		// The agent shell's tab tags are read from the TabHost rather than written out, so the
		// test only requires that the employment button leads to a different tab.
		String home = main.getTabHost().getCurrentTabTag();
		main.findViewById(R.id.rl_get_employment).performClick();
		String employment = main.getTabHost().getCurrentTabTag();
		assertFalse(home.equals(employment));
		back(main);
		assertEquals(home, main.getTabHost().getCurrentTabTag());
		assertDoubleBackExits(main);
	}

	/**
	 * Precondition: the shell is on its home tab. The first back only shows the exit prompt toast
	 * and leaves the activity running; the second back finishes it.
	 */
	private static void assertDoubleBackExits(Activity main) {
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	/**
	 * Only an ACTION_DOWN event is dispatched, so the assertions rely on the shells acting on the
	 * key-down alone.
	 */
	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
