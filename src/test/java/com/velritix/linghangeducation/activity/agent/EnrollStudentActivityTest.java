/*
 * Covers the recruiting tab EnrollStudentActivity and the screens it opens, all against a freshly
 * started TestBackend. The overview loads the agent's totals and an expandable list of regions
 * with their sub-agents. Clicking the own-students link, a sub-agent row or a region count starts
 * OneselfStudentListActivity or StudentListActivity. Each carries a uid or tagsid extra, which the
 * later list tests feed back in. Adding a student goes through AddStudentActivity, and the agent's
 * certification state decides whether adding is allowed at all.
 */
package com.velritix.linghangeducation.activity.agent;

import static com.velritix.linghangeducation.Screens.next;
import static com.velritix.linghangeducation.Screens.row;
import static com.velritix.linghangeducation.Screens.text;
import static com.velritix.linghangeducation.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;

import backend.Backend;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The recruiting tab and what it opens: own and sub-agents' students, a region's students, adding a student. */
@RunWith(RobolectricTestRunner.class)
public class EnrollStudentActivityTest {

	private Backend backend;

	/**
	 * Each test logs in its own user, so only the backend is started here.
	 */
	@Before
	public void backend() throws Exception {
		backend = TestBackend.start();
	}

	@Test
	public void theOverviewShowsMyTotalsAndMySubAgentsByRegion() throws Exception {
		TestBackend.logIn("13900000002");
		Activity enroll = Robolectric.buildActivity(EnrollStudentActivity.class).setup().get();
		TextView people = enroll.findViewById(R.id.tv_people);
		TestBackend.waitFor(() -> people.getText().toString().equals("2个学生"));
		assertEquals("1000元佣金", text(enroll, R.id.tv_money));

		ViewGroup list = enroll.findViewById(R.id.expandableListView);
		View region = withText(list, "苏州区域");
		assertNotNull(region);
		// The region's student count sits in the same group row as its name, so it is found
		// through the name view's parent.
		View count = ((ViewGroup) region.getParent()).findViewById(R.id.tv_renshu);
		assertEquals("共1个学生", ((TextView) count).getText().toString());
		View agent = withText(list, "李娜");
		assertEquals("招生人数：1", text(row(list, agent), R.id.tv_renshu1));
		assertEquals("总佣金：600", text(row(list, agent), R.id.tv_yongjin));

		enroll.findViewById(R.id.tv_student).performClick();
		// Own students are requested with an empty uid, a sub-agent's students with that agent's
		// user id, and a region's students with its tagsid.
		assertEquals("", next(enroll, OneselfStudentListActivity.class).getStringExtra("uid"));
		row(list, agent).performClick();
		assertEquals("3", next(enroll, OneselfStudentListActivity.class).getStringExtra("uid"));
		count.performClick();
		assertEquals("3", next(enroll, StudentListActivity.class).getStringExtra("tagsid"));
	}

	@Test
	public void aRefreshShowsRenamedRegionsAndEveryPullEnds() throws Exception {
		TestBackend.logIn("13900000002");
		Activity enroll = Robolectric.buildActivity(EnrollStudentActivity.class).setup().get();
		ViewGroup list = enroll.findViewById(R.id.expandableListView);
		TestBackend.waitFor(() -> withText(list, "苏州区域") != null);
		PullToRefreshLayout pull = enroll.findViewById(R.id.ptrl);
		// The footer text is asserted straight after the load with no wait, so 没有更多数据了 must show
		// at once.
		pull.autoLoad();
		assertNotNull(withText(pull, "没有更多数据了"));

		// Renaming the tag in the backend only shows up after the refresh reloads the regions.
		backend.find("tags", "tagsid", "3").put("tags_name", "无锡区域");
		pull.autoRefresh();
		TestBackend.waitFor(() -> withText(list, "无锡区域") != null);

		// After backend.reset() the refresh is expected to end on the 刷新失败 label, so a failing
		// refresh must still finish the pull.
		backend.reset();
		pull.autoRefresh();
		TestBackend.waitFor(() -> withText(pull, "刷新失败") != null);
	}

	@Test
	public void myStudentsLoadMoreAfterAFailedFirstPageAndAgainAfterAFailedPage() throws Exception {
		// 22 students: pages of 10, 10 and 2.
		for (int i = 0; i < 20; i++) {
			// Numbered mobiles keep the twenty new users distinct from one another and from the
			// seeded ones.
			backend.add("users", "id", Backend.newStudent("137000000" + (10 + i), "123456", "2"));
		}
		TestBackend.logIn("13900000002");
		Activity list;
		TestBackend.offline();
		try {
			// The list is built while offline, so its first page fails. The wait for a toast
			// confirms that failure before the finally block brings the network back.
			list = Robolectric.buildActivity(OneselfStudentListActivity.class, new Intent().putExtra("uid", "")).setup().get();
			TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			TestBackend.online();
		}
		// The shared helper then checks that loading more recovers after the failed first page and
		// again after a later failed page.
		SettingStudentListActivityTest.loadsMoreAfterFailures(backend, list, 12);
	}

	@Test
	public void myStudentsListOpensAStudentsDetails() throws Exception {
		TestBackend.logIn("13900000002");
		Intent mine = new Intent().putExtra("uid", "");
		Activity list = Robolectric.buildActivity(OneselfStudentListActivity.class, mine).setup().get();
		TextView students = list.findViewById(R.id.tv_students);
		TestBackend.waitFor(() -> students.getText().toString().equals("2个学员"));
		assertEquals("1000元佣金", text(list, R.id.tv_money));
		ViewGroup rows = list.findViewById(R.id.lv);
		View student = row(rows, withText(rows, "王小明"));
		// Row labels carry their prefixes and units. The date is written with dots and a two-digit
		// month and day.
		assertEquals("推荐金：500元", text(student, R.id.tv_recommendGold));
		assertEquals("专业：空乘", text(student, R.id.tv_professional));
		assertEquals("时间：2026.03.02", text(student, R.id.tv_yongjin));
		student.performClick();
		Intent open = next(list, StudentDetailsActivity.class);
		assertEquals("1", open.getStringExtra("uid"));
		assertEquals("1", open.getStringExtra("type"));

		// Type 1 opens the details of a recruited student, showing age, major and commission, with
		// licences listed in ll_liscenser and the message action hidden.
		Activity details = Robolectric.buildActivity(StudentDetailsActivity.class, open).setup().get();
		TextView name = details.findViewById(R.id.tv_name);
		TestBackend.waitFor(() -> name.getText().toString().equals("王小明"));
		assertEquals("年龄：20岁", text(details, R.id.tv_age));
		assertEquals("专业：        空乘", text(details, R.id.tv_professional));
		assertEquals("佣金：500元", text(details, R.id.tv_yongjin));
		assertNotNull(withText(details.findViewById(R.id.ll_liscenser), "普通话二级甲等证书"));
		assertEquals(View.GONE, details.findViewById(R.id.tv_checkmessage).getVisibility());
	}

	@Test
	public void aRegionsStudentsListOpensAStudent() throws Exception {
		TestBackend.logIn("13900000002");
		Intent region = new Intent().putExtra("tagsid", "3");
		Activity list = Robolectric.buildActivity(StudentListActivity.class, region).setup().get();
		TextView area = list.findViewById(R.id.tv_area);
		TestBackend.waitFor(() -> area.getText().toString().equals("苏州区域"));
		assertEquals("1个学员", text(list, R.id.tv_students));
		assertEquals("600元佣金", text(list, R.id.tv_money));
		ViewGroup rows = list.findViewById(R.id.lv);
		View student = row(rows, withText(rows, "孙浩"));
		assertEquals("推荐金：600元", text(student, R.id.tv_recommendGold));
		student.performClick();
		Intent open = next(list, StudentDetailsActivity.class);
		assertEquals("6", open.getStringExtra("uid"));
		assertEquals("1", open.getStringExtra("type"));
	}

	@Test
	public void aCertifiedAgentAddsAStudent() throws Exception {
		TestBackend.logIn("13900000002");
		Activity enroll = Robolectric.buildActivity(EnrollStudentActivity.class).setup().get();
		enroll.findViewById(R.id.tv_add_student).performClick();
		Intent open = next(enroll, AddStudentActivity.class);

		Activity add = Robolectric.buildActivity(AddStudentActivity.class, open).setup().get();
		((EditText) add.findViewById(R.id.et_name)).setText("刘洋");
		((EditText) add.findViewById(R.id.et_mobile)).setText("13800000009");
		add.findViewById(R.id.tv_time).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 4 means May. The field shows the date as
		// year.month.day without zero padding.
		picker.updateDate(2001, 4, 6);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets any work queued by the dialog's button run before the field
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2001.5.6", text(add, R.id.tv_time));
		// One toggle of the gender selector is expected to store 女.
		add.findViewById(R.id.tb_selector).performClick();
		add.findViewById(R.id.layoutButton1).performClick();
		// The screen closes itself after a successful add, so finishing is the signal that the
		// save has returned.
		TestBackend.waitFor(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> student = backend.find("users", "mobile", "13800000009");
		assertEquals("刘洋", student.get("realname"));
		// The new student's pid is the logged-in agent's id, 2.
		assertEquals("2", student.get("pid"));
		assertEquals("女", student.get("gender"));
	}

	@Test
	public void anAgentWhoIsNotCertifiedIsStoppedOrSentToCertification() throws Exception {
		// The first login is an agent whose certification is still pending. Adding is refused with
		// a toast, and nothing is started.
		TestBackend.logIn("13900000003");
		Activity pending = Robolectric.buildActivity(EnrollStudentActivity.class).setup().get();
		pending.findViewById(R.id.tv_add_student).performClick();
		assertEquals("您的认证还未通过", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pending).getNextStartedActivity());

		// The second agent's certification failed. A dialog offers to redo it, and its OK button
		// opens RealnameCertificationActivity.
		TestBackend.logIn("13900000004");
		Activity uncertified = Robolectric.buildActivity(EnrollStudentActivity.class).setup().get();
		uncertified.findViewById(R.id.tv_add_student).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(withText(dialog.getWindow().getDecorView(), "您的认证失败，请重新认证"));
		dialog.findViewById(R.id.dialog_button_ok).performClick();
		next(uncertified, RealnameCertificationActivity.class);
		TestBackend.settle();
	}
}
