/*
 * Checks that DateUtils turns date strings into millisecond timestamp strings and back, and that
 * null or unparsable input gives an empty string.
 */
package com.velritix.linghangeducation.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilsTest {

	@Test
	public void aPickedDateComesBackAsTheSameDate() {
		// The unpadded "2016.3.5" parses with pattern yyyy.MM.dd and comes back padded as
		// 2016.03.05.
		String stamp = DateUtils.date2TimeStamp("2016.3.5", "yyyy.MM.dd");
		assertEquals("2016.03.05", DateUtils.timeStamp2Date(stamp, "yyyy.MM.dd"));
		assertEquals("2016年03月05日", DateUtils.timeStamp2Date(stamp, "yyyy年MM月dd日"));
	}

	@Test
	public void timestampsAreMilliseconds() {
		String stamp = DateUtils.date2TimeStamp("2016-03-05 10:20:30", "yyyy-MM-dd HH:mm:ss");
		// 10:20:30 is 36000 + 1200 + 30 = 37230 s after midnight, so the stamp must be 37,230,000
		// larger than the stamp for the bare date.
		assertEquals(String.valueOf(Long.parseLong(DateUtils.date2TimeStamp("2016-03-05", "yyyy-MM-dd"))
				+ (10 * 3600 + 20 * 60 + 30) * 1000L), stamp);
	}

	@Test
	public void badInputGivesAnEmptyString() {
		assertEquals("", DateUtils.timeStamp2Date(null, "yyyy.MM.dd"));
		assertEquals("", DateUtils.timeStamp2Date("abc", "yyyy.MM.dd"));
		assertEquals("", DateUtils.date2TimeStamp("not a date", "yyyy.MM.dd"));
	}
}
