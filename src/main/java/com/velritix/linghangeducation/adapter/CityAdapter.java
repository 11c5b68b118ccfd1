/*
 * Shows the names of AddressBean.shi entries in the shared address row. The same list goes to the
 * parent for count and items and is kept here to read each name.
 */
package com.velritix.linghangeducation.adapter;

import android.content.Context;

import com.velritix.linghangeducation.domain.AddressBean;

import java.util.ArrayList;

/**
 * The city list of the work address screen.
 */
public class CityAdapter extends AddressListAdapter {
	private ArrayList<AddressBean.shi> list;

	public CityAdapter(ArrayList<AddressBean.shi> list, Context context) {
		super(context, list);
		this.list = list;
	}

	@Override
	protected String getName(int position) {
		return list.get(position).name;
	}
}
