/*
 * Inflates the message center screen at 480x800, finds its PullToRefreshLayout and feeds it
 * synthetic drags while a listener counts onRefresh and onLoadMore calls. A short pull down must
 * not refresh, but a long one must. During a running refresh, autoRefresh must not call back
 * again. After refreshFinish and two seconds of main-looper time, a pull up must load more, and
 * after loadmoreFinish, autoLoad must load again.
 */
package com.velritix.linghangeducation.view.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.velritix.linghangeducation.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list screens page through PullToRefreshLayout's callbacks. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest {

	private PullToRefreshLayout layout;
	/**
	 * JUnit makes a new instance for each test, so both counters start at 0.
	 */
	private int refreshes;
	private int loads;

	@Before
	public void inflate() {
		View screen = LayoutInflater.from(RuntimeEnvironment.getApplication())
				.inflate(R.layout.activity_message_center, null);
		// The inflated screen is not attached to a window, so it is measured and laid out by hand;
		// until then the views have no size to measure a pull against.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		layout = (PullToRefreshLayout) screen.findViewById(R.id.refresh_view);
		layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				refreshes++;
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				loads++;
			}
		});
	}

	@Test
	public void aPullDownPastTheHeadRefreshesAndAPullUpLoadsMore() {
		// A 10-pixel pull down is too short to start a refresh.
		drag(100, 110);
		assertEquals(0, refreshes);

		drag(100, 500);
		assertEquals(1, refreshes);
		// While a refresh runs, a second one doesn't start.
		layout.autoRefresh();
		assertEquals(1, refreshes);
		layout.refreshFinish(0);
		// The result shows for a moment, then the head goes back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		drag(500, 100);
		assertEquals(1, loads);
		layout.loadmoreFinish(2);
		layout.autoLoad();
		assertEquals(2, loads);
	}

	/**
	 * Sends DOWN at fromY, then ten MOVE events in equal steps, then UP at toY, all at x = 240 and
	 * 1 ms apart; drag(100, 500) moves through 140, 180, … up to 500.
	 */
	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			float y = fromY + (toY - fromY) * i / 10;
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 240, y, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 240, toY, 0));
	}
}
