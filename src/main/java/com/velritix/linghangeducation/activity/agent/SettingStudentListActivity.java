/*
 * Shows an agent's yearly list of people they enrolled (type "1") or recommended (any other type),
 * in a list that supports pull down to refresh and pull up to load more. onCreate reads the type
 * from the intent, sets the title, starts at the current year and page "1", and calls getData; the
 * reply arrives in handler, which replaces the list on page "1" or appends on later pages. The
 * year arrows step currentYear and reload from page "1", pull down reloads page "1", and pull up
 * asks for the next page. The page string, the data list and the adapter are shared by handler,
 * the refresh listener and the adapter, which draws each row and opens a detail screen when it is
 * tapped.
 */
package com.velritix.linghangeducation.activity.agent;

import com.velritix.linghangeducation.global.GlobalConstants;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.data.SettingStudentListData;
import com.velritix.linghangeducation.net.HttpTask;
import com.velritix.linghangeducation.net.ResultObject;
import com.velritix.linghangeducation.utils.DateUtils;
import com.velritix.linghangeducation.utils.GsonUtils;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.utils.ToastManager;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout.OnRefreshListener;
import com.velritix.linghangeducation.view.list.PullableListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 代理我的招生/我的推荐列表页
 * 
 * 
 */
public class SettingStudentListActivity extends Activity implements
		OnClickListener {

	private PullToRefreshLayout ptrl;
	private ListView circleListView;
	private TextView mLeft;
	private TextView mRight;
	private TextView mYears;
	/**
	 * Page sent to the server, kept as a decimal string; "1" means a reload that replaces the
	 * list, and any other value means an append.
	 */
	private String page = "1";
	private String ticket;
	private String user_id;
	/**
	 * years is always currentYear as text; initView and onClick set the two together.
	 */
	private String years;
	private int currentYear;
	/**
	 * Intent extra "type"; "1" selects the enrolment view and every other value the recommendation
	 * view, for the title, the row layout and the screen opened on tap.
	 */
	private String type;
	private String url = GlobalConstants.host("https://app.example/");
	/**
	 * The adapter reads this same list object, so appending to it is visible to the adapter until
	 * page "1" replaces it with a fresh list and a new adapter.
	 */
	private List<SettingStudentListData.Data> data = new ArrayList<SettingStudentListData.Data>();
	private SettingStudentAdapter oneAdapter;
	ImageLoader imageLoader;
	/**
	 * Shared image options: ic_error is shown while loading, for an empty uri and on failure, and
	 * images are cached in memory and on disk.
	 */
	DisplayImageOptions optioncTruck;

	private int year1;
	private String year2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settingstudent);
		type = getIntent().getStringExtra("type");
		imageLoader = ImageLoader.getInstance();
		optioncTruck = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_error)
				.showImageForEmptyUri(R.drawable.ic_error)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.resetViewBeforeLoading(true).build();
		// initTitle needs type, which is read above. initView must run before mYears.setText and
		// getData, because it creates mYears and sets years to the current year.
		initTitle();
		initView();
		// Credentials are read before the first request because getData puts them in the request
		// body.
		user_id = PrefUtils.getUserInfo(this, "user_id", "");
		ticket = PrefUtils.getUserInfo(this, "ticket", "");
		mYears.setText(years + "年");
		getData(type, years, page);
	}

	/**
	 * Puts the stored user_id and ticket together with type, year and page into a map, serialises
	 * it to JSON with Gson, and posts it through an HttpTask that is given handler; any exception
	 * while setting this up is only printed.
	 */
	private void getData(String type, String year, String page) {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("user_id", user_id);
			map.put("ticket", ticket);
			map.put("type", type);
			map.put("year", year);
			map.put("page", page);
			HttpTask httpTask = new HttpTask(SettingStudentListActivity.this,
					handler);
			// The reply is read in handler as a ResultObject stored under the Bundle key "data".
			httpTask.execute("post", "/Api/user/getUserRecruitEmploymentListInfo",
					new Gson().toJson(map));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		Calendar year = null;
		year = Calendar.getInstance();
		// The list opens on the device's current calendar year.
		currentYear = year.get(Calendar.YEAR);
		findViewById(R.id.iv_left).setOnClickListener(this);
		findViewById(R.id.iv_right).setOnClickListener(this);
		years = String.valueOf(currentYear);
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		circleListView = ((PullableListView) findViewById(R.id.lv));
		mYears = (TextView) findViewById(R.id.tv_years);
		ptrl.setOnRefreshListener(new MyListener());
	}

	private void initTitle() {
		// type must be present in the intent, because equals is called on it directly.
		if (type.equals("1")) {
			((TextView) findViewById(R.id.titleMiddle)).setText("我的招生");
		} else {
			((TextView) findViewById(R.id.titleMiddle)).setText("我的推荐");
		}
		Button go_back = (Button) findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		go_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingStudentListActivity.this.finish();

			}
		});
	}

	/**
	 * 下拉刷新加载更多
	 * 
	 * 
	 */
	class MyListener implements OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Pull down always reloads the first page of the shown year, so handler replaces the
			// list instead of appending to it.
			SettingStudentListActivity.this.page = "1";
			getData(type, years, page);

		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// The page is kept as a string because it is sent as is in the request map. It is
			// parsed only to step it here and to step it back in the handler, when the page comes
			// back empty or fails.
			int j = Integer.parseInt(page) + 1;
			SettingStudentListActivity.this.page = j + "";
			getData(type, years, page);

		}
	}

	/**
	 * 网络返回返回信息处理
	 */
	Handler handler = new Handler() {
		// Branches on the result code: 0 means data, 505 and -1 show the server message, and null
		// or any other code only ends the pull states. The page step back at the end relies on
		// page still holding the value that was requested.
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			ResultObject object = (ResultObject) b
					.getSerializable("data");
			if (object != null && object.getCode() == 0) {
				// 返回数据正常
				String jsonString = GsonUtils.objectToJson(object);
				SettingStudentListData myjsonData = GsonUtils.parserJsonToArrayBean(
						jsonString, SettingStudentListData.class);
				// Page "1" swaps in the new list and a new adapter, which drops any rows appended
				// earlier.
				if ("1".equals(page)) {
					data = myjsonData.getData();
					oneAdapter = new SettingStudentAdapter(
							SettingStudentListActivity.this, data);
					circleListView.setAdapter(oneAdapter);
					ptrl.refreshFinish(0);
				}
				// Later pages append into the same list object the adapter holds, so notifying it
				// is enough. If no page "1" has built the adapter yet, it is built on data here.
				if (!"1".equals(page) && myjsonData.getData().size() > 0) {
					data.addAll(myjsonData.getData());
					System.out.println("iiii:" + data.toArray());
					if (oneAdapter == null) {
						oneAdapter = new SettingStudentAdapter(
								SettingStudentListActivity.this, data);
						circleListView.setAdapter(oneAdapter);
					}
					oneAdapter.notifyDataSetChanged();
					ptrl.loadmoreFinish(0);
				}
				// An empty later page steps page back, for example "3" to "2", so the next pull up
				// asks for "3" again.
				if (!"1".equals(page) && myjsonData.getData().size() <= 0) {
					// 没有更多数据，页码回退
					int j = Integer.parseInt(page) - 1;
					page = j + "";
					ptrl.loadmoreFinish(2);
				}
			} else if (object!= null && object.getCode() == 505) {
				ToastManager.getInstance(SettingStudentListActivity.this).showText(object.getMessage());
				ptrl.loadmoreFinish(1);
				ptrl.refreshFinish(1);
			} else if (object != null && object.getCode() == -1) {
				// 请求出错
				Toast.makeText(SettingStudentListActivity.this,
						object.getMessage(), Toast.LENGTH_LONG).show();
				ptrl.loadmoreFinish(1);
				ptrl.refreshFinish(1);
			} else {
				ptrl.loadmoreFinish(0);
				ptrl.refreshFinish(0);
			}
			// A later page that failed is stepped back too, so the next load more asks for it
			// again.
			if ((object == null || object.getCode() != 0) && !"1".equals(page)) {
				// For example, a failed page "2" becomes "1" again.
				int j = Integer.parseInt(page) - 1;
				page = j + "";
			}
		};
	};

	/**
	 * 数据适配器
	 * 
	 * 
	 */
	public class SettingStudentAdapter extends BaseAdapter {

		private Context context;
		private List<SettingStudentListData.Data> data;

		public SettingStudentAdapter(Context context,
				List<SettingStudentListData.Data> data) {
			super();
			this.context = context;
			this.data = data;

		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the list shows no rows.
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

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			try {
				// Rows are inflated once and their child views cached in a ViewHolder stored as
				// the tag; a recycled convertView reuses that holder.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(
							SettingStudentListActivity.this).inflate(
							R.layout.item_settingstudent, null);
					holder.mTouxiang = (ImageView) convertView
							.findViewById(R.id.iv_touxiang);
					holder.mName = (TextView) convertView
							.findViewById(R.id.tv_name);
					holder.mRecommended = (TextView) convertView
							.findViewById(R.id.tv_recommended);
					holder.mRecommendGold = (TextView) convertView
							.findViewById(R.id.tv_recommendGold);
					holder.mProfessional = (TextView) convertView
							.findViewById(R.id.tv_professional);
					holder.mType = (TextView) convertView
							.findViewById(R.id.tv_yongjin);
					holder.mWork_recommended_name = (TextView) convertView
							.findViewById(R.id.tv_work_recommended_name);
					holder.mWork_recommended_position = (TextView) convertView
							.findViewById(R.id.tv_work_recommended_position);
					holder.mWork_time = (TextView) convertView
							.findViewById(R.id.tv_work_time);
					holder.mName1 = (LinearLayout) convertView
							.findViewById(R.id.ll_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Declared final so the click listener below opens the details for this row.
				final SettingStudentListData.Data info = data.get(position);
				// The head image path is appended to url.
				imageLoader.displayImage(url + info.getHeadimg(),
						holder.mTouxiang, optioncTruck);
				holder.mName.setText(info.getRealname());
				if (type.equals("1")) {
					String result2 = "推荐金：" + info.getAgent_recommended_amount() + "元";
					SpannableStringBuilder style2 = new SpannableStringBuilder(
							result2);
					// The red span starts after the four characters of "推荐金：" and stops before the
					// last character, "元". For example, an amount of 50 gives "推荐金：50元", length 7,
					// so indices 4 to 6 colour just "50".
					style2.setSpan(new ForegroundColorSpan(Color.RED), 4,
							result2.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.mRecommendGold.setText(style2);

				} else {
					String result = "推荐金：" + info.getWork_recommended_amount() + "元";
					SpannableStringBuilder style = new SpannableStringBuilder(
							result);
					style.setSpan(new ForegroundColorSpan(Color.RED), 4,
							result.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.mRecommendGold.setText(style);
				}

				holder.mProfessional.setText("专业：" + info.getCategory_name());
				// Type "1" hides the company, position, work time and name block and shows the
				// recommended time in mType; other types fill those views and show the class type
				// in mType.
				if (type.equals("1")) {
					// 我的招生
					holder.mWork_recommended_name.setVisibility(View.GONE);
					holder.mWork_recommended_position
							.setVisibility(View.GONE);
					holder.mWork_time.setVisibility(View.GONE);
					holder.mName1.setVisibility(View.GONE);
					holder.mType.setText("时间："
							+ DateUtils.timeStamp2Date(info.getAgent_recommended_time(),
									"yyyy.MM.dd"));
				} else {
					holder.mWork_recommended_name.setText("公司："
							+ info.getWork_recommended_name());
					holder.mWork_recommended_position.setText("职位："
							+ info.getWork_recommended_position());
					holder.mWork_time.setText("时间："
							+ DateUtils.timeStamp2Date(info.getWork_time(),
									"yyyy.MM.dd"));
					// A class_type that is not numeric throws here; the catch below prints it, and
					// the row's click listener is then not set.
					int classType = Integer.parseInt(info
							.getClass_type());
					// Values other than 1, 2 and 3 leave mType unchanged.
					switch (classType) {
					case 1:
						holder.mType.setText("类型：学历培训");
						break;
					case 2:
						holder.mType.setText("类型：短期培训");
						break;
					case 3:
						holder.mType.setText("类型：考证培训班");
						break;
					}
				}
				// The listener is set again on each bind, so a recycled row opens the details for
				// the row it now shows.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Type "1" rows open StudentDetailsActivity with the uid. Other rows open
						// StudentDetailsActivity2 with the status, type "3", the joinid and the uid.
						if (type.equals("1")) {
							Intent intent = new Intent(
									SettingStudentListActivity.this,
									StudentDetailsActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putString("uid", info.getUid()); // 压入数据
							mBundle.putString("type", "1");
							intent.putExtras(mBundle);
							startActivity(intent);
						} else {
							Intent intent = new Intent(
									SettingStudentListActivity.this,
									StudentDetailsActivity2.class);
							Bundle mBundle = new Bundle();
							mBundle.putString("statusappointment",
									info.getStatus());
							mBundle.putString("type", "3");
							mBundle.putString("joinid", info.getJoinid());
							mBundle.putString("uid", info.getUid());
							intent.putExtras(mBundle);
							startActivity(intent);
						}

					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
		 */
		class ViewHolder {
			private ImageView mTouxiang;
			private TextView mName;
			private TextView mRecommended;
			private TextView mRecommendGold;
			private TextView mProfessional;
			private TextView mWork_recommended_name;
			private TextView mWork_recommended_position;
			private TextView mType;
			private TextView mWork_time;
			private LinearLayout mName1;

		}
	}

	/**
	 * Handles the year arrows. Each press moves one year, updates the label and reloads from page
	 * "1", so handler replaces the list.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			// For example, 2024 becomes 2023, the label shows "2023年", and page "1" of 2023 is
			// requested.
			currentYear--;
			years = String.valueOf(currentYear);
			mYears.setText(years + "年");
			page = "1";
			getData(type, years, page);
			break;
		case R.id.iv_right:
			currentYear++;
			years = String.valueOf(currentYear);
			mYears.setText(years + "年");
			page = "1";
			getData(type, years, page);
			break;

		}

	}
}
