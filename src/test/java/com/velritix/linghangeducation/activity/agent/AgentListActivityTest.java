/*
 * Tests AgentListActivity for first-level agent 13900000002: three region groups whose children
 * are sub-agents. It covers calling a sub-agent through a confirm dialog and opening their profile
 * with bonus figures. It also covers selecting sub-agents, in a mode the right title button turns
 * on, and sending them one message through MessageDetailsActivity, plus how refreshes and
 * load-more end. loaded waits for the expandable adapter and checks the group count. clickChild
 * turns a group and child index into the flat position performItemClick needs, so the list's own
 * item listener handles the tap.
 */
package com.velritix.linghangeducation.activity.agent;

import static com.velritix.linghangeducation.Screens.next;
import static com.velritix.linghangeducation.Screens.text;
import static com.velritix.linghangeducation.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.Gson;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;
import com.velritix.linghangeducation.data.AgentList;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The first-level agent's sub-agents by region (opened from AgentHome with no extras). */
@RunWith(RobolectricTestRunner.class)
public class AgentListActivityTest {

	private Backend backend;

	@Before
	public void logIn() throws Exception {
		backend = TestBackend.start();
		TestBackend.logIn("13900000002");
	}

	@Test
	public void aSubAgentIsListedUnderItsRegionCalledAndOpenedWithTheirBonus() throws Exception {
		Activity list = Robolectric.buildActivity(AgentListActivity.class).setup().get();
		ExpandableListView lv = loaded(list);
		ExpandableListAdapter adapter = lv.getExpandableListAdapter();
		// Group 2 is the third region; its first child is agent 3.
		assertEquals("苏州区域", text(adapter.getGroupView(2, true, null, lv), R.id.tv_qu));
		View child = adapter.getChildView(2, 0, true, null, lv);
		assertEquals("李娜", text(child, R.id.tv_name));
		assertEquals("学员数：1人", text(child, R.id.tv_renshu1));
		assertEquals("佣金：600元", text(child, R.id.tv_yongjin));

		child.findViewById(R.id.tv_mobile).performClick();
		// The call is started only from the dialog's positive button, as an ACTION_CALL to the
		// sub-agent's mobile.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		Intent call = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000003", call.getDataString());

		// Outside selection mode a tap on a child opens AgentsActivity for that sub-agent.
		clickChild(lv, child, 2, 0);
		Activity agent = Robolectric.buildActivity(AgentsActivity.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		TestBackend.waitFor(() -> text(agent, R.id.tv_realname).length() > 0);
		assertEquals("李娜", text(agent, R.id.tv_realname));
		assertEquals("600元", text(agent, R.id.tv_agent_recommended_amount));
		assertEquals("1人", text(agent, R.id.tv_work_recommended_people));
		assertEquals("300元", text(agent, R.id.tv_work_recommended_amount));
	}

	@Test
	public void oneMessageGoesToTheSelectedSubAgents() throws Exception {
		Activity list = Robolectric.buildActivity(AgentListActivity.class).setup().get();
		ExpandableListView lv = loaded(list);
		// The right title button turns selection on, so the child tap below selects rather than
		// opens.
		list.findViewById(R.id.titleRight).performClick();
		View child = lv.getExpandableListAdapter().getChildView(2, 0, true, null, lv);
		clickChild(lv, child, 2, 0);
		list.findViewById(R.id.tv_confirm).performClick();
		// Confirm passes the selected uids to MessageDetailsActivity in the "uid" string-list
		// extra, which the refresh test reads.
		Intent compose = next(list, MessageDetailsActivity.class);

		Activity details = Robolectric.buildActivity(MessageDetailsActivity.class, compose).setup().get();
		((TextView) details.findViewById(R.id.et_content)).setText("本周五下午开招生会");
		details.findViewById(R.id.btn_send).performClick();
		ListView chat = (ListView) details.findViewById(R.id.lv);
		TestBackend.waitFor(() -> chat.getAdapter().getCount() == 1);
		assertEquals("本周五下午开招生会", text(chat.getAdapter().getView(0, null, chat), R.id.tv_msg_content_hf));
		// Filtering by recipient 3 and taking the last row gives the message just sent, whose
		// sender is the logged-in agent 2.
		List<Map<String, Object>> chats = backend.where("chats", "userto_id", "3");
		Map<String, Object> sent = chats.get(chats.size() - 1);
		assertEquals("本周五下午开招生会", sent.get("content"));
		assertEquals("2", sent.get("user_id"));
	}

	@Test
	public void aRefreshShowsTheNewListAndSelectsFromIt() throws Exception {
		AgentListActivity list = Robolectric.buildActivity(AgentListActivity.class).setup().get();
		ExpandableListView lv = loaded(list);
		list.findViewById(R.id.titleRight).performClick();
		// Renaming region 3 and moving agent 3 into region 2 changes the reply, so after the
		// refresh group 2 carries the new name and the sub-agent sits in group 1.
		backend.find("tags", "tagsid", "3").put("tags_name", "无锡区域");
		backend.find("agent_tags", "uid", "3").put("tagsid", "2");
		PullToRefreshLayout ptrl = (PullToRefreshLayout) list.findViewById(R.id.ptrl);
		ptrl.autoRefresh();
		TestBackend.waitFor(() -> "无锡区域".equals(text(lv.getExpandableListAdapter().getGroupView(2, true, null, lv), R.id.tv_qu)));
		View child = lv.getExpandableListAdapter().getChildView(1, 0, true, null, lv);
		assertEquals("李娜", text(child, R.id.tv_name));
		// Selection mode set before the refresh still applies, and selecting from the rebuilt list
		// yields uid 3.
		clickChild(lv, child, 1, 0);
		list.findViewById(R.id.tv_confirm).performClick();
		assertEquals("3", next(list, MessageDetailsActivity.class).getStringArrayListExtra("uid").get(0));
		TestBackend.settle();
	}

	@Test
	public void aPullUpOrARefusedRefreshEndsAndARowWithNoNumbersShowsZero() throws Exception {
		AgentListActivity list = Robolectric.buildActivity(AgentListActivity.class).setup().get();
		ExpandableListView lv = loaded(list);
		PullToRefreshLayout ptrl = (PullToRefreshLayout) list.findViewById(R.id.ptrl);
		// This list does not page. Load-more ends at once, which is why the label is checked with
		// no wait.
		ptrl.autoLoad();
		assertNull(withText(ptrl, "正在加载..."));
		backend.reset();
		ptrl.autoRefresh();
		// After reset the refresh is refused with the log-in-again toast, and the refreshing label
		// must be gone.
		TestBackend.waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(withText(ptrl, "正在刷新..."));

		// Gson parses the single-quoted JSON here into an agent with only a name and no figures.
		AgentList none = new Gson().fromJson("{'data':[{'agent_list_info':[{'realname':'王芳'}]}]}", AgentList.class);
		// The inner adapter class is built directly on the activity with an empty selection list,
		// to render that one child.
		View child = list.new RecordExpandableListViewAdapter(list, none, new ArrayList<List<Map<String, Boolean>>>())
				.getChildView(0, 0, true, null, lv);
		assertEquals("学员数：0人", text(child, R.id.tv_renshu1));
		assertEquals("佣金：0元", text(child, R.id.tv_yongjin));
	}

	@Test
	public void aRefusedMessageIsToldAndTheNextVisitStartsEmpty() throws Exception {
		// The same compose intent that AgentListActivity builds, aimed at uid 3.
		Intent compose = new Intent().putStringArrayListExtra("uid", new ArrayList<String>(Arrays.asList("3")));
		Activity first = Robolectric.buildActivity(MessageDetailsActivity.class, compose).setup().get();
		((TextView) first.findViewById(R.id.et_content)).setText("本周五下午开招生会");
		first.findViewById(R.id.btn_send).performClick();
		ListView sent = (ListView) first.findViewById(R.id.lv);
		TestBackend.waitFor(() -> sent.getAdapter().getCount() == 1);
		// Leaving the first visit and opening a second one from the same intent must start with an
		// empty list.
		first.onBackPressed();

		Activity second = Robolectric.buildActivity(MessageDetailsActivity.class, compose).setup().get();
		backend.reset();
		((TextView) second.findViewById(R.id.et_content)).setText("周六上午开会");
		second.findViewById(R.id.btn_send).performClick();
		TestBackend.waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// The refused send is reported by the toast only, and it adds no row.
		assertEquals(0, ((ListView) second.findViewById(R.id.lv)).getAdapter().getCount());
	}

	private static ExpandableListView loaded(Activity list) throws Exception {
		ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.expandableListView);
		TestBackend.waitFor(() -> lv.getExpandableListAdapter() != null);
		assertEquals(3, lv.getExpandableListAdapter().getGroupCount());
		return lv;
	}

	private static void clickChild(ExpandableListView lv, View child, int group, int position) {
		lv.performItemClick(child,
				lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, position)), 0);
	}
}
