/*
 * Logs in as a student, opens the notification centre from the settings row and checks its list,
 * one notification's detail and the back navigation. Each screen is built from the intent the
 * previous one started. The paging test reuses MessageCenterActivityTest's shared helper on the
 * notices rows.
 */
package com.velritix.linghangeducation.activity.student;

import static com.velritix.linghangeducation.Screens.next;
import static com.velritix.linghangeducation.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import backend.Backend;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;
import com.velritix.linghangeducation.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The notifications for everyone and for the student, and one of them opened. */
@RunWith(RobolectricTestRunner.class)
public class NotifyCenterActivityTest {

	private Backend backend;

	@Before
	public void logIn() throws Exception {
		backend = TestBackend.start();
		TestBackend.logIn("13800000001");
	}

	@Test
	public void theNotificationsAreListedAndOneOpens() throws Exception {
		Activity setting = Robolectric.buildActivity(StudentSettingActivity.class).setup().get();
		setting.findViewById(R.id.rl_notify_center).performClick();
		Intent started = next(setting, NotifyCenterActivity.class);
		// Window focus starts the first load, so the adapter is polled after it.
		Activity center = Robolectric.buildActivity(NotifyCenterActivity.class, started).setup()
				.windowFocusChanged(true).get();
		ListView list = (ListView) center.findViewById(R.id.lv);
		TestBackend.waitFor(() -> list.getAdapter() != null);
		// three for everyone and one for this student, newest first
		assertEquals(4, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("清明节放假通知", text(first, R.id.tv_title));
		// Row 3 is the last and oldest of the four.
		assertEquals("报名成功通知", text(list.getAdapter().getView(3, null, list), R.id.tv_title));

		list.performItemClick(null, 0, 0);
		Intent opened = next(center, NotifyDetailActivity.class);
		Activity detail = Robolectric.buildActivity(NotifyDetailActivity.class, opened).setup().get();
		assertEquals("清明节放假通知", text(detail.getWindow().getDecorView(), R.id.tv_notify_title));
		assertTrue(text(detail.getWindow().getDecorView(), R.id.tv_notify_content).endsWith("请同学们注意出行安全。"));
		// The expected time comes from the app's own DateUtils, so the check follows whatever zone
		// that formats in.
		assertEquals(DateUtils.timeStamp2Date("1459126800000", "MM.dd HH:mm"),
				text(detail.getWindow().getDecorView(), R.id.tv_notify_time));
		detail.findViewById(R.id.titleLeft).performClick();
		// The detail's back button finishes it rather than starting another screen.
		assertTrue(detail.isFinishing());

		// back from the list goes to the student's personal centre tab
		center.findViewById(R.id.titleLeft).performClick();
		Intent main = next(center, StudentMainActivity.class);
		// The tag extra names the tab that StudentMainActivity is asked to show.
		assertEquals("STU_SETTING_ACTIVITY", main.getStringExtra("tag"));
	}

	@Test
	public void theNotificationsPageOnAfterFailures() throws Exception {
		// Ten copies of the student's notice plus the four listed make 14 rows, so page 2 holds
		// the 4 left after a page of 10.
		MessageCenterActivityTest.pagesOnAfterFailures(backend, NotifyCenterActivity.class, "notices", "user_id", 4);
	}
}
