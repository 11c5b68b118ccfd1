package com.velritix.linghangeducation.activity.student;

import static com.velritix.linghangeducation.Screens.next;
import static com.velritix.linghangeducation.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import backend.Backend;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.TestBackend;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;

import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The home's three article lists (professional knowledge, employment info, brochures), as the home opens them. */
@RunWith(RobolectricTestRunner.class)
public class ArticleListsTest {

	private Backend backend;

	@Before
	public void backend() throws Exception {
		backend = TestBackend.start();
		TestBackend.logIn("13800000001");
	}

	@Test
	public void eachListPagesThroughItsArticlesAndOpensThem() throws Exception {
		Activity knowledge = Robolectric.buildActivity(ProfKnowledgelistActivity.class).setup().windowFocusChanged(true).get();
		AbsListView majors = (AbsListView) knowledge.findViewById(R.id.lv);
		TestBackend.waitFor(() -> count(majors) == 8);
		assertEquals("空中乘务专业介绍", text(majors, 0, R.id.title));
		assertOpens(knowledge, majors, 1, "/Api/index/getPageInfo/id/7", "乘务员形体训练要点");

		// 12 stories: a page of 10, then the last 2 on pulling up
		Activity employment = Robolectric.buildActivity(EmployInforListActivity.class).setup().get();
		employment.onWindowFocusChanged(true);
		AbsListView stories = (AbsListView) employment.findViewById(R.id.lv);
		PullToRefreshLayout pull = (PullToRefreshLayout) employment.findViewById(R.id.refresh_view);
		waitForBothFirstPages(stories);
		assertEquals(10, count(stories));
		pull.autoLoad();
		TestBackend.waitFor(() -> count(stories) == 12);
		assertEquals("何同学签约地中海邮轮", text(stories, 11, R.id.tv_nametype));
		Intent story = assertOpens(employment, stories, 11, "/Api/index/getPageInfo/id/25", "何同学签约地中海邮轮");
		// the article screen loads that page, and the stand-in serves the story there
		Activity web = Robolectric.buildActivity(WebActivity.class, story).setup().get();
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(story.getStringExtra("url"), url);
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("2014级海乘班何同学签约地中海邮轮"));
		}

		// the brochures don't show the employment list that the screen above has cached
		ActivityController<EnrollmentListActivity> controller = Robolectric.buildActivity(EnrollmentListActivity.class)
				.create().start().resume();
		controller.get().onWindowFocusChanged(true);
		AbsListView brochures = (AbsListView) controller.get().findViewById(R.id.content_view);
		assertTrue(count(brochures) == 0 || "2016年度招生简章".equals(text(brochures, 0, R.id.tv_enrollment_title)));
		controller.visible();
		TestBackend.waitFor(() -> count(brochures) == 5);
		assertEquals("2016年度招生简章", text(brochures, 0, R.id.tv_enrollment_title));
		assertOpens(controller.get(), brochures, 4, "/Api/index/getPageInfo/id/5", "邮轮乘务专业招生简章");
		TestBackend.settle();
	}

	@Test
	public void eachListPagesOnAfterFailuresAndEndsAnEmptyRefresh() throws Exception {
		pagesOn(ProfKnowledgelistActivity.class, R.id.lv, "2");
		pagesOn(EmployInforListActivity.class, R.id.lv, "3");
		pagesOn(EnrollmentListActivity.class, R.id.content_view, "1");
	}

	/**
	 * With 12 articles of the type, the list opens with no network, so both first-page requests
	 * fail, and a load-more fails too; back online, a load-more brings page 2's last two. With none
	 * of them, the list opened again ends its pull-down on the empty first page.
	 */
	private void pagesOn(Class<? extends Activity> screen, int listId, String type) throws Exception {
		List<Map<String, Object>> news = backend.list("news");
		Map<String, Object> article = backend.find("news", "type", type);
		news.removeIf(item -> type.equals(item.get("type")));
		for (int i = 0; i < 12; i++) {
			news.add(article);
		}
		ActivityController<? extends Activity> list = Robolectric.buildActivity(screen).setup();
		PullToRefreshLayout pull = (PullToRefreshLayout) list.get().findViewById(R.id.refresh_view);
		int toasts = ShadowToast.shownToastCount();
		TestBackend.offline();
		try {
			list.windowFocusChanged(true);
			TestBackend.waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
			pull.autoLoad();
			TestBackend.waitFor(() -> withText(pull, "加载失败") != null);
		} finally {
			TestBackend.online();
		}
		pull.autoLoad();
		AbsListView rows = (AbsListView) list.get().findViewById(listId);
		TestBackend.waitFor(() -> count(rows) == 2);

		news.removeIf(item -> type.equals(item.get("type")));
		Activity empty = Robolectric.buildActivity(screen).setup().windowFocusChanged(true).get();
		TestBackend.waitFor(() -> withText(empty.findViewById(R.id.refresh_view), "刷新成功") != null);
		TestBackend.settle();
	}

	private static Intent assertOpens(Activity list, AbsListView view, int position, String path, String title) {
		view.performItemClick(null, position, position);
		Intent page = next(list, WebActivity.class);
		assertTrue(page.getStringExtra("url").endsWith(path));
		assertEquals(title, page.getStringExtra("title"));
		return page;
	}

	/**
	 * A list's first focus asks for page 1 twice (after the cache, and by the pull-down), and each
	 * reply sets a new adapter. Runs the main looper one message at a time until both have been
	 * shown, so that paging starts from a settled list.
	 */
	private static void waitForBothFirstPages(AbsListView list) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		Set<ListAdapter> shown = new HashSet<ListAdapter>();
		long end = System.currentTimeMillis() + 10000;
		while (shown.size() < 2) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			if (looper.isIdle()) {
				Thread.sleep(10);
			} else {
				looper.runOneTask();
				if (list.getAdapter() != null) {
					shown.add(list.getAdapter());
				}
			}
		}
	}

	private static int count(AbsListView view) {
		ListAdapter adapter = view.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	private static String text(AbsListView view, int position, int id) {
		return ((TextView) view.getAdapter().getView(position, null, view).findViewById(id)).getText().toString();
	}
}
