/*
 * Logs in as a student and checks the enrolment list and its detail screen against the backend
 * that TestBackend starts; tapping a row builds the detail from the intent the list started.
 * Paging after failures uses MessageCenterActivityTest's shared helper. Another test removes the
 * user's only enrolment to get an empty first page, then puts it back before a load-more. The last
 * test builds detail screens directly, with the extras a row gives, to check that a failed request
 * leaves the new screen blank.
 */
package com.velritix.linghangeducation.activity.student;

import static com.velritix.linghangeducation.Screens.next;
import static com.velritix.linghangeducation.Screens.text;
import static com.velritix.linghangeducation.Screens.withText;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import backend.Backend;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My enrolments, as the settings tab's "我的报名" row opens them, and an enrolment's detail. */
@RunWith(RobolectricTestRunner.class)
public class EncrollListActivityTest {

	/**
	 * Tests read and edit the backend's tables through this before a screen loads them.
	 */
	private Backend backend;

	@Before
	public void backend() throws Exception {
		backend = TestBackend.start();
		TestBackend.logIn("13800000001");
	}

	@Test
	public void aStudentSeesTheirEnrolmentAndItsDetail() throws Exception {
		// windowFocusChanged(true) starts the first load; without it the adapter stays null and
		// the wait times out.
		Activity enrolments = Robolectric.buildActivity(EncrollListActivity.class).setup().windowFocusChanged(true).get();
		ListView list = (ListView) enrolments.findViewById(R.id.lv);
		TestBackend.waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("专业:空乘", text(row, R.id.tv_categroy));
		assertEquals("类型: 学历教育", text(row, R.id.tv_profession));
		assertEquals("学费：16800元", text(row, R.id.tv_fee));

		list.performItemClick(null, 0, 0);
		Intent next = next(enrolments, EncrollDetailActivity.class);
		Activity detail = Robolectric.buildActivity(EncrollDetailActivity.class, next).setup().get();
		// The detail fills its views when its request returns, so the title is polled before
		// anything is compared.
		TestBackend.waitFor(() -> text(detail, R.id.tv_title).length() > 0);
		assertEquals("空中乘务学历教育班（2016春季）", text(detail, R.id.tv_title));
		// signed up (and paid) when the enrolment was made; the class opens later
		assertEquals(day("1450576800000", "yyyy年MM月dd日"), text(detail, R.id.tv_signup_time));
		// Computed with day() rather than written out, so the expectation follows the default time
		// zone that SimpleDateFormat uses.
		assertEquals(day("1456794000000", "yyyy年MM月dd日"), text(detail, R.id.tv_class_open_time));
		// The class-time field uses the dashed pattern on the same signup millis that the time
		// extra carries.
		assertEquals(day("1450576800000", "yyyy-MM-dd"), text(detail, R.id.tv_class_time));
		assertEquals("16800/期/人", text(detail, R.id.tv_class_money));
		assertEquals("南京市江宁区机场路18号航空培训基地", text(detail, R.id.tv_adress));
	}

	@Test
	public void theEnrolmentsPageOnAfterFailures() throws Exception {
		// The user's one enrolment plus ten copies makes 11 rows, so once back online page 2 holds
		// the 1 row left after a page of 10.
		MessageCenterActivityTest.pagesOnAfterFailures(backend, EncrollListActivity.class, "enrolments", "user_id", 1);
	}

	@Test
	public void aLoadMoreAfterNoEnrolmentsAsksForPageTwo() throws Exception {
		Map<String, Object> enrolment = backend.find("enrolments", "user_id", "1");
		// With the user's only enrolment removed, the first page is empty and the screen reports
		// it with a toast.
		backend.list("enrolments").remove(enrolment);
		Activity enrolments = Robolectric.buildActivity(EncrollListActivity.class).setup().windowFocusChanged(true).get();
		TestBackend.waitFor(() -> "您还没有报名信息！".equals(ShadowToast.getTextOfLatestToast()));
		// one made since: it is on page 1, so pulling up finds no more
		backend.list("enrolments").add(enrolment);
		PullToRefreshLayout pull = (PullToRefreshLayout) enrolments.findViewById(R.id.refresh_view);
		// The load-more asks for page 2; with one enrolment in all, page 2 is empty, so the footer
		// ends with the no-more-data text.
		pull.autoLoad();
		TestBackend.waitFor(() -> withText(pull, "没有更多数据了") != null);
	}

	@Test
	public void anotherClassesDetailDoesNotShowTheLastOnesWhenItsRequestFails() throws Exception {
		// Class 1's detail loads successfully first, so a blank title on class 2's screen shows
		// that its failed request did not fall back to the earlier detail.
		Activity first = detail("1");
		TestBackend.waitFor(() -> text(first, R.id.tv_title).length() > 0);
		Activity other;
		TestBackend.offline();
		try {
			// The screen is built while offline so its request fails, and online() sits in finally
			// so later steps run online even if the wait throws.
			other = detail("2");
			TestBackend.waitFor(() -> "网络问题,过会再试试吧！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			TestBackend.online();
		}
		assertEquals("", text(other, R.id.tv_title));
	}

	/** The detail of a class, with the extras a row of the list gives. */
	private static Activity detail(String classid) {
		// These extras match the time and fee a list row passes; only the class id changes between
		// calls.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EncrollDetailActivity.class)
				.putExtra("classid", classid).putExtra("time", "1450576800000").putExtra("fee", "16800");
		return Robolectric.buildActivity(EncrollDetailActivity.class, intent).setup().get();
	}

	private static String day(String millis, String pattern) {
		// Formats with the default time zone and locale of the JVM running the test.
		return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis)));
	}
}
