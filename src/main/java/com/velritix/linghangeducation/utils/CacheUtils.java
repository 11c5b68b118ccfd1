package com.velritix.linghangeducation.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;

/**
 * Caches the last reply of a request in the app's cache directory, one file per key, so that
 * DataCleanManager's cleaning removes it too.
 */
public class CacheUtils {

	private static File cacheFile(String key, Context context) throws Exception {
		return new File(context.getCacheDir(), URLEncoder.encode(key, "UTF-8"));
	}

	/** Returns null when nothing is cached under the key. */
	public static String getCache(String key, Context context) {
		try {
			File file = cacheFile(key, context);
			if (!file.exists()) {
				return null;
			}
			FileInputStream in = new FileInputStream(file);
			byte[] bytes = new byte[(int) file.length()];
			int read = 0;
			while (read < bytes.length) {
				int n = in.read(bytes, read, bytes.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			in.close();
			return new String(bytes, 0, read, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void setCache(String key, String value, Context context) {
		try {
			FileOutputStream out = new FileOutputStream(cacheFile(key, context));
			out.write(value.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
