/*
 * Lists textual_research classes in the same sign-up row layout, filling the hot badge, class
 * name, address, enrolled count, opening date and sign-up image, and wiring the image to a tap
 * handler. The tap shows a profile prompt when infoIsCompleted is false; otherwise it rechecks the
 * tapped row's is_pay and status and shows a toast or opens PaymentActivity.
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

public class SignUpListViewThreeAdapter extends BaseAdapter {

	/**
	 * Public and replaced by the constructor argument; the tap handler reads it at tap time.
	 */
	public ArrayList<SignUpBean.SignUpData.textual_research> textual_research = new ArrayList<SignUpBean.SignUpData.textual_research>();
	private Context context;

	private boolean infoIsCompleted;

	public SignUpListViewThreeAdapter(Context context,
			ArrayList<SignUpBean.SignUpData.textual_research> textual_research, boolean infoIsCompleted) {
		super();
		this.context = context;
		this.textual_research = textual_research;

		this.infoIsCompleted = infoIsCompleted;
	}

	@Override
	public int getCount() {
		return textual_research.size();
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
		// The new holder is kept only on inflation; a recycled row swaps it for the one stored in
		// its tag.
		ListViewHolder viewHolder = new ListViewHolder();
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_listview_signup,
					null);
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
		String is_hot = textual_research.get(position).is_hot;
		// The literal comes first, so a null is_hot hides the badge without throwing.
		if ("1".equals(is_hot)) {
			viewHolder.iv_hot.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_hot.setVisibility(View.INVISIBLE);
		}
		// 班级名
		viewHolder.tv_classname
				.setText(textual_research.get(position).class_shift + "班级");
		// 上课地址
		viewHolder.tv_signup_address
				.setText(textual_research.get(position).class_address);
		// 已报名人数
		viewHolder.tv_count.setText("已报名"
				+ textual_research.get(position).class_exists_number + "人");
		// 开班日期
		viewHolder.tv_opentime.setText("开班日期："
				+ DateUtils.timeStamp2Date(
						textual_research.get(position).class_open_time,
						"yyyy.MM.dd"));
		// Integer.parseInt throws NumberFormatException on null or non-numeric is_pay. Example:
		// "0" with status "1" shows baoming, "0" with any other status and any positive value show
		// baoming_hui, and a negative value sets no image, leaving what the recycled row showed.
		is_buy=Integer.parseInt(textual_research.get(position).is_pay);
		// 报名图标改变
		if (is_buy==0) {
			if("1".equals(textual_research.get(position).status)){
				viewHolder.iv_baoming.setImageResource(R.drawable.baoming);
				
			}else {
				viewHolder.iv_baoming.setImageResource(R.drawable.baoming_hui);
			}
		}else if (is_buy>0) {
			viewHolder.iv_baoming.setImageResource(R.drawable.baoming_hui);
		}
		// 报名 监听
		convertView.findViewById(R.id.iv_baoming).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This listener is set through a fresh findViewById on convertView rather
						// than the holder; it replaces the listener of the row's previous use, so
						// a tap acts on the current position.
						if (infoIsCompleted) {
							// 按被点击行的购买状态提示
							int isBuy = Integer
									.parseInt(textual_research.get(position).is_pay);
							if (isBuy == 0) {
								int status = Integer
										.parseInt(textual_research.get(position).status);
								// Only -1 and -2 end the tap with a toast; any other status, such
								// as 1 or 0, falls through to PaymentActivity, and parseInt throws
								// on non-numeric status.
								switch (status) {
								case -1:
									Toast.makeText(context, "报名过期",
											Toast.LENGTH_SHORT).show();
									return;
								case -2:
									Toast.makeText(context, "人数已满",
											Toast.LENGTH_SHORT).show();
									return;
								}
							} else if (isBuy > 0) {
								Toast.makeText(context, "你已购买该班级",
										Toast.LENGTH_SHORT).show();
								return;
							}
							// PaymentActivity starts only for a class that showed no status toast.
							Intent intent = new Intent(context,
									PaymentActivity.class);
							// is_buy is sent as the raw is_pay string, not the parsed value.
							intent.putExtra("classid",
									textual_research.get(position).classid);
							intent.putExtra("is_buy",
									textual_research.get(position).is_pay);
							context.startActivity(intent);
						} else {
							AlertDialog dialog = new AlertDialog.Builder(
									context).setMessage("请先完善个人资料！")
									.create();
							// The negative button only dismisses the dialog; nothing else happens.
							dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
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
	 * A boxed Integer: assignment autoboxes the parsed int and the == 0 and > 0 tests unbox it, so
	 * values, not references, are compared. It keeps only the last row's value.
	 */
	private Integer is_buy;

	public class ListViewHolder {
		public ImageView iv_baoming; // 报名图
		public ImageView iv_hot; // 热招征
		public TextView tv_classname;// 班级名
		public TextView tv_signup_address;// 上课地点
		public TextView tv_count;// 已报名人数
		public TextView tv_opentime;// 开课日期
	}
}
