/*
 * Wraps a list in a BaseAdapter: the count and items come straight from the list, and getView
 * forwards to getContentView, where each subclass builds its row with mInflater.
 */
package com.velritix.linghangeducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over a list: getItem returns the list element, and subclasses build each row in
 * getContentView with mInflater.
 */
public abstract class BaseContentAdapter extends BaseAdapter {

	/**
	 * Created from the constructor's context; subclasses inflate their rows with it.
	 */
	protected LayoutInflater mInflater;
	private List<?> list;

	public BaseContentAdapter(Context context, List<?> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are the positions themselves, so an item's id changes when it moves in the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getContentView(position, convertView, parent);
	}

	public abstract View getContentView(int position, View convertView, ViewGroup parent);
}
