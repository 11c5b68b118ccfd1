/*
 * Shows the user's message list with pull-to-refresh and load-more paging. Each gesture sets the
 * shared page field and calls getDataFromNet, which posts the user id, ticket and page to the
 * server; the id and ticket are read from preferences. A reply with code "0" goes through the
 * static parseJson, which caches a non-empty first page and hands the parsed bean to mHandler. The
 * handler replaces the list for page 1, appends later pages, and steps page back when a later page
 * is empty, as the failure paths also do. Tapping a row opens MessageDetailActivity with that
 * row's item.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.velritix.linghangeducation.adapter.UserMsgListViewAdapter;
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.domain.ResponseInfoBean;
import com.velritix.linghangeducation.domain.UserMessageBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.utils.CacheUtils;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class MessageCenterActivity extends Activity {
	// 工具类
	private HttpUtils httpUtils = new HttpUtils();
	private ProgressDialog dialog;
	/**
	 * This field is static because the static parseJson parses with it; context below is static
	 * for the same reason and is set in onCreate.
	 */
	private static Gson gson = new Gson();
	// 上下文
	private static Context context;

	private UserMsgListViewAdapter adapter;
	private PullToRefreshLayout ptrl;
	private String user_id;
	private String ticket;
	private String page = "1";
	/**
	 * Guards onWindowFocusChanged so the automatic refresh runs on the first focus only.
	 */
	private boolean isFirstIn = true;

	// 下拉刷新的集合
	private ArrayList<UserMessageBean.content> data = new ArrayList<UserMessageBean.content>();
	private ListView lv_msg;
	/**
	 * Every progress dialog shown is added here, and each reply dismisses all of them; entries are
	 * not removed, so dialogs from earlier requests are dismissed again.
	 */
	private List<ProgressDialog> dialogLists = new ArrayList<ProgressDialog>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		// Set before any request, since getDataFromNet, the static parseJson and mHandler all read
		// this static field.
		context = this;
		user_id = PrefUtils.getUserInfo(context, "user_id", "");
		ticket = PrefUtils.getUserInfo(context, "ticket", "");
		ExitApplication.getInstance().addActivity(this);
		initTitle();
		initView();
		initListener();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (isFirstIn) {
			ptrl.autoRefresh();
			isFirstIn = false;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this activity, for example from a message detail, refreshes the list again.
		ptrl.autoRefresh();
	}

	private void initView() {
		lv_msg = (ListView) findViewById(R.id.lv);
		ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				page = "1";
				getDataFromNet(user_id, ticket, page, mHandler);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Load more advances the page first; it is restored when that page comes back
				// empty or fails.
				int i = Integer.parseInt(page);
				page = i + 1 + "";
				getDataFromNet(user_id, ticket, page, mHandler);
			}
		});
	}

	private void initListener() {

	}

	/**
	 * The handler is made as a field on the activity's thread, so handleMessage runs there and may
	 * touch the views. It reads the page field when the message is handled, not the page of the
	 * request: for page "3" with empty data, page goes back to "2" and load-more ends with state
	 * 2.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			UserMessageBean userMessageBean = (UserMessageBean) msg.obj;
			// 第一次下拉刷新
			if (userMessageBean.data.size() > 0 && "1".equals(page)) {
				// A non-empty first page swaps in the new list, dropping any pages appended
				// before, and builds a fresh adapter.
				data = userMessageBean.data;
				adapter = new UserMsgListViewAdapter(context, data);
				lv_msg.setAdapter(adapter);
				ptrl.refreshFinish(0);
			}
			// 加载更多; the adapter is made here when no non-empty first page has made it
			if (userMessageBean.data.size() > 0 && !"1".equals(page)) {
				data.addAll(userMessageBean.data);
				if (adapter == null) {
					adapter = new UserMsgListViewAdapter(context, data);
					lv_msg.setAdapter(adapter);
				}
				adapter.notifyDataSetInvalidated();
				adapter.notifyDataSetChanged();
				ptrl.loadmoreFinish(0);
			}
			if ("1".equals(page) && userMessageBean.data.size() <= 0) {
				ptrl.refreshFinish(0);
				Toast.makeText(context, "您还没有消息！", Toast.LENGTH_SHORT).show();
			}
			if (userMessageBean.data.size() <= 0 && !"1".equals(page)) {
				int i = Integer.parseInt(page);
				page = i - 1 + "";
				ptrl.loadmoreFinish(2);
			}
			// The listener is set again on every message; data is read at click time, so the
			// position indexes the current list.
			lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(context, MessageDetailActivity.class);
					intent.putExtra("content", data.get(position));
					startActivity(intent);
				}
			});
		};
	};

	public void getDataFromNet(String user_id, String ticket, final String page, final Handler mHandler) {
		dialog = ProgressDialog.show(context, null, "系统正在处理您的请求");
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		// 添加到列表中
		if (dialog != null) {
			dialogLists.add(dialog);
		}
		RequestParams params = new RequestParams();
		// The body is a single form field named data holding a JSON object whose values are all
		// strings; for example, page 2 is sent as "page":"2".
		params.addBodyParameter("data", "{\"user_id\":\"" + user_id + "\",\"ticket\":\"" + ticket
				+ "\",\"page\":\"" + page + "\"}");
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.USERMSG, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String msg) {
						for (int i = 0; i < dialogLists.size(); i++) {
							dialogLists.get(i).dismiss();
						}
						Toast.makeText(context, "网络问题,过会再试试吧！", Toast.LENGTH_SHORT).show();
						// 加载更多失败还原页数，下次再请求这一页
						if (!"1".equals(page)) {
							MessageCenterActivity.this.page = Integer.parseInt(page) - 1 + "";
						}
						ptrl.loadmoreFinish(1);
						ptrl.refreshFinish(1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ResponseInfoBean mResponseInfo = gson.fromJson(responseInfo.result, ResponseInfoBean.class);
						String code = mResponseInfo.code;
						String message = mResponseInfo.message;
						// Only code "0" is parsed; any other code shows the server message and
						// ends the pull as a failure does.
						if ("0".equals(code)) {
							// parseJson gets the page of this request, so caching follows that
							// page, while mHandler later uses the page field.
							parseJson(responseInfo.result, page, mHandler);
						} else {
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
							if (!"1".equals(page)) {
								MessageCenterActivity.this.page = Integer.parseInt(page) - 1 + "";
							}
							ptrl.loadmoreFinish(1);
							ptrl.refreshFinish(1);
						}
						// Dialogs are dismissed in both branches, after the reply has been
						// handled.
						for (int i = 0; i < dialogLists.size(); i++) {
							dialogLists.get(i).dismiss();
						}
					}
				});
	}

	public static void parseJson(String json, String page, Handler mHandler) {
		UserMessageBean userMessageBean = gson.fromJson(json, UserMessageBean.class);
		// 第一次下拉刷新缓存数据
		if ("1".equals(page) && userMessageBean.data.size() > 0) {
			// Only a non-empty first page is cached, as the raw reply under the USERMSG key; the
			// bean is then sent to mHandler whatever its size.
			CacheUtils.setCache(GlobalConstants.USERMSG, json, context);
		}
		Message msg = new Message();
		msg.obj = userMessageBean;
		mHandler.sendMessage(msg);
	}

	private void initTitle() {
		TextView titleMiddle = (TextView) this.findViewById(R.id.titleMiddle);
		titleMiddle.setText("面试通知");
		Button go_back = (Button) findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back does not simply finish: it opens StudentMainActivity with the tag extra
				// STU_SETTING_ACTIVITY, then finishes this activity.
				Intent intent = new Intent(MessageCenterActivity.this, StudentMainActivity.class);
				intent.putExtra("tag", "STU_SETTING_ACTIVITY");
				startActivity(intent);
				MessageCenterActivity.this.finish();
			}
		});
	}
}
