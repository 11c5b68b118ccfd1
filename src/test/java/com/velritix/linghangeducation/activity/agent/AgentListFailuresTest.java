/*
 * Runs the agent's paged lists and chats through failed and refused requests: StudentListActivity,
 * MakeAppointmentStudentListActivity, MessageDetailsActivity1 and MessageDetailsActivity2. copies
 * pads a table so that a list runs past its first page, and openOffline builds a screen while
 * TestBackend is offline and waits for the timeout toast. rowsAfterAFailedLoadMore makes one
 * load-more fail offline, repeats it online, and returns the rows the retry added.
 * loadMoreEndsAsFailed checks that a refused load-more shows the failed label. Each offline
 * stretch is closed by online in a finally block, so a failed wait does not leave the backend
 * offline for the rest of the test.
 */
package com.velritix.linghangeducation.activity.agent;

import static com.velritix.linghangeducation.Screens.text;
import static com.velritix.linghangeducation.Screens.type;
import static com.velritix.linghangeducation.Screens.withText;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import backend.Backend;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The agent's paged lists and chats when a request fails or is refused: the pull ends as failed,
 * a failed later page is asked for again, and a list that failed to load still shows what comes.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentListFailuresTest {

	private Backend backend;

	@Before
	public void logIn() throws Exception {
		backend = TestBackend.start();
		TestBackend.logIn("13900000002");
	}

	@Test
	public void aRegionsStudents() throws Exception {
		// Ten copies of student 6 push region 3 past one page; the retried load-more must add
		// exactly one row.
		copies(backend, "users", "id", "6", 10);
		Activity list = Robolectric.buildActivity(StudentListActivity.class,
				new Intent().putExtra("tagsid", "3")).setup().get();
		assertEquals(1, rowsAfterAFailedLoadMore(list));
		// With region 3 gone from the backend, the next load-more is refused.
		backend.list("tags").remove(backend.find("tags", "tagsid", "3"));
		loadMoreEndsAsFailed(list);
	}

	@Test
	public void theBookedStudentsAfterAFailedFirstPage() throws Exception {
		copies(backend, "joins", "joinid", "11", 10);
		// The first page fails offline, yet a later load-more still brings 3 rows into the empty
		// list.
		Activity booked = openOffline(MakeAppointmentStudentListActivity.class, new Intent());
		ListView lv = booked.findViewById(R.id.lv);
		PullToRefreshLayout pull = booked.findViewById(R.id.refresh_view);
		pull.autoLoad();
		TestBackend.waitFor(() -> withText(pull, "正在加载...") == null);
		assertEquals(3, lv.getAdapter().getCount());
		// A refresh that succeeds is followed by a load-more that fails and is then retried,
		// adding 3 rows again.
		pull.autoRefresh();
		TestBackend.waitFor(() -> withText(pull, "正在刷新...") == null);
		assertEquals(3, rowsAfterAFailedLoadMore(booked));
		backend.reset();
		loadMoreEndsAsFailed(booked);
	}

	@Test
	public void aSubAgentsChatShowsAMessageSentAfterAFailedLoadAndAFailedSend() throws Exception {
		// Logged in as agent 3, chatting with its sub-agent, uid 4.
		TestBackend.logIn("13900000003");
		Activity chat = openOffline(MessageDetailsActivity1.class, new Intent().putExtra("uid", "4"));
		type(chat, R.id.et_content, "收到");
		chat.findViewById(R.id.btn_send).performClick();
		ListView lv = chat.findViewById(R.id.lv);
		TestBackend.waitFor(() -> lv.getAdapter().getCount() == 1);
		// Clearing the toasts keeps the earlier timeout toast from satisfying the wait on the
		// failed send.
		ShadowToast.reset();
		TestBackend.offline();
		try {
			type(chat, R.id.et_content, "收到");
			chat.findViewById(R.id.btn_send).performClick();
			TestBackend.waitFor(() -> "服务器连接超时".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			TestBackend.online();
		}

		// Ten copies of message 5 make the chat with uid 4 longer than a page, so the retried
		// older page adds 3 rows.
		copies(backend, "chats", "messageid", "5", 10);
		Activity again = Robolectric.buildActivity(MessageDetailsActivity1.class,
				new Intent().putExtra("uid", "4")).setup().get();
		assertEquals(3, rowsAfterAFailedLoadMore(again));
		backend.reset();
		loadMoreEndsAsFailed(again);
	}

	@Test
	public void aStudentsChatPutsAnOlderPageFirst() throws Exception {
		copies(backend, "chats", "messageid", "8", 10);
		Activity chat = Robolectric.buildActivity(MessageDetailsActivity2.class,
				new Intent().putExtra("uid", "1")).setup().get();
		assertEquals(2, rowsAfterAFailedLoadMore(chat));
		ListView lv = chat.findViewById(R.id.lv);
		// The older page goes on top, so its oldest message becomes row 0.
		assertEquals("张老师，面试时需要带哪些材料？", text(lv.getAdapter().getView(0, null, lv), R.id.tv_msg_content_hf));
		backend.reset();
		loadMoreEndsAsFailed(chat);
	}

	/** Adds n copies of a record, so that a list runs to a second page. */
	static void copies(Backend backend, String kind, String idField, String id, int n) {
		for (int i = 0; i < n; i++) {
			// Each copy is a new map, so later edits to one record do not touch another.
			backend.add(kind, idField, new HashMap<String, Object>(backend.find(kind, idField, id)));
		}
	}

	/** Loads more once with the stand-in stopped and once more with it back; the rows that came. */
	static int rowsAfterAFailedLoadMore(Activity screen) throws Exception {
		ListView lv = screen.findViewById(R.id.lv);
		PullToRefreshLayout pull = screen.findViewById(R.id.refresh_view);
		// Rows are counted only once a page has arrived, so the screen must already hold at least
		// one row.
		TestBackend.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		int rows = lv.getAdapter().getCount();
		TestBackend.offline();
		try {
			pull.autoLoad();
			TestBackend.waitFor(() -> withText(pull, "加载失败") != null);
		} finally {
			TestBackend.online();
		}
		pull.autoLoad();
		// The loading label disappearing marks the retry as finished, whether or not it brought
		// rows.
		TestBackend.waitFor(() -> withText(pull, "正在加载...") == null);
		return lv.getAdapter().getCount() - rows;
	}

	/** A load-more whose reply is refused ends as failed. */
	static void loadMoreEndsAsFailed(Activity screen) throws Exception {
		PullToRefreshLayout pull = screen.findViewById(R.id.refresh_view);
		pull.autoLoad();
		TestBackend.waitFor(() -> withText(pull, "加载失败") != null);
	}

	/**
	 * Generic over the screen class, so callers get the activity with its own type.
	 */
	private static <T extends Activity> T openOffline(Class<T> screen, Intent intent) throws Exception {
		TestBackend.offline();
		try {
			T opened = Robolectric.buildActivity(screen, intent).setup().get();
			TestBackend.waitFor(() -> "服务器连接超时".equals(ShadowToast.getTextOfLatestToast()));
			return opened;
		} finally {
			TestBackend.online();
		}
	}
}
