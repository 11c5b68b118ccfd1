/*
 * Shows the signed-in user's notifications in a pull-to-refresh list that is loaded from the
 * server one page at a time. onCreate reads user_id, ticket and type from preferences. The
 * layout's refresh callback resets page to "1", and its load-more callback advances page; both
 * then call getDataFromNet. A response with code "0" goes to parseJson, which caches a non-empty
 * first page and posts the parsed bean to mHandler. mHandler replaces or extends the shared data
 * list and finishes the matching pull indicator. Both back paths open the student or agent main
 * screen, chosen by type.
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
import com.velritix.linghangeducation.activity.agent.AgentMainActivity;
import com.velritix.linghangeducation.adapter.UserNotifyListViewAdapter;
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.domain.ResponseInfoBean;
import com.velritix.linghangeducation.domain.UserNotifyBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.utils.CacheUtils;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class NotifyCenterActivity extends Activity {

	/**
	 * Set in onCreate; static so the static parseJson can pass it to CacheUtils, and also used by
	 * the handler and callbacks for adapters and toasts.
	 */
	private static Context context;
	private static Gson gson = new Gson();
	private ListView lv_msg;
	private String user_id;
	private String ticket,type;
	private HttpUtils httpUtils = new HttpUtils();
	/**
	 * Current page kept as a string and converted with Integer.parseInt whenever it is stepped up
	 * or down, e.g. "2" becomes "3" on load-more.
	 */
	private String page = "1";
	private PullToRefreshLayout ptrl;
	/**
	 * Makes the automatic first load in onWindowFocusChanged happen only once per activity
	 * instance.
	 */
	private boolean isFirstIn = true;
	/**
	 * Shared by the handler, which replaces or extends it, and by the item click listener, which
	 * reads the tapped row from it.
	 */
	private ArrayList<UserNotifyBean.content> data = new ArrayList<UserNotifyBean.content>();
	private UserNotifyListViewAdapter adapter;
	private ProgressDialog dialog;
	/**
	 * Every progress dialog that getDataFromNet shows is kept here, so each request callback
	 * dismisses all of them, including ones left from earlier requests.
	 */
	private List<ProgressDialog> dialogLists = new ArrayList<ProgressDialog>();

	// 处理数据的Handler
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			UserNotifyBean userNotifyBean = (UserNotifyBean) msg.obj;

			// A non-empty first page replaces the list and gets a fresh adapter, so a refresh
			// drops any pages loaded before it.
			if (userNotifyBean.data.size() > 0 && "1".equals(page)) { // 有数据,第一页
				data = userNotifyBean.data;
				// 设置适配器
				adapter = new UserNotifyListViewAdapter(context,
						data);
				lv_msg.setAdapter(adapter);
				ptrl.refreshFinish(0);
			}

			// Later pages append to the same list; the adapter is made here when no non-empty
			// first page has made it.
			if (userNotifyBean.data.size() > 0 && !"1".equals(page)) { // 有数据,后续页
				data.addAll(userNotifyBean.data);
				if (adapter == null) {
					adapter = new UserNotifyListViewAdapter(context, data);
					lv_msg.setAdapter(adapter);
				}
				adapter.notifyDataSetInvalidated();
				adapter.notifyDataSetChanged();
				ptrl.loadmoreFinish(0);
			}

			// An empty first page keeps whatever list is already shown and only ends the refresh
			// with a toast.
			if ("1".equals(page) && userNotifyBean.data.size() <= 0) { // 第一页,数据为空
				ptrl.refreshFinish(0);
				Toast.makeText(context, "您还没有消息！", Toast.LENGTH_SHORT)
						.show();
			}

			// An empty later page steps the counter back so the next load-more asks for the same
			// page again, e.g. "3" goes back to "2"; the indicator finishes with state 2 instead
			// of 0.
			if (userNotifyBean.data.size() <= 0 && !"1".equals(page)) { // 后续页,数据为空
				int i = Integer.parseInt(page);
				page = --i + "";
				ptrl.loadmoreFinish(2);
			}
			
			// The listener is set again on every message; it reads data at click time, so it
			// always sees the current list.
			lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					Intent intent = new Intent(context, NotifyDetailActivity.class);
					// NotifyDetailActivity reads this back with getSerializableExtra under the
					// same "content" key.
					intent.putExtra("content", data.get(position));
					startActivity(intent);
					
				}
			});
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify_center);

		context = this;
		user_id = PrefUtils.getUserInfo(context, "user_id", "");
		ticket = PrefUtils.getUserInfo(context, "ticket", "");
		type = PrefUtils.getUserInfo(context, "type", "1");

		ExitApplication.getInstance().addActivity(this);
		initTitle();
		initView();
		initListener();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The first focus gain calls autoRefresh on the pull layout; later focus changes do not
		// trigger another load.
		if (isFirstIn) {
			ptrl.autoRefresh();
			isFirstIn = false;
		}
	}

	private void initView() {
		lv_msg = (ListView) findViewById(R.id.lv);
		ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A refresh always asks for page "1", so the handler takes its replace branch.
				page = "1";
				getDataFromNet(user_id, ticket, page, mHandler);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Advances the page before the request; it is undone if that page comes back
				// empty or fails.
				int i = Integer.parseInt(page);
				page = ++i + "";
				getDataFromNet(user_id, ticket, page, mHandler);
			}
		});
	}

	private void initListener() {

	}
	
	/**
	 * 网络获取消息列表
	 * @param user_id
	 * @param ticket
	 * @param page
	 * @param mHandler
	 */
	public void getDataFromNet(String user_id, String ticket, final String page,
			final Handler mHandler) {
		
		// A new cancelable dialog is shown for each request; cancelling it only dismisses it and
		// does not stop the request.
		dialog = ProgressDialog.show(context, null,"系统正在处理您的请求");
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		if (dialog != null) {
			dialogLists.add(dialog);
		}
		
		RequestParams params = new RequestParams();
		// The server expects a single "data" field holding JSON, e.g. user_id "7", ticket "t",
		// page "2" gives {"user_id":"7","ticket":"t","page":"2"}.
		params.addBodyParameter(
				"data",
				"{\"user_id\":\"" + user_id + "\",\"ticket\":\"" + ticket
						+ "\",\"page\":\"" + page + "\"}");
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.USERNOTIFY,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {
						for (int i = 0; i < dialogLists.size(); i++) {
							dialogLists.get(i).dismiss();
						}
						Toast.makeText(context, "网络问题,过会再试试吧！", Toast.LENGTH_SHORT).show();
						// The failed request might have been a refresh or a load-more, so both
						// indicators are finished; a failed load-more steps the page back.
						if (!"1".equals(page)) {
							// The final page parameter holds the page this request asked for,
							// which may differ from the field if another request has changed it
							// since.
							NotifyCenterActivity.this.page = Integer.parseInt(page) - 1 + "";
						}
						ptrl.loadmoreFinish(1);
						ptrl.refreshFinish(1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						// The body is read first as a ResponseInfoBean to check the status code
						// before the notification list itself is parsed.
						ResponseInfoBean mResponseInfo = gson.fromJson(responseInfo.result, ResponseInfoBean.class);
						
						String code = mResponseInfo.code;
						String message = mResponseInfo.message;
						
						// Only code "0" reaches parseJson and the handler; other codes end the pull
						// as a failure does.
						if ("0".equals(code)) {
							parseJson(responseInfo.result,page, mHandler);
						}else{
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
							if (!"1".equals(page)) {
								NotifyCenterActivity.this.page = Integer.parseInt(page) - 1 + "";
							}
							ptrl.loadmoreFinish(1);
							ptrl.refreshFinish(1);
						}
						
						// Dialogs are dismissed after both branches, so they stay up until the
						// handler message has been posted.
						for (int i = 0; i < dialogLists.size(); i++) {
							dialogLists.get(i).dismiss();
						}
					}
				});
	}
	
	/**
	 * 解析json,缓存,并发送给handler
	 * @param json
	 * @param page
	 * @param mHandler
	 */
	public static void parseJson(String json, String page, Handler mHandler) {

		// The same JSON text is parsed a second time, now as the notification list.
		UserNotifyBean userNotifyBean = gson.fromJson(json,
				UserNotifyBean.class);

		if ("1".equals(page) && userNotifyBean.data.size() > 0) { // 第一页,缓存数据
			// Only a non-empty first page is cached under USERMSG, so an empty result never
			// overwrites an earlier cache.
			CacheUtils.setCache(GlobalConstants.USERMSG, json, context);
		}

		// The parsed bean is handed over as a message, so all list and adapter changes happen in
		// handleMessage.
		Message msg = new Message();
		msg.obj = userNotifyBean;
		mHandler.sendMessage(msg);
	}
	
	private void initTitle() {
		TextView t_title = (TextView) findViewById(R.id.titleMiddle);
		t_title.setText("消息中心");
		Button go_back = (Button) findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		go_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent;
				// type defaults to "1" in onCreate, which leads to the student main screen; any
				// other value leads to the agent main screen.
				if (type.equals("1")) {
					intent = new Intent(NotifyCenterActivity.this, StudentMainActivity.class);  
					intent.putExtra("tag", "STU_SETTING_ACTIVITY"); 
				}else {
					intent = new Intent(NotifyCenterActivity.this, AgentMainActivity.class);
					intent.putExtra("tag", "AGENT_SETTING_ACTIVITY"); 
				}
				startActivity(intent);  
				finish();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back does the same as the title button: it opens the main screen for the user's type
		// with a settings tag and finishes.
		super.onBackPressed();
		Intent intent;
		if (type.equals("1")) {
			intent = new Intent(this, StudentMainActivity.class);  
			intent.putExtra("tag", "STU_SETTING_ACTIVITY"); 
		}else {
			intent = new Intent(this, AgentMainActivity.class);
			intent.putExtra("tag", "AGENT_SETTING_ACTIVITY"); 
		}
		startActivity(intent);  
		finish();
	}
	
}
