/*
 * Lists sign-up classes, each row showing a hot badge, class name, address, enrolled count,
 * opening date and a sign-up image chosen from is_pay and status. A tap on that image shows a
 * profile prompt when infoIsCompleted is false; otherwise it checks the tapped row's is_pay and
 * status and either shows a toast or opens PaymentActivity with classid and is_buy extras.
 */
package com.velritix.linghangeducation.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.activity.student.PaymentActivity;
import com.velritix.linghangeducation.domain.SignUpBean;
import com.velritix.linghangeducation.utils.DateUtils;

import java.util.ArrayList;

public class SignUpListViewOneAdapter extends BaseAdapter {
	/**
	 * Public and replaced by the constructor argument; taps read it at tap time, so later changes
	 * to it change what a tap finds.
	 */
	public ArrayList<SignUpBean.SignUpData.education_study_list_info> education_study_list = new ArrayList<SignUpBean.SignUpData.education_study_list_info>();
	private Context context;
	/**
	 * Read on each tap; nothing in this adapter changes it after the constructor.
	 */
	private boolean infoIsCompleted;
	public SignUpListViewOneAdapter(Context context,
			ArrayList<SignUpBean.SignUpData.education_study_list_info> education_study_list,boolean infoIsCompleted) {
		super();
		this.context = context;
		this.education_study_list = education_study_list;
		this.infoIsCompleted = infoIsCompleted;
	}

	@Override
	public int getCount() {
		return education_study_list.size();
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
		ListViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ListViewHolder();
			convertView = View.inflate(context,
					R.layout.item_listview_signup, null);
			viewHolder.iv_baoming = (ImageView) convertView
					.findViewById(R.id.iv_baoming);
			viewHolder.iv_hot = (ImageView) convertView
					.findViewById(R.id.iv_hot);
			viewHolder.tv_classname = (TextView) convertView
					.findViewById(R.id.tv_classname);
			viewHolder.tv_signup_address = (TextView) convertView
					.findViewById(R.id.tv_signup_address);
			viewHolder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			viewHolder.tv_opentime = (TextView) convertView
					.findViewById(R.id.tv_opentime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ListViewHolder) convertView.getTag();
		}
		// 是否为热招
		String is_hot = education_study_list.get(position).is_hot;
		// The literal comes first so a null is_hot hides the badge instead of throwing.
		if ("1".equals(is_hot)) {
			viewHolder.iv_hot.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_hot.setVisibility(View.INVISIBLE);
		}
		// 班级名
		viewHolder.tv_classname.setText(education_study_list.get(position).class_shift + "班级");
		// 上课地址
		viewHolder.tv_signup_address
				.setText(education_study_list.get(position).class_address);
		// 已报名人数
		viewHolder.tv_count.setText("已报名"
				+ education_study_list.get(position).class_exists_number + "人");
		// 开班日期
		viewHolder.tv_opentime.setText("开班日期："
				+ DateUtils.timeStamp2Date(
						education_study_list.get(position).class_open_time,
						"yyyy.MM.dd"));
		// 通过is_buy,status显示不同报名图片
	is_buy=Integer.parseInt(education_study_list.get(position).is_pay);
	// is_pay is parsed with Integer.parseInt, so null or non-numeric text throws
	// NumberFormatException. With 0, status "1" gives the active baoming image and any other
	// status the grey one; any positive value gives grey; a negative value sets no image.
	if (is_buy==0) {
		if("1".equals(education_study_list.get(position).status)){
			viewHolder.iv_baoming.setImageResource(R.drawable.baoming);
		}else {
			viewHolder.iv_baoming.setImageResource(R.drawable.baoming_hui);
		}
	}else if (is_buy>0) {
		viewHolder.iv_baoming.setImageResource(R.drawable.baoming_hui);
	}
		// 报名 监听
		viewHolder.iv_baoming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoIsCompleted) {
					// 按被点击行的购买状态提示; a class that is bought, expired or full shows its
					// toast and the payment screen stays closed.
					int isBuy = Integer.parseInt(education_study_list.get(position).is_pay);
					// Only status -1 and -2 stop the tap; e.g. is_pay "0" with status "0" shows
					// the grey image yet still reaches PaymentActivity, while is_pay "3" shows the
					// bought toast.
					if (isBuy==0) {
						int status = Integer.parseInt(education_study_list.get(position).status);
						switch (status) {
						case -1:
							Toast.makeText(context, "报名过期", Toast.LENGTH_SHORT).show();
							return;
						case -2:
							Toast.makeText(context, "人数已满", Toast.LENGTH_SHORT).show();
							return;						}
					}else if (isBuy>0) {
						Toast.makeText(context, "你已购买该班级", Toast.LENGTH_SHORT).show();
						return;
					}
					// is_buy carries the row's is_pay text as it came, not the parsed number.
					Intent intent=new Intent(context,PaymentActivity.class);
					intent.putExtra("classid", education_study_list.get(position).classid);
					intent.putExtra("is_buy", education_study_list.get(position).is_pay);
					context.startActivity(intent);
				}else {
					// The only button just dismisses the dialog; nothing else follows.
					AlertDialog dialog = new AlertDialog.Builder(context).setMessage("请先完善个人资料！").create();
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}

			}
		});
		return convertView;
	}

	/**
	 * Holds the is_pay value last parsed in getView; the tap handler parses its own, so this field
	 * never decides a tap.
	 */
	private int is_buy;

	public class ListViewHolder {
		public ImageView iv_baoming; // 报名图
		public ImageView iv_hot; // 热招征
		public TextView tv_classname;// 班级名
		public TextView tv_signup_address;// 上课地点
		public TextView tv_count;// 已报名人数
		public TextView tv_opentime;// 开课日期

	}
}
