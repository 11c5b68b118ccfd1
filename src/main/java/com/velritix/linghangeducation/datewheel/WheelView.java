/*
 * Draws the adapter's items centered on the current one, which sits between two lines with the
 * label after it. Touch drags shift the rows by offset and, past half a row, step currentItem,
 * which notifies the listeners registered through addChangingListener. Releasing the finger snaps
 * back to the selected row. Cyclic wheels wrap indices; non-cyclic ones clamp at both ends.
 */
package com.velritix.linghangeducation.datewheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直的滚轮选择器：显示WheelAdapter的几项，中间一项是选中的，上下拖动换项
 */
public class WheelView extends View {

	/** 显示的行数 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label;
	/** 拖动中偏离中间位置的距离 */
	private float offset;
	private float lastY;
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setColor(Color.BLACK);
		centerPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.LTGRAY);
		// Default 18 sp, converted to pixels through scaledDensity so it follows the user's font
		// scale.
		setTextSize((int) (18 * getResources().getDisplayMetrics().scaledDensity));
	}

	/** 文字大小(px)，行高随之变化 */
	public void setTextSize(int size) {
		itemPaint.setTextSize(size);
		centerPaint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// The current item isn't reset, so callers must clamp it when the new adapter is shorter.
		offset = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/** 是否首尾相接 */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** 选中项后面的文字，如"年" */
	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// Wraps both ways: with 12 items, -1 becomes 11 and 12 becomes 0.
			index = (index % count + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		// Listeners fire only when the index actually changes, and get the old and new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		// Each row is twice the text size, e.g. 48 px text gives 96 px rows and a 480 px wheel for
		// five rows.
		return (int) (centerPaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		// Room for the widest item plus two digit widths of margin, and the label counts twice.
		float width = centerPaint.measureText("0") * (maxLength + 2);
		if (label != null) {
			width += centerPaint.measureText(label) * 2;
		}
		int height = getItemHeight() * VISIBLE_ITEMS;
		setMeasuredDimension(resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// ascent is negative, so this shifts the baseline down by half the text height, centering
		// glyphs on y.
		float textOffset = -(centerPaint.descent() + centerPaint.ascent()) / 2;
		// Three rows on each side, one more than the visible two, so rows sliding in during a drag
		// are already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight + offset;
			canvas.drawText(adapter.getItem(index), centerX, y + textOffset, i == 0 ? centerPaint : itemPaint);
		}
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (label != null) {
			float textWidth = centerPaint.measureText(adapter.getItem(currentItem));
			centerPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, centerX + textWidth / 2 + 4, centerY + textOffset, centerPaint);
			// The paint is shared with the row drawing, so its alignment is restored to CENTER
			// before the next frame.
			centerPaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			int itemHeight = getItemHeight();
			// 拖过半行就换到上一项/下一项
			while (offset > itemHeight / 2f && (cyclic || currentItem > 0)) {
				offset -= itemHeight;
				// With 96 px rows an offset of 60 becomes -36 and the wheel steps to the previous
				// item.
				setCurrentItem(currentItem - 1);
			}
			while (offset < -itemHeight / 2f && (cyclic || currentItem < getCount() - 1)) {
				offset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			if (!cyclic) {
				// 两头不能再拖
				if (currentItem == 0) {
					// At the first item the rows can't be pulled down, and at the last they can't
					// be pushed up.
					offset = Math.min(offset, 0);
				}
				if (currentItem == getCount() - 1) {
					offset = Math.max(offset, 0);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 停在选中项上
			offset = 0;
			invalidate();
			break;
		default:
			break;
		}
		// Every event is consumed while there are items; with none, false lets the parent handle
		// the touch.
		return true;
	}
}
