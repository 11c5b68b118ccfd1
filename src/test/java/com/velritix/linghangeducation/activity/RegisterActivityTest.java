/*
 * Covers RegisterActivity in the two modes set by its "type" extra: "1" registers and "2" resets a
 * password. Both modes go on through EnterPasswordActivity and then back to logging in, against a
 * TestBackend started before each test. sendCodeAndGoOn does the shared first half: it asks for an
 * SMS code, steps the 60-second resend countdown on the main looper, types in the code the backend
 * recorded for that mobile, and moves on. The password screen is then built from the intent that
 * the register screen started. Each flow ends by logging in through LoginActivityTest.logIn, so
 * the backend itself confirms the new or changed password.
 */
package com.velritix.linghangeducation.activity;

import static com.velritix.linghangeducation.Screens.next;
import static com.velritix.linghangeducation.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import backend.Backend;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;
import com.velritix.linghangeducation.activity.student.StudentMainActivity;
import com.velritix.linghangeducation.activity.student.WebActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registering and resetting a password by SMS code, as LoginActivity opens RegisterActivity. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	private Backend backend;

	@Before
	public void backend() throws Exception {
		backend = TestBackend.start();
	}

	@Test
	public void registerWithAnSmsCodeAndAReferralCodeThenLogIn() throws Exception {
		Activity register = open("1");
		Intent next = sendCodeAndGoOn(register, "13811112222", true);
		// Registering with the agreement box ticked passes is_show "1", and with it the password
		// screen shows the referral-code row, as checked just below.
		assertEquals("1", next.getStringExtra("is_show"));

		Activity password = Robolectric.buildActivity(EnterPasswordActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, password.findViewById(R.id.rl_referral_code).getVisibility());
		type(password, R.id.et_en_password, "abc123");
		type(password, R.id.et_enter_password, "abc123");
		// Referral code "A0002" becomes the new user's pid "2" in the backend, as the assertion
		// after the redirect confirms.
		type(password, R.id.et_referral_code, "A0002");
		password.findViewById(R.id.btn_enter).performClick();
		// The submit is asynchronous, so the test polls; peekNextStartedActivity leaves the intent
		// in place for getNextStartedActivity on the next line.
		TestBackend.waitFor(() -> shadowOf(password).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(password).getNextStartedActivity().getComponent().getClassName());
		assertEquals("2", Backend.str(backend.find("users", "mobile", "13811112222").get("pid")));

		assertLogsIn("13811112222", "abc123");
	}

	@Test
	public void theAgreementRowOpensTheAgreementPage() {
		Activity register = open("1");
		register.findViewById(R.id.ll_registration_protocol).performClick();
		Intent web = next(register, WebActivity.class);
		assertTrue(web.getStringExtra("url").endsWith("/Api/index/getWebViewPage/type/1/"));
	}

	@Test
	public void resetAForgottenPasswordBySms() throws Exception {
		Activity register = open("2");
		// Reset goes on with the agreement box unchecked, so that box is not required in this
		// mode.
		Intent next = sendCodeAndGoOn(register, "13800000005", false);
		assertEquals("2", next.getStringExtra("type"));

		Activity password = Robolectric.buildActivity(EnterPasswordActivity.class, next).setup().get();
		type(password, R.id.et_en_password, "newpass1");
		type(password, R.id.et_enter_password, "newpass1");
		password.findViewById(R.id.btn_enter).performClick();
		// The wait is on the success toast rather than on a started activity; by then the move to
		// LoginActivity has also been made.
		TestBackend.waitFor(() -> "密码重置成功，请登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(password).getNextStartedActivity().getComponent().getClassName());

		assertLogsIn("13800000005", "newpass1");
		// The seeded password "123456" must now be refused with the wrong-password toast, and no
		// next screen must be started.
		Activity old = LoginActivityTest.logIn("13800000005", "123456");
		TestBackend.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(old).peekNextStartedActivity());
	}

	/**
	 * The only extra is "type"; "1" registers and "2" resets, as the two flows use it.
	 */
	private Activity open(String type) {
		Intent intent = new Intent().putExtra("type", type);
		return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
	}

	/** Asks for a code, which the stand-in "texts" to its console, types it in and goes on. */
	private Intent sendCodeAndGoOn(Activity register, String mobile, boolean agree) throws Exception {
		type(register, R.id.et_register, mobile);
		Button getCode = (Button) register.findViewById(R.id.btn_get_code);
		getCode.performClick();
		// The button turns disabled only once the code request has gone through and the countdown
		// has begun.
		TestBackend.waitFor(() -> !getCode.isEnabled());
		// Worked numbers: after 1 s of a 60 s countdown the label reads 59. After another 60 s, 61
		// s in total, the countdown is over and the button is enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("重新发送(59)", getCode.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(getCode.isEnabled());

		// The backend keeps the last code it sent for each mobile, keyed by the mobile number.
		type(register, R.id.et_verification_code, backend.smsCodes.get(mobile));
		((CheckBox) register.findViewById(R.id.rememberPwd)).setChecked(agree);
		register.findViewById(R.id.btn_next_step).performClick();
		TestBackend.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		Intent next = next(register, EnterPasswordActivity.class);
		assertEquals(mobile, next.getStringExtra("mobile"));
		return next;
	}

	/**
	 * Both accounts used here land on StudentMainActivity, so they log in as students.
	 */
	private static void assertLogsIn(String mobile, String password) throws Exception {
		Activity login = LoginActivityTest.logIn(mobile, password);
		TestBackend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(StudentMainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
