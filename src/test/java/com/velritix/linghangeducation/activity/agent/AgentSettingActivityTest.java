/*
 * Drives the agent's "我的" screen against the in-process TestBackend after logging in the seeded
 * agent, who is user id 2 in the backend's users table. The first test waits for the asynchronous
 * profile load, then checks each text field. It also checks that the loaded profile is handed to
 * PersonalDataAgentActivity. The second test edits that user row before the screen is built, so
 * the load returns an empty status and a short card number.
 */
package com.velritix.linghangeducation.activity.agent;

import static com.velritix.linghangeducation.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import backend.Backend;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;
import com.velritix.linghangeducation.domain.UserInfoBean;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The agent's own profile and totals on the "我的" tab. */
@RunWith(RobolectricTestRunner.class)
public class AgentSettingActivityTest {

	@Test
	public void myTabShowsMyProfileAndTotalsAndOpensMyProfile() throws Exception {
		TestBackend.start();
		TestBackend.logIn("13900000002");
		Activity setting = Robolectric.buildActivity(AgentSettingActivity.class).create().get();
		// The profile arrives asynchronously. Waiting on the status label lets the following
		// assertions read loaded values instead of the layout's placeholders.
		TestBackend.waitFor(() -> "已认证".equals(text(setting, R.id.tv_unauthorized)));
		assertEquals("张伟", text(setting, R.id.tv_name));
		assertEquals("13900000002", text(setting, R.id.tv_mobile));
		assertEquals("玄武区", text(setting, R.id.tv_agent_area_name));
		// The card number is shown as its first four and last four digits with the middle masked.
		// It follows a fixed run of padding spaces that the assertion matches exactly.
		assertEquals("账号：                 6216 **** 0002", text(setting, R.id.tv_account));
		assertEquals("招生总数：2人", text(setting, R.id.tv_agent_people_num));
		assertEquals("总佣金：1000元", text(setting, R.id.tv_agent_recommended_amount));
		assertEquals("推荐总数：2人", text(setting, R.id.tv_work_recommended_people));
		assertEquals("总推荐金：800元", text(setting, R.id.tv_work_recommended_amount));
		assertEquals(View.VISIBLE, setting.findViewById(R.id.agent).getVisibility());

		setting.findViewById(R.id.rl_personal_data).performClick();
		// The profile row starts its screen for a result, so the intent is read from the
		// for-result queue. The loaded bean travels as a Serializable extra.
		Intent profile = shadowOf(setting).getNextStartedActivityForResult().intent;
		assertEquals(PersonalDataAgentActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("320102198001010012",
				((UserInfoBean.Data) profile.getSerializableExtra("userInfoData")).agent_ldentityid_idcard);
	}

	@Test
	public void aStatusThatIsNoNumberAndAShortCardNumberLeaveTheProfileShown() throws Exception {
		Backend backend = TestBackend.start();
		TestBackend.logIn("13900000002");
		Map<String, Object> me = backend.find("users", "id", "2");
		// The row is changed in place before the activity is created, so the very first load
		// already sees an empty status and a three-digit card number.
		me.put("agent_is_through", "");
		me.put("agent_bank_card_number", "621");
		Activity setting = Robolectric.buildActivity(AgentSettingActivity.class).create().get();
		TestBackend.waitFor(() -> "张伟".equals(text(setting, R.id.tv_name)));
		// A card number this short is not masked, so the line keeps only the label and its
		// padding.
		TestBackend.waitFor(() -> "账号：                 ".equals(text(setting, R.id.tv_account)));
		setting.findViewById(R.id.tv_unauthorized).performClick();
		assertEquals("网络连接不可用,请检查网络设置", ShadowToast.getTextOfLatestToast());
	}
}
