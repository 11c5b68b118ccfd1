/*
 * Checks the agent's employed-students list and the detail screen it opens, against the backend
 * that TestBackend starts. The first test waits for the list's adapter, reads the first row's
 * fields, taps that row and builds the detail screen from the intent the tap started. The second
 * test adds join rows so that a load-more has a page to ask for. It then hands the screen to
 * AgentListFailuresTest's shared helpers, first with the backend as started and then after a
 * reset.
 */
package com.velritix.linghangeducation.activity.agent;

import static com.velritix.linghangeducation.Screens.next;
import static com.velritix.linghangeducation.Screens.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import backend.Backend;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The employed students an agent booked, then one student's details. */
@RunWith(RobolectricTestRunner.class)
public class StudentsEmploymentListActivityTest {

	@Test
	public void theEmployedStudentsListShowsWhereTheyWorkAndOpensTheirDetails() throws Exception {
		TestBackend.start();
		TestBackend.logIn("13900000002");
		Activity list = Robolectric.buildActivity(StudentsEmploymentListActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv);
		// The list fills when its request returns, so the adapter stays null until then and
		// reading it earlier would throw.
		TestBackend.waitFor(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());
		// getView with no recycled view builds the same row the ListView would show, without
		// laying the list out.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("王小明", text(row, R.id.tv_name));
		assertEquals("公司：中国银行南京分行", text(row, R.id.tv_work_recommended_name));
		assertEquals("职位：柜员", text(row, R.id.tv_work_recommended_position));
		assertEquals("类型：考证培训班", text(row, R.id.tv_yongjin));

		// The row view's own click listener is what starts the detail screen here, not the list's
		// item listener.
		row.performClick();
		Intent next = next(list, StudentDetailsActivity1.class);
		// joinid 2 ties the started detail to the first row's record.
		assertEquals("2", next.getStringExtra("joinid"));
		Activity details = Robolectric.buildActivity(StudentDetailsActivity1.class, next).setup().get();
		// The detail fills its views when its own request returns, so the name is polled before
		// the other fields are read.
		TestBackend.waitFor(() -> "王小明".equals(text(details.getWindow().getDecorView(), R.id.tv_name)));
		assertEquals("已预约", text(details.getWindow().getDecorView(), R.id.tv_yongjin));
		assertEquals("专业：        金融", text(details.getWindow().getDecorView(), R.id.tv_professional));
		assertEquals(2, ((LinearLayout) details.findViewById(R.id.ll_liscenser)).getChildCount());
		assertEquals(View.GONE, details.findViewById(R.id.tv_checkmessage).getVisibility());
	}

	@Test
	public void aFailedLoadMoreIsAskedForAgainAndARefusedOneEnds() throws Exception {
		Backend backend = TestBackend.start();
		TestBackend.logIn("13900000002");
		// Seeds extra joins rows through the shared helper, so the list spans more than one page.
		AgentListFailuresTest.copies(backend, "joins", "joinid", "9", 10);
		Activity list = Robolectric.buildActivity(StudentsEmploymentListActivity.class).setup().get();
		assertEquals(2, AgentListFailuresTest.rowsAfterAFailedLoadMore(list));
		// After the reset, the next load-more is refused rather than failing offline, and
		// loadMoreEndsAsFailed checks that the footer still ends.
		backend.reset();
		AgentListFailuresTest.loadMoreEndsAsFailed(list);
	}
}
