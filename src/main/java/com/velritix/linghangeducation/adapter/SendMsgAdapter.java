/*
 * Renders a chat history, one row per LiaotianBean.Data entry, placing each message by comparing
 * its user_id with the userId given to the constructor. Each row gets its time, bubble background,
 * content text and one avatar loaded through the shared ImageLoader; the avatar view on the other
 * side is made invisible. Row views are recycled with a ListViewHolder kept in the view tag.
 */
package com.velritix.linghangeducation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.utils.DateUtils;

import java.util.ArrayList;

public class SendMsgAdapter extends BaseAdapter {

	private ArrayList<LiaotianBean.Data> list;
	private Context context;
	private String userId;
	private ImageLoader imageLoader;
	private DisplayImageOptions optioncTruck;
	public SendMsgAdapter(Context context,
			ArrayList<LiaotianBean.Data> list, String userId, ImageLoader imageLoader,
			DisplayImageOptions optioncTruck) {
		super();
		this.context = context;
		this.list = list;
		this.userId=userId;
		this.imageLoader=imageLoader;
		this.optioncTruck=optioncTruck;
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
		// A holder is created on every call, but for a recycled row it is replaced at once by the
		// one in the tag; only the holder built during inflation is kept.
		ListViewHolder viewHolder=new ListViewHolder();
		if (convertView==null) {
			convertView=View.inflate(context, R.layout.item_listview_msg, null);
			viewHolder.iv_duifang_hf_l=(ImageView) convertView.findViewById(R.id.iv_duifang_hf_l);
			viewHolder.iv_duifang_hf_r=(ImageView) convertView.findViewById(R.id.iv_duifang_hf_r);
			viewHolder.ll_msg_content_hf=(LinearLayout) convertView.findViewById(R.id.ll_msg_content_hf);
			viewHolder.ll_msg_content_hf1=(LinearLayout) convertView.findViewById(R.id.ll_msg_content_hf1);
			viewHolder.tv_msg_content_hf=(TextView) convertView.findViewById(R.id.tv_msg_content_hf);
			viewHolder.tv_month_l = (TextView)convertView.findViewById(R.id.tv_month_l);
			viewHolder.tv_month_r = (TextView)convertView.findViewById(R.id.tv_month_r);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ListViewHolder) convertView.getTag();
		}
		String user_id = list.get(position).user_id;
		// userId is the receiver of equals, so an entry with a null user_id takes the other-party
		// branch, while a null userId throws NullPointerException.
		if (userId.equals(user_id)) {
			// Own message: time on the left, avatar on the right; INVISIBLE rather than GONE keeps
			// the unused avatar's space in the layout.
			viewHolder.tv_month_r.setVisibility(View.GONE);
			viewHolder.tv_month_l.setVisibility(View.VISIBLE);
			viewHolder.tv_month_l.setText(DateUtils.timeStamp2Date(list.get(position).create_time, "MM/dd\nHH:mm:ss"));
			viewHolder.iv_duifang_hf_l.setVisibility(View.INVISIBLE);
			viewHolder.iv_duifang_hf_r.setVisibility(View.VISIBLE);
			//修正角
			viewHolder.ll_msg_content_hf1.setBackgroundResource(R.drawable.blue_button_bg);
			viewHolder.tv_msg_content_hf.setText(list.get(position).content);
			//加载发送者头像
			imageLoader.displayImage(GlobalConstants.SERVER_URL+list.get(position).user_id_headimg,viewHolder.iv_duifang_hf_r, optioncTruck);
		}else {
			// Every visibility and the bubble background are set in both branches because a
			// recycled row still carries the state of the message it showed before; the time
			// format here uses MM-dd where the other branch uses MM/dd.
			viewHolder.tv_month_l.setVisibility(View.GONE);
			viewHolder.tv_month_r.setVisibility(View.VISIBLE);
			viewHolder.tv_month_r.setText(DateUtils.timeStamp2Date(list.get(position).create_time, "MM-dd\nHH:mm:ss"));
			viewHolder.iv_duifang_hf_r.setVisibility(View.INVISIBLE);
			// The left avatar also loads user_id_headimg, the entry's sender avatar, not
			// userto_id_headimg.
			viewHolder.iv_duifang_hf_l.setVisibility(View.VISIBLE);
			//修正角
			viewHolder.ll_msg_content_hf1.setBackgroundResource(R.drawable.alert_bg);
			viewHolder.tv_msg_content_hf.setText(list.get(position).content);
			//加载对方头像
			imageLoader.displayImage(GlobalConstants.SERVER_URL+list.get(position).user_id_headimg,viewHolder.iv_duifang_hf_l, optioncTruck);
		}
		return convertView;
	}
	public class ListViewHolder {
		public ImageView iv_duifang_hf_l; // 头像左
		public TextView tv_month_l; // 时间左
		public ImageView iv_duifang_hf_r; // 头像右
		public TextView tv_month_r; // 时间右
		public LinearLayout ll_msg_content_hf; // 对话层
		public LinearLayout ll_msg_content_hf1; // 对话内容填充层
		public TextView tv_msg_content_hf; // 内容
		
	}

}
