/*
 * Opens screens that no other screen starts, each built from an empty Intent by open, and checks
 * what they do. follow takes the intent an activity started through Screens.next and builds the
 * expected target from it, so a chain of screens is walked one step at a time. Assertions cover
 * title-bar text read by title, whether a screen is finishing, and the result a picker sets before
 * closing.
 */
package com.velritix.linghangeducation.activity;

import static com.velritix.linghangeducation.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.city.MainCityActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The screens that nothing in the app starts work when opened from an Intent of their own. */
@RunWith(RobolectricTestRunner.class)
public class UnlinkedScreensTest {

	@Test
	public void theOldFindPasswordChainLeadsToTheNewPasswordScreen() {
		Activity find = open(FindPasswordActivity.class);
		find.findViewById(R.id.btn_next_step).performClick();
		Activity reset = follow(find, ResetPasswordActivity.class);
		reset.findViewById(R.id.btn_verify).performClick();
		Activity password = follow(reset, EnterPasswordActivity.class);
		assertEquals("重设密码", title(password));
		// The first screen of the chain still responds afterwards, and its right title button
		// opens HelpActivity.
		find.findViewById(R.id.titleRight).performClick();
		follow(find, HelpActivity.class);
	}

	@Test
	public void theAgreementScreensOpenAndClose() {
		Activity agreement = open(AgreementActivity.class);
		assertEquals("注册协议", title(agreement));
		agreement.findViewById(R.id.titleLeft).performClick();
		assertTrue(agreement.isFinishing());
		Activity protocol = open(RegistrationProtocolActivity.class);
		protocol.findViewById(R.id.titleRight).performClick();
		assertTrue(protocol.isFinishing());
	}

	@Test
	public void myMenuOpensEachOfItsPages() {
		Activity my = open(MyActivity.class);
		// rows and pages are parallel by index, so a row added here needs its page at the same
		// index. Each click is followed before the next click, so every started intent is checked
		// in order.
		int[] rows = { R.id.tv_company, R.id.tv_company_information, R.id.tv_goods, R.id.tv_account,
				R.id.tv_huodong, R.id.tv_integral };
		List<Class<? extends Activity>> pages = Arrays.asList(CompanyActivity.class,
				CompanyInformationActivity.class, GoodsActivity.class, AccountActivity.class, HuodongActivity.class, IntegralActivity.class);
		for (int i = 0; i < rows.length; i++) {
			my.findViewById(rows[i]).performClick();
			follow(my, pages.get(i));
		}
		// SurroundingActivity has no links to follow; it is only required to set up without
		// throwing.
		open(SurroundingActivity.class);
	}

	@Test
	public void theCityPickerReturnsThePickedAddress() {
		Activity city = open(MainCityActivity.class);
		city.findViewById(R.id.titleRight).performClick();
		ShadowActivity shadow = shadowOf(city);
		// Result code 0 is Activity.RESULT_CANCELED, yet the picker still puts the address extra
		// on the result intent.
		assertEquals(0, shadow.getResultCode());
		assertEquals("江苏省南京市玄武区", shadow.getResultIntent().getStringExtra("address"));
		assertTrue(city.isFinishing());
	}

	private static Activity open(Class<? extends Activity> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Opens the screen that the activity started, checking that it is the expected one. */
	private static Activity follow(Activity from, Class<? extends Activity> screen) {
		return Robolectric.buildActivity(screen, next(from, screen)).setup().get();
	}

	/**
	 * Reads the middle text of the shared title bar.
	 */
	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.titleMiddle)).getText().toString();
	}
}
