/*
 * Drives the sign-up list, SignUpActivity, through its category and type radio buttons. Rows are
 * read by asking the adapter for a fresh view, and the tests check which taps open PaymentActivity
 * and which only toast or show a dialog. waitForCounts is the common sync point: it polls until
 * the list holds exactly two rows with the given signed-up counts, which identifies the category
 * and type shown. The cases are a bought, a full and an expired class, an incomplete profile, a
 * deleted account, a type change overtaking an earlier request, and loading more after a failed
 * page. Each test starts a fresh backend and logs in its own account.
 */
package com.velritix.linghangeducation.activity.student;

import static com.velritix.linghangeducation.Screens.next;
import static com.velritix.linghangeducation.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;
import com.velritix.linghangeducation.activity.LoginActivity;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;
import com.velritix.linghangeducation.wxapi.WXEntryActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The sign-up tab, started as StudentMainActivity's second tab would start it, and a class's detail. */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

	/**
	 * Direct access to the classes and users tables, changed in some tests before a list loads.
	 */
	private Backend backend;

	@Before
	public void backend() throws Exception {
		backend = TestBackend.start();
	}

	@Test
	public void aStudentBrowsesTheClassesByCategoryAndTypeAndOpensOneToPay() throws Exception {
		TestBackend.logIn("13800000001");
		Activity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		ListView classes = (ListView) signUp.findViewById(R.id.lv);
		// 空乘 学历: classes 1 (17 signed up, hot, bought by this student) and 2 (34)
		waitForCounts(classes, "已报名17人", "已报名34人");
		assertEquals("2016春季班级", rowText(classes, 0, R.id.tv_classname));
		assertEquals(View.VISIBLE, row(classes, 0).findViewById(R.id.iv_hot).getVisibility());
		// the class this student has already bought is told apart, and not opened to pay again
		row(classes, 0).findViewById(R.id.iv_baoming).performClick();
		assertEquals("你已购买该班级", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(signUp).getNextStartedActivity());

		// This type button reloads the list within the current category.
		signUp.findViewById(R.id.rb_duanqi).performClick();
		waitForCounts(classes, "已报名14人", "已报名40人");
		// another category goes back to its 学历 classes: 7 (16) and 8 (33)
		signUp.findViewById(R.id.rb_gaocheng).performClick();
		waitForCounts(classes, "已报名16人", "已报名33人");
		// Row 1 is class 8, which opens PaymentActivity with its id and is_buy "0".
		row(classes, 1).findViewById(R.id.iv_baoming).performClick();
		Intent detail = next(signUp, PaymentActivity.class);
		assertEquals("8", detail.getStringExtra("classid"));
		assertEquals("0", detail.getStringExtra("is_buy"));

		Activity payment = Robolectric.buildActivity(PaymentActivity.class, detail).setup().get();
		// The details load asynchronously, so the title is awaited first.
		TestBackend.waitFor(() -> text(payment, R.id.tv_title).length() > 0);
		assertEquals("高铁乘务学历教育班（2016秋季）", text(payment, R.id.tv_title));
		assertEquals("学历培训", text(payment, R.id.tv_class_type));
		assertEquals("13800元/期/人", text(payment, R.id.tv_class_money));
		assertEquals("南京市玄武区中山路100号本部", text(payment, R.id.tv_class_address));
		View pay = payment.findViewById(R.id.btn_payment);
		assertEquals(View.VISIBLE, pay.getVisibility());
		pay.performClick();
		Intent wechat = next(payment, WXEntryActivity.class);
		assertEquals("8", wechat.getStringExtra("classid"));
	}

	@Test
	public void aFullOrExpiredClassIsToldAndNotOpenedToPay() throws Exception {
		TestBackend.logIn("13800000001");
		Activity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		ListView classes = (ListView) signUp.findViewById(R.id.lv);
		// 空乘 短期: class 4 (40 signed up) is full
		signUp.findViewById(R.id.rb_duanqi).performClick();
		waitForCounts(classes, "已报名14人", "已报名40人");
		row(classes, 1).findViewById(R.id.iv_baoming).performClick();
		assertEquals("人数已满", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(signUp).getNextStartedActivity());
		// 空乘 考证: class 5 (11 signed up) has expired
		backend.find("classes", "classid", "5").put("status", "-1");
		signUp.findViewById(R.id.rb_kaozheng).performClick();
		waitForCounts(classes, "已报名11人", "已报名21人");
		row(classes, 0).findViewById(R.id.iv_baoming).performClick();
		assertEquals("报名过期", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(signUp).getNextStartedActivity());
		// SignUpActivity keeps the type in a static field, which the next screen would start with
		signUp.findViewById(R.id.rb_xueli).performClick();
		waitForCounts(classes, "已报名17人", "已报名34人");
	}

	@Test
	public void anIncompleteProfileGetsTheProfileDialogAndALostAccountTheLoginScreen() throws Exception {
		// student 5 has no ID card number
		TestBackend.logIn("13800000005");
		Activity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		ListView classes = (ListView) signUp.findViewById(R.id.lv);
		// Only row 0 is used, so any non-empty list will do.
		TestBackend.waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getCount() > 0);
		row(classes, 0).findViewById(R.id.iv_baoming).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("请先完善个人资料！", shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(signUp).getNextStartedActivity());

		// With user 5 gone from the backend, a new SignUpActivity is expected to toast, start
		// LoginActivity and finish itself.
		backend.list("users").remove(backend.find("users", "id", "5"));
		Activity again = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		TestBackend.waitFor(() -> again.isFinishing());
		assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTypeChangeKeepsItsOwnListAndReopeningStartsAtTheFirstType() throws Exception {
		TestBackend.logIn("13800000001");
		Activity signUp;
		// the stand-in answers the first 学历 request only after 短期 has been chosen
		synchronized (backend) {
			signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
			signUp.findViewById(R.id.rb_duanqi).performClick();
		}
		ListView classes = (ListView) signUp.findViewById(R.id.lv);
		waitForCounts(classes, "已报名14人", "已报名40人");
		assertNull(ShadowToast.getTextOfLatestToast());

		// A new screen starts on the first type even though the earlier one chose 短期.
		Activity again = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		waitForCounts((ListView) again.findViewById(R.id.lv), "已报名17人", "已报名34人");
	}

	@Test
	public void aFailedLaterPageIsAskedForAgain() throws Exception {
		TestBackend.logIn("13800000001");
		Map<String, Object> first = backend.find("classes", "classid", "1");
		// Nine copies of class 1, with ids 100 to 108, make eleven classes in the default list.
		// The first page shows ten, so the eleventh can only come from a second page.
		for (int i = 0; i < 9; i++) {
			Map<String, Object> copy = new HashMap<String, Object>(first);
			copy.put("classid", String.valueOf(100 + i));
			backend.list("classes").add(copy);
		}
		Activity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		ListView classes = (ListView) signUp.findViewById(R.id.lv);
		TestBackend.waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 10);
		PullToRefreshLayout pull = (PullToRefreshLayout) signUp.findViewById(R.id.refresh_view);
		loadMoreAfterAFailedOne(pull);
		// The failed load added nothing and the retry brought the eleventh row, so no row is
		// skipped or doubled.
		assertEquals(11, classes.getAdapter().getCount());
	}

	private static void waitForCounts(ListView classes, String first, String second) throws InterruptedException {
		// The count must be exactly two, so a list still holding another type's rows doesn't
		// match.
		TestBackend.waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 2
				&& first.equals(rowText(classes, 0, R.id.tv_count)) && second.equals(rowText(classes, 1, R.id.tv_count)));
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new row from its data, whatever the
		// ListView has laid out. Clicks on that view still run the adapter's listeners.
		return list.getAdapter().getView(position, null, list);
	}

	private static String rowText(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	/** Loads more once with the stand-in stopped and once more with it back, each until its dialog closes. */
	static void loadMoreAfterAFailedOne(PullToRefreshLayout pull) throws Exception {
		// online() sits in finally. Each load waits until the latest dialog, its loading dialog,
		// has closed, so the second load starts only after the first has ended.
		TestBackend.offline();
		try {
			pull.autoLoad();
			TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			TestBackend.online();
		}
		pull.autoLoad();
		TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
