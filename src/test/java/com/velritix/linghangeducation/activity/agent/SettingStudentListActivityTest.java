/*
 * Tests SettingStudentListActivity as AgentSettingActivity opens it, in both its enrolment and its
 * recommendation mode, including stepping through years. It also covers a recommended student's
 * details screen and the notice sent from it. The file holds loadsMoreAfterFailures, the load-more
 * check shared with MessageActivityTest; it relies on
 * AgentListFailuresTest.rowsAfterAFailedLoadMore for the failed-then-retried step. The private
 * open helper builds the next screen from the intent just started, and showYear moves a list to a
 * given year.
 */
package com.velritix.linghangeducation.activity.agent;

import static com.velritix.linghangeducation.Screens.next;
import static com.velritix.linghangeducation.Screens.text;
import static com.velritix.linghangeducation.Screens.withText;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My enrolments and my recommendations by year, and a recommended student's details. */
@RunWith(RobolectricTestRunner.class)
public class SettingStudentListActivityTest {

	@Test
	public void myEnrolmentsAndRecommendationsByYearOpenTheStudentAndSendANotice() throws Exception {
		Backend backend = TestBackend.start();
		TestBackend.logIn("13900000002");
		Activity setting = Robolectric.buildActivity(AgentSettingActivity.class).setup().get();
		// Waiting for the certified label means the setting screen has loaded before its rows are
		// clicked.
		TestBackend.waitFor(() -> "已认证".equals(text(setting, R.id.tv_unauthorized)));

		setting.findViewById(R.id.ll_enroll_student).performClick();
		Activity enrolled = open(setting, SettingStudentListActivity.class);
		assertEquals("我的招生", text(enrolled, R.id.titleMiddle));
		// In the chosen year the enrolment list must have two rows.
		ListView rows = showYear(enrolled, 2026, 2);
		View row = rows.getAdapter().getView(0, null, rows);
		row.performClick();
		Intent student = next(enrolled, StudentDetailsActivity.class);
		// The details must open with type 1 and a uid whose stored realname matches the name shown
		// in the row.
		assertEquals("1", student.getStringExtra("type"));
		assertEquals(((TextView) row.findViewById(R.id.tv_name)).getText().toString(),
				backend.find("users", "id", student.getStringExtra("uid")).get("realname"));

		setting.findViewById(R.id.ll_recommended).performClick();
		Activity recommended = open(setting, SettingStudentListActivity.class);
		assertEquals("我的推荐", text(recommended, R.id.titleMiddle));
		// The recommendations are stepped to a year with five rows, and the first of them is the
		// student whose details follow.
		rows = showYear(recommended, 2016, 5);
		row = rows.getAdapter().getView(0, null, rows);
		assertEquals("王小明", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		row.performClick();
		Activity details = open(recommended, StudentDetailsActivity2.class);
		TestBackend.waitFor(() -> "王小明".equals(text(details, R.id.tv_name)));
		assertEquals("待推荐", text(details, R.id.tv_yongjin));
		// A pending student's details show the notice button.
		assertEquals(View.VISIBLE, details.findViewById(R.id.tv_notice).getVisibility());

		details.findViewById(R.id.tv_notice).performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		((EditText) notice.findViewById(R.id.edPwd1)).setText("请于周一上午9点到南京南站面试。");
		// Confirming the notice must hide the button and set join 11 to status 3.
		notice.findViewById(R.id.confirm).performClick();
		TestBackend.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, details.findViewById(R.id.tv_notice).getVisibility());
		assertEquals("3", backend.find("joins", "joinid", "11").get("status"));

		details.findViewById(R.id.tv_checkmessage).performClick();
		Intent chat = next(details, MessageDetailsActivity2.class);
		// The message link opens MessageDetailsActivity2 with uid 1.
		assertEquals("1", chat.getStringExtra("uid"));
	}

	@Test
	public void loadingMoreWorksAfterAFailedFirstPageAndAgainAfterAFailedPage() throws Exception {
		Backend backend = TestBackend.start();
		// 30 students enrolled this year: the third page is full.
		for (int i = 0; i < 30; i++) {
			// Each mobile is built from 10 + i, so the thirty numbers are distinct.
			backend.add("users", "id", Backend.newStudent("137000000" + (10 + i), "123456", "2"));
		}
		TestBackend.logIn("13900000002");
		Activity list;
		TestBackend.offline();
		try {
			// type 1 opens the enrolment mode. Offline, its first page fails and shows a toast.
			list = Robolectric.buildActivity(SettingStudentListActivity.class, new Intent().putExtra("type", "1")).setup().get();
			TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			TestBackend.online();
		}
		// With all set to 20, the helper expects ten rows from the first load-more and ten from
		// the repeated one.
		loadsMoreAfterFailures(backend, list, 20);
	}

	/**
	 * On a list whose first page failed with no network: a load-more brings ten rows, one that
	 * fails is asked for again and brings the rest (all rows), and one whose ticket the stand-in
	 * has dropped (code -1) ends as failed. The agent lists with their own tests use it too.
	 */
	static void loadsMoreAfterFailures(Backend backend, Activity list, int all) throws Exception {
		ListView rows = (ListView) list.findViewById(R.id.lv);
		PullToRefreshLayout pull = (PullToRefreshLayout) list.findViewById(R.id.refresh_view);
		// Because the first page failed, this load-more must bring that page, and the wait ends on
		// the success label.
		pull.autoLoad();
		TestBackend.waitFor(() -> withText(pull, "加载成功") != null);
		assertEquals(10, rows.getAdapter().getCount());
		// The count after a failed load-more that is then repeated must be all minus the ten rows
		// already shown.
		assertEquals(all - 10, AgentListFailuresTest.rowsAfterAFailedLoadMore(list));

		// After the reset the backend refuses the session, so this load must end on the failure
		// label.
		backend.reset();
		pull.autoLoad();
		TestBackend.waitFor(() -> withText(pull, "加载失败") != null);
	}

	private static Activity open(Activity from, Class<? extends Activity> screen) {
		// Takes the intent the previous screen started and runs the new screen through setup.
		Intent next = next(from, screen);
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Steps the list's year with its arrows and waits for the rows of that year. */
	private static ListView showYear(Activity list, int year, int count) throws InterruptedException {
		// steps is positive for a past year, so iv_left is clicked that many times; a future year
		// uses iv_right. For example, a year two behind the current one takes two clicks on
		// iv_left.
		int steps = Calendar.getInstance().get(Calendar.YEAR) - year;
		for (int i = 0; i < Math.abs(steps); i++) {
			list.findViewById(steps > 0 ? R.id.iv_left : R.id.iv_right).performClick();
		}
		// The year label must read the year followed by 年 before the rows are awaited.
		assertEquals(year + "年", text(list, R.id.tv_years));
		ListView rows = (ListView) list.findViewById(R.id.lv);
		// The wait needs both an adapter and the exact row count, because the list is empty until
		// the request for that year returns.
		TestBackend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count);
		return rows;
	}
}
