/*
 * Walks an agent's profile edit from end to end. AgentSettingActivity opens
 * PersonalDataAgentActivity for a result, and the profile screen in turn starts gallery, crop,
 * work-area, origin and settings screens. Each of their results is fed back through receiveResult
 * on the shadow. The save is checked in user 2's users record and in toasts. The edited name must
 * reach the setting screen once the profile's result code is handed back to it. The second test
 * resets the backend after the profile has opened, so only the save is refused: it expects the
 * re-login toast and no success toast.
 */
package com.velritix.linghangeducation.activity.agent;

import static com.velritix.linghangeducation.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import backend.Backend;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;
import com.velritix.linghangeducation.activity.student.OriginActivity;
import com.velritix.linghangeducation.activity.student.WorkAddressActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The agent edits the profile and the avatar, and the "我的" tab shows the change. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataAgentActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theAgentEditsTheProfileWithANewAvatarAndWorkArea() throws Exception {
		Backend backend = TestBackend.start();
		TestBackend.logIn("13900000002");
		Activity setting = Robolectric.buildActivity(AgentSettingActivity.class).setup().get();
		// Waiting for the certified label means the setting screen has loaded before the avatar is
		// clicked.
		TestBackend.waitFor(() -> "已认证".equals(text(setting, R.id.tv_unauthorized)));
		setting.findViewById(R.id.iv_touxiang).performClick();
		IntentForResult opened = shadowOf(setting).getNextStartedActivityForResult();
		Activity profile = Robolectric.buildActivity(PersonalDataAgentActivity.class, opened.intent).setup().get();
		assertEquals("张伟", text(profile, R.id.et_personal_name));
		assertEquals("江苏省南京市玄武区", text(profile, R.id.tv_personal_workaddress));

		// the avatar: picked from the gallery, then cropped
		profile.findViewById(R.id.iv_personal_headimg).performClick();
		// The avatar click opens a choice sheet. Child 1 of its content layout starts the gallery
		// pick, which the assertion on EXTERNAL_CONTENT_URI confirms.
		Dialog sheet = ShadowDialog.getLatestDialog();
		((LinearLayout) sheet.findViewById(R.id.lLayout_content)).getChildAt(1).performClick();
		IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		File picked = folder.newFile("picked.png");
		// The picked file gets real bytes on disk, and a file Uri to it comes back as the gallery
		// result.
		Files.write(picked.toPath(), new byte[] { 1, 2, 3 });
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The crop must be asked for on the picked file. Its result returns a 30 by 30 bitmap
		// under the data extra.
		IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Uri.fromFile(picked), crop.intent.getData());
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));

		// the work area, picked on WorkAddressActivity
		profile.findViewById(R.id.rl_personal_workaddress).performClick();
		IntentForResult area = shadowOf(profile).getNextStartedActivityForResult();
		ActivityController<WorkAddressActivity> work = Robolectric.buildActivity(WorkAddressActivity.class, area.intent).setup();
		ListView provinces = (ListView) work.get().findViewById(R.id.lv_province);
		TestBackend.waitFor(() -> provinces.getAdapter() != null);
		// Rows are chosen by position with a null view, in this order: province 1, city 0, area 1.
		provinces.performItemClick(null, 1, 1);
		((ListView) work.get().findViewById(R.id.lv_city)).performItemClick(null, 0, 0);
		((ListView) work.get().findViewById(R.id.lv_area)).performItemClick(null, 1, 1);
		// The selected-address label separates its parts with >, so removing that character gives
		// the text the profile must show.
		String pickedArea = text(work.get(), R.id.tv_selected_address).replace(">", "");
		work.get().findViewById(R.id.titleRight).performClick();
		Intent chosen = shadowOf(work.get()).getResultIntent();
		// The picker's own result code and result intent are forwarded unchanged to the profile.
		shadowOf(profile).receiveResult(area.intent, shadowOf(work.get()).getResultCode(), chosen);
		assertEquals(pickedArea, text(profile, R.id.tv_personal_workaddress));

		// the rows that had no listener
		profile.findViewById(R.id.rl_personal_origin).performClick();
		IntentForResult origin = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(OriginActivity.class.getName(), origin.intent.getComponent().getClassName());
		// Result code 0 is passed here, yet the later save must still store this province id.
		shadowOf(profile).receiveResult(origin.intent, 0, new Intent().putExtra("student_provinces_id", "330000"));
		profile.findViewById(R.id.rl_setting).performClick();
		assertEquals(SettingActivity.class.getName(),
				shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
		profile.findViewById(R.id.rl_personal_gender).performClick();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.rb_male) != null);
		// Closing the gender dialog without a choice leaves the profile ready for the name edit
		// and the save.
		ShadowDialog.getLatestDialog().dismiss();

		((EditText) profile.findViewById(R.id.et_personal_name)).setText("张伟强");
		profile.findViewById(R.id.titleRight).performClick();
		Map<String, Object> me = backend.find("users", "id", "2");
		// headimg must no longer be empty, which shows the cropped avatar was sent along with the
		// new name.
		TestBackend.waitFor(() -> "张伟强".equals(me.get("realname")) && !"".equals(me.get("headimg")));
		// The stored work area must equal work_area_id inside the data bundle that the picker
		// returned.
		assertEquals(chosen.getBundleExtra("data").getString("work_area_id"), me.get("work_area_id"));
		assertEquals("330000", me.get("student_provinces_id"));
		// The save must show both toasts, not just one of them.
		TestBackend.waitFor(() -> ShadowToast.showedToast("保存成功") && ShadowToast.showedToast("成功"));

		profile.findViewById(R.id.titleLeft).performClick();
		// No result data is passed, only the profile's result code. After it, the setting tab must
		// show the edited name.
		shadowOf(setting).receiveResult(opened.intent, shadowOf(profile).getResultCode(), null);
		TestBackend.waitFor(() -> "张伟强".equals(text(setting, R.id.tv_name)));
	}

	@Test
	public void aSaveTheServerRefusesShowsItsMessage() throws Exception {
		Backend backend = TestBackend.start();
		TestBackend.logIn("13900000002");
		Activity setting = Robolectric.buildActivity(AgentSettingActivity.class).setup().get();
		TestBackend.waitFor(() -> "已认证".equals(text(setting, R.id.tv_unauthorized)));
		setting.findViewById(R.id.iv_touxiang).performClick();
		Intent opened = shadowOf(setting).getNextStartedActivityForResult().intent;
		Activity profile = Robolectric.buildActivity(PersonalDataAgentActivity.class, opened).setup().get();
		// The reset comes after the profile has opened, so the refused login is met only by the
		// save.
		backend.reset();
		profile.findViewById(R.id.titleRight).performClick();
		TestBackend.waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowToast.showedToast("保存成功"));
		TestBackend.settle();
	}
}
