/*
 * Opens student screens directly with Robolectric, with no Intent, and checks what is visible on
 * them. The back button in each title bar finishes its screen, titles and the right-hand title
 * label read as expected, and MyRegistrationActivity leads to RegistrationDetailsActivity.
 * TakePhotoActivity shows a SelectPicPopupWindow that closes when an item is picked. open builds
 * and sets up a screen, and title reads its middle title label.
 */
package com.velritix.linghangeducation.activity.student;

import static com.velritix.linghangeducation.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velritix.linghangeducation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The student screens that nothing starts work when opened. */
@RunWith(RobolectricTestRunner.class)
public class UnlinkedStudentScreensTest {

	@Test
	public void theUnlinkedStudentScreensOpenAndClose() {
		// The raw Class array is assigned to a bounded wildcard; each of the three screens must be
		// finishing after its back tap.
		for (Class<? extends Activity> screen : new Class[] { EnrollmentGuideActivity.class, MoreActivity.class,
				EtPersonalInfoActivity.class }) {
			Activity activity = open(screen);
			activity.findViewById(R.id.titleLeft).performClick();
			assertTrue(activity.isFinishing());
		}
		assertEquals("招生简章", title(open(MoreActivity.class)));
		// A newly opened EtPersonalInfoActivity shows 拍照 as its right-hand title label.
		assertEquals("拍照", ((TextView) open(EtPersonalInfoActivity.class).findViewById(R.id.titleRight)).getText().toString());

		Activity registration = open(MyRegistrationActivity.class);
		assertEquals("我的报名", title(registration));
		registration.findViewById(R.id.rl_my_registration).performClick();
		Intent details = next(registration, RegistrationDetailsActivity.class);
		Activity detailsScreen = Robolectric.buildActivity(RegistrationDetailsActivity.class, details).setup().get();
		assertEquals("报名详情", title(detailsScreen));

		// TakePhotoActivity's layout opens SelectPicPopupWindow, which an item closes
		Activity photo = open(TakePhotoActivity.class);
		photo.findViewById(R.id.pop_layout).performClick();
		// Robolectric records the latest popup window shown in the application, which must be the
		// photo menu.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu instanceof SelectPicPopupWindow);
		assertTrue(menu.isShowing());
		// Picking a photo from the menu dismisses it.
		menu.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		assertFalse(menu.isShowing());
	}

	private static Activity open(Class<? extends Activity> screen) {
		// Runs setup, so each screen passes through create, start and resume before it is checked.
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static String title(Activity activity) {
		// Every screen checked here shows its title in the titleMiddle label.
		return ((TextView) activity.findViewById(R.id.titleMiddle)).getText().toString();
	}
}
