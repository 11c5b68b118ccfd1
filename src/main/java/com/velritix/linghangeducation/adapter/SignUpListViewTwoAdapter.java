/*
 * Binds a list of short-term class entries to ListView rows. Each row shows the class name,
 * address, sign-up count, opening date and a hot badge, plus a sign-up image. getView reuses
 * recycled rows through a ListViewHolder kept as the view tag, then rebinds every field for the
 * current position. The row's is_pay and status strings choose the sign-up drawable and what a
 * click does. A click first checks the infoIsCompleted flag given at construction, then either
 * shows a toast or a dialog, or starts PaymentActivity.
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

public class SignUpListViewTwoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor replaces this empty list with the caller's own list (not a copy), so later
	 * changes to it show up once the list refreshes.
	 */
	public ArrayList<SignUpBean.SignUpData.short_term_list_info> short_term_list = 
			new ArrayList<SignUpBean.SignUpData.short_term_list_info>();
	private boolean infoIsCompleted;
	/**
	 * Overwritten on every getView call, so it only holds the last bound row's value; the click
	 * handler parses is_pay again instead of reading this field.
	 */
	private Integer is_buy;//是否有购买字段 0未购买 大于0已购买
	
	public SignUpListViewTwoAdapter(Context context, 
			ArrayList<SignUpBean.SignUpData.short_term_list_info> short_term_list, 
			boolean infoIsCompleted) {
		this.context = context;
		this.short_term_list = short_term_list;
		this.infoIsCompleted = infoIsCompleted;
	}

	@Override
	public int getCount() {
		return short_term_list.size();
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
		ListViewHolder viewHolder;
		// A null convertView means there is nothing to recycle: the row is inflated once and its
		// child lookups are cached in the holder; otherwise the cached holder comes back from the
		// tag.
		if (null == convertView) {
			viewHolder = new ListViewHolder();
			convertView = View.inflate(context, R.layout.item_listview_signup, null);
			
			viewHolder.iv_baoming = (ImageView) convertView.findViewById(R.id.iv_baoming);
			viewHolder.iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);
			viewHolder.tv_classname = (TextView) convertView.findViewById(R.id.tv_classname);
			viewHolder.tv_signup_address = (TextView) convertView.findViewById(R.id.tv_signup_address);
			viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			viewHolder.tv_opentime = (TextView) convertView.findViewById(R.id.tv_opentime);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ListViewHolder) convertView.getTag();
		}
		
		// "1".equals tolerates a null is_hot, which just hides the badge; both branches set
		// visibility because a recycled row may still show the previous row's state.
		if ("1".equals(short_term_list.get(position).is_hot)) {
			viewHolder.iv_hot.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_hot.setVisibility(View.INVISIBLE);
		}
		viewHolder.tv_classname.setText(short_term_list.get(position).class_shift + "班级");
		viewHolder.tv_signup_address.setText(short_term_list.get(position).class_address);
		viewHolder.tv_count.setText("已报名" + short_term_list.get(position).class_exists_number + "人");
		viewHolder.tv_opentime.setText("开班日期：" + (DateUtils.timeStamp2Date(short_term_list.get(position).class_open_time, "yyyy.MM.dd")));
		
		/**
		 * 判断是否已购买和报名状态
		 -1：报名过期。
		 -2：人数已满。 */
		is_buy = (Integer.parseInt(short_term_list.get(position).is_pay));
		// The image is active only for is_pay 0 with status "1". Any other status with is_pay 0,
		// or any positive is_pay, is greyed. A negative is_pay sets no image, so the view keeps
		// its last drawable.
		if (is_buy == 0) {
			if ("1".equals(short_term_list.get(position).status)) {
				viewHolder.iv_baoming.setImageResource(R.drawable.baoming);
			} else {
				viewHolder.iv_baoming.setImageResource(R.drawable.baoming_hui);
			}
		} else if (is_buy > 0) {
			viewHolder.iv_baoming.setImageResource(R.drawable.baoming_hui);
		}

		// The listener is replaced on each bind so the captured position matches the row now
		// shown, not the one the recycled view first held.
		convertView.findViewById(R.id.iv_baoming).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A full, expired or bought class shows its toast and PaymentActivity is not
				// started.
				if (infoIsCompleted) {
					// Parsed again at click time from the list, so it reflects the data when the
					// user taps. For example, is_pay "0" with status "-2" toasts and returns,
					// while status "1" falls through to payment.
					int rowIsBuy = Integer.parseInt(short_term_list.get(position).is_pay);
					if (rowIsBuy == 0) {
						int signup_msg = Integer.parseInt(short_term_list.get(position).status);
						switch (signup_msg) {
						case -2:
							//人数满
							Toast.makeText(context, "人数已满", Toast.LENGTH_SHORT).show();
							return;
						case -1:
							//报名过期
							Toast.makeText(context, "报名过期", Toast.LENGTH_SHORT).show();
							return;
						// Status 1 and every code other than -1 and -2 leave the switch and reach
						// the payment launch, even when the image was drawn grey.
						default:
							break;
						}
					} else if (rowIsBuy > 0) {
						//已购买
						Toast.makeText(context, "你已购买该班级", Toast.LENGTH_SHORT).show();
						return;
					}
					// A negative is_pay skips both branches above and also lands here; the raw
					// is_pay string is passed on under the key "is_buy".
					Intent intent = new Intent(context, PaymentActivity.class);
					intent.putExtra("classid", short_term_list.get(position).classid);
					intent.putExtra("is_buy", short_term_list.get(position).is_pay);
					context.startActivity(intent);
				} else {
					// Shown instead of any payment step until infoIsCompleted is true; its single
					// button only dismisses it.
					AlertDialog dialog = 
							new AlertDialog.Builder(context).setMessage("请先完善个人资料！").create();
					dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "确定", new DialogInterface.OnClickListener() {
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
	
	public class ListViewHolder {
		public ImageView iv_baoming;//报名图片
		public TextView tv_classname;//班级name
		public TextView tv_signup_address;//报名点
		public TextView tv_count;//总人数
		public TextView tv_opentime;//开班日期
		public ImageView iv_hot;//是否是热门
	}
}
