package com.velritix.linghangeducation.activity;

import static com.velritix.linghangeducation.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;
import com.velritix.linghangeducation.activity.agent.AgentMainActivity;
import com.velritix.linghangeducation.activity.student.StudentMainActivity;
import com.velritix.linghangeducation.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void backend() throws Exception {
		TestBackend.start();
	}

	@Test
	public void aStudentAndAnAgentLogInToTheirMainScreens() throws Exception {
		Activity login = logIn("13800000001", "123456");
		TestBackend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(StudentMainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", PrefUtils.getUserInfo(login, "user_id", ""));
		assertEquals("1", PrefUtils.getUserInfo(login, "type", ""));
		assertNotEquals("", PrefUtils.getUserInfo(login, "ticket", ""));

		Activity agentLogin = logIn("13900000003", "123456");
		TestBackend.waitFor(() -> shadowOf(agentLogin).peekNextStartedActivity() != null);
		Intent next = next(agentLogin, AgentMainActivity.class);
		assertEquals("3", PrefUtils.getUserInfo(agentLogin, "user_id", ""));
		assertEquals("2", PrefUtils.getUserInfo(agentLogin, "level", ""));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndBadInputTheLocalHint() throws Exception {
		Activity login = logIn("13800000001", "654321");
		TestBackend.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(login).peekNextStartedActivity());

		logIn("12800000001", "123456");
		assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
		logIn("13800000001", "12345");
		assertEquals("请输入6-20位密码", ShadowToast.getTextOfLatestToast());
	}

	static Activity logIn(String mobile, String password) {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone_num)).setText(mobile);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}
}
