/*
 * Fills grid cells of more_list_info entries. Each cell loads the image at SERVER_URL + path into
 * its thumbnail through xUtils BitmapUtils and shows the entry's title below it.
 */
package com.velritix.linghangeducation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.domain.MoreListBean;
import com.velritix.linghangeducation.global.GlobalConstants;

import java.util.ArrayList;

/**
 * Grid cells of the enrollment guides: the thumbnail at SERVER_URL + path over the title.
 */
public class EnrollmentListAdapter extends BaseContentAdapter {
	private ArrayList<MoreListBean.more_list_info> list;
	/**
	 * One BitmapUtils per adapter, created from the constructor's context and used for every
	 * cell's image.
	 */
	private BitmapUtils bitmapUtils;

	public EnrollmentListAdapter(ArrayList<MoreListBean.more_list_info> list, Context context) {
		super(context, list);
		// Kept by reference, so pages the caller appends show after notifyDataSetChanged.
		this.list = list;
		this.bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public View getContentView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell is inflated once and its views are cached in a tag holder. A recycled cell
		// reuses the holder instead of looking its views up again.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_enrollment_list, null);
			holder = new ViewHolder();
			holder.iv_enrollment = (ImageView) convertView.findViewById(R.id.iv_enrollment);
			holder.tv_enrollment_title = (TextView) convertView.findViewById(R.id.tv_enrollment_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MoreListBean.more_list_info info = list.get(position);
		// Each bind starts a display into the recycled ImageView, so every cell gets the image of
		// its current position.
		bitmapUtils.display(holder.iv_enrollment, GlobalConstants.SERVER_URL + info.path);
		holder.tv_enrollment_title.setText(info.title);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_enrollment;
		TextView tv_enrollment_title;
	}
}
