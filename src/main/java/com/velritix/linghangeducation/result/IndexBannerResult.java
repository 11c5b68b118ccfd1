/*
 * Holds the IndexBanner list alongside what Result provides; the setter stores the given list as
 * it is.
 */
package com.velritix.linghangeducation.result;

import com.velritix.linghangeducation.data.IndexBanner;

import java.util.ArrayList;

public class IndexBannerResult extends Result {
	private ArrayList<IndexBanner> data;

	public ArrayList<IndexBanner> getData() {
		return data;
	}

	public void setData(ArrayList<IndexBanner> data) {
		this.data = data;
	}

}
