/*
 * Exercises the student profile form, PersonalDateActivity, opened from the settings screen,
 * walking each sub-screen it starts for a result and handing results back by hand. openProfile
 * taps the avatar in settings and builds the form from the started intent. follow builds whichever
 * screen the last startActivityForResult named, and back feeds a finished screen's result code and
 * intent to the screen that started it. The first test saves a full edit, then checks it in the
 * backend's tables and in a reopened form. The other tests cover validation toasts, save toasts
 * with the backend offline and then online, and how the work-address picker drops a city or area
 * when a higher level changes.
 */
package com.velritix.linghangeducation.activity.student;

import static com.velritix.linghangeducation.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import backend.Backend;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The student edits the profile from the personal centre and reads it back. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDateActivityTest {

	/**
	 * Direct access to the users and certificates tables, to check what the save wrote.
	 */
	private Backend backend;

	@Before
	public void logIn() throws Exception {
		backend = TestBackend.start();
		TestBackend.logIn("13800000001");
	}

	@Test
	public void theEditedProfileIsSavedAndComesBackWhenReadAgain() throws Exception {
		Activity setting = Robolectric.buildActivity(StudentSettingActivity.class).setup().get();
		// Settings loads the student asynchronously; waiting for the name means the profile is
		// loaded before the form is opened from it.
		TestBackend.waitFor(() -> "王小明".equals(text(setting, R.id.tv_name)));
		Activity date = openProfile(setting);
		assertEquals("大专", text(date, R.id.tv_personal_education));
		assertEquals("证书一   普通话二级甲等证书",
				text(((ViewGroup) date.findViewById(R.id.ll_personal_others)).getChildAt(0), R.id.tv_other_zhengshu));

		// the fields, gender by its dialog
		((EditText) date.findViewById(R.id.et_personal_name)).setText("王晓明");
		((EditText) date.findViewById(R.id.et_school)).setText("南京航空学院");
		// The gender dialog's radio buttons set the row's text straight away, with no confirm
		// button.
		date.findViewById(R.id.rl_personal_gender).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rb_female).performClick();
		assertEquals("女", text(date, R.id.tv_personal_gender));
		date.findViewById(R.id.rl_personal_birthday).performClick();
		DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 4 is May. The form shows the pick unpadded as
		// 2001-5-6, while the reopened form shows the saved date as 2001.05.06.
		birthday.updateDate(2001, 4, 6);
		birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs anything the dialog button posted before the text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2001-5-6", text(date, R.id.tv_personal_birthday));

		// avatar: the gallery, then the crop
		date.findViewById(R.id.iv_personal_headimg).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(1).performClick();
		// The second item of the avatar dialog picks from the gallery with ACTION_PICK.
		IntentForResult pick = shadowOf(date).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A real file is written so its Uri can be traced into the crop request that follows.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		Files.write(picked.toPath(), new byte[] { 1, 2, 3 });
		// The picked Uri goes into a crop request. The crop result carries a 30 by 30 bitmap under
		// "data", and the later save is expected to upload it, so headimg stops being empty.
		shadowOf(date).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		IntentForResult crop = shadowOf(date).getNextStartedActivityForResult();
		assertEquals(Uri.fromFile(picked), crop.intent.getData());
		shadowOf(date).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));

		// origin
		date.findViewById(R.id.rl_personal_origin).performClick();
		Activity origin = follow(date, OriginActivity.class);
		ListView provinces = (ListView) origin.findViewById(R.id.lv_origin);
		TestBackend.waitFor(() -> provinces.getAdapter() != null);
		// Position 1 is expected to be the province shown below, saved as student_provinces_id
		// "330000".
		provinces.performItemClick(null, 1, 1);
		back(date, origin);
		assertEquals("浙江省", text(date, R.id.tv_personal_origin));

		// work address: province, city, area, save
		date.findViewById(R.id.rl_personal_workaddress).performClick();
		Activity work = follow(date, WorkAddressActivity.class);
		ListView workProvinces = (ListView) work.findViewById(R.id.lv_province);
		TestBackend.waitFor(() -> workProvinces.getAdapter() != null);
		// There is no wait between these taps, so each pick is expected to fill the next list at
		// once. The area picked is saved as work_area_id "440305".
		workProvinces.performItemClick(null, 2, 2);
		((ListView) work.findViewById(R.id.lv_city)).performItemClick(null, 1, 1);
		((ListView) work.findViewById(R.id.lv_area)).performItemClick(null, 1, 1);
		// titleRight keeps the picks and finishes the screen; back then delivers its result to the
		// form.
		work.findViewById(R.id.titleRight).performClick();
		back(date, work);
		assertEquals("广东省深圳市南山区", text(date, R.id.tv_personal_workaddress));

		// the education, computer and English dialogs
		pickLevel(date, R.id.rl_personal_education, R.id.rg_edu, 3);
		pickLevel(date, R.id.rl_personal_computerlevel, R.id.rg_computer, 3);
		pickLevel(date, R.id.rl_personal_englishlevel, R.id.rg_english, 1);
		assertEquals("本科", text(date, R.id.tv_personal_education));
		assertEquals("六级", text(date, R.id.tv_personal_englishlevel));

		// certificates: one added, then in the batch editor one renamed and one deleted
		date.findViewById(R.id.ll_others).performClick();
		// The add screen starts with the two existing certificates as rows 0 and 1, so after the
		// add button the new empty row is child 2.
		Activity add = follow(date, AddCertificateActivity.class);
		add.findViewById(R.id.iv_add_certificate).performClick();
		ViewGroup addRows = (ViewGroup) add.findViewById(R.id.ll_others);
		((EditText) addRows.getChildAt(2).findViewById(R.id.et_zhengshu_name)).setText("英语六级证书");
		// titleRight on the add screen opens the batch editor for a result.
		add.findViewById(R.id.titleRight).performClick();
		Activity edit = follow(add, EditCertificateActivity.class);
		ViewGroup editRows = (ViewGroup) edit.findViewById(R.id.ll_others);
		((EditText) editRows.getChildAt(0).findViewById(R.id.et_zhengshu_name)).setText("普通话一级乙等证书");
		// Row 0 is renamed and row 1 deleted, so with the new one two certificates remain: the
		// renamed one and the added one, in that order.
		editRows.getChildAt(1).findViewById(R.id.ib_delete).performClick();
		edit.findViewById(R.id.titleRight2).performClick();
		back(add, edit);
		add.findViewById(R.id.btn_confirm).performClick();
		back(date, add);

		// The save is asynchronous, and user is the backend's own row, so the wait polls it until
		// realname, the uploaded avatar path and both certificates are there.
		date.findViewById(R.id.titleRight).performClick();
		Map<String, Object> user = backend.find("users", "id", "1");
		TestBackend.waitFor(() -> "王晓明".equals(user.get("realname")) && !"".equals(user.get("headimg"))
				&& backend.where("certificates", "user_id", "1").size() == 2);
		assertEquals("330000", user.get("student_provinces_id"));
		assertEquals("440305", user.get("work_area_id"));
		assertEquals("4", user.get("education"));

		// back in the personal centre the profile is read again and the form opens with it
		date.findViewById(R.id.titleLeft).performClick();
		back(setting, date);
		TestBackend.waitFor(() -> "王晓明".equals(text(setting, R.id.tv_name)));
		Activity again = openProfile(setting);
		assertEquals("南京航空学院", text(again, R.id.et_school));
		assertEquals("女", text(again, R.id.tv_personal_gender));
		assertEquals("2001.05.06", text(again, R.id.tv_personal_birthday));
		assertEquals("浙江省", text(again, R.id.tv_personal_origin));
		assertEquals("广东省深圳市南山区", text(again, R.id.tv_personal_workaddress));
		assertEquals("本科", text(again, R.id.tv_personal_education));
		assertEquals("四级", text(again, R.id.tv_personal_computerlevel));
		assertEquals("六级", text(again, R.id.tv_personal_englishlevel));
		ViewGroup rows = (ViewGroup) again.findViewById(R.id.ll_personal_others);
		assertEquals(Arrays.asList("证书一   普通话一级乙等证书", "证书二   英语六级证书"),
				Arrays.asList(text(rows.getChildAt(0), R.id.tv_other_zhengshu), text(rows.getChildAt(1), R.id.tv_other_zhengshu)));
		// The avatar upload is stored under an /Uploads/ path.
		assertTrue(((String) user.get("headimg")).startsWith("/Uploads/"));
	}

	@Test
	public void aWrongIdCardOrEmailStopsTheSave() throws Exception {
		Activity setting = Robolectric.buildActivity(StudentSettingActivity.class).setup().get();
		TestBackend.waitFor(() -> "王小明".equals(text(setting, R.id.tv_name)));
		Activity date = openProfile(setting);
		// The same 17-digit value is wrong both as an ID card number and as an email. Each field
		// is set wrong on its own, the save is refused with a toast, and the old text is put back
		// so the next field is tested alone.
		for (int field : new int[] { R.id.et_cardnum, R.id.et_personal_email }) {
			EditText edit = (EditText) date.findViewById(field);
			String right = edit.getText().toString();
			edit.setText("32010220000101001");
			date.findViewById(R.id.titleRight).performClick();
			assertEquals("请填写正确的信息！", ShadowToast.getTextOfLatestToast());
			edit.setText(right);
		}
		TestBackend.settle();
	}

	@Test
	public void eachSaveReportsItsOwnOutcomeOnceAnswered() throws Exception {
		Activity setting = Robolectric.buildActivity(StudentSettingActivity.class).setup().get();
		TestBackend.waitFor(() -> "王小明".equals(text(setting, R.id.tv_name)));
		Activity date = openProfile(setting);
		// online() sits in finally. The second save, with the backend back, must report success,
		// so each click gets its own toast and not an earlier one.
		TestBackend.offline();
		try {
			date.findViewById(R.id.titleRight).performClick();
			TestBackend.waitFor(() -> "保存失败！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			TestBackend.online();
		}
		date.findViewById(R.id.titleRight).performClick();
		TestBackend.waitFor(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aNewProvinceOrCityDropsTheCityOrAreaPickedBefore() throws Exception {
		// Built with no intent, straight on the address picker.
		Activity work = Robolectric.buildActivity(WorkAddressActivity.class).setup().get();
		ListView provinces = (ListView) work.findViewById(R.id.lv_province);
		ListView cities = (ListView) work.findViewById(R.id.lv_city);
		TestBackend.waitFor(() -> provinces.getAdapter() != null);
		// 广东省 深圳市 南山区, then 浙江省 with no city: nothing to save
		provinces.performItemClick(null, 2, 2);
		cities.performItemClick(null, 1, 1);
		((ListView) work.findViewById(R.id.lv_area)).performItemClick(null, 1, 1);
		// Picking a province after an area clears its city and area, so the save is refused with a
		// toast instead of finishing.
		provinces.performItemClick(null, 1, 1);
		work.findViewById(R.id.titleRight).performClick();
		assertEquals("请选择正确的就业地", ShadowToast.getTextOfLatestToast());
		// 浙江省 宁波市 海曙区, then 杭州市 with no area
		cities.performItemClick(null, 1, 1);
		((ListView) work.findViewById(R.id.lv_area)).performItemClick(null, 0, 0);
		// Changing the city after an area was picked drops the area: the result has the city name,
		// an empty area name and no area id.
		cities.performItemClick(null, 0, 0);
		work.findViewById(R.id.titleRight).performClick();
		Bundle picked = shadowOf(work).getResultIntent().getBundleExtra("data");
		assertEquals("杭州市", picked.getString("work_city_name"));
		assertEquals("", picked.getString("work_area_name"));
		assertNull(picked.getString("work_area_id"));
	}

	private static Activity openProfile(Activity setting) {
		setting.findViewById(R.id.iv_stu_face).performClick();
		IntentForResult started = shadowOf(setting).getNextStartedActivityForResult();
		assertEquals(PersonalDateActivity.class.getName(), started.intent.getComponent().getClassName());
		// The form is started from the avatar with request code 0.
		assertEquals(0, started.requestCode);
		return Robolectric.buildActivity(PersonalDateActivity.class, started.intent).setup().get();
	}

	/** Opens a level dialog and checks the radio button at the index. */
	private static void pickLevel(Activity date, int row, int group, int index) throws Exception {
		date.findViewById(row).performClick();
		Intent started = shadowOf(date).getNextStartedActivityForResult().intent;
		// The class is read from the intent because each level row opens a different activity.
		Activity dialog = Robolectric.buildActivity(classOf(started), started).setup().get();
		RadioGroup levels = (RadioGroup) dialog.findViewById(group);
		levels.check(levels.getChildAt(index).getId());
		back(date, dialog);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
		// The cast is unchecked; a class that isn't an Activity would only fail later, when it is
		// built.
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	/**
	 * Fails when the last screen started for a result isn't the expected one.
	 */
	private static Activity follow(Activity from, Class<? extends Activity> screen) {
		Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	/** Hands the finished screen's result back to the screen that started it for a result. */
	private static void back(Activity to, Activity from) {
		// The screen must have finished itself. Its own intent is passed because receiveResult
		// pairs the result with the intent the caller started for a result.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}
}
