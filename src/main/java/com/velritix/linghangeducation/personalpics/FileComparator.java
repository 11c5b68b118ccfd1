package com.velritix.linghangeducation.personalpics;

import java.io.File;
import java.io.FileFilter;
import java.util.Comparator;

/**
 * 自定义文件比较器
 * 
 */
public class FileComparator implements Comparator<NewImageItem> {

	/**
	 * 文件过滤器
	 */
	public FileFilter fileFilter = new FileFilter() {

		@Override
		public boolean accept(File file) {
			String tmp = file.getName().toLowerCase();
			// 设置两种过滤条件
			if (tmp.endsWith(".mov")
					|| tmp.endsWith(".jpg")) {
				return true;
			}
			return false;
		}
	};

	@Override
	public int compare(NewImageItem file1, NewImageItem file2) {
		// 按最后修改的时间来倒序排; equal times compare as 0 and an unknown (null) time sorts last
		return Long.compare(file2.lastModified == null ? 0 : file2.lastModified,
				file1.lastModified == null ? 0 : file1.lastModified);
	}

}
