/*
 * Opens the agent's settings screen and waits until it shows the authenticated state. It then taps
 * the student entry and the agent entry in turn, and builds a ZxingActivity from each intent the
 * taps start. For each screen it checks the title, the referral-code line and the caption, and for
 * the student code the width of the generated QR bitmap.
 */
package com.velritix.linghangeducation.activity.agent;

import static com.velritix.linghangeducation.Screens.next;
import static com.velritix.linghangeducation.Screens.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The QR codes for recruiting students and sub-agents. */
@RunWith(RobolectricTestRunner.class)
public class ZxingActivityTest {

	@Test
	public void theStudentAndAgentQrCodesShowTheirCodes() throws Exception {
		TestBackend.start();
		TestBackend.logIn("13900000002");
		Activity setting = Robolectric.buildActivity(AgentSettingActivity.class).setup().get();
		// The entries are tapped only after the account's status has loaded into the settings
		// screen.
		TestBackend.waitFor(() -> "已认证".equals(text(setting, R.id.tv_unauthorized)));

		setting.findViewById(R.id.tv_student).performClick();
		Activity student = open(setting);
		assertEquals("学生二维码", text(student, R.id.titleMiddle));
		assertEquals("推荐码：S0002", text(student, R.id.tv_code));
		assertEquals("扫描上面的二维码，添加学生", text(student, R.id.tv_add));
		ImageView qr = (ImageView) student.findViewById(R.id.iv_personal_headimgddd);
		// The QR image is set asynchronously, so the drawable is polled until it is a
		// BitmapDrawable before its width is read.
		TestBackend.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
		assertEquals(300, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());

		setting.findViewById(R.id.tv_agent).performClick();
		Activity agent = open(setting);
		assertEquals("代理商二维码", text(agent, R.id.titleMiddle));
		assertEquals("推荐码：A0002", text(agent, R.id.tv_code));
		assertEquals("扫描上面的二维码，添加下级代理商", text(agent, R.id.tv_add));
	}

	/**
	 * Builds the QR screen from the intent the settings screen started for ZxingActivity, so it
	 * gets the same extras as on a device.
	 */
	private static Activity open(Activity from) {
		Intent next = next(from, ZxingActivity.class);
		return Robolectric.buildActivity(ZxingActivity.class, next).setup().get();
	}
}
