/*
 * Builds a date-time picker from five WheelViews found by id in a given layout: year, month, day,
 * hour and minute. initDateTimePicker must run before getTime, since it fills the wheel fields. A
 * listener on the year and month wheels rebuilds the day wheel so its range matches the chosen
 * month.
 */
package com.velritix.linghangeducation.datewheel;

import android.view.View;

import com.velritix.linghangeducation.R;

import java.util.Calendar;

/**
 * 日期时间选择：把布局里的年、月、日、时、分五个滚轮组合起来
 */
public class WheelMain {

	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	/** 屏幕高度，用来定滚轮文字的大小 */
	public int screenheight;

	public WheelMain(View view) {
		this.view = view;
	}

	/**
	 * 显示日期时间
	 * @param month 从0开始的月份(Calendar.MONTH)
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);

		// Wheel items are 0-based offsets from each adapter's min, so year 2016 becomes item 116,
		// and the year wheel alone doesn't wrap.
		init(wv_year, new NumberAdapter(START_YEAR, END_YEAR), false, "年", year - START_YEAR);
		init(wv_month, new NumberAdapter(1, 12), true, "月", month);
		// day is 1-based but the day item is 0-based, so day 3 is item 2; month stays 0-based as
		// Calendar gives it.
		init(wv_day, new NumberAdapter(1, daysOf(year, month)), true, "日", day - 1);
		init(wv_hours, new NumberAdapter(0, 23), true, "时", h);
		init(wv_mins, new NumberAdapter(0, 59), true, "分", m);

		// 年、月变了，日的个数跟着变
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int days = daysOf(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem());
				wv_day.setAdapter(new NumberAdapter(1, days));
				// setAdapter keeps the old item, so it is clamped: going from 31 January to
				// February 2015 (28 days) moves item 30 to 27.
				if (wv_day.getCurrentItem() > days - 1) {
					wv_day.setCurrentItem(days - 1);
				}
			}
		};
		// Registered after init, so the initial setCurrentItem calls don't trigger a rebuild of
		// the day wheel.
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
	}

	private void init(WheelView wheel, WheelAdapter adapter, boolean cyclic, String label, int current) {
		wheel.setAdapter(adapter);
		wheel.setCyclic(cyclic);
		wheel.setLabel(label);
		wheel.setCurrentItem(current);
		// screenheight must be set before initDateTimePicker, otherwise each wheel keeps its
		// default text size; 1920 px gives 48 px text.
		if (screenheight > 0) {
			wheel.setTextSize(screenheight / 40);
		}
	}

	private static int daysOf(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, 1);
		// month is 0-based here, so daysOf(2016, 1) is 29 for the leap February.
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 选中的日期时间，如"2016年05月03日 09时30分" */
	public String getTime() {
		return String.format("%d年%02d月%02d日 %02d时%02d分", wv_year.getCurrentItem() + START_YEAR,
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1,
				wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
	}

	/** 从min到max的整数 */
	private static class NumberAdapter implements WheelAdapter {
		private final int min;
		private final int max;

		NumberAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			// Pads to two digits, so minute 5 shows "05" while a four-digit year stays as is.
			return String.format("%02d", min + index);
		}

		@Override
		public int getMaximumLength() {
			// The digit count of max, e.g. 2100 gives 4, sizes the wheel width in
			// WheelView.onMeasure.
			return String.valueOf(max).length();
		}
	}
}
