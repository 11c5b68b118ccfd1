/*
 * Binds BankcardItemBean entries into item_bankcard rows, showing each bank's image and name.
 * BaseContentAdapter supplies mInflater and getItem; getContentView inflates or reuses a row and
 * passes it, with its position, to setData.
 */
package com.velritix.linghangeducation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.data.BankcardItemBean;

import java.util.List;

public class BankcardListAdapter extends BaseContentAdapter {

	private List<?> data;
	private Context context;

	public BankcardListAdapter(Context mContext, List<?> data) {
		super(mContext, data);

		this.data = data;
		this.context = mContext;
	}

	@Override
	public View getContentView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A null convertView means no recycled row exists, so the layout is inflated and its child
		// views are found once and kept in the tag; recycled rows reuse that holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_bankcard, null);
			mHolder = new ViewHolder();

			mHolder.companyImg = (ImageView) convertView
					.findViewById(R.id.iv_bank);

			mHolder.mBankName = (TextView) convertView
					.findViewById(R.id.tv_bankname);
			mHolder.mCheckBox = (CheckBox) convertView
					.findViewById(R.id.cb_rememberPwd);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		setData(mHolder, position);
		return convertView;
	}

	private void setData(ViewHolder mHolder, int position) {
		// The cast requires every list element to be a BankcardItemBean; any other type throws
		// ClassCastException here.
		BankcardItemBean item = (BankcardItemBean) getItem(position);

		mHolder.companyImg.setImageResource(item.getCompanyImg());
		mHolder.mBankName.setText(item.getBankname());
	}

	static class ViewHolder {
		private ImageView companyImg;
		private TextView mBankName;
		private CheckBox mCheckBox;
	}
}
