/*
 * Lists the signed-in user's enrollments page by page inside a pull-to-refresh layout, using the
 * user_id and ticket read from preferences. Pulling down resets page to 1 and pulling up
 * increments it; either way getDataFromNet posts the page request, shows a progress dialog and, on
 * a success code, hands the parsed list to mHandler through parseJson. The handler replaces or
 * extends the shared data list and ends the pull. Tapping a row opens EncrollDetailActivity with
 * that row's time, fee and class id.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.data.EncrollListInfo;
import com.velritix.linghangeducation.data.EncrollListInfo.ClassInfo;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class EncrollListActivity extends Activity {

	// 解析json数据
	private static Gson gson = new Gson();
	/**
	 * Holds the most recent dialog; every dialog shown is also kept in dialogLists, so a finished
	 * request can dismiss all of them.
	 */
	private ProgressDialog dialog;

	/**
	 * Replaced by the first page's list and appended to by later pages; onItemClick reads rows
	 * from it by position.
	 */
	private List<ClassInfo> data = new ArrayList<EncrollListInfo.ClassInfo>();
	private ListView encrollListView;
	/**
	 * page is a decimal string. onLoadMore increments it before requesting, and it is decremented
	 * when a later page comes back empty or fails.
	 */
	private String page = "1";// 默认第一页
	private String user_id;
	private String ticket;
	/**
	 * Cleared after the first window focus, so the automatic refresh happens once per activity
	 * instance.
	 */
	private boolean isFirstIn = true;
	private PullToRefreshLayout ptrl;
	private List<ProgressDialog> dialogLists = new ArrayList<ProgressDialog>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enlist);

		// 将当前Activity添加到Activity的集合
				ExitApplication.getInstance().addActivity(this);
				
		// An empty string is used when no value is stored; both values are sent as they are.
		user_id = PrefUtils.getUserInfo(this, "user_id", "");
		ticket = PrefUtils.getUserInfo(this, "ticket", "");

		initTitle();
		initView();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The first load is started here, once the window has focus, by asking the pull layout to
		// refresh.
		if (isFirstIn) {
			ptrl.autoRefresh();
			isFirstIn = false;
		}
	}
	
	/* 从网络获取数据 */
	private void getDataFromNet(final String user_id, String ticket,
			String page, final Handler mHandler) {
		// A new dialog is shown for each request, including requests that overlap.
		dialog = ProgressDialog.show(this, null, "系统正在处理您的请求");
		// 设置参数
		dialog.setCancelable(true);// 在dialog显示的时候是否可以取消显示。如果为true，它会留在屏幕上直至对话框被取消
		// 为dialog设置一个监听器，用来在对话框被取消的时候进行相应的操作
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			// 对话框取消操作
			public void onCancel(DialogInterface dialog) {
				// Cancelling only closes the dialog; the request keeps running and its callback
				// still updates the list.
				dialog.dismiss();
			}
		});
		if (dialog != null) {
			dialogLists.add(dialog);
		}

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Built by string concatenation, e.g. user 5, ticket t and page 2 give
		// {"user_id":"5","ticket":"t","page":"2"}.
		params.addBodyParameter("data", "{\"user_id\":\"" + user_id + "\",\"ticket\":\"" + ticket
				+ "\",\"page\":\"" + page + "\"}");
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.ENCROLL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {
						// 留在原页继续刷新界面 关闭旋转四圈动画效果
						for (int i = 0; i < dialogLists.size(); i++) {
							dialogLists.get(i).dismiss();
						}
						Toast.makeText(EncrollListActivity.this,
								"网络问题,过会再试试吧！", Toast.LENGTH_SHORT).show();
						// 加载更多失败还原页数，下次再请求这一页
						if (!"1".equals(page)) {
							EncrollListActivity.this.page = Integer.parseInt(page) - 1 + "";
						}
						// Both pull states are ended with 1, the same values the error-code branch
						// passes, because which pull started the request is not tracked.
						ptrl.loadmoreFinish(1);
						ptrl.refreshFinish(1);

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						EncrollListInfo mEncrollListInfo = gson.fromJson(
								responseInfo.result, EncrollListInfo.class);
						String code = mEncrollListInfo.code;
						String message = mEncrollListInfo.message;
						// "0" is the only success code. Any other code shows the server message,
						// leaves the list as it is and ends the pull as a failure does.
						if ("0".equals(code)) {
							// parseJson parses the response a second time to get its data list.
							parseJson(responseInfo.result, mHandler);
						} else {
							Toast.makeText(EncrollListActivity.this, message,
									Toast.LENGTH_SHORT).show();
							if (!"1".equals(page)) {
								EncrollListActivity.this.page = Integer.parseInt(page) - 1 + "";
							}
							ptrl.loadmoreFinish(1);
							ptrl.refreshFinish(1);
						}
						// The dialogs are dismissed after either branch.
						for (int i = 0; i < dialogLists.size(); i++) {
							dialogLists.get(i).dismiss();
						}
					}
				});
	}

	public void parseJson(String json, Handler mHandler) {
		// 解析json数据
		EncrollListInfo mEncrollListInfo = gson.fromJson(json,
				EncrollListInfo.class);
		Message msg = Message.obtain();
		// Only the data list is sent; handleMessage casts msg.obj to List<ClassInfo> and calls
		// size on it.
		msg.obj = mEncrollListInfo.data;
		mHandler.sendMessage(msg);
	}

	// 在主线程更新
	Handler mHandler = new Handler() {
		// Kept in the handler so that later pages can notify the adapter made for page 1.
		private EncrollAdapter adapter;

		// Dispatches on page and size. On page 1 with rows, the list and adapter are replaced. On
		// a later page with rows, the rows are appended. On page 1 with no rows, a notice is
		// shown. An empty later page rolls page back.
		public void handleMessage(Message msg) {
			// 先更新第一页
			if ((((List<ClassInfo>) msg.obj).size()) > 0
					&& "1".equals(page)) {
				// data now refers to the response list itself, which the new adapter also holds.
				data = (List<ClassInfo>) msg.obj;
				adapter = new EncrollAdapter(data);
				/* 更新列表的数据内容 */
				encrollListView.setAdapter(adapter);
				// 关闭刷新图标
				ptrl.refreshFinish(0);
			}
			if ((((List<ClassInfo>) msg.obj).size()) > 0
					&& !"1".equals(page)) {
				// The adapter holds the same list object as data, so addAll is visible to it. It
				// is made here when no non-empty page 1 has made it.
				data.addAll((List<ClassInfo>) msg.obj);
				if (adapter == null) {
					adapter = new EncrollAdapter(data);
					encrollListView.setAdapter(adapter);
				}
				adapter.notifyDataSetInvalidated();
				adapter.notifyDataSetChanged();
				ptrl.loadmoreFinish(0);
			}
			if ("1".equals(page)
					&& ((((List<ClassInfo>) msg.obj).size()) <= 0)) {
				// 关闭刷新图标
				ptrl.refreshFinish(0);
				Toast.makeText(EncrollListActivity.this, "您还没有报名信息！", Toast.LENGTH_SHORT).show();
			}
			if (((((List<ClassInfo>) msg.obj).size()) <= 0)
					&& !"1".equals(page)) {
				// 没更新到数据还原页数
				int i = Integer.parseInt(page);
				i--;
				page = i + "";
				ptrl.loadmoreFinish(2);
			}
		};
	};

	/**
	 * Reads the list it was given by reference; getCount returns 0 for a null list.
	 */
	private class EncrollAdapter extends BaseAdapter {
		private List<ClassInfo> data;

		public EncrollAdapter(List<ClassInfo> data) {
			super();
			this.data = data;
		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// 给条目赋值
			if (convertView == null) {
				convertView = View.inflate(EncrollListActivity.this,
						R.layout.list_encroll_item, null);
			}

			ImageView myIv = (ImageView) convertView.findViewById(R.id.myiv);
			// Any other name, or null, leaves the ImageView unchanged.
			String name = data.get(position).name;
			if (name != null) {
				if (name.equals("空乘")) {
					myIv.setImageResource(R.drawable.b_kongcheng);
				} else if (name.equals("高乘")) {
					myIv.setImageResource(R.drawable.b_gaocheng);
				} else if (name.equals("金融")) {
					myIv.setImageResource(R.drawable.b_jinrong);
				} else if (name.equals("海乘")) {
					myIv.setImageResource(R.drawable.b_haicheng);
				}
			}
			TextView profession = (TextView) convertView
					.findViewById(R.id.tv_profession);
			String type = data.get(position).class_type;

			// Type codes 1 to 3 set the label; any other code leaves the text unchanged.
			if ("1".equals(type)) {
				profession.setText("类型: 学历教育");
			} else if ("2".equals(type)) {
				profession.setText("类型: 短期培训");
			} else if ("3".equals(type)) {
				profession.setText("类型: 考证培训班");
			}
			TextView tv_fee = (TextView) convertView.findViewById(R.id.tv_fee);
			// 设置高亮显示
			String text = "学费：" + data.get(position).pay_money + "元";
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// The span starts after the three-character prefix and stops before the one-character
			// unit at the end, so only the amount is red, e.g. pay_money 800 gives a
			// seven-character text with characters 3 to 5 in red.
			style.setSpan(new ForegroundColorSpan(Color.RED), 3,
					text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_fee.setText(style);
			// 专业名称显示
			TextView tv_category = (TextView) convertView.findViewById(R.id.tv_categroy);
			tv_category.setText("专业:" + data.get(position).name);
			return convertView;
		}
	}

	private void initView() {
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		encrollListView = (ListView) findViewById(R.id.lv);
		encrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(EncrollListActivity.this,
						EncrollDetailActivity.class);
				Bundle bundle = new Bundle();
				// These are the three extras that EncrollDetailActivity reads in onCreate;
				// position indexes data, the same list the adapter shows.
				String time = data.get(position).create_time;
				String fee = data.get(position).pay_money;
				String mClassId = data.get(position).classid;
				bundle.putString("time", time);
				bundle.putString("fee", fee);
				bundle.putString("classid", mClassId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// 设置下拉刷新监听
		ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			// 刷新操作回调函数
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// page is reset before the request, so handleMessage treats the result as page 1
				// and replaces the list.
				page = "1";
				// 刷新操作
				getDataFromNet(user_id, ticket, page, mHandler);
			}

			// 加载操作回调函数
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// e.g. 2 becomes 3 and 3 is sent; handleMessage later checks the field, not the
				// value that was sent, to choose between appending and replacing.
				int i = Integer.parseInt(page);
				i++;
				page = "" + i;
				getDataFromNet(user_id, ticket, page, mHandler);
			}
		});
	}

	private void initTitle() {
		// The back button and the back image are both made visible; only the button gets the click
		// handler.
		Button back = (Button) findViewById(R.id.titleLeft);
		back.setVisibility(View.VISIBLE);
		ImageView backImage = (ImageView) findViewById(R.id.titleImgLeft);
		backImage.setVisibility(View.VISIBLE);
		TextView encroll = (TextView) findViewById(R.id.titleMiddle);
		encroll.setText("我的报名");
		encroll.setVisibility(View.VISIBLE);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 创建返回键时的事件处理
				finish();

			}
		});
	}

}
