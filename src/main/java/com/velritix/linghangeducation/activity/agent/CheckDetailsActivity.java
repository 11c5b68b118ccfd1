/*
 * Shows a paged list of records for the uid passed in the intent, split into two tabs (type 1 and
 * 2), with pull-down refresh and pull-up load-more. Tab taps, the refresh listener and onCreate
 * all set type and page and then call getData, which posts them with the stored credentials. The
 * handler parses the reply: page "1" replaces the list and a later page appends to it, while an
 * empty or failed later page rolls page back. The page string is the shared state that links
 * requests to replies. StudentListAdapter renders each row from the same list object the activity
 * holds.
 */
package com.velritix.linghangeducation.activity.agent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.data.CheckDetailsData;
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
 * 流水明细
 */
public class CheckDetailsActivity extends Activity implements View.OnClickListener {

	private ListView listView;
	private PullToRefreshLayout ptrl;
	private String ticket;
	private String user_id;
	/**
	 * Decimal string shared by the tabs, the listener and the handler; the handler reads its value
	 * when the reply arrives, not the value the request was sent with.
	 */
	private String page = "1";
	private TextView tvOngoing, tvHistory;
	/**
	 * This screen's list and its adapter. Page "1" builds the adapter; a later page builds it when
	 * no page "1" has.
	 */
	private List<CheckDetailsData.Data> data = new ArrayList<>();
	private StudentListAdapter adapter;
	/**
	 * The active tab, 1 or 2; sent as the request type and compared on taps to skip re-selecting.
	 */
	int type = 1;
	private String uid;
	private ImageView imgEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkdetails);
		initTitle();
		initView();
		uid = getIntent().getStringExtra("uid");
		user_id = PrefUtils.getUserInfo(this, "user_id", "");
		ticket = PrefUtils.getUserInfo(this, "ticket", "");

		// Runs after user_id, ticket and uid are set, because getData reads them from the fields;
		// this first load is tab 1, page "1".
		getData(type, page);
	}

	private void initView() {
		tvOngoing = (TextView) findViewById(R.id.tvOngoing);
		tvHistory = (TextView) findViewById(R.id.tvHistory);

		// The starting styles match type 1, so the first tab shows as selected.
		tvOngoing.setTextColor(getResources().getColor(R.color.white));
		tvHistory.setBackgroundResource(R.drawable.lankuangyou);
		tvOngoing.setBackgroundResource(R.color.blue);

		tvOngoing.setOnClickListener(this);
		tvHistory.setOnClickListener(this);
		imgEmpty = (ImageView) findViewById(R.id.imgEmpty);
		imgEmpty.setVisibility(View.GONE);
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		listView = ((PullableListView) findViewById(R.id.lv));
		// MyListener resets or advances page and calls getData; the handler ends the pull
		// animation.
		ptrl.setOnRefreshListener(new MyListener());
	}

	private void initTitle() {
		((TextView) findViewById(R.id.titleMiddle)).setText("明细");
		TextView textBack = (TextView) findViewById(R.id.titleLeft);
		textBack.setVisibility(View.VISIBLE);
		textBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckDetailsActivity.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvOngoing:
			// Tapping the tab that is already active does nothing, so there is no duplicate
			// request. A switch starts the tab's list from page "1".
			if (type != 1) {
				type = 1;

				tvOngoing.setTextColor(getResources().getColor(R.color.white));
				tvHistory.setTextColor(getResources().getColor(R.color.black));

				tvOngoing.setBackgroundResource(R.color.blue);
				tvHistory.setBackgroundResource(R.drawable.lankuangyou);
				page = "1";
				getData(type, page);
			}

			break;
		case R.id.tvHistory:
			if (type != 2) {
				type = 2;

				tvOngoing.setTextColor(getResources().getColor(R.color.black));
				tvHistory.setTextColor(getResources().getColor(R.color.white));

				tvOngoing.setBackgroundResource(R.drawable.lankuangyou);
				tvHistory.setBackgroundResource(R.color.blue);
				page = "1";
				getData(type, page);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化数据
	 * 
	 */
	private void getData(int type, String page) {
		try {
			// The reply to this post comes back on handler, not in this method.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("user_id", user_id);
			params.put("ticket", ticket);

			params.put("uid", uid);
			params.put("type", type);// 1进行中,2 已结束
			params.put("page", page);

			HttpTask task = new HttpTask(this, handler);
			task.execute("post", "/Api/employment/getendEmploymentMixListInfo",
					new Gson().toJson(params));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// handler回调
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ResultObject ro = (ResultObject) msg.getData().getSerializable(
					"data");
			if (ro != null && ro.getCode() == 0) {
				// The ResultObject is turned back into JSON and parsed as CheckDetailsData, which
				// gives typed rows for the list.
				String jsonString = GsonUtils.objectToJson(ro); // 获取json字符串
				Log.i("jsonString", "jsonString == " + jsonString);
				CheckDetailsData myjsonData = GsonUtils.parserJsonToArrayBean(
						jsonString, CheckDetailsData.class);

				// Page "1" (first load, tab switch or pull-down) swaps in the new list, builds a
				// new adapter around it, and ends the refresh with state 0.
				if ("1".equals(page)) {
					data = myjsonData.getData();
					adapter = new StudentListAdapter(CheckDetailsActivity.this,
							data);
					listView.setAdapter(adapter);
					ptrl.refreshFinish(0);
				}

				// Later pages are appended only when the page brought rows.
				if (!"1".equals(page) && myjsonData.getData().size() > 0) {
					// Appending to the same list object the adapter holds lets
					// notifyDataSetChanged show the new rows without building a new adapter.
					data.addAll(myjsonData.getData());
					if (adapter == null) {
						adapter = new StudentListAdapter(CheckDetailsActivity.this,
								data);
						listView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
					ptrl.loadmoreFinish(0);
				}

				// If a later page brings no rows, the page counter is rolled back by one (for
				// example "3" becomes "2") and load-more ends with state 2.
				if (!"1".equals(page) && myjsonData.getData().size() <= 0) {
					int i = Integer.parseInt(page);
					i--;
					page = "" + i;
					ptrl.loadmoreFinish(2);
				}
				// Checks the whole list, so the toast shows on an empty first page or whenever
				// nothing has been loaded.
				if (data.size() == 0) {
					ToastManager.getInstance(CheckDetailsActivity.this)
							.showText("暂无数据");
				}
			} else if (ro != null && ro.getCode() == 505) {
				ToastManager.getInstance(CheckDetailsActivity.this).showText(
						ro.getMessage());
				ptrl.loadmoreFinish(1);
				ptrl.refreshFinish(1);
			} else if (ro != null && ro.getCode() == -1) {
				Toast.makeText(CheckDetailsActivity.this, ro.getMessage(),
						Toast.LENGTH_LONG).show();
				ptrl.loadmoreFinish(1);
				ptrl.refreshFinish(1);
			} else {
				// A null reply or any unhandled code closes the load-more and the refresh.
				ptrl.loadmoreFinish(0);
				ptrl.refreshFinish(0);
			}
			// A later page that failed rolls the counter back, so the next load-more asks for it
			// again.
			if ((ro == null || ro.getCode() != 0) && !"1".equals(page)) {
				int i = Integer.parseInt(page);
				i--;
				page = "" + i;
			}
		}
	};

	// 上拉 下拉刷新监听
	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Resetting to "1" makes the handler replace the list instead of appending.
			page = "1";// 下拉刷新
			getData(type, page);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// page is kept as a decimal string. It is incremented before the request and rolled
			// back by the handler when the page is empty or fails.
			int i = Integer.parseInt(page);
			i++;
			page = "" + i; // 上拉加载
			getData(type, page);
		}
	}

	/**
	 * Keeps the list it is given, not a copy, so appends made through the activity's data field
	 * appear after notifyDataSetChanged.
	 */
	public class StudentListAdapter extends BaseAdapter {

		private List<CheckDetailsData.Data> data;
		private Context context;

		public StudentListAdapter(Context context,
				List<CheckDetailsData.Data> data) {
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		@SuppressLint("SimpleDateFormat")
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder = null;
				// Inflates and looks up the five text views only for a new row; a recycled row
				// gets its holder back from the tag.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(CheckDetailsActivity.this)
							.inflate(R.layout.item_checkdetails, null);
					holder.mRealname = (TextView) convertView.findViewById(R.id.tv_realname);
					holder.mCategory_name = (TextView) convertView.findViewById(R.id.tv_category_name);
					holder.mClass_type = (TextView) convertView.findViewById(R.id.tv_class_type);
					holder.mTime = (TextView) convertView.findViewById(R.id.tv_time);
					holder.mAmount = (TextView) convertView.findViewById(R.id.tv_amount);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				CheckDetailsData.Data info = data.get(position);
				holder.mRealname.setText(info.getRealname());
				holder.mCategory_name.setText(info.getCategory_name());
				// The time value is formatted with DateUtils.timeStamp2Date using the pattern
				// yyyy.MM.dd.
				holder.mTime.setText(DateUtils.timeStamp2Date(info.getTime(),"yyyy.MM.dd"));
				holder.mAmount.setText(info.getAmount());
				// The category name is the fallback text; class_type 1, 2 or 3 overwrites it with
				// a fixed label, and any other number keeps it.
				holder.mClass_type.setText(info.getCategory_name());
				Log.i("王小明", info.getCategory_name());
				// If class_type is not a number, parseInt throws, the catch prints it, and the row
				// keeps the texts already set.
				switch (Integer.parseInt(info.getClass_type()))
				{
					case 1:
						holder.mClass_type.setText("学历培训");
						break;
					case 2:
						holder.mClass_type.setText("短期培训");
						break;
					case 3:
						holder.mClass_type.setText("考证培训班");
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The row is returned even when an exception was caught above.
			return convertView;
		}

		class ViewHolder {
			private TextView mRealname;
			private TextView mCategory_name;
			private TextView mClass_type;
			private TextView mTime;
			private TextView mAmount;
		}
	}

}
