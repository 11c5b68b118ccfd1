package com.velritix.linghangeducation.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可以下拉刷新、上拉加载的ListView
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullDown() {
		return isAtTop(this);
	}

	@Override
	public boolean canPullUp() {
		return isAtBottom(this);
	}

	/** 没有item，或者滑到顶部了 */
	static boolean isAtTop(AbsListView list) {
		if (list.getCount() == 0) {
			return true;
		}
		View first = list.getChildAt(0);
		return list.getFirstVisiblePosition() == 0 && first != null
				&& first.getTop() >= list.getPaddingTop();
	}

	/** 没有item，或者最后一个item完全显示出来了 */
	static boolean isAtBottom(AbsListView list) {
		if (list.getCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getLastVisiblePosition() - list.getFirstVisiblePosition());
		return list.getLastVisiblePosition() == list.getCount() - 1 && last != null
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
