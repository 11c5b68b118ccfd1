/*
 * Shows the agents of one region, chosen by the "tagsid" intent extra, and lets the user call an
 * agent or remove regions from one. onCreate reads that extra and the stored user_id and ticket,
 * then getData posts them to getAgentManageListInfo; handler parses the reply into an AgentList,
 * and the outer adapter keeps only the group whose tagsid matches. Pull-to-refresh and load-more
 * both repeat that same full request. A row's delete view opens MyDialog, which fetches the
 * agent's regions through handler2, and tapping a region posts a removal whose success closes the
 * dialog and calls getData again. The dialog learns which agent to use through the shared agentUid
 * field, which its constructor sets.
 */
package com.velritix.linghangeducation.activity.agent;

import com.velritix.linghangeducation.global.GlobalConstants;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.custom.dialog.CustomDialog;
import com.velritix.linghangeducation.data.AgentList;
import com.velritix.linghangeducation.data.RegionalAgentManagementListData;
import com.velritix.linghangeducation.net.HttpTask;
import com.velritix.linghangeducation.net.ResultObject;
import com.velritix.linghangeducation.utils.GsonUtils;
import com.velritix.linghangeducation.utils.Log;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.utils.ToastManager;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;
import com.velritix.linghangeducation.view.list.PullableListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every request here sends user_id and ticket, so onCreate loads both before the first getData
 * call.
 */
public class RegionalAgentManagementListActivity extends Activity {

	/**
	 * Prefix for avatar paths: each row loads url + headimg, so the server must send a path
	 * relative to this host.
	 */
	private String url = GlobalConstants.host("https://server.example/");
	ImageLoader imageLoader;
	DisplayImageOptions optioncTruck;
	private String user_id;
	private String ticket;
	private PullToRefreshLayout ptrl;
	private ListView circleListView;
	public static final int ZERO = 0;
	/**
	 * Holds the region list from the last dialog reply (set in handler2); the outer adapter reads
	 * its own list, not this one.
	 */
	List<RegionalAgentManagementListData.Data> data;
	// uid of the agent whose regions are shown in the dialog
	private String agentUid;
	
	/**
	 * This handles every response of getAgentManageListInfo. Code 0 rebuilds the adapter from the
	 * full response and ends both the refresh and load-more states. Codes 505 and -1 show the
	 * message and end both with status 1. Anything else, including a null result, ends the
	 * refresh with status 0.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			ResultObject result = (ResultObject) data.getSerializable("data");
			// 解析Json
			if (result != null && result.getCode() == 0) {
				// 请求网络数据成功
				String jsonString = GsonUtils.objectToJson(result);
				Log.i("jsonString", "jsonString == " + jsonString);
				// JSON解析数据
				AgentList myjsonData = GsonUtils.parserJsonToArrayBean(
						jsonString, AgentList.class);
				// 将Java对象绑定到控件
				RegionalManagementListAdapter myListViewAdapter = new RegionalManagementListAdapter(
						RegionalAgentManagementListActivity.this, myjsonData);
				circleListView.setAdapter(myListViewAdapter);
				// 刷新完成
				ptrl.refreshFinish(ZERO);
				ptrl.loadmoreFinish(2);
			} else if (result != null && result.getCode() == 505) {// 失败
				// 弹出错误消息
				Toast.makeText(RegionalAgentManagementListActivity.this,
						result.getMessage(), Toast.LENGTH_LONG).show();
				// 刷新不成功
				ptrl.refreshFinish(ZERO + 1);
				ptrl.loadmoreFinish(ZERO + 1);
			} else if (result != null && result.getCode() == -1) {// 失败
				// 弹出错误消息
				Toast.makeText(RegionalAgentManagementListActivity.this,
						result.getMessage(), Toast.LENGTH_LONG).show();
				ptrl.refreshFinish(ZERO + 1);
				ptrl.loadmoreFinish(ZERO + 1);
			} else {// 失败
				ptrl.refreshFinish(ZERO);
			}
		}
	};

	/**
	 * Region id from the launching intent. The outer adapter shows only the group whose tagsid
	 * equals it, so if the extra is absent it stays null and no group with a non-null tagsid
	 * matches.
	 */
	private String tagsid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regionalagentmanagementlist);
		// getInstance is static, so calling it through the still-null field does not dereference
		// it and returns the shared loader.
		imageLoader = this.imageLoader.getInstance();
		optioncTruck = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_error) // 加载中显示的图片
				.showImageForEmptyUri(R.drawable.ic_error) // 加载为空时显示
				.showImageOnFail(R.drawable.ic_error) // 加载失败时显示
				.cacheInMemory(true) // 内存缓存
				.cacheOnDisk(true) // SDcard缓存
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
				.build(); // 构建完成;
		// 获取地址ID
		tagsid = getIntent().getStringExtra("tagsid");
		// 初始化标题
		initTitle();
		// 初始化加载数据条目
		initView();
		// 获取用户缓存
		user_id = PrefUtils.getUserInfo(RegionalAgentManagementListActivity.this,
				"user_id", "");
		// Read with an empty-string default and sent unchanged in each request body.
		ticket = PrefUtils.getUserInfo(RegionalAgentManagementListActivity.this,
				"ticket", "");
		// 获取Json数据
		getData();
	}

	// 获取Json数据
	private void getData() {
		// Each call starts a new HttpTask with its own JSON body; the reply comes back to handler
		// as a Message whose bundle holds a ResultObject under "data".
		try {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("user_id", user_id);
			param.put("ticket", ticket);
			HttpTask task = new HttpTask(RegionalAgentManagementListActivity.this,
					handler);
			task.execute("post", "/Api/agent/getAgentManageListInfo",
					new Gson().toJson(param));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 初始化加载数据条目
	private void initView() {
		// 刷新
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		// initView must run before getData, because handler uses ptrl and circleListView when the
		// reply arrives.
		circleListView = (PullableListView) findViewById(R.id.lv);
		// 设置刷新监听
		ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// 获取Json数据
				getData();
			}

			// Load-more sends the same request as refresh, so it fetches the whole list again
			// rather than a next page, and handler replaces the adapter.
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// 获取Json数据
				getData();
			}
		});
	}

	// 初始化标题
	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.titleMiddle);
		title.setText("区域代理商管理");

		TextView textBack = (TextView) findViewById(R.id.titleLeft);
		textBack.setVisibility(View.VISIBLE);
		textBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Row adapter for the agents list. The constructor scans the response groups and takes the
	 * agent list of the first group whose tagsid equals the activity's tagsid. If none matches,
	 * data stays null and getCount reports 0 rows.
	 */
	public class RegionalManagementListAdapter extends BaseAdapter {

		private Context context;
		private AgentList jsonData;

		private List<AgentList.Data.Agent_list_info> data;

		public RegionalManagementListAdapter(Context context,
				AgentList myjsonData) {
			super();
			this.context = context;
			this.jsonData = myjsonData;
			List<AgentList.Data> groups = jsonData.getData();
			for (AgentList.Data group : groups) {
				// break stops at the first match, so if two groups share a tagsid only the earlier
				// one's agents are shown.
				if (group.tagsid.equals(tagsid)) {
					data = group.agent_list_info;
					break;
				}
			}
		}

		@Override
		public int getCount() {

			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {

			return data.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		// 当有数据适配进来自动调用
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when
			// a row is first inflated.
			View view = convertView;
			try {
				ViewHolder holder = null;
				// 优化卡顿
				if (view == null) {
					// Inflated with a null parent, so the item layout's own root layout parameters
					// are not applied against the ListView.
					holder = new ViewHolder();
					// 获取到view
					view = LayoutInflater.from(RegionalAgentManagementListActivity.this).inflate(
							R.layout.item_regionalagentmanagementlist, null);
					// 绑定控件Id
					holder.mheadimg = (ImageView) view.findViewById(R.id.iv_headimg);
					holder.mRealname = (TextView) view.findViewById(R.id.tv_name);
					holder.mStudent_people_num = (TextView) view.findViewById(R.id.tv_student_people_num);
					holder.mPhone = (TextView) view.findViewById(R.id.tv_phone);
					holder.mDelete = (TextView) view.findViewById(R.id.tv_delete);
					view.setTag(holder);
				} else {// 有直接获得ViewHolder
					holder = (ViewHolder) view.getTag();
				}
				// final so the delete listener below can capture this row's agent; the listeners
				// are set again on every getView, so a recycled view never keeps an earlier row's
				// agent.
				final AgentList.Data.Agent_list_info info = data.get(position);
				// 绑定数据源
				imageLoader.displayImage(url + info.getHeadimg(), holder.mheadimg,
						optioncTruck);
				holder.mRealname.setText("姓名："+info.getRealname());
				String recommended_amount = info.getStudent_people_num();  
		        // The count arrives as a string that may hold a decimal, so it is parsed as a
		        // float and truncated. For example, "12.0" shows as 12 and "3.9" shows as 3. An
		        // empty or non-numeric value shows as 0, so the rest of the row is still bound.
		        float floatAmount = 0;
		        try {
		            floatAmount = Float.parseFloat(recommended_amount);
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		        int intAmount = (int)floatAmount;  
		        holder.mStudent_people_num.setText("学生数："+intAmount+"人");
				holder.mPhone.setText("电话："+info.getMobile());
				// Captured per row for the call dialog; the confirm step shows this number as the
				// dialog message before dialing.
				final String  mobileNumber = info.getMobile();	
				//拨打电话
				holder.mPhone.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showAlertDialog(mobileNumber);
					}
					// 拨打电话警示框
					 public void showAlertDialog(final String mobile) {
							CustomDialog.Builder builder = new CustomDialog.Builder(
									RegionalAgentManagementListActivity.this);
							builder.setMessage(mobile);
							builder.setTitle("拨打电话吗？");
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											Intent intent = new Intent();
											// ACTION_CALL places the call straight away instead of
											// opening the dialer, which requires the CALL_PHONE
											// permission.
											intent.setAction("android.intent.action.CALL");
											intent.setData(Uri.parse("tel:" + mobile));
											startActivity(intent);
											dialog.dismiss();
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();
						}
				});					
				holder.mDelete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// The constructor stores this agent's uid in the activity's agentUid
						// field, which the dialog reads when it loads and when it removes a
						// region. Opening a second dialog would overwrite the uid for the first.
						MyDialog dialog = new MyDialog(context, R.style.myDialogTheme, info.getUid());
						dialog.show();
					}
				});


				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		class ViewHolder {
			private ImageView mheadimg;
			private TextView mRealname;
			private TextView mStudent_people_num;
			private TextView mPhone;
			private TextView mDelete;
		}

	}

	/**
	 * Region dialog for one agent: its onCreate loads the agent's regions into mDiming, and a tap
	 * on a region asks the server to remove it from that agent.
	 */
	public class MyDialog extends Dialog implements View.OnClickListener {
		
		private ListView mDiming;

		public MyDialog(Context context,int theme,String uid) {
			super(context,theme);
			RegionalAgentManagementListActivity.this.agentUid = uid;
		}
	
		public void show() {
	        super.show();
	    }
		public void dismiss() {
	        super.dismiss();
	    }
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Dialog.onCreate runs on the first show, so the region request is sent only when the
			// dialog first appears.
			setContentView(R.layout.dialog_yiqu);
			findViewById(R.id.cancel).setOnClickListener(this);
			mDiming = (ListView) findViewById(R.id.ls_diming);
			
			getDataDiming(agentUid);
		}
		
		Handler handler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				ResultObject result = (ResultObject) data.getSerializable("data");
								
				// Only a code 0 reply is listed; any other code shows its message and leaves the
				// dialog empty. A reply with no data lists no regions.
				if (result != null && result.getCode() != 0) {
					Toast.makeText(RegionalAgentManagementListActivity.this,
							result.getMessage(), Toast.LENGTH_LONG).show();
					return;
				}
				String jsonString = GsonUtils.objectToJson(result);
				Log.i("ffffffffffffffffffff",jsonString);
				RegionalAgentManagementListData myjsonData = GsonUtils.parserJsonToArrayBean(jsonString,
						RegionalAgentManagementListData.class);
				// Also copies the region list onto the activity's data field, overwriting any
				// earlier dialog's list.
				RegionalAgentManagementListActivity.this.data = myjsonData.getData();
				// Inside MyDialog, this simple name resolves to the nested region adapter, which
				// hides the outer agent adapter of the same name; it takes the
				// RegionalAgentManagementListData reply.
				final RegionalManagementListAdapter adapter = new RegionalManagementListAdapter(RegionalAgentManagementListActivity.this, myjsonData);
				mDiming.setAdapter(adapter);
				mDiming.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					Handler handler4 = new Handler() {
						@Override
						public void handleMessage(Message msg) {

							ResultObject result = (ResultObject) msg.getData().getSerializable("data");

							// Code 0 closes the dialog and reloads; any other code leaves the
							// dialog open and shows the server's message.
							switch (result.getCode()) {

								// 返回成功
								case 0:
									// Dismissing first and then calling getData reloads the agents
									// list, so the outer rows are fetched again after the removal.
									MyDialog.this.dismiss();
									getData();
									ToastManager.getInstance(RegionalAgentManagementListActivity.this).showText("成功");
									break;

								default:
									ToastManager.getInstance(RegionalAgentManagementListActivity.this).showText(result.getMessage());
									break;
							}
						}
					};

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

						// position indexes the same list the adapter shows, so the tap maps to the
						// tagsid of the region in that row.
						mobileArea(adapter.data.get(position).getTagsid());

					}
					
					// Sends the caller's user_id and ticket, the dialog's agent uid and the tapped
					// region id; handler4 receives the reply.
					private void mobileArea(String mID) {
						try {
							Map<String, Object> param = new HashMap<String, Object>();
							param.put("user_id", user_id);
							param.put("ticket", ticket);
							param.put("uid", agentUid);
							param.put("tagsid", mID);
							HttpTask task = new HttpTask(
									RegionalAgentManagementListActivity.this, handler4);
							task.execute("post", "/Api/agent/removeAgentTagesInfo", new Gson()
									.toJson(param));
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
			}
		};
		
		/**
		 * The parameter hides the field of the same name; the caller passes that field, so both
		 * hold the same uid.
		 */
		private void getDataDiming(String agentUid) {
			try {
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("user_id", user_id);
				param.put("ticket", ticket);
				param.put("uid", agentUid);
				HttpTask task = new HttpTask(RegionalAgentManagementListActivity.this,
						handler2);
				task.execute("post", "/Api/agent/getAgentTagsListInfo",
						new Gson().toJson(param));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onClick(View v) {
			// Only the cancel view is registered with this listener, so it is the one case
			// handled.
			switch (v.getId()) {
			case R.id.cancel:
				dismiss();
				break;
			}

		}
		
		/**
		 * This adapter is a region-row adapter, unrelated to the outer adapter of the same simple
		 * name. A null list counts as empty.
		 */
		public class RegionalManagementListAdapter extends BaseAdapter {

			private Context context;
			private RegionalAgentManagementListData jsonData;

			private List<RegionalAgentManagementListData.Data> data;

			public RegionalManagementListAdapter(Context context,
					RegionalAgentManagementListData myjsonData) {
				super();
				this.context = context;
				this.jsonData = myjsonData;
				// Keeps the reply's list directly, so getCount, getItem and getView all read the
				// same list.
				data = jsonData.getData();
			}

			@Override
			public int getCount() {

				return data == null ? 0 : data.size();
			}

			@Override
			public Object getItem(int position) {

				return data.get(position);
			}

			@Override
			public long getItemId(int position) {

				return position;
			}

			// 当有数据适配进来自动调用
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;
				try {
					ViewHolder holder = null;
					// 优化卡顿
					if (view == null) {
						holder = new ViewHolder();
						// 获取到view
						view = LayoutInflater.from(RegionalAgentManagementListActivity.this).inflate(
								R.layout.item_regionalagentmanagementlists, null);
						// 绑定控件Id
						holder.mQuyu = (TextView) view.findViewById(R.id.tv_qu);
						view.setTag(holder);
					} else {// 有直接获得ViewHolder
						holder = (ViewHolder) view.getTag();
					}
					RegionalAgentManagementListData.Data info = data.get(position);
					// Each region row shows only the region name; the tagsid used for removal is
					// read from the list when a row is tapped.
					holder.mQuyu.setText(info.getTags_name());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return view;
			}

			class ViewHolder {
				private TextView mQuyu;

			}
		}

}
	
}
