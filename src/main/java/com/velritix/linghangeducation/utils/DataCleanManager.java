/*
 * Sums and deletes the files under the app's internal and external cache directories, leaving the
 * two directories themselves in place. Sizes are summed recursively and shown with one decimal in
 * Byte, KB, MB or GB.
 */
package com.velritix.linghangeducation.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Measures and empties the app's caches: its internal and external cache directories.
 */
public class DataCleanManager {

	/** The size of the caches, e.g. "0.0Byte", "12.5KB" or "3.2MB". */
	public static String getTotalCacheSize(Context context) throws Exception {
		// getExternalCacheDir can be null when external storage is missing; folderSize counts null
		// as 0.
		long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
		return formatSize(size);
	}

	public static void cleanAll(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
	}

	private static long folderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += folderSize(child);
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				// Children are emptied first, because File.delete fails on a directory that still
				// has files in it.
				deleteContents(child);
				child.delete();
			}
		}
	}

	private static String formatSize(long size) {
		DecimalFormat format = new DecimalFormat("0.0");
		if (size < 1024) {
			// Below 1024 the raw count gets one decimal, so 500 shows "500.0Byte".
			return format.format(size) + "Byte";
		}
		if (size < 1024 * 1024) {
			// Divides by 1024 once per unit, so 12800 bytes shows "12.5KB".
			return format.format(size / 1024.0) + "KB";
		}
		if (size < 1024L * 1024 * 1024) {
			return format.format(size / (1024.0 * 1024)) + "MB";
		}
		return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
