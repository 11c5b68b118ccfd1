/*
 * Lets the user pick a bank from a fixed list in a dialog and type a card number, then posts both,
 * with the stored user_id and ticket, to the user-info update endpoint. The activity and its inner
 * dialog share the list field and the rl_bankcard row. The dialog fills the list and writes the
 * chosen bank's icon and name into that row. The confirm button reads the name text and the typed
 * number, checks the number's length and starts an HttpTask. handler1 turns the reply's code into
 * a toast.
 */
package com.velritix.linghangeducation.activity.agent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.adapter.BankcardListAdapter;
import com.velritix.linghangeducation.data.BankcardItemBean;
import com.velritix.linghangeducation.net.HttpTask;
import com.velritix.linghangeducation.net.ResultObject;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.utils.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//修改银行卡
public class BankcardActivity extends Activity implements View.OnClickListener {
	/**
	 * Read from preferences in onCreate with an empty string as default, and sent with every
	 * confirm request.
	 */
	private String user_id;
	private String ticket;

	/**
	 * Filled from the two views only when confirm is tapped; getConfirm receives them as
	 * arguments.
	 */
	private String agent_bank_card_name;
	private String agent_bank_card_number;

	/**
	 * Filled by the dialog's setData and read by its item listener by position, so it stays null
	 * until a dialog has been shown.
	 */
	private List<BankcardItemBean> list;
	private BankcardListAdapter adapter;
	private static final int ORIGIN_INFO = 0;

	private EditText mBankcardnamber;
	private TextView mBankname;
	/**
	 * The bank row; the dialog's item click looks up the icon and name views inside it to show the
	 * chosen bank.
	 */
	private View rl_bankcard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bankcard);

		initTitle();
		initView();

		user_id = PrefUtils.getUserInfo(this, "user_id", "");
		ticket = PrefUtils.getUserInfo(this, "ticket", "");
	}

	private void initView() {
		findViewById(R.id.rl_bankcard).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		rl_bankcard = findViewById(R.id.rl_bankcard);
		mBankcardnamber = (EditText) findViewById(R.id.et_bank_num);
		mBankname = (TextView) findViewById(R.id.tv_bank_name);
	}

	// 初始化标题
	private void initTitle() {
		((TextView) findViewById(R.id.titleMiddle)).setText("修改账号");
		TextView textBack = (TextView) findViewById(R.id.titleLeft);
		textBack.setVisibility(View.VISIBLE);
		textBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BankcardActivity.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_bankcard:// 选择银行
			// A new dialog is built on every tap, so its onCreate rebuilds the bank list each
			// time.
			MyDialog3 dialog3 = new MyDialog3(this, R.style.myDialogTheme);
			dialog3.show();
			break;
		case R.id.btn_confirm:// 确定按钮

			agent_bank_card_number = mBankcardnamber.getText().toString();
			agent_bank_card_name = mBankname.getText().toString();
			// Only the character count is checked. Empty asks for a number, 16 or 19 characters go
			// to the server, and anything else (for example 18) is rejected with a toast. The bank
			// name is not checked, so the current text of the name view is sent even if no bank
			// was picked.
			if (agent_bank_card_number.length() <= 0) {
				ToastManager.getInstance(this).showText("请输入卡号");
			} else if (agent_bank_card_number.length() == 16
					|| agent_bank_card_number.length() == 19) {
				getConfirm(agent_bank_card_number, agent_bank_card_name);
			} else {
				ToastManager.getInstance(this).showText("请输入正确卡号");
			}
			break;
		default:
			break;
		}
	}

	private void getConfirm(String bankCardNumber, String bankCardName) {
		try {
			// The four entries are serialized into one JSON body and posted; the reply comes back
			// on handler1.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("user_id", user_id);
			params.put("ticket", ticket);

			params.put("agent_bank_card_name", bankCardName); // 银行名称
			params.put("agent_bank_card_number", bankCardNumber); // 银行卡号
																	// 16位或19位

			HttpTask task = new HttpTask(this, handler1);
			task.execute("post", "/Api/user/updateUserInfo",
					new Gson().toJson(params));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bank picker shown over the activity; it writes the chosen bank into the outer rl_bankcard
	 * row and the shared list field.
	 */
	public class MyDialog3 extends Dialog implements View.OnClickListener {
		private ListView mDiming;

		public MyDialog3(Context context, int theme) {
			super(context, theme);
		}

		@Override
		public void show() {
			super.show();
		}

		@Override
		public void dismiss() {
			super.dismiss();
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_yinhangka);

			findViewById(R.id.cancel).setOnClickListener(this);

			mDiming = (ListView) findViewById(R.id.ls_diming);
			mDiming.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions match list because setData builds the adapter from that same list,
					// in the same order.
					ImageView iv_bank = (ImageView) rl_bankcard
							.findViewById(R.id.iv_bank);
					TextView tv_bank_name = (TextView) rl_bankcard
							.findViewById(R.id.tv_bank_name);
					iv_bank.setImageResource(list.get(position).getCompanyImg());
					tv_bank_name.setText(list.get(position).getBankname());
					CheckBox cb_rememberPwd = (CheckBox) view
							.findViewById(R.id.cb_rememberPwd);
					// Marks the tapped row just before closing; the next tap builds a fresh
					// dialog, so the mark is not kept.
					cb_rememberPwd.setSelected(true);
					dismiss();
				}
			});
			// Must run after mDiming is found, because it sets the adapter on it.
			setData();
		}

		private void setData() {
			// Ten fixed entries, each a display name and a drawable; this order is the picker's
			// order and the index the click listener uses.
			list = new ArrayList<BankcardItemBean>();
			list.add(new BankcardItemBean("中国建设银行",
					R.drawable.jianshe));
			list.add(new BankcardItemBean("中国农业银行", R.drawable.nongye));
			list.add(new BankcardItemBean("中国工商银行",
					R.drawable.gongshangyinhang));
			list.add(new BankcardItemBean("北京银行", R.drawable.beijingyinhang));
			list.add(new BankcardItemBean("中国银行", R.drawable.zhongguoyinhang));
			list.add(new BankcardItemBean("中国光大银行", R.drawable.guangda));
			list.add(new BankcardItemBean("中国邮政储蓄银行", R.drawable.youzheng));
			list.add(new BankcardItemBean("兴业银行", R.drawable.xingye));
			list.add(new BankcardItemBean("中国民生银行", R.drawable.minsheng));
			list.add(new BankcardItemBean("招商银行", R.drawable.zhaoshang));
			adapter = new BankcardListAdapter(getContext(), list);
			mDiming.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.cancel:
				dismiss();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 修改银行卡 回调
	 */
	@SuppressLint("HandlerLeak")
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			// The reply is expected as a serializable ResultObject under the key "data" of the
			// message bundle.
			ResultObject ro = (ResultObject) msg.getData().getSerializable(
					"data");
			int code = ro.getCode();
			ro.getData();
			String message = ro.getMessage();
			// Code 0 shows a fixed success text; 170, 171 and 505 show the server's message; any
			// other code shows nothing.
			switch (code) {
			case 0:
				ToastManager.getInstance(BankcardActivity.this).showText("修改成功");
				break;
			case 170:
				ToastManager.getInstance(BankcardActivity.this).showText(message);
				break;
			case 171:
				ToastManager.getInstance(BankcardActivity.this).showText(message);
				break;
			case 505:
				ToastManager.getInstance(BankcardActivity.this).showText(message);
				break;

			}
		}
	};
}
