/*
 * Shows a paged, pull-to-refresh list of messages, each row with a user's avatar and name, the
 * message text and its day. Tapping a row opens MessageDetailsActivity1 with that row's uid.
 * onCreate reads user_id and ticket from saved user info, requests page 1 and then attaches the
 * row click listener. getdata posts user_id, ticket and page as JSON through HttpTask, and the
 * reply reaches handler. handler builds a new adapter for page 1, appends later pages, and moves
 * page back when a later page is empty or the reply is not code 0.
 */
package com.velritix.linghangeducation.activity.agent;

import com.velritix.linghangeducation.global.GlobalConstants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.data.MessagelistData;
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

public class MessageActivity extends Activity{

	private RelativeLayout mLayout;
	private ListView circleListView;
	private String user_id;
	private String ticket;
	private String page="1";
	/**
	 * This screen's rows. The click listener reads rows from this list, so it must stay the same
	 * list the adapter shows.
	 */
	private List<MessagelistData.Data> data= new ArrayList<MessagelistData.Data>();
	private MessageListAdapter adapter;
	private PullToRefreshLayout ptrl;
	ImageLoader imageLoader;
	DisplayImageOptions optioncTruck;
	/**
	 * Prefix that each row's avatar path is appended to.
	 */
	private String url=GlobalConstants.host("https://app.example/");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		
		imageLoader = ImageLoader.getInstance();
		
		// The same error drawable stands in while an image loads, when its address is empty and
		// when loading fails. Images are cached in memory and on disk.
		optioncTruck = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_error)
		.showImageForEmptyUri(R.drawable.ic_error)
		.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.resetViewBeforeLoading(true)
		.build();
		
		initTitle();
		initView();
		user_id=PrefUtils.getUserInfo(this, "user_id", "");
		ticket=PrefUtils.getUserInfo(this, "ticket", "");
		getdata(page);
		// This must run after initView, which assigns circleListView.
		initListener();
	}
	private void initListener() {
		circleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 为ListView列表项的单击事件绑定事件监听器
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						Intent intent = new Intent(MessageActivity.this,MessageDetailsActivity1.class);
						Bundle mBundle = new Bundle();
						String uid =data.get(position).getUid();
						mBundle.putString("uid", uid);
						
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				});
	}
	/**
	 * Posts user_id, ticket and the given page string as JSON. The reply goes to handler, and an
	 * exception is only printed.
	 */
	private void getdata(String page) {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("user_id",user_id);
			map.put("ticket", ticket);
			map.put("page", page);
			HttpTask httpTask = new HttpTask(this,handler);
			httpTask.execute("post", "/Api/agent/getAgentMesssageListInfo",new Gson().toJson(map));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void initView() {
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		circleListView = (PullableListView) findViewById(R.id.lv);
		mLayout=(RelativeLayout) findViewById(R.id.rl_message);
		ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A refresh restarts at "1", so handler builds a new adapter instead of appending.
				page="1";
				getdata(page);
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// The page moves forward at once. An empty or failed reply moves it back, so the
				// next pull asks for the same page again.
				int current =Integer.parseInt(page);
				page=(current+1)+"";
				getdata(page);
			}
		});
	}
	private void initTitle() {
		TextView textTitle = (TextView) findViewById(R.id.titleMiddle);
		textTitle.setText("我的下级消息列表");
		TextView textBack = (TextView) findViewById(R.id.titleLeft);
		textBack.setVisibility(View.VISIBLE);
		textBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Code 0 fills the list, 505 and -1 show the message and fail both gestures. Any other result
	 * ends both gestures as a success. A later page that fails is stepped back.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The reply is stored under the key "data" in the message bundle. A missing reply is
			// null and ends in the last branch.
			ResultObject resultObject = (ResultObject) msg.getData().getSerializable("data");
			if(resultObject != null && resultObject.getCode() == 0){
				// The whole reply is serialized again, logged, and read back as MessagelistData.
				String jsonString = GsonUtils.objectToJson(resultObject);
				Log.i("ffffffffffffffffffff", jsonString);
				MessagelistData myjsonData = GsonUtils.parserJsonToArrayBean(jsonString,MessagelistData.class);
				if("1".equals(page)){
					// data and the new adapter both take myjsonData's list, so later appends to
					// data show up in this adapter.
					data=myjsonData.getData();
					adapter = new MessageListAdapter(MessageActivity.this, myjsonData);
					circleListView.setAdapter(adapter);
					ptrl.refreshFinish(0);
				}
				if(!"1".equals(page)&&myjsonData.getData().size()>0){
					// data is normally the adapter's own list, so appending and then calling
					// notifyDataSetChanged shows the new rows.
					data.addAll(myjsonData.getData());
					// No page 1 came before: the adapter is built on this page, and data becomes its list.
					if(adapter == null){
						data=myjsonData.getData();
						adapter = new MessageListAdapter(MessageActivity.this, myjsonData);
						circleListView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
					ptrl.loadmoreFinish(0);
				}
				if(!"1".equals(page)&&myjsonData.getData().size()<=0){
					// nothing more to load, step back to the last page that had data
					int current =Integer.parseInt(page);
					page=(current-1)+"";
					// Example: an empty reply for page "3" sets page back to "2" and ends
					// load-more with state 2, so the next pull asks for "3" again.
					ptrl.loadmoreFinish(2);
				};
			}else if(resultObject != null && resultObject.getCode() ==505){
				ToastManager.getInstance(MessageActivity.this).showText(resultObject.getMessage());
				ptrl.loadmoreFinish(1);
				ptrl.refreshFinish(1);
			}else if(resultObject != null && resultObject.getCode() == -1){
				Toast.makeText(MessageActivity.this, resultObject.getMessage(), Toast.LENGTH_LONG).show();
				ptrl.loadmoreFinish(1);
				ptrl.refreshFinish(1);
			}else{
				ptrl.loadmoreFinish(0);
				ptrl.refreshFinish(0);
			}
			// This runs after every branch. Code 0 is excluded because an empty code-0 page was
			// already stepped back above, so each reply lowers page at most once. Example: page
			// "3" answered with 505 shows the message, fails both gestures and leaves page at "2".
			if((resultObject == null || resultObject.getCode() != 0)&&!"1".equals(page)){
				int current =Integer.parseInt(page);
				page=(current-1)+"";
			}
		}
	
	};
	/**
	 * Keeps the whole reply and takes its list once in the constructor, so the rows follow any
	 * later changes made to that same list object.
	 */
	public class MessageListAdapter extends BaseAdapter {
		private MessagelistData jsonData;
		private Context context;
	    private List<MessagelistData.Data> data;

		public MessageListAdapter(Context context, MessagelistData myjsonData) {
			super();
			this.context = context;
			jsonData = myjsonData;
			data = jsonData.getData();
		}

		public int getCount() {
			// A null list, as from a reply without one, counts as zero rows.
			return data == null ? 0 : data.size();
		}
		public Object getItem(int position) {
			return data.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			try {
				// New rows are inflated and their child views stored in a ViewHolder tag; recycled
				// rows reuse that holder.
				if (view == null) {
					holder = new ViewHolder();
					view = LayoutInflater.from(MessageActivity.this).inflate(R.layout.item_message, null);
					holder.mTouxiang=(ImageView) view.findViewById(R.id.iv_company);
					holder.mName=(TextView) view.findViewById(R.id.tv_nametype1);
					holder.mRecommended=(TextView) view.findViewById(R.id.tv_message);
					holder.mTime=(TextView) view.findViewById(R.id.tv_time);
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				MessagelistData.Data info = data.get(position);
				imageLoader.displayImage(url+info.getUser_id_headimg(), holder.mTouxiang, optioncTruck);
				holder.mName.setText(info.getUser_id_name());
				holder.mRecommended.setText(info.getContent());
				// The creation time is formatted with the pattern yyyy.MM.dd, so only the day is
				// shown and not the time.
				holder.mTime.setText(DateUtils.timeStamp2Date(info.getCreate_time(), "yyyy.MM.dd"));
			}catch (Exception e) {
					// A binding error is only printed, and the partly bound view is still
					// returned.
					e.printStackTrace();
			}
			return view;
		}
		class ViewHolder {
			private ImageView mTouxiang;
			private TextView mName;
			private TextView mRecommended;
			private TextView mTime;
		}
	}
}
