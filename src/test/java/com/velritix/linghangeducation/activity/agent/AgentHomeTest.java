/*
 * Tests AgentHome built on its own, logged in as agents of different levels through
 * TestBackend.logIn with a mobile. It also follows the screens the dashboard starts:
 * AgentsActivity for the superior's profile and UpAgentMessageActivity for the chat with the
 * superior. loaded waits until the region count has come from the backend before anything is
 * asserted. The chat tests add messages to the backend before logging in, so the first load
 * already sees them. Chat rows are read through the adapter by row.
 */
package com.velritix.linghangeducation.activity.agent;

import static com.velritix.linghangeducation.Screens.text;
import static com.velritix.linghangeducation.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The agent dashboard (the AGENT_ACTIVITY tab, started itself) and the screens it opens with the superior's uid. */
@RunWith(RobolectricTestRunner.class)
public class AgentHomeTest {

	/**
	 * A fresh backend per test; the chat tests insert rows into its chats table directly.
	 */
	private Backend backend;

	@Before
	public void backend() throws Exception {
		backend = TestBackend.start();
	}

	@Test
	public void theDashboardShowsRegionsSubAgentsAndUnreadMessagesBothWays() throws Exception {
		// 13900000003 has a superior and a sub-agent, so all four counters have something to show.
		TestBackend.logIn("13900000003");
		Activity home = loaded();
		assertEquals("区域划分2个", text(home, R.id.tv_area));
		assertEquals("下级代理1个", text(home, R.id.tv_loweragent));
		assertEquals("下级消息1条", text(home, R.id.tv_down_agent_count));
		assertEquals("上级消息1条", text(home, R.id.tv_up_agent_count));
	}

	@Test
	public void aThirdLevelAgentHasNoSubAgentScreensAndAFirstLevelOneNoSuperior() throws Exception {
		TestBackend.logIn("13900000004");
		Activity third = loaded();
		// For the third-level agent 13900000004 the sub-agent entry only shows the no-permission
		// toast, and the ranking entry starts no screen.
		third.findViewById(R.id.ll_agent).performClick();
		assertEquals("三级代理商无此权限", ShadowToast.getTextOfLatestToast());
		third.findViewById(R.id.ll_ranking).performClick();
		assertNull(shadowOf(third).getNextStartedActivity());

		TestBackend.logIn("13900000002");
		Activity first = loaded();
		// For the first-level agent 13900000002 the superior entry shows a toast, and tapping the
		// superior-message count opens nothing.
		first.findViewById(R.id.ll_agents).performClick();
		assertEquals("您已经是一级代理商了", ShadowToast.getTextOfLatestToast());
		first.findViewById(R.id.tv_up_agent_count).performClick();
		assertNull(shadowOf(first).getNextStartedActivity());
	}

	@Test
	public void theSuperiorsProfileShowsTheirTotals() throws Exception {
		TestBackend.logIn("13900000003");
		Activity home = loaded();
		home.findViewById(R.id.ll_agents).performClick();
		// The intent from the superior entry is used as it is, so the superior's uid it carries
		// reaches AgentsActivity.
		Intent open = shadowOf(home).getNextStartedActivity();
		Activity agent = Robolectric.buildActivity(AgentsActivity.class, open).setup().get();
		// The profile arrives asynchronously; a non-empty name is the sign that all the fields are
		// filled.
		TestBackend.waitFor(() -> text(agent, R.id.tv_realname).length() > 0);
		assertEquals("张伟", text(agent, R.id.tv_realname));
		assertEquals("13900000002", text(agent, R.id.tv_mobile));
		assertEquals("区域：江苏省南京市玄武区", text(agent, R.id.tv_area));
		assertEquals("2人", text(agent, R.id.tv_agent_people_num));
		assertEquals("1000元", text(agent, R.id.tv_agent_recommended_amount));
		assertEquals("2人", text(agent, R.id.tv_work_recommended_people));
		assertEquals("800元", text(agent, R.id.tv_work_recommended_amount));
	}

	@Test
	public void aMessageToTheSuperiorShowsUpBelowTheChatWhoseOlderPageComesFirst() throws Exception {
		// Ten more from the superior (agent 3) make the chat two pages long.
		for (int i = 0; i < 10; i++) {
			// Each create_time is one more than the last, so the ten messages keep their order
			// among themselves.
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("user_id", "3");
			m.put("userto_id", "4");
			m.put("content", "通知" + i);
			m.put("is_read", "0");
			m.put("create_time", String.valueOf(1457710000000L + i));
			backend.add("chats", "messageid", m);
		}
		TestBackend.logIn("13900000004");
		Activity home = loaded();
		// 11 = the ten unread messages added above plus the one unread message already in the
		// backend.
		assertEquals("上级消息11条", text(home, R.id.tv_up_agent_count));
		home.findViewById(R.id.tv_up_agent_count).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		Activity chat = Robolectric.buildActivity(UpAgentMessageActivity.class, open).setup().get();
		ListView lv = (ListView) chat.findViewById(R.id.lv);
		TestBackend.waitFor(() -> lv.getAdapter() != null);
		// Worked numbers: 12 messages at 10 per page give a newest page of the ten added messages,
		// starting with message 0.
		assertEquals(10, lv.getAdapter().getCount());
		assertEquals("通知0", row(lv, 0));

		((PullToRefreshLayout) chat.findViewById(R.id.refresh_view)).autoLoad();
		TestBackend.waitFor(() -> lv.getAdapter().getCount() == 12);
		assertEquals("李经理，杭州这边有学员咨询海乘专业，能否安排试听？", row(lv, 0));
		assertEquals("通知9", row(lv, 11));

		((TextView) chat.findViewById(R.id.et_content)).setText("好的，明天去学校");
		chat.findViewById(R.id.btn_send).performClick();
		// A sent message is appended as the last row, 12, and is stored as sent from user 4 to
		// user 3.
		TestBackend.waitFor(() -> lv.getAdapter().getCount() == 13);
		assertEquals("好的，明天去学校", row(lv, 12));
		List<Map<String, Object>> chats = backend.list("chats");
		Map<String, Object> sent = chats.get(chats.size() - 1);
		assertEquals("好的，明天去学校", sent.get("content"));
		assertEquals("4", sent.get("user_id"));
		assertEquals("3", sent.get("userto_id"));
	}

	@Test
	public void theSuperiorsChatSendsAndLoadsAfterAFailedFirstPageAndEndsAFailedRefresh() throws Exception {
		for (int i = 0; i < 10; i++) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("user_id", "3");
			m.put("userto_id", "4");
			m.put("content", "通知" + i);
			m.put("create_time", String.valueOf(1457710000000L + i));
			backend.add("chats", "messageid", m);
		}
		TestBackend.logIn("13900000004");
		Intent open = new Intent().putExtra("uid", "3");
		Activity chat;
		Activity older;
		// Both screens are built while the backend is offline, so each first load fails with one
		// toast, making two. online is restored in finally so a failed wait cannot leave the
		// backend offline.
		TestBackend.offline();
		try {
			chat = Robolectric.buildActivity(UpAgentMessageActivity.class, open).setup().get();
			older = Robolectric.buildActivity(UpAgentMessageActivity.class, open).setup().get();
			TestBackend.waitFor(() -> ShadowToast.shownToastCount() == 2);
		} finally {
			TestBackend.online();
		}
		ListView lv = (ListView) chat.findViewById(R.id.lv);
		((TextView) chat.findViewById(R.id.et_content)).setText("收到");
		// With no first page ever loaded, sending creates the list, and the sent message is its
		// only and first row.
		chat.findViewById(R.id.btn_send).performClick();
		TestBackend.waitFor(() -> lv.getAdapter() != null);
		assertEquals("收到", row(lv, 0));

		// The chat now holds 13 messages, so the older page brings 3.
		ListView olderLv = (ListView) older.findViewById(R.id.lv);
		((PullToRefreshLayout) older.findViewById(R.id.refresh_view)).autoLoad();
		// The second screen never loaded a page, and its load-more brings only the older page's 3
		// rows.
		TestBackend.waitFor(() -> olderLv.getAdapter() != null);
		assertEquals(3, olderLv.getAdapter().getCount());

		// Removing user 3 from the backend makes the next send fail with the contact-not-found
		// toast.
		backend.list("users").remove(backend.find("users", "id", "3"));
		((TextView) chat.findViewById(R.id.et_content)).setText("好的");
		chat.findViewById(R.id.btn_send).performClick();
		TestBackend.waitFor(() -> "联系人不存在".equals(ShadowToast.getTextOfLatestToast()));

		// After backend.reset the refresh reply is refused, and the pull must end showing its
		// failed label.
		backend.reset();
		PullToRefreshLayout pull = (PullToRefreshLayout) chat.findViewById(R.id.refresh_view);
		pull.autoRefresh();
		TestBackend.waitFor(() -> withText(pull, "刷新失败") != null);
	}

	/** AgentHome once its figures have come. */
	private static Activity loaded() throws Exception {
		Activity home = Robolectric.buildActivity(AgentHome.class).setup().get();
		// Every agent has at least the default region.
		TestBackend.waitFor(() -> !text(home, R.id.tv_area).equals("区域划分0个"));
		return home;
	}

	/**
	 * Builds a fresh row view with no convertView on each call and reads its message text.
	 */
	private static String row(ListView lv, int position) {
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.tv_msg_content_hf)).getText()
				.toString();
	}
}
