/*
 * Lists the chat messages exchanged with the user whose uid the intent carries, with
 * pull-to-refresh and load-more, and lets the signed-in user send new ones. onCreate reads uid,
 * sets up image options and views, loads user_id and ticket from preferences, then requests page
 * 1. getdata posts the list request through HttpTask to handler, and getSendMessage posts a new
 * message to handler1. Both handlers are created on the main thread and share data, adapter and
 * page. MyListener sets or advances page before each request, and handler steps it back when a
 * later page is empty or fails.
 */
package com.velritix.linghangeducation.activity.agent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.data.MessageBean;
import com.velritix.linghangeducation.data.MessageData;
import com.velritix.linghangeducation.data.MessageDetailsListData;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.net.HttpTask;
import com.velritix.linghangeducation.net.ResultObject;
import com.velritix.linghangeducation.utils.DateUtils;
import com.velritix.linghangeducation.utils.GsonUtils;
import com.velritix.linghangeducation.utils.Log;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.utils.ToastManager;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;
import com.velritix.linghangeducation.view.list.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的上级信息列表
 */
public class UpAgentMessageActivity extends Activity implements OnClickListener {
	private String url = GlobalConstants.host("https://app.eduagent.example/");
	private ListView circleListView;
	private EditText mContent;
	/**
	 * This screen's adapter over data. A page-1 reply builds it; before one has come, a later page or
	 * a sent message builds it over data.
	 */
	private MessageListAdapter adapter;
	private PullToRefreshLayout ptrl;
	private String ticket;
	private String user_id;
	private String uid;
	/**
	 * Page number kept as a decimal string and parsed each time it moves; handler treats exactly
	 * "1" as a full reload.
	 */
	private String page = "1";
	ImageLoader imageLoader;

	DisplayImageOptions optioncTruck;
	/** 数据源 */
	private List<MessageData> data = new ArrayList<MessageData>();

	int mPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upagentmessage);
		// The intent must carry extras with "uid"; the same value keys both the list request and
		// every sent message.
		uid=getIntent().getExtras().getString("uid");

		imageLoader = ImageLoader.getInstance();

		optioncTruck = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_error)
				.showImageForEmptyUri(R.drawable.ic_error)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.resetViewBeforeLoading(true).build();

		// Views are bound before the first request because the handlers use ptrl, circleListView
		// and mContent.
		initTitle();
		initView();
		 // Read before getdata, which puts them into the request; user_id also decides in getView
		 // which rows are the user's own.
		 user_id = PrefUtils.getUserInfo(this,
				"user_id", "");
		 ticket = PrefUtils.getUserInfo(this,
				"ticket", "");

		getdata(uid,page);
	}
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			ResultObject resultObject = (ResultObject) bundle
					.getSerializable("data");
			if (resultObject != null && resultObject.getCode() == 0) {
				String json = GsonUtils.objectToJson(resultObject);
				Log.i("ffffffffffffffffffff", json);
				MessageDetailsListData myjsonData = GsonUtils.parserJsonToArrayBean(
						json, MessageDetailsListData.class);
				// Page "1" (initial load or pull-to-refresh) replaces the whole list and builds a
				// new adapter. Later pages hold older messages and go in front of it.
				if ("1".equals(page)) {

					// The server list replaces data outright, so a fresh adapter is built; the old
					// one would still hold the previous list.
					data = myjsonData.getData();

					adapter = new MessageListAdapter(UpAgentMessageActivity.this,
							data);
					circleListView.setAdapter(adapter);

					ptrl.refreshFinish(0);

				}
				if (!"1".equals(page)) {
					// Adds only when the page has rows, and keeps the existing adapter so the
					// scroll position is preserved.
					if( myjsonData.getData().size()>0 ) {
						// Inserting at index 0 puts the older page above what is shown: data [m5,
						// m6] plus page 2 [m3, m4] gives [m3, m4, m5, m6].
						data.addAll(0, myjsonData.getData());
						if (adapter == null) {
							adapter = new MessageListAdapter(UpAgentMessageActivity.this, data);
							circleListView.setAdapter(adapter);
						}
						 adapter.notifyDataSetChanged();
						ptrl.loadmoreFinish(0);
					}

				}
				// A successful but empty later page: load-more moved "2" to "3", and this sets it
				// back to "2" so the next pull asks for page 3 again.
				if (!"1".equals(page) && myjsonData.getData().size()<=0 ) {
					int page1 = Integer.parseInt(page);
					page = (page1 - 1) + "";
					ptrl.loadmoreFinish(2);
				}
			} else if (resultObject != null && resultObject.getCode() == 505) {
				ToastManager.getInstance(UpAgentMessageActivity.this).showText(
						resultObject.getMessage());
				ptrl.loadmoreFinish(1);
				ptrl.refreshFinish(1);
			} else if (resultObject != null && resultObject.getCode() == -1) {
				Toast.makeText(UpAgentMessageActivity.this,
						resultObject.getMessage(), Toast.LENGTH_LONG).show();
				ptrl.loadmoreFinish(1);
				ptrl.refreshFinish(1);
			} else {
				// A null result or any other code closes load-more and pull-to-refresh alike.
				ptrl.loadmoreFinish(0);
				ptrl.refreshFinish(0);
			}
			// A later page that failed steps the counter back, so the next load-more asks for it
			// again.
			if ((resultObject == null || resultObject.getCode() != 0) && !"1".equals(page)) {
				int page1 = Integer.parseInt(page);
				page = (page1 - 1) + "";
			}

		};
	};


	/**
	 * The uid and page parameters shadow the fields, so the request carries the values passed in;
	 * MyListener passes the field page after changing it.
	 */
	private void getdata(String uid,String page) {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("user_id", user_id);
			map.put("ticket", ticket);
			map.put("uid", uid);
			map.put("page", page);
			// A new HttpTask per call; handler reads its reply from the message Bundle under
			// "data" as a ResultObject.
			HttpTask task = new HttpTask(this, handler);
			task.execute("post", "/Api/employment/getendEmploymentChatListInfo",
					new Gson().toJson(map));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initView() {
		circleListView = (ListView) findViewById(R.id.lv);
		mContent = (EditText) findViewById(R.id.et_content);

		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));


		findViewById(R.id.btn_send).setOnClickListener(this);


		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		// The lv view is cast to PullableListView, so the layout must declare that type there;
		// this reassigns the same view found above with the narrower cast.
		circleListView = ((PullableListView) findViewById(R.id.lv));
		// MyListener's callbacks drive every list request after the first one from onCreate.
		ptrl.setOnRefreshListener(new MyListener());

	}

	private void initTitle() {
		TextView mTitle = (TextView) findViewById(R.id.titleMiddle);
		mTitle.setText("我的上级消息列表");
		TextView go_back = (TextView) findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		go_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			String content = mContent.getText().toString();
			// Only an exactly empty string is refused; text made of spaces alone is sent.
			if (content.equals("")) {
				ToastManager.getInstance(this).showText("输入内容不能为空");
				return;
			} else {
				getSendMessage(content, uid);
			}

			break;
		}
	}

	/**
	 * Sends one message. On success handler1 appends the returned item to the list instead of
	 * reloading.
	 */
	private void getSendMessage(String content, String uid) {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("user_id", user_id);
			map.put("ticket", ticket);
			map.put("uid", uid);
			map.put("content", content);
			HttpTask task = new HttpTask(this, handler1);
			task.execute("post", "/Api/employment/addendEmploymentChatInfo",
					new Gson().toJson(map));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			ResultObject resultObject = (ResultObject) bundle
					.getSerializable("data");
			// A null reply leaves the list and the typed text as they are.
			if (resultObject == null) {
				return;
			}
			int code = resultObject.getCode();
			Object obj = resultObject.getData();
			String message = resultObject.getMessage();
			if (resultObject != null && resultObject.getCode() == 0) {
				String json = GsonUtils.objectToJson(resultObject);
				MessageBean myjsonData = GsonUtils.parserJsonToArrayBean(
						json, MessageBean.class);

				// The new message is appended at the end of the list, matching the order the
				// server returns pages in. Before any page has come, the adapter is built here.
				data.add(myjsonData.data);
				if (adapter == null) {
					adapter = new MessageListAdapter(UpAgentMessageActivity.this, data);
					circleListView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				// 清空
				mContent.setText("");
			}
			// Codes 170 and 171 only show the server message.
			switch (code) {
			case 170:
				ToastManager.getInstance(UpAgentMessageActivity.this)
						.showText(message);
				break;
			case 171:
				ToastManager.getInstance(UpAgentMessageActivity.this)
						.showText(message);
				break;

			default:
				break;
			}
		};
	};

	// 自定义class
	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Resetting to "1" makes handler replace the whole list and finish the refresh.
			page = "1";
			
			getdata(uid,page);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// The page counter advances before the request; the handler undoes this if the page
			// comes back empty or fails.
			int page1 = Integer.parseInt(page);
			// For example "1" becomes "2"; getdata then receives the new field value.
			page = (page1 + 1) + "";
			getdata(uid,page);
			
		}
	}

	/**
	 * 适配器
	 */
	public class MessageListAdapter extends BaseAdapter {

		private Context context;
		private List<MessageData> list;
		/**
		 * Keeps the caller's list reference rather than a copy, so adds to the activity's data
		 * show here after notifyDataSetChanged.
		 */
		public MessageListAdapter(Context context, List<MessageData> data) {
			this.context = context;
			list = data;

		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read straight from list in getView, so no item or id lookup is supplied.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// This new holder is used only when a row is inflated; a recycled row brings its own
			// from the tag.
			ListViewHolder viewHolder = new ListViewHolder();
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_listview_msg, null);

				viewHolder.iv_duifang_hf_l = (ImageView) convertView
						.findViewById(R.id.iv_duifang_hf_l);
				viewHolder.iv_duifang_hf_r = (ImageView) convertView
						.findViewById(R.id.iv_duifang_hf_r);
				viewHolder.ll_msg_content_hf = (LinearLayout) convertView
						.findViewById(R.id.ll_msg_content_hf);
				viewHolder.ll_msg_content_hf1 = (LinearLayout) convertView
						.findViewById(R.id.ll_msg_content_hf1);
				viewHolder.tv_msg_content_hf = (TextView) convertView
						.findViewById(R.id.tv_msg_content_hf);
				viewHolder.tv_month_l = (TextView) convertView
						.findViewById(R.id.tv_month_l);
				viewHolder.tv_month_r = (TextView) convertView
						.findViewById(R.id.tv_month_r);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ListViewHolder) convertView.getTag();
			}

			String user_id1 = list.get(position).user_id;


			// Rows whose sender matches the signed-in user_id use the blue background with the
			// avatar at right and the time at left; others use alert_bg with the avatar at left
			// and the time at right. Each branch sets every visibility because a recycled view may
			// come from the other kind of row.
			if (user_id.equals(user_id1)) {
				viewHolder.tv_month_r.setVisibility(View.GONE);
				viewHolder.tv_month_l.setVisibility(View.VISIBLE);
				// The pattern puts month.day on one line and hour:minute:second on the next.
				String s = DateUtils.timeStamp2Date(list.get(position)
						.create_time, "MM.dd\nHH:mm:ss");
				viewHolder.tv_month_l.setText(s);


				viewHolder.iv_duifang_hf_l.setVisibility(View.INVISIBLE);
				viewHolder.iv_duifang_hf_r.setVisibility(View.VISIBLE);
				viewHolder.ll_msg_content_hf1.setBackgroundResource(R.drawable.blue_button_bg);
				viewHolder.tv_msg_content_hf.setText(list.get(position)
						.content);
				// The avatar URL is SERVER_URL plus the row's image path; optioncTruck shows
				// ic_error while loading and on failure.
				imageLoader.displayImage(GlobalConstants.SERVER_URL + list
								.get(position).user_id_headimg,
						viewHolder.iv_duifang_hf_r, optioncTruck);
				return convertView;
			} else {
				viewHolder.tv_month_l.setVisibility(View.GONE);
				viewHolder.tv_month_r.setVisibility(View.VISIBLE);
				String s = DateUtils.timeStamp2Date(list.get(position)
						.create_time, "MM.dd\nHH:mm:ss");
				viewHolder.tv_month_r.setText(s);
				viewHolder.iv_duifang_hf_r.setVisibility(View.INVISIBLE);
				viewHolder.iv_duifang_hf_l.setVisibility(View.VISIBLE);
				viewHolder.ll_msg_content_hf1.setBackgroundResource(R.drawable.alert_bg);
				viewHolder.tv_msg_content_hf.setText(list.get(position)
						.content);
				imageLoader.displayImage(GlobalConstants.SERVER_URL + list
								.get(position).user_id_headimg,
						viewHolder.iv_duifang_hf_l, optioncTruck);
				return convertView;
			}

		}

		// 避免多次findviewbyid
		public class ListViewHolder {
			public TextView tv_month_l, tv_month_r;
			public ImageView iv_duifang_hf_l, iv_duifang_hf_r;
			public TextView tv_msg_content_hf;
			public LinearLayout ll_msg_content_hf, ll_msg_content_hf1;
		}
	}

}
