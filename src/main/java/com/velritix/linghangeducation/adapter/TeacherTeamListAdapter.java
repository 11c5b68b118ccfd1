/*
 * Shows a list of teacher leaders, one row each with an avatar, name, WeChat id and native place.
 * The caller supplies the ImageLoader and its DisplayImageOptions, and the adapter only asks the
 * loader to fill each avatar view. The avatar URL is GlobalConstants.SERVER_URL followed by the
 * teacher's relative image path. Rows are recycled through a ViewHolder kept as the view tag.
 */
package com.velritix.linghangeducation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.domain.TeacherTeamListBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.view.CircleImageView;

import java.util.ArrayList;

/**
 * 中层领导
 */
public class TeacherTeamListAdapter extends BaseAdapter {
	private ArrayList<TeacherTeamListBean.TeacherLeadersInfo> data;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions optioncTruck;

	public TeacherTeamListAdapter(ArrayList<TeacherTeamListBean.TeacherLeadersInfo> data, Context context,
			ImageLoader imageLoader, DisplayImageOptions optioncTruck) {
		this.data = data;
		this.context = context;
		this.imageLoader = imageLoader;
		this.optioncTruck = optioncTruck;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Both the item and its id are just the position itself, boxed here as an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Fetched before the recycle check; a position outside the list makes ArrayList.get throw.
		TeacherTeamListBean.TeacherLeadersInfo teacherInfo = data.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_teacher_team, null);
			viewHolder.teacherAvatar = (CircleImageView) convertView.findViewById(R.id.teacherAvatar);
			viewHolder.teacherName = (TextView) convertView.findViewById(R.id.teacherName);
			viewHolder.teacherWeixin = (TextView) convertView.findViewById(R.id.teacherWeixin);
			viewHolder.teacherNative = (TextView) convertView.findViewById(R.id.teacherNative);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Plain string concatenation, so a null teacher_headimg gives a URL ending in "null"; the
		// recycled avatar view is passed again so the loader fills the view now showing this row.
		imageLoader.displayImage(GlobalConstants.SERVER_URL + teacherInfo.teacher_headimg, 
				viewHolder.teacherAvatar, optioncTruck);
		viewHolder.teacherName.setText(teacherInfo.teacher_name);
		viewHolder.teacherWeixin.setText("微信号:" + teacherInfo.teacher_wechat);
		viewHolder.teacherNative.setText("籍贯:" + teacherInfo.teacher_native_name);
		
		return convertView;
	}

	/**
	 * The fields are private, but Java lets the enclosing adapter read and write them directly.
	 */
	public class ViewHolder {
		private CircleImageView teacherAvatar;//老师头像
		private TextView teacherName;//老师姓名
		private TextView teacherWeixin;//老师微信号
		private TextView teacherNative;//老师籍贯
	}
}
