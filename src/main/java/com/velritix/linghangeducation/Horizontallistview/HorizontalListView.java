/*
 * Lays out every adapter item side by side in one row, scrolls the row by horizontal drag and
 * reports taps through performItemClick. setAdapter and the adapter's DataSetObserver only set
 * mDataChanged and request a layout. The next onMeasure or onLayout then rebuilds all children in
 * fillChildren and measures them, and onLayout places them starting at the left padding minus
 * mScrollX. Drags reach scrollToX through the GestureDetector that dispatchTouchEvent feeds, and
 * scrollToX shifts the children in place within the bound onLayout stored in mMaxScrollX.
 * setSelection only stores a position, which the next onLayout turns into a scroll offset.
 */
package com.velritix.linghangeducation.Horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向排列的列表：adapter的每一项从左到右排成一行，手指左右拖动滚动，点击回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** 向左滚过的距离 */
	private int mScrollX;
	/**
	 * Largest allowed mScrollX: the total child width minus the inner width, never below 0.
	 * onLayout sets it and scrollToX reads it.
	 */
	private int mMaxScrollX;
	/**
	 * Set when the children must be rebuilt from the adapter, and cleared by fillChildren. It
	 * starts false, so no child exists until setAdapter or a data change.
	 */
	private boolean mDataChanged;
	/**
	 * -1 means no pending selection. Any other value is used and reset by the next onLayout.
	 */
	private int mPendingSelection = -1;
	private final GestureDetector mGestureDetector;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			// requestLayout leads to onMeasure and onLayout, where the flag set above triggers the
			// rebuild.
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true for the down event makes dispatchTouchEvent return true, so the
				// rest of the gesture (moves and up) keeps coming to this view.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Only a mostly horizontal move stops the parent from intercepting. A mostly
				// vertical move still scrolls by distanceX but leaves the parent free to take
				// over.
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is the previous x minus the new x, so moving the finger 30 px to the
				// left gives +30 and raises mScrollX, which moves the content left.
				scrollToX(mScrollX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// Child index equals adapter position, because fillChildren adds one child
						// per item in adapter order; i therefore serves as both the position and
						// the id lookup.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// The old adapter is unregistered so that its later changes no longer relayout this
			// view.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// A new adapter starts at the left edge.
		mScrollX = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** 滚动到第position项 */
	@Override
	public void setSelection(int position) {
		// Applied in the next onLayout, after measuring, because the offset is the sum of the
		// measured widths of the items before this position.
		mPendingSelection = position;
		requestLayout();
	}

	/** 按adapter重新生成子View，原来的子View当作convertView复用 */
	private void fillChildren() {
		// The old children are collected before removal so that position i can get back the view
		// that sat at index i as its convertView.
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			old.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		// With no adapter the count is 0, so every child is removed and none is added.
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, i < old.size() ? old.get(i) : null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = generateDefaultLayoutParams();
			}
			// Passing true for preventRequestLayout adds the child without asking for another
			// layout pass, since this runs inside measure or layout.
			addViewInLayout(child, -1, params, true);
		}
		mDataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			fillChildren();
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Children may be at most as tall as the inner height. When the parent sets no height
		// limit, they are measured with UNSPECIFIED.
		int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - getPaddingTop() - getPaddingBottom()), MeasureSpec.AT_MOST);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// Only a positive fixed width is applied exactly. MATCH_PARENT, WRAP_CONTENT and 0 all
			// measure the child unbounded at its natural width.
			int childWidthSpec = params.width > 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// EXACTLY takes the given height. Otherwise the height is the tallest child plus padding,
		// capped under AT_MOST: children of 80 and 120 px with 10+10 padding and an AT_MOST of 130
		// give min(140, 130) = 130.
		int height = heightMode == MeasureSpec.EXACTLY ? heightSize
				: maxHeight + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		// The width depends only on the spec, never on the children's total width.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Reached when the data changed after the last measure pass. The children are rebuilt and
		// measured at the current size so that their widths exist before they are placed.
		if (mDataChanged) {
			fillChildren();
			measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
		}
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			// A pending selection puts item i's left edge at the left padding. With widths 100,
			// 150 and 120 and selection 2, mScrollX becomes 250 before clamping.
			if (i == mPendingSelection) {
				mScrollX = total;
			}
			total += getChildAt(i).getMeasuredWidth();
		}
		mPendingSelection = -1;
		// With a total of 370 and an inner width of 300 the maximum is 70, so the selection above
		// is clamped from 250 to 70. Content narrower than the view gives 0, and then no
		// scrolling.
		mMaxScrollX = Math.max(0, total - (right - left - getPaddingLeft() - getPaddingRight()));
		// Clamping also brings an old offset back into range after the data shrank.
		mScrollX = Math.max(0, Math.min(mScrollX, mMaxScrollX));
		int x = getPaddingLeft() - mScrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	private void scrollToX(int x) {
		int target = Math.max(0, Math.min(x, mMaxScrollX));
		// dx is opposite to the change in scroll: going from 20 to 50 shifts every child by -30,
		// that is 30 px to the left.
		int dx = mScrollX - target;
		if (dx != 0) {
			mScrollX = target;
			for (int i = 0; i < getChildCount(); i++) {
				// Children are moved in place instead of relaid out. The next onLayout derives the
				// same positions from mScrollX.
				getChildAt(i).offsetLeftAndRight(dx);
			}
			invalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first. The detector then sees every event too, including ones a
		// child consumed, so drags and taps over clickable children still scroll and still fire
		// item clicks.
		boolean handled = super.dispatchTouchEvent(ev);
		return mGestureDetector.onTouchEvent(ev) || handled;
	}
}
