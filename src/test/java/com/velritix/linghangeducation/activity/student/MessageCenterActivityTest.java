/*
 * Exercises the student's interview messages end to end: the settings row opens the centre, whose
 * list loads on window focus. Its rows open MessageDetailActivity, whose bottom buttons and 更多
 * popup change the interview rows in the backend, and whose reply entry opens MessageSendActivity
 * for the chat. The offer form is started for a result, so the test builds it from the started
 * intent and hands its result back by hand. pagesOnAfterFailures is package-visible and shared by
 * other student list tests. Each offline() call here is paired with online() in a finally.
 */
package com.velritix.linghangeducation.activity.student;

import static com.velritix.linghangeducation.Screens.next;
import static com.velritix.linghangeducation.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;
import com.velritix.linghangeducation.custom.dialog.MessageOfOfferDialog;
import com.velritix.linghangeducation.domain.UserMessageBean;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The interview messages: answer one, report an offer, cancel an appointment and chat. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

	/**
	 * The tests read the backend's tables directly, to seed rows and to check what the screens
	 * wrote.
	 */
	private Backend backend;

	@Before
	public void logIn() throws Exception {
		backend = TestBackend.start();
		TestBackend.logIn("13800000001");
	}

	@Test
	public void interviewMessagesAreAnsweredCancelledAndChattedAbout() throws Exception {
		Activity setting = Robolectric.buildActivity(StudentSettingActivity.class).setup().get();
		setting.findViewById(R.id.rl_message_center).performClick();
		Intent started = next(setting, MessageCenterActivity.class);
		// the window's focus starts the first load, as on a device
		Activity center = Robolectric.buildActivity(MessageCenterActivity.class, started).setup()
				.windowFocusChanged(true).get();
		ListView messages = (ListView) center.findViewById(R.id.lv);
		TestBackend.waitFor(() -> messages.getAdapter() != null);
		// Three interviews belong to the user, and row 0 is the newest.
		assertEquals(3, messages.getAdapter().getCount());

		// the newest (agent 2 invites, status 3): decline, then cancel the appointment
		Activity first = open(center, 0);
		assertEquals("推荐人：张伟   13900000002", ((TextView) first.findViewById(R.id.tv_tuijianren)).getText().toString());
		first.findViewById(R.id.btn_bottom1).performClick();
		Map<String, Object> invitation = backend.find("interviews", "messageid", "1");
		// The decline request is asynchronous, so the interview row is polled until its status
		// turns to "4".
		TestBackend.waitFor(() -> "4".equals(invitation.get("status")));
		// Once answered, the second bottom button is gone from the detail.
		assertEquals(View.GONE, first.findViewById(R.id.btn_bottom2).getVisibility());
		// The cancel button lives in the popup that 更多 opens, not in the activity's layout, so it
		// is fetched through more().
		Button cancel = (Button) more(first).findViewById(R.id.btn_jiechuyuyue);
		cancel.performClick();
		TestBackend.waitFor(() -> "解除预约成功".equals(ShadowToast.getTextOfLatestToast()));
		// The request writes is_remove "1" to the interview row, and the button's text changes in
		// place.
		assertEquals("1", invitation.get("is_remove"));
		assertEquals("已解除预约", cancel.getText().toString());

		// the second (agent 3, status 5 accepted): hired, with the offer typed in MessageOfOfferDialog
		Activity second = open(center, 1);
		second.findViewById(R.id.btn_bottom4).performClick();
		// Idling the main looper runs the click's posted work, so the started-for-result intent
		// exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult offerStarted = shadowOf(second).getNextStartedActivityForResult();
		Activity offer = Robolectric.buildActivity(MessageOfOfferDialog.class, offerStarted.intent).setup().get();
		((EditText) offer.findViewById(R.id.work_recommended_name)).setText("东方航空江苏分公司");
		((EditText) offer.findViewById(R.id.work_recommended_position)).setText("乘务员");
		offer.findViewById(R.id.OK).performClick();
		// Robolectric does not deliver results between activities built on their own, so the
		// form's result code and intent are passed to the detail by hand; that sends the request
		// that updates the interview.
		shadowOf(second).receiveResult(offerStarted.intent, shadowOf(offer).getResultCode(), shadowOf(offer).getResultIntent());
		Map<String, Object> accepted = backend.find("interviews", "messageid", "2");
		// The status moves to "7", and the typed company and position are stored with it.
		TestBackend.waitFor(() -> "7".equals(accepted.get("status")));
		assertEquals("东方航空江苏分公司", accepted.get("work_recommended_name"));
		assertEquals("乘务员", accepted.get("work_recommended_position"));
		assertEquals(View.GONE, second.findViewById(R.id.btn_bottom4).getVisibility());

		// a reply to agent 2: the chat so far, then each message sent shows up
		more(first).findViewById(R.id.btn_huifu).performClick();
		// The reply starts MessageSendActivity with a plain startActivity, unlike the offer form;
		// more() clicked 更多 again and took the newest popup.
		Intent chatStarted = shadowOf(first).getNextStartedActivity();
		Activity chat = Robolectric.buildActivity(MessageSendActivity.class, chatStarted).setup().get();
		ListView lines = (ListView) chat.findViewById(R.id.lv);
		TestBackend.waitFor(() -> lines.getAdapter() != null);
		assertEquals("带上身份证、学历证书原件和两张一寸照片。", line(lines, 1));
		for (String said : new String[] { "好的，谢谢张老师", "我会准时到" }) {
			((EditText) chat.findViewById(R.id.et_text_content_hf)).setText(said);
			chat.findViewById(R.id.ib_send_hf).performClick();
			// Each send appends its text as the adapter's last row; the wait is per message, so
			// the second send starts only after the first is shown.
			TestBackend.waitFor(() -> said.equals(line(lines, lines.getAdapter().getCount() - 1)));
		}
		// 4 rows after two sends means the chat showed 2 before, and 3 backend rows from the
		// student means 1 of those was theirs.
		assertEquals(4, lines.getAdapter().getCount());
		assertEquals(3, backend.where("chats", "user_id", "1").size());
	}

	@Test
	public void theMessagesPageOnAfterFailures() throws Exception {
		// The user's interview plus ten copies gives 13 rows, so page 2 holds the 3 left after a
		// page of 10.
		pagesOnAfterFailures(backend, MessageCenterActivity.class, "interviews", "userto_id", 3);
	}

	/**
	 * With ten more of the user's rows of the kind, the list opens with no network, so its first
	 * page fails, and a load-more fails too; back online, a load-more brings page 2's rows, and a
	 * pull-down whose ticket the stand-in has dropped (code -1) ends as failed. The student lists
	 * with their own tests use it too.
	 */
	static void pagesOnAfterFailures(Backend backend, Class<? extends Activity> screen, String kind, String userField,
			int pageTwo) throws Exception {
		List<Map<String, Object>> rows = backend.list(kind);
		Map<String, Object> row = backend.find(kind, userField, "1");
		// The same map is added ten times, so the user owns ten more rows of the kind and the list
		// spans two pages.
		for (int i = 0; i < 10; i++) {
			rows.add(row);
		}
		// setup() without window focus, so no request runs until the network is off.
		ActivityController<? extends Activity> list = Robolectric.buildActivity(screen).setup();
		PullToRefreshLayout pull = (PullToRefreshLayout) list.get().findViewById(R.id.refresh_view);
		TestBackend.offline();
		try {
			list.windowFocusChanged(true);
			// The first page's failure shows in the pull layout's header text.
			TestBackend.waitFor(() -> withText(pull, "刷新失败") != null);
			pull.autoLoad();
			TestBackend.waitFor(() -> withText(pull, "加载失败") != null);
		} finally {
			TestBackend.online();
		}
		// Back online, the load-more asks for page 2; page 1 never loaded, so the adapter holds
		// only page 2's rows, pageTwo of them.
		pull.autoLoad();
		ListView lines = (ListView) list.get().findViewById(R.id.lv);
		TestBackend.waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == pageTwo);
		// After the reset, the pull-down gets an error reply rather than a network failure, and it
		// too must end as failed.
		backend.reset();
		pull.autoRefresh();
		TestBackend.waitFor(() -> withText(pull, "刷新失败") != null);
	}

	@Test
	public void olderChatPagesThatFailAreAskedForAgain() throws Exception {
		// 22 messages with agent 2: pages of 10, 10 and 2
		for (int i = 0; i < 20; i++) {
			// Each copy is a new map with its own messageid and a create_time one millisecond
			// apart, so the copies are distinct rows with a fixed order.
			Map<String, Object> m = new HashMap<String, Object>(backend.find("chats", "messageid", "7"));
			m.put("messageid", String.valueOf(100 + i));
			m.put("create_time", String.valueOf(1457000000000L + i));
			backend.list("chats").add(m);
		}
		// the newest page fails: an older one still shows
		TestBackend.offline();
		Activity chat;
		try {
			chat = chat();
			// The loading dialog closes when the request ends, failed or not, so its hiding marks
			// the end of the attempt.
			TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			TestBackend.online();
		}
		ListView lines = (ListView) chat.findViewById(R.id.lv);
		PullToRefreshLayout pull = (PullToRefreshLayout) chat.findViewById(R.id.refresh_view);
		pull.autoRefresh();
		TestBackend.waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 10);
		TestBackend.offline();
		try {
			pull.autoRefresh();
			TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			TestBackend.online();
		}
		pull.autoRefresh();
		TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The pull-down that failed offline is repeated online and brings the last 2, so the 10
		// shown before become 12.
		assertEquals(12, lines.getAdapter().getCount());
	}

	@Test
	public void anEmptyChatAndAnErrorReplyEndTheirPulls() throws Exception {
		// Removes every chat to or from the student, so the conversation is empty.
		backend.list("chats").removeIf(m -> "1".equals(m.get("user_id")) || "1".equals(m.get("userto_id")));
		Activity chat = chat();
		TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		PullToRefreshLayout pull = (PullToRefreshLayout) chat.findViewById(R.id.refresh_view);
		// On an empty chat the load-more must still end and close its dialog.
		pull.autoLoad();
		TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// the contact's account is gone: the stand-in answers 联系人不存在
		backend.list("users").remove(backend.find("users", "id", "2"));
		pull.autoRefresh();
		TestBackend.waitFor(() -> "获取消息失败".equals(ShadowToast.getTextOfLatestToast()));
		// The loading dialog is closed after the error reply as well as the toast being shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The chat with agent 2, as a reply to one of the agent's messages opens it. */
	private static Activity chat() {
		// content is an inner class of UserMessageBean, so it is created through an instance; only
		// user_id is set, naming the chat's other party.
		UserMessageBean.content con = new UserMessageBean().new content();
		con.user_id = "2";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageSendActivity.class).putExtra("con", con);
		return Robolectric.buildActivity(MessageSendActivity.class, intent).setup().get();
	}

	/** Opens the message at the row from the list. */
	private static Activity open(Activity center, int row) {
		ListView messages = (ListView) center.findViewById(R.id.lv);
		// performItemClick goes through the list's item listener, with the row as both position
		// and id.
		messages.performItemClick(null, row, row);
		Intent detail = next(center, MessageDetailActivity.class);
		return Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
	}

	/** Taps "更多" and returns the popup's view. */
	private static View more(Activity detail) {
		detail.findViewById(R.id.titleRight).performClick();
		// The popup is not part of the activity's views, so it is found as the application's
		// latest popup window.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView();
	}

	private static String line(ListView lines, int position) {
		ListAdapter adapter = lines.getAdapter();
		View row = adapter.getView(position, null, lines);
		return ((TextView) row.findViewById(R.id.tv_msg_content_hf)).getText().toString();
	}
}
