/*
 * Walks the bank-card change from the "我的" screen, which opens BankcardActivity for a result. The
 * test picks a bank from the dialog list and enters a card number. It then checks both the stored
 * user row and the refreshed masked number back on the settings screen.
 */
package com.velritix.linghangeducation.activity.agent;

import static com.velritix.linghangeducation.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The agent changes the bank card, and the "我的" tab shows the new one. */
@RunWith(RobolectricTestRunner.class)
public class BankcardActivityTest {

	@Test
	public void theAgentPicksABankAndSavesANewCardNumber() throws Exception {
		Backend backend = TestBackend.start();
		TestBackend.logIn("13900000002");
		Activity setting = Robolectric.buildActivity(AgentSettingActivity.class).setup().get();
		TestBackend.waitFor(() -> "已认证".equals(text(setting, R.id.tv_unauthorized)));
		setting.findViewById(R.id.rl_bankcard).performClick();
		IntentForResult opened = shadowOf(setting).getNextStartedActivityForResult();
		// Building the card screen from the captured intent gives it exactly the extras the
		// settings screen sends.
		Activity bankcard = Robolectric.buildActivity(BankcardActivity.class, opened.intent).setup().get();

		bankcard.findViewById(R.id.rl_bankcard).performClick();
		ListView banks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ls_diming);
		// Position 9 of the bank dialog's list is the entry the test expects to read 招商银行.
		banks.performItemClick(banks.getAdapter().getView(9, null, banks), 9, 9);
		assertEquals("招商银行", text(bankcard, R.id.tv_bank_name));
		EditText number = (EditText) bankcard.findViewById(R.id.et_bank_num);
		number.setText("62148300000000001");
		bankcard.findViewById(R.id.btn_confirm).performClick();
		// A 17-digit number is refused with a toast and nothing is saved, while the 19-digit
		// number below passes.
		assertEquals("请输入正确卡号", ShadowToast.getTextOfLatestToast());
		number.setText("6214830000000000123");
		bankcard.findViewById(R.id.btn_confirm).performClick();
		TestBackend.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> me = backend.find("users", "id", "2");
		assertEquals("招商银行", me.get("agent_bank_card_name"));
		assertEquals("6214830000000000123", me.get("agent_bank_card_number"));

		bankcard.findViewById(R.id.titleLeft).performClick();
		// Robolectric does not route results between separately built activities. The card
		// screen's result code is therefore handed to the settings screen by hand, which triggers
		// its reload.
		shadowOf(setting).receiveResult(opened.intent, shadowOf(bankcard).getResultCode(), null);
		// After the reload, the account line ends with the new card's first four and last four
		// digits.
		TestBackend.waitFor(() -> text(setting, R.id.tv_account).endsWith("6214 **** 0123"));
	}
}
