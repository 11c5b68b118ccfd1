/*
 * Tests RankingListActivity, the agents' ranking, against a backend with nine more agents, so the
 * list has twelve rows over two pages of ten. The first test reads one row's bound texts, loads
 * the second page and opens an agent from a row. The second test checks two things: a failed
 * load-more or refresh ends its spinner, and the next load-more still brings the missing two rows.
 * The third binds RankingListAdapter directly from JSON to cover a row with no amount. The
 * addAgents and row helpers are shared by these tests.
 */
package com.velritix.linghangeducation.activity.agent;

import static com.velritix.linghangeducation.Screens.next;
import static com.velritix.linghangeducation.Screens.text;
import static com.velritix.linghangeducation.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import backend.Backend;

import com.velritix.linghangeducation.R;
import com.google.gson.Gson;
import com.velritix.linghangeducation.TestBackend;
import com.velritix.linghangeducation.data.RankingListData;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The ranking of the agents (opened from AgentHome with no extras). */
@RunWith(RobolectricTestRunner.class)
public class RankingListActivityTest {

	@Test
	public void theRankingPagesOnAndOpensAnAgent() throws Exception {
		addAgents(TestBackend.start());
		TestBackend.logIn("13900000002");
		Activity ranking = Robolectric.buildActivity(RankingListActivity.class).setup().get();
		ListView lv = (ListView) ranking.findViewById(R.id.lv);
		TestBackend.waitFor(() -> lv.getAdapter() != null);
		// The first page holds ten of the twelve agents.
		assertEquals(10, lv.getAdapter().getCount());
		View second = row(lv, 1);
		assertEquals("代理商：李娜", text(second, R.id.tv_realname));
		assertEquals("苏州区域", text(second, R.id.tv_tags_name));
		assertEquals("学员数：1人", text(second, R.id.tv_people_num));
		assertEquals("佣金：600元", text(second, R.id.tv_recommended_amount));

		((PullToRefreshLayout) ranking.findViewById(R.id.refresh_view)).autoLoad();
		TestBackend.waitFor(() -> lv.getAdapter().getCount() == 12);
		assertEquals("代理商：代理9", text(row(lv, 11), R.id.tv_realname));

		// This row view was built before the load-more, and clicking it must still start
		// AgentsActivity with uid 3.
		second.performClick();
		Intent open = next(ranking, AgentsActivity.class);
		assertEquals("3", open.getStringExtra("uid"));
	}

	@Test
	public void aFailedLoadMoreOrRefreshEndsItsSpinnerAndTheNextLoadMoreAsksForTheSamePage() throws Exception {
		Backend backend = TestBackend.start();
		addAgents(backend);
		TestBackend.logIn("13900000002");
		Activity ranking = Robolectric.buildActivity(RankingListActivity.class).setup().get();
		ListView lv = (ListView) ranking.findViewById(R.id.lv);
		TestBackend.waitFor(() -> lv.getAdapter() != null);
		PullToRefreshLayout ptrl = (PullToRefreshLayout) ranking.findViewById(R.id.refresh_view);
		TestBackend.offline();
		try {
			ptrl.autoLoad();
			// The wait ends once the loading text is gone, which shows that the failed load
			// stopped its spinner.
			TestBackend.waitFor(() -> withText(ptrl, "正在加载...") == null);
		} finally {
			TestBackend.online();
		}
		// If the failed load had moved on to a later page, this load would miss the last two
		// agents and the count would stay at ten.
		ptrl.autoLoad();
		TestBackend.waitFor(() -> lv.getAdapter().getCount() == 12);

		backend.reset();
		ptrl.autoRefresh();
		// After the reset the refresh is refused. It must show the re-login toast and must not
		// leave the refreshing text behind.
		TestBackend.waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(withText(ptrl, "正在刷新..."));
	}

	@Test
	public void aRowWithNoAmountShowsZeroAndOpensItsOwnAgent() throws Exception {
		TestBackend.start();
		TestBackend.logIn("13900000002");
		RankingListActivity ranking = Robolectric.buildActivity(RankingListActivity.class).setup().get();
		// The first entry has an amount of 12; the second has only uid 8 and no
		// recommended_amount.
		String json = "{'data':[{'uid':'7','recommended_amount':'12'},{'uid':'8'}]}";
		BaseAdapter adapter = ranking.new RankingListAdapter(ranking,
				new Gson().fromJson(json, RankingListData.class).getData());
		// Position 1 is bound into the view made for position 0, so the bind must overwrite the
		// amount of 12 and the click target uid 7.
		View view = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals("佣金：0元", text(view, R.id.tv_recommended_amount));
		view.performClick();
		assertEquals("8", next(ranking, AgentsActivity.class).getStringExtra("uid"));
		TestBackend.settle();
	}

	/** Nine more agents with no students make twelve: two pages. */
	private static void addAgents(Backend backend) {
		// Gives each agent type 2, pid 0, a distinct name and a distinct mobile built from i.
		for (int i = 1; i <= 9; i++) {
			Map<String, Object> agent = new HashMap<String, Object>();
			agent.put("type", "2");
			agent.put("pid", "0");
			agent.put("realname", "代理" + i);
			agent.put("mobile", "1390000010" + i);
			backend.add("users", "id", agent);
		}
	}

	private static View row(ListView lv, int position) {
		// Builds a detached row view for the position instead of reading the ListView's children,
		// so rows that are not laid out can still be checked.
		return lv.getAdapter().getView(position, null, lv);
	}
}
