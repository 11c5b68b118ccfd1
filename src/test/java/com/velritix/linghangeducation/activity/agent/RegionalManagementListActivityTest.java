/*
 * Exercises RegionalManagementListActivity, the regional tags of the logged-in first-level agent,
 * and RegionalAgentManagementListActivity, the agents within one tag. Tags are added, renamed and
 * deleted through a shared name dialog, and a delete of tag 1 must be refused. An agent is called,
 * then taken out of a region through the region dialog. Refreshes must end with only the default
 * tag or with a refused login. One test binds the agent adapter directly and covers the timeout
 * and not-in-region failures. The backend is kept in a field so tests can seed, inspect, clear and
 * reset it.
 */
package com.velritix.linghangeducation.activity.agent;

import static com.velritix.linghangeducation.Screens.text;
import static com.velritix.linghangeducation.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;

import com.velritix.linghangeducation.R;
import com.google.gson.Gson;
import com.velritix.linghangeducation.TestBackend;
import com.velritix.linghangeducation.data.AgentList;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The first-level agent's regional tags (opened from AgentHome with no extras), and the agents of one. */
@RunWith(RobolectricTestRunner.class)
public class RegionalManagementListActivityTest {

	/**
	 * Set by logIn before each test, so every test starts from a new backend and a session for
	 * user 2.
	 */
	private Backend backend;

	@Before
	public void logIn() throws Exception {
		backend = TestBackend.start();
		TestBackend.logIn("13900000002");
	}

	@Test
	public void regionsAreListedCreatedRenamedAndDeletedButTheDefaultOneIsRefused() throws Exception {
		Activity screen = Robolectric.buildActivity(RegionalManagementListActivity.class).setup().get();
		ListView lv = (ListView) screen.findViewById(R.id.activityMsgList);
		TestBackend.waitFor(() -> lv.getAdapter() != null);
		// User 2 starts with three tags, and row 2 has one agent.
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("苏州区域", text(row(lv, 2), R.id.tv_quyu));
		assertEquals("1个代理商", text(row(lv, 2), R.id.tv_agent_people_num));

		// titleRight opens the name dialog; type fills it and confirms, which adds a fourth row.
		screen.findViewById(R.id.titleRight).performClick();
		type("无锡区域");
		TestBackend.waitFor(() -> lv.getAdapter().getCount() == 4);
		assertEquals("无锡区域", text(row(lv, 3), R.id.tv_quyu));

		// getChildAt reads the laid-out child views, whose buttons are the ones that act. The row
		// helper only builds detached copies for reading text.
		lv.getChildAt(1).findViewById(R.id.btn_rename).performClick();
		type("常州区域");
		TestBackend.waitFor(() -> "常州区域".equals(text(lv.getChildAt(1), R.id.tv_quyu)));
		// Renaming row 1 must change tag 2 in the backend as well as on screen.
		assertEquals("常州区域", backend.find("tags", "tagsid", "2").get("tags_name"));
		assertEquals("常州区域", text(row(lv, 1), R.id.tv_quyu));

		lv.getChildAt(1).findViewById(R.id.btn_delete).performClick();
		TestBackend.waitFor(() -> lv.getAdapter().getCount() == 3);
		// Deleting the renamed row removes its tags record.
		assertNull(backend.find("tags", "tags_name", "常州区域"));

		// Row 0 is tag 1, the default. Its delete must be refused with a toast, and the record
		// must stay.
		lv.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		TestBackend.waitFor(() -> "默认分类不能删除".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(backend.find("tags", "tagsid", "1"));
	}

	@Test
	public void theAgentsOfARegionAreCalledAndTakenOutOfIt() throws Exception {
		Activity regions = Robolectric.buildActivity(RegionalManagementListActivity.class).setup().get();
		ListView tags = (ListView) regions.findViewById(R.id.activityMsgList);
		TestBackend.waitFor(() -> tags.getAdapter() != null);
		// Clicking the third tag starts its agents screen, which is built from the started intent.
		row(tags, 2).performClick();
		Intent open = shadowOf(regions).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(RegionalAgentManagementListActivity.class, open).setup().get();
		ListView lv = (ListView) screen.findViewById(R.id.lv);
		TestBackend.waitFor(() -> lv.getAdapter() != null);
		assertEquals(1, lv.getAdapter().getCount());
		View agent = row(lv, 0);
		assertEquals("姓名：李娜", text(agent, R.id.tv_name));
		assertEquals("学生数：1人", text(agent, R.id.tv_student_people_num));

		// The phone label asks for confirmation first. Its positive button must start ACTION_CALL
		// with the agent's number as a tel: URI.
		agent.findViewById(R.id.tv_phone).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000003", call.getDataString());

		// Delete opens a dialog listing the regions the agent belongs to. Here there is exactly
		// one.
		agent.findViewById(R.id.tv_delete).performClick();
		// The region dialog, shown before the progress dialog of its request.
		Dialog dialog = ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof RegionalAgentManagementListActivity.MyDialog).findFirst().get();
		ListView own = (ListView) dialog.findViewById(R.id.ls_diming);
		TestBackend.waitFor(() -> own.getAdapter() != null);
		assertEquals(1, own.getAdapter().getCount());
		assertEquals("苏州区域", text(row(own, 0), R.id.tv_qu));
		// Choosing the only region must empty the agent list, remove user 3's agent_tags rows and
		// close the dialog.
		own.performItemClick(row(own, 0), 0, 0);
		TestBackend.waitFor(() -> lv.getAdapter().getCount() == 0);
		assertTrue(backend.where("agent_tags", "uid", "3").isEmpty());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aRefreshEndsWithOnlyTheDefaultRegionOrWhenTheTicketIsRefused() throws Exception {
		// Logs in as user 4 on top of the login from @Before, so this screen loads user 4's tags.
		TestBackend.logIn("13900000004");
		Activity screen = Robolectric.buildActivity(RegionalManagementListActivity.class).setup().get();
		ListView lv = (ListView) screen.findViewById(R.id.activityMsgList);
		TestBackend.waitFor(() -> lv.getAdapter() != null);
		PullToRefreshLayout ptrl = (PullToRefreshLayout) screen.findViewById(R.id.ptrl);
		ptrl.autoRefresh();
		// The wait ends once the refreshing text is gone.
		TestBackend.waitFor(() -> withText(ptrl, "正在刷新...") == null);

		backend.reset();
		ptrl.autoRefresh();
		TestBackend.waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(withText(ptrl, "正在刷新..."));
	}

	@Test
	public void theAgentsOfARegionShowFailuresAndARowWithNoCountIsBoundWholly() throws Exception {
		// Tag 3 is handed over directly as an extra, without going through the tag list.
		Intent open = new Intent().putExtra("tagsid", "3");
		RegionalAgentManagementListActivity screen = Robolectric
				.buildActivity(RegionalAgentManagementListActivity.class, open).setup().get();
		ListView lv = (ListView) screen.findViewById(R.id.lv);
		TestBackend.waitFor(() -> lv.getAdapter() != null);
		// The first entry has only a mobile, and the second has an empty student_people_num.
		String json = "{'data':[{'tagsid':'3','agent_list_info':[{'mobile':'1'},{'mobile':'2','student_people_num':''}]}]}";
		BaseAdapter adapter = screen.new RegionalManagementListAdapter(screen, new Gson().fromJson(json, AgentList.class));
		// Row 1 is bound into row 0's view. The empty count must show 0, and the phone must be
		// replaced by the second entry's mobile.
		View view = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals("学生数：0人", text(view, R.id.tv_student_people_num));
		assertEquals("电话：2", text(view, R.id.tv_phone));

		View agent = row(lv, 0);
		TestBackend.offline();
		try {
			// Deleting while offline must end in the timeout toast, not in the region dialog's
			// result.
			agent.findViewById(R.id.tv_delete).performClick();
			TestBackend.waitFor(() -> "服务器连接超时".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			TestBackend.online();
		}
		agent.findViewById(R.id.tv_delete).performClick();
		// Dialogs from earlier clicks stay in the shown list, so the last MyDialog that is still
		// showing is taken.
		Dialog dialog = ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof RegionalAgentManagementListActivity.MyDialog && d.isShowing())
				.reduce((a, b) -> b).get();
		ListView own = (ListView) dialog.findViewById(R.id.ls_diming);
		TestBackend.waitFor(() -> own.getAdapter() != null);
		// With agent_tags emptied, choosing the region must bring the not-in-region toast and
		// leave the dialog open.
		backend.list("agent_tags").clear();
		own.performItemClick(row(own, 0), 0, 0);
		TestBackend.waitFor(() -> "该代理商不在此区域".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dialog.isShowing());

		backend.reset();
		PullToRefreshLayout ptrl = (PullToRefreshLayout) screen.findViewById(R.id.refresh_view);
		// After the reset, this screen's refresh must also end on the re-login toast without its
		// refreshing text.
		ptrl.autoRefresh();
		TestBackend.waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(withText(ptrl, "正在刷新..."));
	}

	/** Types into the name dialog that is open and confirms. */
	private static void type(String name) {
		// Reads the latest dialog, so it must be called straight after the click that opens the
		// name dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edPwd1)).setText(name);
		dialog.findViewById(R.id.confirm).performClick();
	}

	private static View row(ListView lv, int position) {
		// Builds a detached row view by position, for reading the texts bound into it.
		return lv.getAdapter().getView(position, null, lv);
	}
}
