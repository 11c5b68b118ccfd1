/*
 * Follows the team pages from the home screen: the team block, the teacher list and a teacher's
 * card. Each screen is built with Robolectric from the Intent the previous screen started. The
 * teacher list shows ten teachers, and a load-more brings the total to twelve; loads and refreshes
 * are triggered with PullToRefreshLayout's autoLoad and autoRefresh. The second test takes the
 * backend offline, makes a page fail or empties the teachers, and checks that the list still
 * recovers. assertCalls confirms the call dialog and checks the ACTION_CALL Intent it starts.
 */
package com.velritix.linghangeducation.activity.student;

import static com.velritix.linghangeducation.Screens.text;
import static com.velritix.linghangeducation.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import backend.Backend;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The team, its teacher list and a teacher's card, from the home page's team block. */
@RunWith(RobolectricTestRunner.class)
public class TeamIntroductionActivityTest {

	@Before
	public void backend() throws Exception {
		TestBackend.start();
		TestBackend.logIn("13800000001");
	}

	@Test
	public void theTeamPageLeadsToTheTeachersAndATeachersCardCallsTheTeacher() throws Exception {
		Activity home = Robolectric.buildActivity(StudentHomeActivity.class).setup().get();
		LinearLayout majors = (LinearLayout) home.findViewById(R.id.ll_professional_list);
		// Waits for the home data so that the team block has team info to pass on.
		TestBackend.waitFor(() -> majors.getChildCount() == 3);
		home.findViewById(R.id.ll_teaminfo).performClick();
		Activity team = Robolectric.buildActivity(TeamIntroductionActivity.class, next(home, TeamIntroductionActivity.class))
				.setup().get();
		assertEquals("团队规模： 36人", text(team, R.id.tv_team_count));
		assertEquals("地址:南京市玄武区中山路100号", text(team, R.id.tv_address));
		// the four featured teachers
		assertEquals(4, ((GridView) team.findViewById(R.id.gv_teacherlist)).getAdapter().getCount());
		team.findViewById(R.id.tv_phonenum).performClick();
		assertCalls(team, "tel:02584000000");

		team.findViewById(R.id.rl_teacher_team).performClick();
		Activity teachers = Robolectric.buildActivity(TeacherTeamActivity.class, next(team, TeacherTeamActivity.class))
				.setup().windowFocusChanged(true).get();
		ListView list = (ListView) teachers.findViewById(R.id.lv);
		TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		((PullToRefreshLayout) teachers.findViewById(R.id.refresh_view)).autoLoad();
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 12);

		// Position 11 is the last of the twelve, so the card comes from the page added by the
		// load-more.
		list.performItemClick(null, 11, 11);
		Activity card = Robolectric.buildActivity(TeacherCardActivity.class, next(teachers, TeacherCardActivity.class))
				.setup().get();
		assertEquals("卫红", text(card, R.id.tv_name));
		assertEquals("心理辅导老师", text(card, R.id.tv_desc));
		assertEquals("13700000012", text(card, R.id.tv_phonenum));
		card.findViewById(R.id.tv_phonenum).performClick();
		assertCalls(card, "tel:13700000012");
	}

	@Test
	public void theTeachersListRecoversFromAFailedOrEmptyPage() throws Exception {
		// the first page fails: a load-more still shows the second
		TestBackend.offline();
		Activity teachers;
		try {
			teachers = teachers();
			// The closed loading dialog marks the failed first request as finished.
			TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			TestBackend.online();
		}
		ListView list = (ListView) teachers.findViewById(R.id.lv);
		PullToRefreshLayout pull = (PullToRefreshLayout) teachers.findViewById(R.id.refresh_view);
		pull.autoLoad();
		// With the first page missing, a load-more shows only the two teachers of the second page.
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 2);

		// a second page that fails is asked for again
		pull.autoRefresh();
		TestBackend.waitFor(() -> list.getAdapter().getCount() == 10);
		SignUpActivityTest.loadMoreAfterAFailedOne(pull);
		// A total of twelve means the retried second page was added exactly once.
		assertEquals(12, list.getAdapter().getCount());

		// an empty first page ends the refresh, so the next one can start
		Backend backend = TestBackend.start();
		backend.list("teachers").clear();
		Activity empty = teachers();
		TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Starting another backend restores the teachers, so the refresh that follows can fill ten
		// rows.
		TestBackend.start();
		((PullToRefreshLayout) empty.findViewById(R.id.refresh_view)).autoRefresh();
		TestBackend.waitFor(() -> ((ListView) empty.findViewById(R.id.lv)).getAdapter().getCount() == 10);
	}

	private static Activity teachers() {
		// Builds the teacher screen with no Intent extras, with window focus given, as in the
		// first test.
		return Robolectric.buildActivity(TeacherTeamActivity.class).setup().windowFocusChanged(true).get();
	}

	/** Confirms the call dialog ("确定" is its negative button) and checks the call it places. */
	private static void assertCalls(Activity from, String number) {
		// Idles the main looper after the click, so the call it starts is recorded before it is
		// read.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(number, call.getDataString());
	}
}
