/*
 * Lists the members of a team on the student home screen, each row showing an avatar, name and job
 * title. Only the avatar view is cached in the ViewHolder at inflation. The name and title views
 * are looked up again on each bind and stored in the holder. Avatars load through the caller's
 * ImageLoader and DisplayImageOptions. Every row gets a fresh click listener bound to its
 * position.
 */
package com.velritix.linghangeducation.adapter;

import com.velritix.linghangeducation.global.GlobalConstants;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.domain.StudentHomeBean;
import com.velritix.linghangeducation.view.CircleImageView;

import java.util.ArrayList;

public class TeamTeacherListAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<StudentHomeBean.tema_info.tema_teacher_list_info> tema_teacher_list;
	private ImageLoader imageLoader;
	private DisplayImageOptions optioncTruck;

	public TeamTeacherListAdapter(ArrayList<StudentHomeBean.tema_info.tema_teacher_list_info> tema_teacher_list,
			Context context, ImageLoader imageLoader, DisplayImageOptions optioncTruck) {
		this.tema_teacher_list = tema_teacher_list;
		this.context = context;
		this.imageLoader = imageLoader;
		this.optioncTruck = optioncTruck;
	}

	@Override
	public int getCount() {
		return tema_teacher_list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_team_teacher_list, null);
			
			viewHolder.iv_headingimg = (CircleImageView) convertView.findViewById(R.id.iv_headingimg);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The URL is the string GlobalConstants.host returns for the given base, followed by the
		// row's relative teacher_headimg.
		String path = GlobalConstants.host("https://app.example") + tema_teacher_list.get(position).teacher_headimg;
		imageLoader.displayImage(path, viewHolder.iv_headingimg, optioncTruck);
		
		// Looked up on every bind rather than only at inflation; storing the result in the holder
		// just overwrites the same reference each time.
		viewHolder.tv_teacher_name = (TextView) convertView.findViewById(R.id.tv_teacher_name);
		viewHolder.tv_teacher_name.setText(tema_teacher_list.get(position).teacher_name);
		viewHolder.tv_teacher_position = (TextView) convertView.findViewById(R.id.tv_teacher_position);
		viewHolder.tv_teacher_position.setText(tema_teacher_list.get(position).teacher_position);
		
		// The click handler only prints the position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("点击了：" + position);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Private fields of an inner class are still reachable from getView, since the adapter
	 * encloses it.
	 */
	public class ViewHolder {
		private TextView tv_teacher_name;//团队成员名字
		private TextView tv_teacher_position;//团队成员职位
		private CircleImageView iv_headingimg;//团队成员头像
	}

}
