/*
 * Fills message-center rows with each notice's title, its receive time and its content. The time
 * comes from DateUtils.timeStamp2Date with the pattern MM-dd HH:mm. Rows are recycled through a
 * ListViewHolder kept as the view tag, and all three texts are rebound on every call. The list
 * passed to the constructor is kept by reference, so the row count follows that list.
 */
package com.velritix.linghangeducation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.domain.UserNotifyBean;
import com.velritix.linghangeducation.utils.DateUtils;

import java.util.ArrayList;

public class UserNotifyListViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<UserNotifyBean.content> list;
	
	public UserNotifyListViewAdapter(Context context,
	ArrayList<UserNotifyBean.content> list) {
		this.context=context;
	this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder viewHolder;
		// Inflate and look up the three text views only for a new row; a recycled row reuses the
		// views cached in its tag.
		if (null == convertView) {
			viewHolder = new ListViewHolder();
			convertView = View.inflate(context, R.layout.item_messagecenter, null);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_receive_time = (TextView) convertView.findViewById(R.id.tv_receive_time);
			viewHolder.tv_msg_content = (TextView) convertView.findViewById(R.id.tv_msg_content);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ListViewHolder) convertView.getTag();
		}
		viewHolder.tv_title.setText(list.get(position).title);
		
		// create_time goes to DateUtils unchanged; the pattern keeps only month, day, hour and
		// minute, so notices from different years look alike.
		viewHolder.tv_receive_time.setText(DateUtils.timeStamp2Date(list.get(position).create_time, "MM-dd HH:mm"));
		
		viewHolder.tv_msg_content.setText(list.get(position).content);
		
		return convertView;
	}
	
	public class ListViewHolder {
		public TextView tv_title;//公告标题
		public TextView tv_receive_time;//接收时间
		public TextView tv_msg_content;//公告内容
	}

}
