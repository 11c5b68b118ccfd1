/*
 * Shows a paged, pull-to-refresh list of students for one of four categories chosen by radio tabs,
 * and lets the user book a student from a row. The starting category id comes from the launching
 * Intent, and onCreate, tab changes, pull-down and pull-up all end in getDataFromNet, which posts
 * id and page and delivers the reply to handler. handler replaces the list and adapter on page "1"
 * and appends on later pages, stepping page back when a later page is empty or fails. The inner
 * adapter draws each row; a click on a bookable row's icon reads the stored login's
 * agent_is_through before sending a booking request whose reply goes to handler1.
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
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.data.GetEmploymentProfessionalData;
import com.velritix.linghangeducation.data.GetEmploymentProfessionalData.Data.professiona_studentsjoin_list;
import com.velritix.linghangeducation.domain.UserInfoBean;
import com.velritix.linghangeducation.net.HttpTask;
import com.velritix.linghangeducation.net.ResultObject;
import com.velritix.linghangeducation.utils.GsonUtils;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.utils.PublicDialog;
import com.velritix.linghangeducation.utils.ToastManager;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout.OnRefreshListener;
import com.velritix.linghangeducation.view.list.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity itself is passed to PublicDialog, and its onClick below handles the
 * dialog_button_ok and dialog_button_cancel ids.
 */
public class GetEmploymentProfessionalActivity extends Activity implements OnClickListener {

	private ViewPager mViewPager;
	/**
	 * Category id as a decimal string; "47" to "50" map to the four tabs. It is parsed with
	 * Integer.valueOf in onCreate and iniData, so a missing or non-numeric extra throws there.
	 */
	private String id;

	/**
	 * Makes onWindowFocusChanged call autoRefresh on the first focus gain only.
	 */
	private boolean isFirstIn = true;
	private BitmapUtils mBitmapUtils;
	/**
	 * Prefix joined to each row's head image path in getView.
	 */
	private String url = GlobalConstants.host("https://app.education.example/");
	private Handler mHandler = null;
	/**
	 * Current page as a decimal string, shared by the tab listener, MyListener and handler. "1"
	 * makes the next reply replace the list; any larger value makes it append.
	 */
	private String page = "1";
	private PullToRefreshLayout prfl;
	private PullableListView circleListView;

	/**
	 * Recreated on every page-1 reply; load-more replies call notifyDataSetChanged on whichever
	 * instance is current.
	 */
	private static GetEmploymentProfessionalAdapter adapter;

	private RadioButton rb_kongcheng;

	private RadioButton rb_gaocheng;

	private RadioButton rb_jinrong;

	private RadioButton rb_haicheng;

	private static RadioGroup rg_type;

	private static boolean isFirst = true;
	private PublicDialog dialog;

	/**
	 * The adapter holds this same list reference. A page-1 reply swaps in the parsed list; later
	 * pages addAll into it, so the adapter sees the appended rows.
	 */
	private static List<professiona_studentsjoin_list> student_list_info1 = new ArrayList<professiona_studentsjoin_list>();

	private GetEmploymentProfessionalData mGetEmploymentProfessionalData;
	private RadioGroup rg_top;
	/**
	 * agent_is_through from the last icon click; onClick reads it to choose what the dialog's OK
	 * does.
	 */
	private String through;
	/**
	 * user_id and ticket are read from preferences in onCreate and sent only with booking
	 * requests.
	 */
	private String user_id;
	private String ticket;
	ImageLoader imageLoader;
	/**
	 * Shared by every row's head image: ic_error while loading, for an empty path and on failure,
	 * cached in memory and on disk.
	 */
	DisplayImageOptions optioncTruck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getemploymentprofessional);
		id = getIntent().getStringExtra("id");

		imageLoader = ImageLoader.getInstance();
		optioncTruck = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_error)
				.showImageForEmptyUri(R.drawable.ic_error)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.resetViewBeforeLoading(true)
				.build();
		// initTitle and initView must run first, because the switch below uses the radio buttons
		// bound in initView.
		initTitle();

		initView();

		user_id = PrefUtils.getUserInfo(this, "user_id", "");
		ticket = PrefUtils.getUserInfo(this, "ticket", "");
		int i = Integer.valueOf(id);
		// For example id "49" checks rb_gaocheng. The tab listener is attached only afterwards by
		// initListener, so this check sends no request of its own.
		switch (i) {
		case 47:
			rb_haicheng.setChecked(true);
			break;
		case 48:
			rb_jinrong.setChecked(true);
			break;
		case 49:
			rb_gaocheng.setChecked(true);
			break;
		case 50:
			rb_kongcheng.setChecked(true);
			break;

		default:
			break;
		}

		iniData(id, page);
		initListener();

	}

	/**
	 * page is passed through unchanged. The re-check keeps the selected tab in step with id on
	 * refresh and load-more. Setting an already checked button does not fire onCheckedChanged.
	 */
	private void iniData(String id, String page) {
		switch (Integer.valueOf(id)) {
		case 47:
			rb_haicheng.setChecked(true);
			break;
		case 48:
			rb_jinrong.setChecked(true);
			break;
		case 49:
			rb_gaocheng.setChecked(true);
			break;
		case 50:
			rb_kongcheng.setChecked(true);
			break;

		default:
			break;
		}
		getDataFromNet(id, page);

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Called on each resume, so it also runs after returning from the screens started here.
		prfl.autoRefresh();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// isFirstIn is cleared right away so later focus changes do not refresh again.
		if (isFirstIn) {
			prfl.autoRefresh();
			isFirstIn = false;
		}
	}

	private void initListener() {

		// Maps the checked button's resource id to a category id, resets page to "1" and fetches
		// directly rather than through iniData. An unknown checkedId keeps the previous id.
		rg_top.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				isFirst = false;
				switch (checkedId) {
				case R.id.rb_kongcheng:
					id = "50";
					break;
				case R.id.rb_gaocheng:
					id = "49";
					break;
				case R.id.rb_jinrong:
					id = "48";
					break;
				case R.id.rb_haicheng:
					id = "47";
					break;
				default:
					break;
				}
				page = "1";
				getDataFromNet(id, page);
			}

		});
	}

	/**
	 * Request body is the JSON of a map with string values for "id" and "page". Any exception
	 * while building or starting the task is printed and not passed on.
	 */
	private void getDataFromNet(String id, String page) {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", id);
			map.put("page", page);
			// The reply goes to handler, which reads it from the "data" key of the message bundle.
			HttpTask httpTask = new HttpTask(GetEmploymentProfessionalActivity.this, handler);
			httpTask.execute("post", "/Api/employment/getEmploymentProfessionalListInfo", new Gson().toJson(map));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ResultObject resultObject = (ResultObject) msg.getData().getSerializable("data");
			// Only code 0 parses the payload. Any other code, or a null result, ends both the
			// refresh and the load-more states as failed; a failed load-more steps page back by
			// one, so the next pull asks for the same page again. 505 and -1 show the message.
			if(null != resultObject && resultObject.getCode()==0){
			// The ResultObject is turned back into JSON so it can be parsed again as the typed
			// GetEmploymentProfessionalData.
			String json = GsonUtils.objectToJson(resultObject);
			mGetEmploymentProfessionalData = GsonUtils.parserJsonToArrayBean(json, GetEmploymentProfessionalData.class);
				// Page 1 builds a new adapter over the parsed list, so a refresh or tab change
				// drops all previously shown rows.
				if ("1".equals(page)) {
					/**
					 * 获取数据
					 */
					student_list_info1 = mGetEmploymentProfessionalData.getData().getProfessiona_studentsjoin_list();
					adapter = new GetEmploymentProfessionalAdapter(GetEmploymentProfessionalActivity.this, student_list_info1);
					circleListView.setAdapter(adapter);
					prfl.refreshFinish(0);
				}
				// A later page with rows is appended; for example page "3" returning 10 rows grows
				// the list by 10 and ends load-more with state 0.
				if (!"1".equals(page) && mGetEmploymentProfessionalData.getData().getProfessiona_studentsjoin_list().size() > 0) {

					student_list_info1.addAll(mGetEmploymentProfessionalData.getData().getProfessiona_studentsjoin_list());

					adapter.notifyDataSetChanged();
					prfl.loadmoreFinish(0);
				}
				// An empty later page steps page back, for example "3" to "2", so the next pull-up
				// asks for page 3 again; load-more ends with state 2.
				if (!"1".equals(page) && mGetEmploymentProfessionalData.getData().getProfessiona_studentsjoin_list().size() <= 0) {

					int i = Integer.parseInt(page);
					i -= 1;
					page = i + "";
					prfl.loadmoreFinish(2);
				}
				// Checked after every code-0 reply; the toast shows only when no rows are held at
				// all.
				if(student_list_info1.size()==0){
					ToastManager.getInstance(GetEmploymentProfessionalActivity.this).showText("该专业学生均已就业");
				}
			}else if(null != resultObject && resultObject.getCode()==505){
				ToastManager.getInstance(GetEmploymentProfessionalActivity.this).showText(resultObject.getMessage());
				if (!"1".equals(page)) {
					page = (Integer.parseInt(page) - 1) + "";
				}
				prfl.loadmoreFinish(1);
				prfl.refreshFinish(1);
			}else if(null != resultObject && resultObject.getCode()==-1){
				Toast.makeText(GetEmploymentProfessionalActivity.this, resultObject.getMessage(), Toast.LENGTH_LONG).show();
				if (!"1".equals(page)) {
					page = (Integer.parseInt(page) - 1) + "";
				}
				prfl.loadmoreFinish(1);
				prfl.refreshFinish(1);
			}else{
				if (!"1".equals(page)) {
					page = (Integer.parseInt(page) - 1) + "";
				}
				prfl.loadmoreFinish(1);
				prfl.refreshFinish(1);
			}
			
		};
	};

	/**
	 * Builds a new PublicDialog on each call and keeps it in dialog, which onClick later
	 * dismisses.
	 */
	private void setDialog() {
		dialog = new PublicDialog(GetEmploymentProfessionalActivity.this, GetEmploymentProfessionalActivity.this,
				"您的认证失败，请重新认证");
		dialog.show();
	}

	private void initView() {

		mViewPager = (ViewPager) findViewById(R.id.vp_homeShowView);

		circleListView = (PullableListView) findViewById(R.id.activityMsgList);

		prfl = (PullToRefreshLayout) findViewById(R.id.prfl);
		prfl.setOnRefreshListener(new MyListener());

		rg_top = (RadioGroup) findViewById(R.id.rg_top);
		// Buttons are taken by position in rg_top, children 0 to 3; the tab listener maps by
		// resource id instead, so the layout order must match these fields.
		rb_kongcheng = (RadioButton) rg_top.getChildAt(0);
		rb_gaocheng = (RadioButton) rg_top.getChildAt(1);
		rb_jinrong = (RadioButton) rg_top.getChildAt(2);
		rb_haicheng = (RadioButton) rg_top.getChildAt(3);

	}

	private void initTitle() {
		TextView textTitle = (TextView) findViewById(R.id.titleMiddle);
		textTitle.setText("学员列表");
		TextView textBack = (TextView) findViewById(R.id.titleLeft);
		textBack.setVisibility(View.VISIBLE);
		textBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}



	public class GetEmploymentProfessionalAdapter extends BaseAdapter {
		/**
		 * Receives the booking reply; code 0 shows a toast and every other code does nothing.
		 */
		Handler handler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ResultObject resultObject = (ResultObject) msg.getData().getSerializable("data");
				int code=resultObject.getCode();
				Object data=resultObject.getData();
				String message=resultObject.getMessage();
				switch (code) {
				case 0:
					ToastManager.getInstance(GetEmploymentProfessionalActivity.this).showText("已预约");
					break;	
				default:
					break;
				}
			};
		};
		private Context context;
		/**
		 * Same reference as the activity's static list, so appends made by handler show up here.
		 */
		private List<professiona_studentsjoin_list> student_list_info1;

		public GetEmploymentProfessionalAdapter(Context context, List<professiona_studentsjoin_list> info) {
			this.context = context;
			student_list_info1 = info;
		}

		@Override
		public int getCount() {
			return student_list_info1 == null ? 0 : student_list_info1.size();
		}

		@Override
		public Object getItem(int position) {
			return student_list_info1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder = null;
				// A new row view is inflated only when none is recycled; the holder stored as its
				// tag saves the findViewById lookups on reuse.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(GetEmploymentProfessionalActivity.this).inflate(R.layout.item_getemploymentprofessional,
							null);

					holder.mTouxiang = (ImageView) convertView.findViewById(R.id.iv_touxiang);
					holder.mName = (TextView) convertView.findViewById(R.id.tv_name);
					holder.mRecommendGold = (ImageView) convertView.findViewById(R.id.iv_recommendGold);
					holder.mProfessional = (TextView) convertView.findViewById(R.id.tv_professional);
					holder.mYongjin=(TextView) convertView.findViewById(R.id.tv_work_recommended_amount);
					holder.mClass_type=(TextView) convertView.findViewById(R.id.tv_time);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				final professiona_studentsjoin_list infos = student_list_info1.get(position);
				// Image URL is url followed by the row's head image path.
				imageLoader.displayImage(url+infos.getHeadimg(), holder.mTouxiang, optioncTruck);
				holder.mName.setText(infos.getRealname());
				String text="推荐金："+infos.getWork_recommended_amount()+"元";
				SpannableStringBuilder style = new SpannableStringBuilder(text);   
				// The span runs from index 4 to one before the end, skipping the four-character
				// prefix and the one-character suffix. For an amount "200" the text has 8
				// characters and indices 4 to 7 are red, covering just "200".
				style.setSpan(new ForegroundColorSpan(Color.RED), 4, text.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.mYongjin.setText(style);
				holder.mProfessional.setText("专业："+infos.getCategory_name());
				// status "1" means the row is still bookable. Only those rows get a click listener
				// on the icon; any other row clears the one a recycled view may still hold.
				if(infos.getStatus().equals("1")){
					holder.mRecommendGold.setImageResource(R.drawable.keyuyue);
				}else{
					holder.mRecommendGold.setImageResource(R.drawable.yiyuyue);
				}
				final String joinid=infos.getJoinid();
				if(infos.getStatus().equals("1")){
					final ImageView recommendIcon=holder.mRecommendGold;
					holder.mRecommendGold.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Parses the login reply stored under the key "/Api/user/login". Value
							// 1 shows a toast, 2 books, 3 and -1 open the dialog; -1 then falls
							// into default, which does nothing more.
							String json = PrefUtils.getUserInfo(GetEmploymentProfessionalActivity.this, "/Api/user/login",""); 
							Gson gson = new Gson();
							UserInfoBean user=gson.fromJson(json, UserInfoBean.class);
							int i;
							through=user.data.agent_is_through;
							i=Integer.parseInt(through);
							switch (i) {
								case 1:
									ToastManager.getInstance(GetEmploymentProfessionalActivity.this).showText("您的认证还未通过");
									break;

								case 2:
									
									// The icon switches to the booked image before the request is
									// sent; the row's status and listener stay as they are until
									// the list reloads.
									recommendIcon.setImageResource(R.drawable.yiyuyue);
									getMakeAppointment(joinid);
									break;
								case 3:
									setDialog();
									break;
								case -1:
									setDialog();	
								default:
									break;
							}
							
						}
					});
				}else{
					holder.mRecommendGold.setOnClickListener(null);
				}
				// class_type 1 to 3 chooses the label; any other value leaves whatever text the
				// recycled view last held.
				int i=Integer.parseInt(infos.getClass_type());	
				switch (i) {
				case 1:
					holder.mClass_type.setText("类型：学历培训");
					break;

				case 2:
					holder.mClass_type.setText("类型：短期培训");
					break;
				case 3:
					holder.mClass_type.setText("类型：考证培训班");
					break;
				default:
					break;
				}
				// A row click opens StudentDetailsActivity1 with the row's status and joinid and
				// type "2".
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GetEmploymentProfessionalActivity.this, StudentDetailsActivity1.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("status", infos.getStatus());
						mBundle.putString("joinid", infos.getJoinid());
						mBundle.putString("type", "2");
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				});

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return convertView;
		}

		protected void getMakeAppointment(String joinid) {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				// Booking body carries the saved user_id and ticket with the row's joinid.
				map.put("user_id", user_id);
				map.put("ticket", ticket);
				map.put("joinid", joinid);
				HttpTask httpTask = new HttpTask(GetEmploymentProfessionalActivity.this, handler1);
				httpTask.execute("post", "/Api/employment/addEmploymentProfessionalInfo", new Gson().toJson(map));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Caches a row's views so a recycled row skips the findViewById lookups.
		 */
		class ViewHolder {
			private ImageView mTouxiang;
			private TextView mName;
			private TextView mYongjin, mProfessional,mClass_type;
			private ImageView mRecommendGold;
		}
	}

	/**
	 * Pull-down resets page to "1"; pull-up raises it before the request, and handler lowers it
	 * again on an empty or failed reply.
	 */
	private class MyListener implements OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

			page = "1";

			iniData(id, page);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// For example page "2" becomes "3" before iniData runs.
			int i = Integer.parseInt(page);
			i += 1;
			page = i + "";

			iniData(id, page);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_button_ok:
			// OK opens real-name certification for -1 and 3, the values that show the dialog. Any
			// other value just closes it. through is null until an item icon has been clicked.
			if(through.equals("-1") || through.equals("3")){
				startActivity(new Intent(GetEmploymentProfessionalActivity.this,
	        			RealnameCertificationActivity.class));
			}else{
				dialog.dismiss();
			}
			
			break;
		case R.id.dialog_button_cancel:
			// Cancel only dismisses the dialog, whatever through holds.
			dialog.dismiss();
			break;

		default:
			break;
		}

	}
}
