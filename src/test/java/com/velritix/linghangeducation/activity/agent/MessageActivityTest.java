/*
 * Drives MessageActivity, the list of messages sent to an agent, under Robolectric against a
 * backend started fresh for each test. One test adds twenty more senders and opens the list
 * offline so that its first page fails. It then hands the screen to the shared load-more check in
 * SettingStudentListActivityTest and opens the chat behind the eleventh row. The other test reads
 * the single seeded message, opens its chat screen and sends a reply, then checks both the new
 * chat row and the stored chats record.
 */
package com.velritix.linghangeducation.activity.agent;

import static com.velritix.linghangeducation.Screens.next;
import static com.velritix.linghangeducation.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Messages from the sub-agents (opened from AgentHome with no extras), and a reply. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	@Test
	public void loadingMoreWorksAfterAFailedFirstPageAndAgainAfterAFailedPage() throws Exception {
		Backend backend = TestBackend.start();
		// 20 more sub-agents write to agent 3: 21 rows, the last one on the third page.
		for (int i = 0; i < 20; i++) {
			// Each pass adds a user of type 2 whose pid is 3, then a chats row from that user to
			// user 3. create_time drops by one per pass, so no two rows share a time.
			Map<String, Object> agent = new HashMap<String, Object>();
			agent.put("type", "2");
			agent.put("pid", "3");
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("user_id", backend.add("users", "id", agent));
			m.put("userto_id", "3");
			m.put("create_time", String.valueOf(1457800000000L - i));
			backend.add("chats", "messageid", m);
		}
		TestBackend.logIn("13900000003");
		Activity messages;
		// The finally block switches the network back on, so a wait that fails here cannot leave
		// later tests offline.
		TestBackend.offline();
		try {
			messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
			TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			TestBackend.online();
		}
		// With all set to 11, the helper expects ten rows from its first load-more and one from
		// rowsAfterAFailedLoadMore.
		SettingStudentListActivityTest.loadsMoreAfterFailures(backend, messages, 11);
		ListView lv = (ListView) messages.findViewById(R.id.lv);
		// Position 10 is the eleventh row, the first one past a page of ten. Its click must start
		// MessageDetailsActivity1 with uid 4.
		lv.performItemClick(lv.getAdapter().getView(10, null, lv), 10, 10);
		assertEquals("4", next(messages, MessageDetailsActivity1.class).getStringExtra("uid"));
	}

	@Test
	public void aSubAgentsMessageIsListedOpenedAndAnswered() throws Exception {
		Backend backend = TestBackend.start();
		TestBackend.logIn("13900000003");
		Activity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView lv = (ListView) messages.findViewById(R.id.lv);
		TestBackend.waitFor(() -> lv.getAdapter() != null);
		// Only the seeded data is present here, so user 3 has exactly one incoming message.
		assertEquals(1, lv.getAdapter().getCount());
		View latest = lv.getAdapter().getView(0, null, lv);
		assertEquals("陈杰", text(latest, R.id.tv_nametype1));
		assertEquals("李经理，杭州这边有学员咨询海乘专业，能否安排试听？", text(latest, R.id.tv_message));

		lv.performItemClick(latest, 0, 0);
		// The chat is built from the intent the row click started, so it gets exactly the extras
		// the list put there.
		Activity chat = Robolectric.buildActivity(MessageDetailsActivity1.class,
				shadowOf(messages).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) chat.findViewById(R.id.lv);
		// The chat shows two rows before sending, and the reply must make it three. The reply's
		// text is read from position 2 in the reply field.
		TestBackend.waitFor(() -> rows.getAdapter().getCount() == 2);
		((TextView) chat.findViewById(R.id.et_content)).setText("已安排周三上午试听");
		chat.findViewById(R.id.btn_send).performClick();
		TestBackend.waitFor(() -> rows.getAdapter().getCount() == 3);
		assertEquals("已安排周三上午试听", text(rows.getAdapter().getView(2, null, rows), R.id.tv_msg_content_hf));
		// The last chats row addressed to user 4 is taken as the reply just sent. It must carry
		// the typed content and have user 3 as its sender.
		List<Map<String, Object>> toAgent4 = backend.where("chats", "userto_id", "4");
		Map<String, Object> sent = toAgent4.get(toAgent4.size() - 1);
		assertEquals("已安排周三上午试听", sent.get("content"));
		assertEquals("3", sent.get("user_id"));
	}
}
