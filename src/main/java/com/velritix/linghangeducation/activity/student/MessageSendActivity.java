/*
 * Shows a message thread with one other user, whose id comes from the "con" intent extra, and lets
 * the signed-in user send messages to them. Messages are fetched page by page with a POST that
 * carries user_id and ticket from preferences. Page "1" is the newest page; pulling down raises
 * the page number to fetch older messages, which are put in front of the ones already shown.
 * Successful replies go through parseJson, which posts them to mHandler, and the handler rebuilds
 * the adapter and ends the pull state. The page field is shared by the listeners, the request
 * callbacks and the handler, so each one reads whatever value it holds at that moment.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.adapter.LiaotianBean;
import com.velritix.linghangeducation.adapter.SendMsgAdapter;
import com.velritix.linghangeducation.domain.ResponseInfoBean;
import com.velritix.linghangeducation.domain.UserMessageBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.utils.CacheUtils;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MessageSendActivity extends Activity {
	private PullToRefreshLayout ptrl;
	private String user_id;
	private String ticket;
	/**
	 * Messages currently shown; after an older page arrives, it holds that page's messages
	 * followed by the ones already shown.
	 */
	private ArrayList<LiaotianBean.Data> data = new ArrayList<LiaotianBean.Data>();
	private TextView tv_msg_content;
	private ListView lv_msg;
	private ImageButton ib_send_hf;
	private EditText et_text_content_hf;
	private ImageLoader imageLoader;
	private DisplayImageOptions optioncTruck;
	private UserMessageBean.content con;
	private static Context context;
	private static Gson gson = new Gson();
	/**
	 * Page number kept as a string: "1" is the newest page, and each pull-down adds one to it.
	 */
	private String page = "1";
	HttpUtils httpUtils = new HttpUtils(5*1000);
	private static ProgressDialog dialog; // 进度条
	/**
	 * Every progress dialog opened by getDataFromNet is kept here, so a finished request dismisses
	 * all of them, including those from earlier requests.
	 */
	private List<ProgressDialog> dialogLists = new ArrayList<ProgressDialog>(); // 网络等待对话框列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liaotian);
		user_id = PrefUtils.getUserInfo(this, "user_id", "");
		ticket = PrefUtils.getUserInfo(this, "ticket", "");
		// Kept in a static field because the request callbacks and the static parseJson use it for
		// toasts and caching.
		context = this;
		// 为了提高加载网络图片时的流程,通过得到图片加载类的实例
		imageLoader = ImageLoader.getInstance();
		optioncTruck = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_error)
				.showImageForEmptyUri(R.drawable.ic_error)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.resetViewBeforeLoading(true).build();
		// The other party of the conversation; its user_id is sent as uid in every request, so the
		// listeners need this extra to be set.
		con = (UserMessageBean.content) getIntent().getSerializableExtra("con");
		initTitle();
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		ib_send_hf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the trimmed text to the other party, then starts the layout's automatic
				// load and empties the input field.
				sendMsg(con.user_id, page, mHandler,
						et_text_content_hf.getText().toString().trim());
				ptrl.autoLoad();
				et_text_content_hf.setText("");
			}
		});
		// 为listview设置下啦上拉
			ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
					// 下拉刷新的时候，获取更多的的
					int i = Integer.parseInt(page);
					page = ++i + "";
					getDataFromNet(con.user_id, page, mHandler);
				}

				@Override
				public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
					// 上拉加载，从头开始
					page = "1";
					getDataFromNet(con.user_id, page, mHandler);
				}
			});
		
			et_text_content_hf.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The send button is enabled only while the field holds at least one
					// character.
					if (et_text_content_hf.getText().length() > 0) {
						ib_send_hf.setEnabled(true);
					} else {
						ib_send_hf.setEnabled(false);
					}
				}
			});
	}
		
	private void initData() {
		getDataFromNet(con.user_id, page, mHandler);
	}

	private void initView() {
		tv_msg_content = (TextView) findViewById(R.id.tv_msg_content_hf);
		ib_send_hf = (ImageButton) findViewById(R.id.ib_send_hf);
		et_text_content_hf = (EditText) findViewById(R.id.et_text_content_hf);
		lv_msg = (ListView) findViewById(R.id.lv);
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		// Disabled at start because the text watcher only reacts to later edits.
		ib_send_hf.setEnabled(false);
	}

	// 发送消息
	public void sendMsg(String uid, String page, final Handler mHandler,
			String content) {
		RequestParams params = new RequestParams();
		// 消息内容经 gson 转义后再拼入 JSON
		params.addBodyParameter("data", "{\"user_id\":\"" + user_id
				+ "\",\"ticket\":\"" + ticket + "\",\"uid\":\"" + uid
				+ "\",\"content\":" + gson.toJson(content) + "}");
		// The pool size is set on the shared HttpUtils, so it also applies to the page requests
		// sent through it.
		httpUtils.configRequestThreadPoolSize(1);
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.SENDMSG, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {
						Toast.makeText(context, "网络问题,过会再试试吧！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ResponseInfoBean mResponseInfo = gson.fromJson(
								responseInfo.result, ResponseInfoBean.class);
						String code = mResponseInfo.code;
						String message = mResponseInfo.message;
						// A "0" code means the message was accepted and nothing is shown; any
						// other code shows the server's own message.
						if (!"0".equals(code)) {
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	// 通过网络获取传递过来的数据
	public void getDataFromNet(String uid, final String page,
			final Handler mHandler) {
				// Each request opens a new dialog; cancelling it with back only closes the dialog
				// and leaves the request running.
				dialog = ProgressDialog.show(context, null, "系统正在处理您的请求");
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
		params.addBodyParameter("data", "{\"user_id\":\"" + user_id
				+ "\",\"ticket\":\"" + ticket + "\",\"uid\":\"" + uid
				+ "\",\"page\":\"" + page + "\"}");
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.LIAOTIAN, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {
						for (int i = 0; i < dialogLists.size(); i++) {
							dialogLists.get(i).dismiss();
						}
						Toast.makeText(context, "网络问题,过会再试试吧！", Toast.LENGTH_SHORT).show();
						// Both finish calls run with state 1, because this callback cannot tell
						// whether a pull-down or a pull-up started the request.
						ptrl.loadmoreFinish(1);
						ptrl.refreshFinish(1);
						// A failed older page steps the page back, so the next pull asks for it
						// again.
						if (!"1".equals(page) && page.equals(MessageSendActivity.this.page)) {
							MessageSendActivity.this.page = Integer.parseInt(page) - 1 + "";
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ResponseInfoBean mResponseInfo = gson.fromJson(
								responseInfo.result, ResponseInfoBean.class);
						String code = mResponseInfo.code;
						String message = mResponseInfo.message;
						// A non-"0" code is handled as a failure: the dialogs close, the pull ends
						// and an older page is asked for again.
						if ("0".equals(code)) {
							// parseJson hands the parsed page to mHandler, which updates the list
							// and ends the pull.
							MessageSendActivity.parseJson(responseInfo.result,
									page, mHandler);
							for (int i = 0; i < dialogLists.size(); i++) {
								dialogLists.get(i).dismiss();
							}
						} else {
							for (int i = 0; i < dialogLists.size(); i++) {
								dialogLists.get(i).dismiss();
							}
							Toast.makeText(context, "获取消息失败", Toast.LENGTH_SHORT)
									.show();
							ptrl.loadmoreFinish(1);
							ptrl.refreshFinish(1);
							if (!"1".equals(page) && page.equals(MessageSendActivity.this.page)) {
								MessageSendActivity.this.page = Integer.parseInt(page) - 1 + "";
							}
						}
					}
				});
	}
	
	Handler mHandler = new Handler() {

		private SendMsgAdapter adapter;
		
		@Override
			public void handleMessage(Message msg) {
				// msg.obj is the LiaotianBean set by parseJson.
				LiaotianBean liaotianBean = (LiaotianBean) msg.obj;
				
				// These branches test the activity's current page field, not the page of the
				// finished request, so the value the field holds at that moment decides which
				// branch runs.
				if (liaotianBean.data.size() > 0&&"1".equals(page)) {
					data = liaotianBean.data;
					adapter = new SendMsgAdapter(context, data, user_id, imageLoader, optioncTruck);
					lv_msg.setAdapter(adapter);
					ptrl.loadmoreFinish(0);
				}
				if (liaotianBean.data.size() > 0&&!"1".equals(page)) {
					// Older messages go first: a page "2" of [a,b] with [c,d] already shown gives
					// [a,b,c,d].
					liaotianBean.data.addAll(data);
					data = liaotianBean.data;
					adapter = new SendMsgAdapter(context, data, user_id, imageLoader, optioncTruck);
					lv_msg.setAdapter(adapter);
					ptrl.refreshFinish(0);
				}
				// An empty newest page still ends a pull-up.
				if (liaotianBean.data.size() <= 0&&"1".equals(page)) {
					ptrl.loadmoreFinish(0);
				}
				// An empty older page means there is nothing older, so the page steps back, for
				// example from "3" to "2", and the refresh ends with state 2.
				if (liaotianBean.data.size() <= 0&&!"1".equals(page)) {
					int i = Integer.parseInt(page);
					page = --i+"";
					ptrl.refreshFinish(2);
				}
				
				
			}
		};
	 public static void parseJson(String json, String page, Handler mHandler) {
		 LiaotianBean liaotianBean = gson.fromJson(json, LiaotianBean.class);
		 // Only a non-empty newest page is cached under USERMSG, so older pages never replace the
		 // cached copy.
		 if("1".equals(page)&&liaotianBean.data.size() > 0){
			// 缓存数据
			CacheUtils.setCache(GlobalConstants.USERMSG, json, context);
		}
		Message msg = new Message();
		// The bean travels to mHandler as the message object; the handler reads the page field
		// itself rather than this page argument.
		msg.obj = liaotianBean;
		mHandler.sendMessage(msg);
	}
	 
	private void initTitle() {
		((TextView) findViewById(R.id.titleMiddle)).setText("消息");
		Button go_back = (Button) findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		go_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
		});
	}
}
