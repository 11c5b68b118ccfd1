/*
 * Plain holder for one named group of images: a count, its NewImageItem list and a timestamp, plus
 * a separate mName reached only through its accessors.
 */
package com.velritix.linghangeducation.personalpics;

import java.util.List;

public class NewImageBucket {
    public int count = 0;
    public String bucketName;
    public List<NewImageItem> imageList;
    public Long lastModified;

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	private String mName;
}
