/*
 * Shows the names of AddressBean.qu entries in the shared address row. The same list goes to the
 * parent for count and items and is kept here to read each name.
 */
package com.velritix.linghangeducation.adapter;

import android.content.Context;

import com.velritix.linghangeducation.domain.AddressBean;

import java.util.ArrayList;

/**
 * The area (county) list of the work address screen.
 */
public class AreaAdapter extends AddressListAdapter {
	private ArrayList<AddressBean.qu> list;

	public AreaAdapter(ArrayList<AddressBean.qu> list, Context context) {
		super(context, list);
		this.list = list;
	}

	@Override
	protected String getName(int position) {
		return list.get(position).name;
	}
}
