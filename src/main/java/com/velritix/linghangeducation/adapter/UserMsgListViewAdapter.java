/*
 * Fills interview-notice rows from UserMessageBean.content entries: sender name, content and the
 * create_time formatted as a date. Views are cached in a holder on each row so recycled rows skip
 * the lookups.
 */
package com.velritix.linghangeducation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.domain.UserMessageBean;
import com.velritix.linghangeducation.utils.DateUtils;

import java.util.ArrayList;

/**
 * Rows of the interview notices: sender, content and send date.
 */
public class UserMsgListViewAdapter extends BaseContentAdapter {
	private ArrayList<UserMessageBean.content> list;

	public UserMsgListViewAdapter(Context context, ArrayList<UserMessageBean.content> list) {
		super(context, list);
		// Kept by reference, so rows the caller appends show after notifyDataSetChanged.
		this.list = list;
	}

	@Override
	public View getContentView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and looked up. A recycled row takes its holder from the tag
		// set here.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_user_msg, null);
			holder = new ViewHolder();
			holder.tv_msg_name = (TextView) convertView.findViewById(R.id.tv_msg_name);
			holder.tv_msg_time = (TextView) convertView.findViewById(R.id.tv_msg_time);
			holder.tv_msg_content = (TextView) convertView.findViewById(R.id.tv_msg_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserMessageBean.content msg = list.get(position);
		holder.tv_msg_name.setText(msg.user_id_name);
		// create_time goes to DateUtils with the pattern yyyy.MM.dd, so only year, month and day
		// are shown, separated by dots.
		holder.tv_msg_time.setText(DateUtils.timeStamp2Date(msg.create_time, "yyyy.MM.dd"));
		holder.tv_msg_content.setText(msg.content);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_msg_name;
		TextView tv_msg_time;
		TextView tv_msg_content;
	}
}
