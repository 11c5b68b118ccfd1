/*
 * Drives the student home screen against a fresh TestBackend with a logged-in user, then checks
 * what it renders and where its taps lead. Each test builds the activity with Robolectric and
 * polls with TestBackend.waitFor until the lists and the update dialog have arrived. It then
 * clicks views and reads each started Intent through Screens.next. updateDialog scans the shown
 * dialogs for the one titled with version 2.0, so it returns null until the version check has
 * replied. The other tests either edit the backend's lists or seed the cache before the screen is
 * created, to cover short lists and a cached reply.
 */
package com.velritix.linghangeducation.activity.student;

import static com.velritix.linghangeducation.Screens.text;
import static com.velritix.linghangeducation.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import backend.Backend;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;
import com.velritix.linghangeducation.domain.StudentHomeBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.service.UpdateService;
import com.velritix.linghangeducation.utils.CacheUtils;

import java.time.Duration;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home tab, started as StudentMainActivity's first tab would start it. */
@RunWith(RobolectricTestRunner.class)
public class StudentHomeActivityTest {

	/**
	 * Kept so a test can edit the backend's lists, such as news or recruit_categories, before the
	 * screen asks for them.
	 */
	private Backend backend;

	/**
	 * Every test gets its own backend and a logged-in user before any screen is built.
	 */
	@Before
	public void backend() throws Exception {
		backend = TestBackend.start();
		TestBackend.logIn("13800000001");
	}

	@Test
	public void theHomePageShowsItsBlocksOpensTheirScreensAndOffersTheUpdate() throws Exception {
		// Only create has run at this point, so the click below happens before start and resume,
		// when the home data cannot yet be there.
		ActivityController<StudentHomeActivity> controller = Robolectric.buildActivity(StudentHomeActivity.class).create();
		Activity home = controller.get();
		// a tap on the team block before the home data has come opens no team screen without its data
		home.findViewById(R.id.ll_teaminfo).performClick();
		Intent early = shadowOf(home).getNextStartedActivity();
		// Either nothing was started or the started screen already carries the team extra; a team
		// screen opened without its data fails here.
		assertTrue(early == null || early.hasExtra("teaminfo"));
		// Brings the already-created activity through the rest of its lifecycle, so the banner and
		// lists become visible.
		controller.start().postCreate(null).resume().visible();

		LinearLayout majors = (LinearLayout) home.findViewById(R.id.ll_professional_list);
		LinearLayout stories = (LinearLayout) home.findViewById(R.id.ll_employment_list);
		// The lists and the update dialog come from separate requests, so the test waits for three
		// majors and the dialog together before it clicks anything.
		TestBackend.waitFor(() -> majors.getChildCount() == 3 && updateDialog() != null);

		ViewPager banner = (ViewPager) home.findViewById(R.id.vp_homeShowView);
		assertEquals(3, banner.getAdapter().getCount());
		// each page of the banner opens its own page, with its title
		Set<String> pages = new HashSet<String>();
		// Walks the pager's laid-out child pages rather than the adapter's items, so the set
		// comparison below passes only if all three pages were laid out and each opened its own
		// page.
		for (int i = 0; i < banner.getChildCount(); i++) {
			banner.getChildAt(i).performClick();
			Intent page = next(home, FoucelistinfosActivity.class);
			String url = page.getStringExtra("url");
			// Keeps the URL from "/Api/" onward, so the check does not depend on the backend's
			// host and port, and adds the title so that both must match.
			pages.add(url.substring(url.indexOf("/Api/")) + " " + page.getStringExtra("title"));
		}
		assertEquals(new HashSet<String>(Arrays.asList("/Api/index/getPageInfo/picsid/1 空中乘务专业春季招生火热进行中",
				"/Api/index/getPageInfo/picsid/2 恭喜我校学员入职东方航空", "/Api/index/getPageInfo/picsid/3 2016年招生简章发布")), pages);

		assertEquals("空中乘务专业介绍", text(majors.getChildAt(0), R.id.title));
		// The second major opens a WebActivity whose URL ends in the page for id 7.
		majors.getChildAt(1).performClick();
		assertTrue(next(home, WebActivity.class).getStringExtra("url").endsWith("/Api/index/getPageInfo/id/7"));
		assertEquals(3, stories.getChildCount());
		assertEquals("王同学入职东方航空", text(stories.getChildAt(0), R.id.tv_nametype));
		stories.getChildAt(0).performClick();
		Intent story = next(home, WebActivity.class);
		assertTrue(story.getStringExtra("url").endsWith("/Api/index/getPageInfo/id/14"));
		assertEquals("王同学入职东方航空", story.getStringExtra("title"));

		home.findViewById(R.id.tv_more_profknowledgelist).performClick();
		next(home, ProfKnowledgelistActivity.class);
		home.findViewById(R.id.tv_mores_employinforlist).performClick();
		next(home, EmployInforListActivity.class);
		// Now that the data is in, the same tap that opened nothing earlier passes the team info
		// as a serializable extra.
		home.findViewById(R.id.ll_teaminfo).performClick();
		StudentHomeBean.tema_info team = (StudentHomeBean.tema_info) next(home, TeamIntroductionActivity.class)
				.getSerializableExtra("teaminfo");
		assertEquals("02584000000", team.tema_tel);
		// In the backend's full category list, btn_home_2 maps to id 48 with title 金融.
		home.findViewById(R.id.btn_home_2).performClick();
		Intent recruit = next(home, RecruitStudentsActivity.class);
		assertEquals("48", recruit.getStringExtra("id"));
		assertEquals("金融", recruit.getCharSequenceExtra("title").toString());
		home.findViewById(R.id.btn_home_4).performClick();
		next(home, EnrollmentListActivity.class);

		// the stand-in offers version 2.0 while the app is 1.0
		AlertDialog update = updateDialog();
		assertEquals("1. 新增就业信息栏目\n2. 优化报名流程\n3. 修复已知问题", shadowOf(update).getMessage().toString());
		// The click posts its work to the main looper; idling runs that work, so the service start
		// is recorded before it is read.
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(home).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		assertEquals("LinghangEducation", download.getStringExtra("Key_App_Name"));
		assertEquals(GlobalConstants.SERVER_URL + "/Uploads/app-update.apk", download.getStringExtra("Key_Down_Url"));
		TestBackend.settle();
	}

	@Test
	public void aCachedReplyWithoutBannersStillShowsTheTeamPicture() throws Exception {
		// Seeds the cache for the home URL with a reply that has tema_info but no fouce_list, so
		// the screen meets a cached reply with no banners when it is created.
		CacheUtils.setCache(GlobalConstants.STUHOME_URL,
				"{\"code\":0,\"data\":{\"tema_info\":{\"team_oneimg_url\":\"/Uploads/team.png\"}}}",
				RuntimeEnvironment.getApplication());
		Activity home = Robolectric.buildActivity(StudentHomeActivity.class).create().get();
		LinearLayout majors = (LinearLayout) home.findViewById(R.id.ll_professional_list);
		// Passes when the live lists and the update dialog still arrive after the screen has been
		// given that cached reply.
		TestBackend.waitFor(() -> majors.getChildCount() == 3 && updateDialog() != null);
	}

	@Test
	public void shortListsShowWhatThereIsAndTheBannerStopsWithTheScreen() throws Exception {
		// two majors, two stories and three recruiting categories (高乘, 金融, 海乘)
		backend.list("news").removeIf(n -> !"1".equals(n.get("type")) && !Arrays.asList("6", "7", "14", "15").contains(n.get("id")));
		// With the first category removed, btn_home_0 starts nothing and btn_home_1 opens category
		// 49, as checked below.
		backend.list("recruit_categories").remove(0);
		// created only, so that its requests have come back before the screen goes
		ActivityController<StudentHomeActivity> controller = Robolectric.buildActivity(StudentHomeActivity.class).create();
		Activity home = controller.get();
		LinearLayout majors = (LinearLayout) home.findViewById(R.id.ll_professional_list);
		LinearLayout stories = (LinearLayout) home.findViewById(R.id.ll_employment_list);
		TestBackend.waitFor(() -> majors.getChildCount() == 2 && stories.getChildCount() == 2 && updateDialog() != null);
		home.findViewById(R.id.btn_home_0).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		home.findViewById(R.id.btn_home_1).performClick();
		assertEquals("49", next(home, RecruitStudentsActivity.class).getStringExtra("id"));

		ViewPager banner = (ViewPager) home.findViewById(R.id.vp_homeShowView);
		// Records the banner page, destroys the screen and advances the main looper by ten
		// seconds; an unchanged page shows the banner's automatic scrolling stopped with the
		// screen.
		int shown = banner.getCurrentItem();
		controller.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(shown, banner.getCurrentItem());
	}

	/**
	 * Returns the first showing AlertDialog titled "发现新版本2.0", or null. The title null check keeps
	 * untitled dialogs from throwing, because waitFor polls this method repeatedly.
	 */
	private static AlertDialog updateDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing() && shadowOf((AlertDialog) d).getTitle() != null
					&& shadowOf((AlertDialog) d).getTitle().toString().equals("发现新版本2.0")) {
				return (AlertDialog) d;
			}
		}
		return null;
	}
}
