/*
 * Shows an agent's enrollment screen: a header with student and commission totals, and an
 * expandable list of tags whose children are agents, each linking to a student list. onCreate
 * reads user_id and ticket from preferences, then getData posts them through HttpTask, which is
 * given the handler that receives the reply. The handler parses the reply into JsonModelTest,
 * fills the header, builds or refreshes the adapter, expands every group and ends the
 * pull-to-refresh. Pulling down repeats getData. The add-student button checks the stored login's
 * agent_is_through and either opens the add screen, shows a toast, or shows a certification dialog
 * whose buttons come back to onClick.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.data.JsonModelTest;
import com.velritix.linghangeducation.domain.UserInfoBean;
import com.velritix.linghangeducation.net.HttpTask;
import com.velritix.linghangeducation.net.ResultObject;
import com.velritix.linghangeducation.utils.GsonUtils;
import com.velritix.linghangeducation.utils.Log;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.utils.PublicDialog;
import com.velritix.linghangeducation.utils.ToastManager;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;
import com.velritix.linghangeducation.view.list.PullableExpandableListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页报名页--招生界面
 */
public class EnrollStudentActivity extends Activity implements View.OnClickListener {
	private ImageView mHead;
	private TextView mPeople;
	private TextView mMoney;

	private PullToRefreshLayout ptrl;
	private PullableExpandableListView expandablelistview;
	private RecordExpandableListViewAdapter adapter;

	ImageLoader imageLoader;
	/**
	 * Options for every child avatar: ic_error shows while loading, for an empty URI and on
	 * failure, and images are cached in memory and on disk.
	 */
	DisplayImageOptions optioncTruck;

	private String user_id;
	private String ticket;

	/**
	 * Base prefix joined to each agent's relative headimg path in getChildView.
	 */
	private String url = GlobalConstants.host("https://app.school.example/");
	private JsonModelTest.Data data;
	private JsonModelTest.Data.TagsList data1;
	/**
	 * Set by setDialog on each certification prompt and dismissed from onClick.
	 */
	private PublicDialog dialog;
	private UserInfoBean userInfoBean;
	/**
	 * Certification status text from the last add-student click, read again when the dialog's OK
	 * button is pressed.
	 */
	private String through;

	/**
	 * Receives the HttpTask reply under the "data" key; code 0 fills the screen, and every branch
	 * ends the pull-to-refresh so the spinner never stays open.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle;
			bundle = msg.getData();
			ResultObject resultObject;
			resultObject = (ResultObject) bundle.getSerializable("data");
			if (resultObject != null && resultObject.getCode() == 0) {
			/* 正确返回的数据类型为ResultObject */
				String jsonString = GsonUtils.objectToJson(resultObject);
				Log.i("jsonString", "jsonString == " + jsonString);
				// The ResultObject is turned back into JSON and re-parsed so its payload becomes
				// the typed JsonModelTest.
				JsonModelTest myjsonData = GsonUtils.parserJsonToArrayBean(jsonString, JsonModelTest.class);
				data = myjsonData.getData();

				/**
				 * 我自己
				 */
				String head = data.getHeadimg();
				String peopleNumText = data.getStudent_people_num();

				// Counts arrive as decimal strings; parsing then casting truncates, so "12.0" and
				// "12.9" both show as 12.
				float num = Float.parseFloat(peopleNumText);
				int peopleNum = (int) num;

				String moneyText = data.getAgent_recommended_amount();
				// The last three characters are cut before parsing, so "1200.00" becomes "1200"
				// and shows as 1200; the text must be at least three characters long.
				String substring = moneyText.substring(0, moneyText.length() - 3);

				float num1 = Float.parseFloat(substring);
				int money = (int) num1;

				/**
				 * 市区列表
				 */
				List<JsonModelTest.Data.TagsList> temTaglist = data.getTags_list();

				for (int i = 0; i < temTaglist.size(); i++) {
					JsonModelTest.Data.TagsList list = temTaglist.get(i);
				}

				mPeople.setText(peopleNum + "个学生");
				mMoney.setText(money + "元佣金");

				Log.i("jsonString", "mPeople == " + peopleNumText + "  " + "mMoney == " + moneyText);

				// The adapter is built on the first response. Later refreshes hand it the new tag
				// list and call notifyDataSetChanged, so the list shows the tags from myjsonData.
				if (adapter == null) {
					adapter = new RecordExpandableListViewAdapter(EnrollStudentActivity.this, myjsonData);
				} else {
					adapter.tagslist = temTaglist;
					adapter.notifyDataSetChanged();
				}

				expandablelistview.setAdapter(adapter);
				ptrl.refreshFinish(0);

				/**
				 * 默认展开ExpandableListView
				 */
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					// Runs after setAdapter so the count reflects the current tags; all groups
					// open again after each successful load.
					expandablelistview.expandGroup(i);
				}

			} else if (resultObject != null && resultObject.getCode() == 505) {
				// Codes 505 and -1 both show the server message, one through ToastManager and one
				// as a long Toast, and finish the refresh with 1; success and any other result
				// finish with 0.
				ToastManager.getInstance(EnrollStudentActivity.this).showText(resultObject.getMessage());
				ptrl.refreshFinish(1);
			} else if (resultObject != null && resultObject.getCode() == -1) {
				Toast.makeText(EnrollStudentActivity.this, resultObject.getMessage(), Toast.LENGTH_LONG).show();
				ptrl.refreshFinish(1);
			} else {
				ptrl.refreshFinish(0);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enroll_student);
		imageLoader = ImageLoader.getInstance();
		optioncTruck = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_error)
				.showImageForEmptyUri(R.drawable.ic_error)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.build();


		// Views must exist before getData, because the handler writes to mPeople, mMoney, ptrl and
		// the list.
		initTitle();
		initView();
		// Credentials are read before getData, which sends them in the request body.
		user_id = PrefUtils.getUserInfo(this, "user_id", "");
		ticket = PrefUtils.getUserInfo(this, "ticket", "");
		getData();
	}

	/**
	 * Returns before any data arrives; the reply reaches the handler later. An exception while
	 * building the request is only printed, so the screen keeps its current content.
	 */
	private void getData() {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("user_id", user_id);
			map.put("ticket", ticket);
			/* 创建网络请求 */
			HttpTask httpTask = new HttpTask(this, handler);
			/*
			 * 第一个参数为请求方法"post/get"; 第二个参数为方法名，如：/Student/studentInfo地址后面的部分
			 * 第三个参数为发送的参数json
			 */
			httpTask.execute(new String[]{"post", "/Api/recruit/getRecruitEnrollmentListInfo", new Gson().toJson(map)});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	private void initView() {
		findViewById(R.id.tv_add_student).setOnClickListener(this);
		findViewById(R.id.tv_student).setOnClickListener(this);
		mHead = (ImageView) findViewById(R.id.iv_head);
		mPeople = (TextView) findViewById(R.id.tv_people);
		mMoney = (TextView) findViewById(R.id.tv_money);
		ptrl = (PullToRefreshLayout) findViewById(R.id.ptrl);
		expandablelistview = (PullableExpandableListView) findViewById(R.id.expandableListView);
		// Each pull-down reloads the whole list through getData, and the handler then ends the
		// refresh.
		ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				getData();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// The list has no further pages.
				pullToRefreshLayout.loadmoreFinish(2);
			}
		});
	}

	private void initTitle() {
		TextView titleMiddle = (TextView) findViewById(R.id.titleMiddle);
		titleMiddle.setText("招生");
	}

	@Override
	public void onClick(View v) {

		// Handles the two header buttons and the OK and cancel buttons of the dialog built in
		// setDialog.
		Intent intent = null;
		Bundle mBundle = null;
		switch (v.getId()) {
			case R.id.tv_student:
				intent = new Intent(EnrollStudentActivity.this, OneselfStudentListActivity.class);
				mBundle = new Bundle();
				// An empty uid is sent from the header, while child rows send the agent's own uid.
				mBundle.putString("uid", "");
				intent.putExtras(mBundle);
				startActivity(intent);
				break;
			case R.id.tv_add_student:

				// The stored login reply, saved under its API path as key, is parsed for
				// agent_is_through: "2" opens AddStudentActivity, "1" shows a toast, "-1" and "3"
				// show the dialog, and any other value does nothing.
				String json = PrefUtils.getUserInfo(this, "/Api/user/login", "");
				Gson gson = new Gson();
				UserInfoBean userInfoBean = gson.fromJson(json, UserInfoBean.class);
				through = userInfoBean.data.agent_is_through;
				int status = Integer.parseInt(through);
				switch (status) {
					case -1:
						setDialog();
						break;
					case 1:
						ToastManager.getInstance(EnrollStudentActivity.this).showText("您的认证还未通过");
						break;
					case 2:
						startActivity(new Intent(EnrollStudentActivity.this, AddStudentActivity.class));
						break;
					case 3:
						setDialog();
						break;
				}
				break;
			case R.id.dialog_button_ok:
				// through is only assigned on the add-student branch, and the dialog is only
				// opened from there, for -1 and 3. With those the activity opens certification
				// and returns, leaving the dialog shown.
				if (through.equals("-1") || through.equals("3")) {
					intent = new Intent(EnrollStudentActivity.this,
							RealnameCertificationActivity.class);
					startActivity(intent);
					return;
				}
				dialog.dismiss();
				break;
			case R.id.dialog_button_cancel:
				dialog.dismiss();
				break;
		}

	}

	/**
	 * 实名认证弹框
	 */
	private void setDialog() {
		// Each call builds a new dialog and replaces the field, so dismiss in onClick acts on the
		// latest one.
		dialog = new PublicDialog(EnrollStudentActivity.this, EnrollStudentActivity.this, "您的认证失败，请重新认证");
		dialog.show();
	}

	/**
	 * ExpandableListView数据源
	 */
	public class RecordExpandableListViewAdapter extends BaseExpandableListAdapter {
		private JsonModelTest jsonData;
		/**
		 * One group per tag; the handler may replace this list on refresh, so every method reads
		 * it afresh.
		 */
		private List<JsonModelTest.Data.TagsList> tagslist;
		private LayoutInflater mInflater;
		private Context context;

		/**
		 * Takes the tags from the first response only; later responses swap tagslist directly.
		 */
		public RecordExpandableListViewAdapter(Context context, JsonModelTest myjsonData) {
			this.context = context;
			this.jsonData = myjsonData;
			tagslist = jsonData.getData().getTags_list();
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return tagslist.get(groupPosition).getAgent_list_info().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, which matches hasStableIds returning false.
			return childPosition;
		}

		/**
		 * 得到子item需要显示的内容
		 */
		@Override
		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder childViewHolder;


			// Rows are recycled: a new view stores its widgets in a ChildViewHolder tag, and a
			// reused view reads them back instead of searching again.
			if (convertView == null) {
				childViewHolder = new ChildViewHolder();
				convertView = mInflater.inflate(R.layout.child, null);
				childViewHolder.im_touxiang = (ImageView) convertView.findViewById(R.id.iv_touxiang);
				childViewHolder.tv_dailisahng = (TextView) convertView.findViewById(R.id.tv_name);
				childViewHolder.tv_zhaoshengrenshu = (TextView) convertView.findViewById(R.id.tv_renshu1);
				childViewHolder.tv_yongjin = (TextView) convertView.findViewById(R.id.tv_yongjin);


				convertView.setTag(childViewHolder);
			} else {
				childViewHolder = (ChildViewHolder) convertView.getTag();
			}


			final JsonModelTest.Data.TagsList.AgentListInfo agentListInfo = tagslist.get(groupPosition).getAgent_list_info().get(childPosition);


			// The image URL is the url prefix followed by the agent's relative headimg path.
			imageLoader.displayImage(url + agentListInfo.getHeadimg(), childViewHolder.im_touxiang, optioncTruck);
			Log.i("2222222222222222222", url + agentListInfo.getHeadimg());
			childViewHolder.tv_dailisahng.setText(agentListInfo.getRealname());
			Log.i("4444444444444444", agentListInfo.getRealname());
			String peopleNumText = agentListInfo.getStudent_people_num();
			float num = Float.parseFloat(peopleNumText);
			int peopleNum = (int) num;

			String amountText = agentListInfo.getAgent_recommended_amount();
			// Unlike the header amount, no characters are cut here, so "350.00" parses to 350.
			float num1 = Float.parseFloat(amountText);
			int amount = (int) num1;
			childViewHolder.tv_zhaoshengrenshu.setText("招生人数：" + peopleNum);
			childViewHolder.tv_yongjin.setText("总佣金：" + amount);
			// The listener is set on every bind so a recycled row opens the list for the agent it
			// now shows, not the one it was first built for.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EnrollStudentActivity.this, OneselfStudentListActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("uid", agentListInfo.getUid());
					intent.putExtras(mBundle);
					startActivity(intent);

				}
			});

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			List<JsonModelTest.Data.TagsList.AgentListInfo> groups = tagslist.get(groupPosition).getAgent_list_info();
			// A null agent list counts as zero children, so the list asks for no child rows of
			// that group.
			return groups == null ? 0 : groups.size();
		}

		@Override
		public Object getGroup(int groupid) {
			return tagslist.get(groupid);
		}

		@Override
		public int getGroupCount() {
			return tagslist.size();
		}

		@Override
		public long getGroupId(int GroupId) {
			return GroupId;
		}

		/**
		 * 得到父item需要显示的内容
		 */
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupViewHolder holder;


			// Group rows are recycled the same way as child rows, through a GroupViewHolder tag.
			if (convertView == null) {
				holder = new GroupViewHolder();
				convertView = mInflater.inflate(R.layout.group, null);
				holder.tv_qu = (TextView) convertView.findViewById(R.id.tv_qu);
				holder.tv_renshu = (TextView) convertView.findViewById(R.id.tv_renshu);

				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}


			// Final so the click listener below keeps this group's tag.
			final JsonModelTest.Data.TagsList groupTag = tagslist.get(groupPosition);
			holder.tv_qu.setText(groupTag.getTags_name());
			Log.i("11111111111111111", groupTag.getTags_name());
			String peopleNumText = groupTag.getStudent_people_num();
			float num = Float.parseFloat(peopleNumText);
			int peopleNum = (int) num;


			holder.tv_renshu.setText("共" + peopleNum + "个学生");
			// Only the count label is clickable; it opens StudentListActivity with this group's
			// tagsid.
			holder.tv_renshu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 使用Intent进行跳转
					Intent intent = new Intent(EnrollStudentActivity.this, StudentListActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("tagsid", groupTag.getTagsid());
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			});
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows are not selectable; taps go to the click listeners set in getChildView and
			// getGroupView.
			return false;
		}

		/**
		 * ListChildHolder
		 */
		public class ChildViewHolder {
			ImageView im_touxiang;
			TextView tv_dailisahng;
			TextView tv_zhaoshengrenshu;
			TextView tv_yongjin;
		}


		/**
		 * ListGroupHolder
		 */
		public class GroupViewHolder {
			TextView tv_qu;
			TextView tv_renshu;
		}
	}
}
