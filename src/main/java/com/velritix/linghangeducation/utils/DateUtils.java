package com.velritix.linghangeducation.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Timestamps are epoch milliseconds kept as strings, the unit the backend sends (StudentListActivity
 * reads agent_recommended_time as milliseconds too).
 */
public class DateUtils {

	/** Formats a timestamp; returns "" when it is empty or not a number. */
	public static String timeStamp2Date(String timeStamp, String pattern) {
		if (timeStamp == null || timeStamp.trim().length() == 0) {
			return "";
		}
		try {
			return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(timeStamp.trim())));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/** Parses a date in the given pattern; returns "" when it doesn't parse. */
	public static String date2TimeStamp(String date, String pattern) {
		try {
			return String.valueOf(new SimpleDateFormat(pattern).parse(date).getTime());
		} catch (Exception e) {
			return "";
		}
	}
}
