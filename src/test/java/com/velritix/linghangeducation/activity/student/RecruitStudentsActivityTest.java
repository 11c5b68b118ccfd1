/*
 * Opens the recruiting list for category 49 from an intent shaped like a home shortcut. It checks
 * the caption and the two programme titles the backend returns, then taps the second and checks
 * the WebActivity intent that follows.
 */
package com.velritix.linghangeducation.activity.student;

import static com.velritix.linghangeducation.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A category's recruiting programmes, opened from a home shortcut with its id and caption. */
@RunWith(RobolectricTestRunner.class)
public class RecruitStudentsActivityTest {

	@Before
	public void backend() throws Exception {
		TestBackend.start();
		TestBackend.logIn("13800000001");
	}

	@Test
	public void aShortcutListsItsCategorysProgrammesAndOpensOne() throws Exception {
		// as StudentHomeActivity sends it: the caption of the shortcut as a CharSequence
		Intent shortcut = new Intent().putExtra("id", "49").putExtra("title", (CharSequence) "高乘");
		// The caption is put as a CharSequence, so the title must be read from the extra in that
		// form.
		Activity recruit = Robolectric.buildActivity(RecruitStudentsActivity.class, shortcut).setup().get();
		assertEquals("高乘", ((TextView) recruit.findViewById(R.id.titleMiddle)).getText().toString());
		ListView programmes = (ListView) recruit.findViewById(R.id.lv);
		// The programmes load asynchronously.
		TestBackend.waitFor(() -> programmes.getAdapter() != null);
		assertEquals(2, programmes.getAdapter().getCount());
		assertEquals("高铁乘务专业介绍", programmes.getAdapter().getItem(0));
		assertEquals("高铁服务礼仪规范", programmes.getAdapter().getItem(1));

		programmes.performItemClick(null, 1, 1);
		Intent page = next(recruit, WebActivity.class);
		// The page URL ends with id 9 of the tapped programme, and its title extra repeats the
		// row's text.
		assertTrue(page.getStringExtra("url").endsWith("/Api/index/getPageInfo/id/9"));
		assertEquals("高铁服务礼仪规范", page.getStringExtra("title"));
	}
}
