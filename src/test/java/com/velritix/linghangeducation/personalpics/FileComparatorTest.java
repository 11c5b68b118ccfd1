/*
 * Checks that FileComparator orders NewImageItems by lastModified with the newest first, treats
 * equal times as equal and sorts an item with a null time last.
 */
package com.velritix.linghangeducation.personalpics;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class FileComparatorTest {

	@Test
	public void picturesSortNewestFirstWithEqualAndUnknownTimes() {
		FileComparator comparator = new FileComparator();
		assertEquals(0, comparator.compare(item(5L), item(5L)));
		// The list starts with null first and the times rising, so the sort must fully reverse it
		// to 2, 1, null.
		List<NewImageItem> items = new ArrayList<NewImageItem>(Arrays.asList(item(null), item(1L), item(2L)));
		Collections.sort(items, comparator);
		assertEquals(Arrays.asList(2L, 1L, null), Arrays.asList(items.get(0).lastModified, items.get(1).lastModified, items.get(2).lastModified));
	}

	private static NewImageItem item(Long lastModified) {
		// Only lastModified is set; the comparator is expected to read nothing else.
		NewImageItem item = new NewImageItem();
		item.lastModified = lastModified;
		return item;
	}
}
