/*
 * Drives paying for a class under Robolectric against a fresh test backend with one student logged
 * in. openPayMethod builds PaymentActivity for a class, waits for its pay button to appear, taps
 * it and builds the pay-method screen from the intent it starts. One test taps each payment row in
 * turn and checks the unpaid orders left in the backend. The other sets the UPPayAssistEx flag so
 * the card payment answers paid, then reads the receipt screen twice: once online and once with
 * the backend offline. That flag is static and shared across tests, so the @After method resets
 * it.
 */
package com.velritix.linghangeducation.activity.student;

import static com.velritix.linghangeducation.Screens.next;
import static com.velritix.linghangeducation.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.unionpay.UPPayAssistEx;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;
import com.velritix.linghangeducation.wxapi.WXEntryActivity;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Paying for a class: the class screen, the pay-method screen and the payment stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

	/**
	 * Handle on the backend's tables, used to check the order rows the screens create.
	 */
	private Backend backend;

	@Before
	public void logIn() throws Exception {
		// Each test gets its own backend; the orders this account creates are expected with
		// user_id "1".
		backend = TestBackend.start();
		TestBackend.logIn("13800000001");
	}

	@After
	public void unpaid() {
		// answerPaid is static, so without this reset a test that set it would make later tests
		// get a paid answer.
		UPPayAssistEx.answerPaid = false;
	}

	@Test
	public void aStudentOrdersAClassAndIsToldEachPaymentWasCancelled() throws Exception {
		ActivityController<WXEntryActivity> payMethod = openPayMethod("2");

		// The WeChat tap makes the screen start an intent aimed back at WXEntryActivity.
		// Delivering it with newIntent plays the role of the platform handing over the reply, and
		// the result dialog is expected to follow.
		payMethod.get().findViewById(R.id.ll_weixin).performClick();
		TestBackend.waitFor(() -> shadowOf(payMethod.get()).peekNextStartedActivity() != null);
		Intent wechatReply = shadowOf(payMethod.get()).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), wechatReply.getComponent().getClassName());
		payMethod.newIntent(wechatReply);
		AlertDialog wechatResult = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("用户取消了支付", shadowOf(wechatResult).getMessage());

		payMethod.get().findViewById(R.id.ll_yinglian).performClick();
		// The card row answers with a dialog, not a new screen. The wait compares by identity with
		// the WeChat dialog, so any newer dialog means the reply came.
		TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != wechatResult);
		assertEquals("用户取消了支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// With answerPaid false, no receipt screen is started.
		assertEquals(null, shadowOf(payMethod.get()).peekNextStartedActivity());

		// Each tap left its own order for class 2, in tap order: pay_id "1" from WeChat and "2"
		// from the card, both still at status "0".
		List<Map<String, Object>> orders = backend.where("orders", "classid", "2");
		assertEquals(2, orders.size());
		for (Map<String, Object> order : orders) {
			assertEquals("1", order.get("user_id"));
			assertEquals("0", order.get("status"));
		}
		assertEquals("1", orders.get(0).get("pay_id"));
		assertEquals("2", orders.get(1).get("pay_id"));
	}

	@Test
	public void aPaidOrderShowsItsReceipt() throws Exception {
		// Set before the screens open, so the card payment answers paid.
		UPPayAssistEx.answerPaid = true;
		ActivityController<WXEntryActivity> payMethod = openPayMethod("2");
		payMethod.get().findViewById(R.id.ll_yinglian).performClick();
		TestBackend.waitFor(() -> shadowOf(payMethod.get()).peekNextStartedActivity() != null);
		Intent win = shadowOf(payMethod.get()).getNextStartedActivity();
		assertEquals(PaymentWinActivity.class.getName(), win.getComponent().getClassName());

		// The receipt is built from the intent the pay-method screen started. It fills its fields
		// asynchronously, so the status text is polled.
		Activity receipt = Robolectric.buildActivity(PaymentWinActivity.class, win).setup().get();
		TextView status = receipt.findViewById(R.id.tv_status);
		TestBackend.waitFor(() -> "成功".equals(status.getText().toString()));
		// The receipt number shown must match the trade_sn the backend stored on the order for
		// class 2.
		Map<String, Object> order = backend.find("orders", "classid", "2");
		assertEquals(order.get("trade_sn"), text(receipt, R.id.tv_jiaofeidanhao));
		assertEquals("16800", text(receipt, R.id.tv_jiaofeijine));
		assertEquals("2016秋季", text(receipt, R.id.tv_class));
		assertEquals("13800000001", text(receipt, R.id.tv_stunum));

		// the receipt opened again: while the student's details don't come, none are shown
		TestBackend.offline();
		// online() sits in finally, so a failed wait doesn't leave the backend offline for later
		// tests.
		Activity again;
		try {
			again = Robolectric.buildActivity(PaymentWinActivity.class, win).setup().get();
			TestBackend.waitFor(() -> "网络问题,过会再试试吧！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			TestBackend.online();
		}
		assertEquals("", text(again, R.id.tv_stunum));
	}

	/** Opens the class as the sign-up list does and taps pay; returns the pay-method screen. */
	private static ActivityController<WXEntryActivity> openPayMethod(String classid) throws Exception {
		// is_buy "0" is what the sign-up list sends for a class this student hasn't bought.
		Intent open = new Intent().putExtra("classid", classid).putExtra("is_buy", "0");
		Activity payment = Robolectric.buildActivity(PaymentActivity.class, open).setup().get();
		View pay = payment.findViewById(R.id.btn_payment);
		// The pay button only shows once the class details have loaded; a click before that would
		// be missed.
		TestBackend.waitFor(() -> pay.getVisibility() == View.VISIBLE);
		pay.performClick();
		Intent method = next(payment, WXEntryActivity.class);
		assertEquals(classid, method.getStringExtra("classid"));
		// The controller is returned, not the activity, so the caller can deliver a new intent to
		// the same instance.
		return Robolectric.buildActivity(WXEntryActivity.class, method).setup();
	}
}
