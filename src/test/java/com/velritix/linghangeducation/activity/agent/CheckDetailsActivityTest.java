/*
 * Opens CheckDetailsActivity the way the sub-agent detail screen does, through its 查看明细 link for
 * agent 3. It checks the commission list in both the ongoing tab and the history tab. Every test
 * logs in the same agent first. The paging test adds commissions and opens the screen offline,
 * then hands it to the shared paging check in SettingStudentListActivityTest.
 */
package com.velritix.linghangeducation.activity.agent;

import static com.velritix.linghangeducation.Screens.text;
import static com.velritix.linghangeducation.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;

import backend.Backend;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A sub-agent's commissions, opened from their detail screen. */
@RunWith(RobolectricTestRunner.class)
public class CheckDetailsActivityTest {

	private Backend backend;

	/**
	 * Runs before each test, so every screen starts from a freshly started backend and a logged-in
	 * agent.
	 */
	@Before
	public void logIn() throws Exception {
		backend = TestBackend.start();
		TestBackend.logIn("13900000002");
	}

	@Test
	public void theOngoingAndTheEndedCommissionsOfASubAgent() throws Exception {
		Activity details = open();
		ListView lv = (ListView) details.findViewById(R.id.lv);
		TestBackend.waitFor(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("孙浩", text(first, R.id.tv_realname));
		assertEquals("海乘", text(first, R.id.tv_category_name));
		assertEquals("短期培训", text(first, R.id.tv_class_type));
		assertEquals("450", text(first, R.id.tv_amount));

		// Switching tabs reloads the list. Waiting on the first row's amount shows that the
		// history data has replaced the ongoing rows.
		details.findViewById(R.id.tvHistory).performClick();
		TestBackend.waitFor(() -> text(lv.getAdapter().getView(0, null, lv), R.id.tv_amount).equals("300"));
		assertEquals(2, lv.getAdapter().getCount());
		View ended = lv.getAdapter().getView(0, null, lv);
		assertEquals("高乘", text(ended, R.id.tv_category_name));
		assertEquals("考证培训班", text(ended, R.id.tv_class_type));
	}

	@Test
	public void anEmptyLaterPageEndsLoadingAndTheOtherTabStartsOnItsFirstPage() throws Exception {
		Activity details = open();
		ListView lv = (ListView) details.findViewById(R.id.lv);
		TestBackend.waitFor(() -> lv.getAdapter() != null);
		PullToRefreshLayout pull = (PullToRefreshLayout) details.findViewById(R.id.refresh_view);
		// The first page already held every row, so the next page comes back empty. The footer
		// must then settle on 没有更多数据了 instead of staying in its loading state.
		pull.autoLoad();
		TestBackend.waitFor(() -> withText(pull, "正在加载...") == null);
		assertNotNull(withText(pull, "没有更多数据了"));

		// Even after that empty page, the history tab still starts from its own first page, which
		// holds the two rows 300 and 600.
		details.findViewById(R.id.tvHistory).performClick();
		TestBackend.waitFor(() -> text(lv.getAdapter().getView(0, null, lv), R.id.tv_amount).equals("300"));
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("600", text(lv.getAdapter().getView(1, null, lv), R.id.tv_amount));
	}

	@Test
	public void loadingMoreWorksAfterAFailedFirstPageAndAgainAfterAFailedPage() throws Exception {
		// 20 more ongoing commissions: 22 rows, two of them on the third page.
		for (int i = 0; i < 20; i++) {
			// Each commission belongs to user 3 and has type 1, the ongoing kind shown in the
			// first tab. The add() call assigns its commissionid.
			Map<String, Object> c = new HashMap<String, Object>();
			c.put("uid", "3");
			c.put("type", "1");
			c.put("time", "1458000000000");
			backend.add("commissions", "commissionid", c);
		}
		Activity details;
		// Opening the screen offline makes its first loads fail, and the test waits for their two
		// toasts. The finally block restores the network even if that wait throws.
		TestBackend.offline();
		try {
			details = open();
			TestBackend.waitFor(() -> ShadowToast.shownToastCount() == 2);
		} finally {
			TestBackend.online();
		}
		SettingStudentListActivityTest.loadsMoreAfterFailures(backend, details, 12);
	}

	/** As AgentListActivity opens the detail of agent 3, and its 查看明细. */
	private static Activity open() {
		Bundle extras = new Bundle();
		extras.putString("uid", "3");
		Activity agent = Robolectric.buildActivity(AgentsActivity.class,
				new Intent().putExtras(extras)).setup().get();
		// The detail screen starts CheckDetailsActivity with a plain start, so the intent is read
		// back from the next-started queue.
		agent.findViewById(R.id.tv_check_details).performClick();
		return Robolectric.buildActivity(CheckDetailsActivity.class,
				shadowOf(agent).getNextStartedActivity()).setup().get();
	}
}
