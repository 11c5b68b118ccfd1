/*
 * Checks whether a whole string parses as a date in a given SimpleDateFormat pattern, rejecting
 * out-of-range fields and trailing text.
 */
package com.velritix.linghangeducation.datewheel;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是否是某种格式的日期
 */
public class JudgeDate {

	/**
	 * @param date 日期字符串
	 * @param pattern 格式，如"dd日hh时"
	 * @return 整个字符串都能按格式解析成日期时为true
	 */
	public static boolean isDate(String date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		// A prefix match isn't enough: with "dd日hh时", "05日09时x" parses six characters, the index
		// stops at 6 while the length is 7, so the result is false.
		return format.parse(date, position) != null && position.getIndex() == date.length();
	}
}
