package com.velritix.linghangeducation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velritix.linghangeducation.R;

import java.util.List;

/**
 * A list of place names for the address screens. The row at the selected position is drawn
 * orange, the others grey.
 */
public abstract class AddressListAdapter extends BaseContentAdapter {
	// 用来记录选中项的位置
	private int selectedPosition = -1;

	public AddressListAdapter(Context context, List<?> list) {
		super(context, list);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	/** The name of the place at the position. */
	protected abstract String getName(int position);

	@Override
	public View getContentView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_address_listview, null);
		}
		TextView tv_address_name = (TextView) convertView.findViewById(R.id.tv_address_name);
		boolean selected = selectedPosition == position;
		tv_address_name.setSelected(selected);
		tv_address_name.setTextColor(selected ? Color.rgb(252, 174, 0) : Color.rgb(142, 142, 142));
		tv_address_name.setText(getName(position));
		return convertView;
	}
}
