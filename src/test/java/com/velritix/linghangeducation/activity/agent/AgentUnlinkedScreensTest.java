/*
 * Each test builds one agent screen straight from a hand-made Intent and checks it against the
 * seeded TestBackend. The screens covered are the home page's employment rows and banner, the
 * one-page own-student list, the enrolment stub and the date wheel. Rows and URLs are matched back
 * to backend records, so the assertions follow the data rather than fixed texts.
 */
package com.velritix.linghangeducation.activity.agent;

import static com.velritix.linghangeducation.Screens.next;
import static com.velritix.linghangeducation.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;
import com.velritix.linghangeducation.activity.student.WebActivity;
import com.velritix.linghangeducation.datewheel.WheelView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The agent screens that nothing in the app starts work when opened from an Intent of their own. */
@RunWith(RobolectricTestRunner.class)
public class AgentUnlinkedScreensTest {

	@Test
	public void theAgentHomePageOpensTheEmploymentItemOfAnEmploymentRow() throws Exception {
		Backend backend = TestBackend.start();
		Activity home = Robolectric.buildActivity(AgentHomeActivity.class).setup().get();
		LinearLayout employment = (LinearLayout) home.findViewById(R.id.ll_employment_list);
		// Three children appear once the load finishes. The row at index 1 is used as an
		// employment row, and its title is kept for matching.
		TestBackend.waitFor(() -> employment.getChildCount() == 3);
		View row = employment.getChildAt(1);
		String title = ((TextView) row.findViewById(R.id.tv_nametype)).getText().toString();
		row.performClick();
		Intent page = next(home, WebActivity.class);
		String url = page.getStringExtra("url");
		// The news id is the last path segment of the URL handed to WebActivity. Looking it up
		// proves the row opened the item it shows, and that the item is of type 3.
		Map<String, Object> item = backend.find("news", "id", url.substring(url.lastIndexOf('/') + 1));
		assertEquals(title, item.get("title"));
		assertEquals("3", item.get("type"));
	}

	@Test
	public void theAgentHomeBannerStopsTurningWhenTheScreenIsDestroyed() throws Exception {
		TestBackend.start();
		ActivityController<AgentHomeActivity> home = Robolectric.buildActivity(AgentHomeActivity.class).setup();
		ViewPager banner = (ViewPager) home.get().findViewById(R.id.vp_homeShowView);
		TestBackend.waitFor(() -> banner.getAdapter() != null);
		home.pause().stop().destroy();
		// The page shown just after destroy is the baseline. Running the main looper three seconds
		// further must not move it, so the rotation callbacks have to be removed on destroy.
		int shown = banner.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(shown, banner.getCurrentItem());
	}

	@Test
	public void theOnePageStudentListShowsMyStudentsAndOpensOne() throws Exception {
		TestBackend.start();
		TestBackend.logIn("13900000002");
		// An empty uid selects the logged-in agent's own students, which is why the header shows
		// that agent's name and a count of two.
		Intent intent = new Intent().putExtra("uid", "");
		Activity list = Robolectric.buildActivity(OneselfStudentListActivity1.class, intent).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv);
		TestBackend.waitFor(() -> lv.getAdapter() != null);
		assertEquals("张伟", text(list, R.id.tv_name));
		assertEquals("2个学员", text(list, R.id.tv_students));
		assertEquals(2, lv.getAdapter().getCount());
		lv.getAdapter().getView(0, null, lv).performClick();
		Intent next = next(list, StudentDetailsActivity.class);
		assertEquals("1", next.getStringExtra("type"));
		// Row order is not fixed, so either of the agent's two students, user 1 or user 5, is
		// accepted.
		assertTrue(next.getStringExtra("uid").matches("1|5"));
	}

	@Test
	public void theEnrolmentStubShowsItsTitleAndCloses() {
		// No backend is started, because the stub only sets its title and closes on the back
		// arrow.
		Activity stub = Robolectric.buildActivity(SettingStudentActivity.class).setup().get();
		assertEquals("我的招生", text(stub, R.id.titleMiddle));
		stub.findViewById(R.id.titleLeft).performClick();
		assertTrue(stub.isFinishing());
	}

	@Test
	public void theTimeWheelReturnsThePickedDateOrNothingOnBack() {
		// The year wheel is indexed from 1900. Day index 30 is set while January is shown, and
		// then the month moves to February. The picked day is therefore clamped to the 29th of
		// leap year 2016, which the returned string must show.
		Activity time = Robolectric.buildActivity(TimeActivity.class).setup().get();
		((WheelView) time.findViewById(R.id.year)).setCurrentItem(2016 - 1900);
		((WheelView) time.findViewById(R.id.month)).setCurrentItem(0);
		((WheelView) time.findViewById(R.id.day)).setCurrentItem(30);
		((WheelView) time.findViewById(R.id.month)).setCurrentItem(1);
		time.findViewById(R.id.btn_queding).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(time).getResultCode());
		assertTrue(shadowOf(time).getResultIntent().getStringExtra("time").startsWith("2016年02月29日 "));
		assertTrue(time.isFinishing());

		Activity back = Robolectric.buildActivity(TimeActivity.class).setup().get();
		// Backing out still reports RESULT_OK, but with an empty time string, so callers must test
		// the string rather than the result code.
		back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());
		assertEquals("", shadowOf(back).getResultIntent().getStringExtra("time"));
	}
}
