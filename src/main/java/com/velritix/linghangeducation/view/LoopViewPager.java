/*
 * Wraps the caller's adapter in a LoopAdapter that reports LOOP_TIMES copies of its pages and maps
 * each position back by modulo. The overridden getters, setters and page listener convert between
 * loop positions and real ones. Touches pause and restart the caller's Handler. Until
 * setInfinateAdapter is called, the view behaves like a plain ViewPager.
 */
package com.velritix.linghangeducation.view;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 首页轮播图用的ViewPager，可以一直向同一个方向翻页。
 * 对外(getAdapter、getCurrentItem、setCurrentItem、翻页回调)用的都是真实的页码，
 * 里面用一个页数很大的adapter，按真实页数取余得到真实页。
 */
public class LoopViewPager extends ViewPager {

	/** 真实页数的多少倍 */
	private static final int LOOP_TIMES = 1000;
	/** 松手之后多久恢复自动轮播 */
	private static final int RESTART_DELAY = 3500;

	private LoopAdapter mLoopAdapter;
	private Handler mHandler;

	public LoopViewPager(Context context) {
		super(context);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置无限轮播的adapter
	 * @param handler 调用者的轮播Handler：手指按下时清掉它的消息，松手后再发一条
	 */
	public void setInfinateAdapter(Context context, Handler handler, PagerAdapter adapter) {
		mHandler = handler;
		mLoopAdapter = new LoopAdapter(adapter);
		super.setAdapter(mLoopAdapter);
		// 从中间开始，两个方向都能翻
		super.setCurrentItem(adapter.getCount() * LOOP_TIMES / 2, false);
	}

	@Override
	public PagerAdapter getAdapter() {
		return mLoopAdapter != null ? mLoopAdapter.real : super.getAdapter();
	}

	@Override
	public int getCurrentItem() {
		return mLoopAdapter != null ? mLoopAdapter.toReal(super.getCurrentItem()) : super.getCurrentItem();
	}

	@Override
	public void setCurrentItem(int item) {
		if (mLoopAdapter != null) {
			super.setCurrentItem(toLoopItem(item));
		} else {
			super.setCurrentItem(item);
		}
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		if (mLoopAdapter != null) {
			super.setCurrentItem(toLoopItem(item), smoothScroll);
		} else {
			super.setCurrentItem(item, smoothScroll);
		}
	}

	/** 真实页码换成离当前页最近的那一页，所以从最后一页到第一页也是向后翻一页 */
	private int toLoopItem(int item) {
		int count = mLoopAdapter.real.getCount();
		if (count == 0) {
			// With no pages, there is nothing to map, so the item passes through unchanged.
			return item;
		}
		int current = super.getCurrentItem();
		// Adding count before the second % undoes Java's negative remainder. Take 5 pages with
		// current loop page 2003 (real 3): target 0 gives delta 2 and returns 2005, two pages
		// forward. Target 1 gives delta 3, which exceeds 2, becomes -2 and returns 2001.
		int delta = ((item - mLoopAdapter.toReal(current)) % count + count) % count;
		if (delta > count / 2) {
			delta -= count;
		}
		return current + delta;
	}

	@Override
	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		if (listener == null) {
			super.setOnPageChangeListener(null);
			return;
		}
		// 回调给出的是真实页码
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				listener.onPageSelected(toReal(position));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				listener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}

	private int toReal(int position) {
		return mLoopAdapter != null ? mLoopAdapter.toReal(position) : position;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mHandler != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// 拖动时不自动翻页
				mHandler.removeCallbacksAndMessages(null);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mHandler.removeCallbacksAndMessages(null);
				// After RESTART_DELAY, the caller's Handler receives an empty message with what 0,
				// and resuming the carousel depends on how it handles that.
				mHandler.sendEmptyMessageDelayed(0, RESTART_DELAY);
				break;
			default:
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 把真实adapter的页重复很多遍 */
	private static class LoopAdapter extends PagerAdapter {
		final PagerAdapter real;

		LoopAdapter(PagerAdapter real) {
			this.real = real;
		}

		/**
		 * Loop positions never go below 0, so a plain % is enough; with an empty adapter, every
		 * position maps to 0.
		 */
		int toReal(int position) {
			int count = real.getCount();
			return count == 0 ? 0 : position % count;
		}

		@Override
		public int getCount() {
			return real.getCount() * LOOP_TIMES;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Nearby loop pages can map to the same real page (with two pages, both neighbours
			// do), so the real adapter must build a fresh view on each call.
			return real.instantiateItem(container, toReal(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			real.destroyItem(container, toReal(position), object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return real.isViewFromObject(view, object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			real.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			real.finishUpdate(container);
		}

		@Override
		public Parcelable saveState() {
			return real.saveState();
		}
	}
}
