package com.velritix.linghangeducation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.data.HomeModelBean;

import java.util.ArrayList;

/**
 * Grid of home modules, each an icon over its name, both taken from resource ids.
 */
public class HomeGridViewAdapter extends BaseContentAdapter {
	private ArrayList<HomeModelBean> list;

	/**
	 * isVision and isCheck choose the modules in HomeUtils; every choice is drawn alike here.
	 */
	public HomeGridViewAdapter(Context context, ArrayList<HomeModelBean> list,
			boolean isVision, boolean isCheck) {
		super(context, list);
		this.list = list;
	}

	@Override
	public View getContentView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_home_gridview, null);
			holder = new ViewHolder();
			holder.iv_model = (ImageView) convertView.findViewById(R.id.iv_model);
			holder.tv_model = (TextView) convertView.findViewById(R.id.tv_model);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeModelBean bean = list.get(position);
		holder.iv_model.setImageResource(bean.getImgResId());
		holder.tv_model.setText(bean.getModelNameResId());
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_model;
		TextView tv_model;
	}
}
