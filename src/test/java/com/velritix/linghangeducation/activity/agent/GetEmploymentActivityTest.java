/*
 * Drives the employment tab GetEmploymentActivity and the screens it reaches, against a freshly
 * started TestBackend. The dashboard links lead to the student list of one major,
 * GetEmploymentProfessionalActivity, and to the booked-student list. Booking from a list row or
 * from StudentDetailsActivity1 sets the join record's appointment to 2. An uncertified agent is
 * sent to RealnameCertificationActivity instead. Booked students open StudentDetailsActivity with
 * type 3, where an interview notice is sent and MessageDetailsActivity2 carries the chat. Each
 * action is checked by reading the backend's joins, interviews and chats tables.
 */
package com.velritix.linghangeducation.activity.agent;

import static com.velritix.linghangeducation.Screens.next;
import static com.velritix.linghangeducation.Screens.row;
import static com.velritix.linghangeducation.Screens.text;
import static com.velritix.linghangeducation.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;
import com.velritix.linghangeducation.data.GetEmploymentProfessionalData.Data.professiona_studentsjoin_list;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;
import com.velritix.linghangeducation.activity.student.FoucelistinfosActivity;

import backend.Backend;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The employment tab and what it opens: students by major and booking them, booked students, notice and chat. */
@RunWith(RobolectricTestRunner.class)
public class GetEmploymentActivityTest {

	private Backend backend;

	@Before
	public void backend() throws Exception {
		backend = TestBackend.start();
	}

	@Test
	public void theDashboardShowsUnreadMessagesTheBonusAndTheBanners() throws Exception {
		TestBackend.logIn("13900000002");
		Activity employment = Robolectric.buildActivity(GetEmploymentActivity.class).setup().get();
		TextView unread = employment.findViewById(R.id.tv_message_count);
		// The dashboard fills asynchronously, so the test waits on the unread label before reading
		// the bonus line.
		TestBackend.waitFor(() -> unread.getText().toString().equals("未读消息：2条"));
		assertEquals("总推荐金：800元", text(employment, R.id.tv_work_recommended_amount));

		ViewGroup banner = employment.findViewById(R.id.vp_homeShowView);
		Map<String, String> opened = new HashMap<String, String>();
		// Every banner page is clicked in turn, and each opens FoucelistinfosActivity with a
		// getPageInfo URL. The trailing picsid of that URL becomes the map key, so the check for
		// picture 11 does not depend on page order.
		for (int i = 0; i < banner.getChildCount(); i++) {
			banner.getChildAt(i).performClick();
			Intent page = next(employment, FoucelistinfosActivity.class);
			opened.put(page.getStringExtra("url").replaceAll(".*/Api/index/getPageInfo/picsid/", ""),
					page.getStringExtra("title"));
		}
		assertEquals("东方航空2016年乘务员招聘启动", opened.get("11"));

		employment.findViewById(R.id.ll_iv_kongcheng).performClick();
		// The tile passes the major id 50 as a string extra.
		assertEquals("50", next(employment, GetEmploymentProfessionalActivity.class).getStringExtra("id"));
		employment.findViewById(R.id.ll_agent).performClick();
		next(employment, MakeAppointmentStudentListActivity.class);
	}

	@Test
	public void theBannersStopTurningWhenTheScreenCloses() throws Exception {
		TestBackend.logIn("13900000002");
		ActivityController<GetEmploymentActivity> screen = Robolectric.buildActivity(GetEmploymentActivity.class).setup();
		ViewPager banner = screen.get().findViewById(R.id.vp_homeShowView);
		TestBackend.waitFor(() -> banner.getAdapter() != null);
		// Once the banner is loaded, five seconds of main-looper time advance it exactly once, to
		// page 1. The eight seconds after destroy must leave it there, which requires the
		// auto-turn callback to be removed when the screen closes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, banner.getCurrentItem());

		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals(1, banner.getCurrentItem());
	}

	@Test
	public void anAgentBooksStudentsFromTheMajorsListAndFromTheirDetails() throws Exception {
		TestBackend.logIn("13900000002");
		Intent major = new Intent().putExtra("id", "50");
		Activity list = Robolectric.buildActivity(GetEmploymentProfessionalActivity.class, major).setup().get();
		ListView rows = list.findViewById(R.id.activityMsgList);
		TestBackend.waitFor(() -> withText(rows, "赵丽") != null);
		View zhaoli = row(rows, withText(rows, "赵丽"));
		assertEquals("推荐金：700元", text(zhaoli, R.id.tv_work_recommended_amount));
		assertEquals("类型：短期培训", text(zhaoli, R.id.tv_time));
		// The row's booking icon books that student's join record directly, after which joinid 6
		// holds appointment 2.
		zhaoli.findViewById(R.id.iv_recommendGold).performClick();
		TestBackend.waitFor(() -> "已预约".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", backend.find("joins", "joinid", "6").get("appointment"));

		// Selecting the last row scrolls the list to its end, so the row further down gets drawn
		// and can be found.
		rows.setSelection(rows.getCount() - 1);
		TestBackend.waitFor(() -> withText(rows, "孙浩") != null);
		row(rows, withText(rows, "孙浩")).performClick();
		Intent open = next(list, StudentDetailsActivity1.class);
		assertEquals("7", open.getStringExtra("joinid"));
		Activity details = Robolectric.buildActivity(StudentDetailsActivity1.class, open).setup().get();
		TextView book = details.findViewById(R.id.tv_checkmessage);
		// The 预约 action appears once the details load shows the student as bookable. After a
		// successful booking, the status reads 已预约 and the action is hidden.
		TestBackend.waitFor(() -> book.getText().toString().equals("预约"));
		assertEquals("可预约", text(details, R.id.tv_yongjin));
		book.performClick();
		TestBackend.waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已预约", text(details, R.id.tv_yongjin));
		assertEquals(View.GONE, book.getVisibility());
		assertEquals("2", backend.find("joins", "joinid", "7").get("appointment"));
	}

	@Test
	public void aBookedRowDrawnInABookableRowsViewBooksNothingAndAFailedLoadMoreIsAskedAgain() throws Exception {
		// Ten more open students of the major make two pages.
		for (int i = 0; i < 10; i++) {
			// Each copy of join 6 keeps its fields but gets a joinid from 100 to 109, giving ten
			// more rows for the same major.
			Map<String, Object> join = new HashMap<String, Object>(backend.find("joins", "joinid", "6"));
			join.put("joinid", "10" + i);
			backend.list("joins").add(join);
		}
		TestBackend.logIn("13900000002");
		Intent major = new Intent().putExtra("id", "50");
		Activity list = Robolectric.buildActivity(GetEmploymentProfessionalActivity.class, major).setup().get();
		ListView rows = list.findViewById(R.id.activityMsgList);
		TestBackend.waitFor(() -> withText(rows, "赵丽") != null);
		BaseAdapter adapter = (BaseAdapter) rows.getAdapter();
		// One bookable row (status 1) and one booked row are found by scanning the adapter's
		// items.
		int bookable = -1, booked = -1;
		for (int i = 0; i < adapter.getCount(); i++) {
			String status = ((professiona_studentsjoin_list) adapter.getItem(i)).getStatus();
			if ("1".equals(status)) {
				bookable = i;
			} else {
				booked = i;
			}
		}
		// The booked row is drawn into the view first made for the bookable row, the way ListView
		// recycling reuses views. Its booking icon must then carry no click listener, or the
		// recycled view would still book.
		View view = adapter.getView(booked, adapter.getView(bookable, null, rows), rows);
		assertFalse(view.findViewById(R.id.iv_recommendGold).hasOnClickListeners());

		PullToRefreshLayout prfl = list.findViewById(R.id.prfl);
		// A load-more attempted offline must still end, which the test checks by the loading label
		// disappearing. The finally block restores the network.
		TestBackend.offline();
		try {
			prfl.autoLoad();
			TestBackend.waitFor(() -> withText(prfl, "正在加载...") == null);
		} finally {
			TestBackend.online();
		}
		// The retry online must fetch the page that failed, and more than ten rows show that the
		// second page arrived.
		prfl.autoLoad();
		TestBackend.waitFor(() -> adapter.getCount() > 10);
	}

	@Test
	public void anAgentWhoIsNotCertifiedIsSentToCertificationInsteadOfBooking() throws Exception {
		// This agent is not certified. The booking icon opens a dialog whose OK button starts
		// RealnameCertificationActivity.
		TestBackend.logIn("13900000004");
		Intent major = new Intent().putExtra("id", "50");
		Activity list = Robolectric.buildActivity(GetEmploymentProfessionalActivity.class, major).setup().get();
		ViewGroup rows = list.findViewById(R.id.activityMsgList);
		TestBackend.waitFor(() -> withText(rows, "赵丽") != null);
		row(rows, withText(rows, "赵丽")).findViewById(R.id.iv_recommendGold).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		next(list, RealnameCertificationActivity.class);

		// The details screen is opened with a hand-made status, joinid and type. Booking there
		// also leads to certification, and join 6 keeps status 1.
		Intent open = new Intent().putExtra("status", "1").putExtra("joinid", "6").putExtra("type", "2");
		Activity details = Robolectric.buildActivity(StudentDetailsActivity1.class, open).setup().get();
		TextView book = details.findViewById(R.id.tv_checkmessage);
		TestBackend.waitFor(() -> book.getText().toString().equals("预约"));
		book.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		next(details, RealnameCertificationActivity.class);
		assertEquals("1", backend.find("joins", "joinid", "6").get("status"));
	}

	@Test
	public void aBookedStudentGetsAnInterviewNoticeAndAChat() throws Exception {
		TestBackend.logIn("13900000002");
		Activity booked = Robolectric.buildActivity(MakeAppointmentStudentListActivity.class).setup().get();
		ViewGroup rows = booked.findViewById(R.id.lv);
		TestBackend.waitFor(() -> withText(rows, "赵丽") != null);
		// Rows of the booked list show each student's unread message count. The first row opens
		// StudentDetailsActivity with type 3 and its joinid.
		View first = rows.getChildAt(0);
		assertEquals("王小明", text(first, R.id.tv_name));
		assertEquals("1条", text(first, R.id.tv_message));
		first.performClick();
		Intent open = next(booked, StudentDetailsActivity.class);
		assertEquals("3", open.getStringExtra("type"));
		assertEquals("11", open.getStringExtra("joinid"));

		Activity details = Robolectric.buildActivity(StudentDetailsActivity.class, open).setup().get();
		TextView name = details.findViewById(R.id.tv_name);
		TestBackend.waitFor(() -> name.getText().toString().equals("王小明"));
		// For type 3, the status line reads 待推荐 and the notice action is offered.
		assertEquals("待推荐", text(details, R.id.tv_yongjin));
		View notice = details.findViewById(R.id.tv_notice);
		notice.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edPwd1)).setText("请于3月25日到南京南站面试");
		dialog.findViewById(R.id.confirm).performClick();
		TestBackend.waitFor(() -> notice.getVisibility() == View.GONE);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals("3", backend.find("joins", "joinid", "11").get("status"));
		assertEquals("1", backend.find("interviews", "content", "请于3月25日到南京南站面试").get("userto_id"));

		// The message action opens the chat with the student's uid, and the existing exchange
		// loads first. A sent line then appears in the list, is stored from user 2 to user 1, and
		// clears the input field.
		details.findViewById(R.id.tv_checkmessage).performClick();
		Intent chat = next(details, MessageDetailsActivity2.class);
		assertEquals("1", chat.getStringExtra("uid"));
		Activity messages = Robolectric.buildActivity(MessageDetailsActivity2.class, chat).setup().get();
		ViewGroup lines = messages.findViewById(R.id.lv);
		TestBackend.waitFor(() -> withText(lines, "张老师，面试时需要带哪些材料？") != null);
		assertNotNull(withText(lines, "带上身份证、学历证书原件和两张一寸照片。"));
		((EditText) messages.findViewById(R.id.et_content)).setText("好的，面试前一天再提醒你");
		messages.findViewById(R.id.btn_send).performClick();
		TestBackend.waitFor(() -> withText(lines, "好的，面试前一天再提醒你") != null);
		List<Map<String, Object>> sent = backend.where("chats", "content", "好的，面试前一天再提醒你");
		assertEquals("2", sent.get(0).get("user_id"));
		assertEquals("1", sent.get(0).get("userto_id"));
		assertTrue(((EditText) messages.findViewById(R.id.et_content)).getText().toString().isEmpty());
	}
}
