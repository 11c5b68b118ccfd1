/*
 * Shows an employment home screen. On creation it reads user_id and ticket from preferences and
 * posts them to the employment index endpoint through HttpTask, and the reply comes back to the
 * `handler` Handler on the main thread. A reply with code 0 is turned back into JSON, parsed into
 * GetEmploymentData, and used to fill the banner pager and two count labels, while codes 505 and
 * -1 show the server message. The banner is a LoopViewPager stepped by mHandler, and tapping a
 * banner or a tile opens another activity.
 */
package com.velritix.linghangeducation.activity.agent;

import com.velritix.linghangeducation.global.GlobalConstants;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.activity.student.FoucelistinfosActivity;
import com.velritix.linghangeducation.data.GetEmploymentData;
import com.velritix.linghangeducation.net.HttpTask;
import com.velritix.linghangeducation.net.ResultObject;
import com.velritix.linghangeducation.utils.GsonUtils;
import com.velritix.linghangeducation.utils.Log;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.utils.ToastManager;
import com.velritix.linghangeducation.view.LoopViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetEmploymentActivity extends Activity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private LoopViewPager mViewPager;
	/**
	 * Banner image paths are appended to url as they are, while mUrl plus a banner's picsid builds
	 * the detail-page address.
	 */
	private String url = GlobalConstants.host("https://app.sample.example");
	private String mUrl = GlobalConstants.host("https://app.sample.example") + "/Api/index/getPageInfo/picsid/";
	private String user_id;
	private String ticket;
	/**
	 * Stays null until a successful reply arrives, which is why the adapter and the banner click
	 * handler check it before use.
	 */
	private List<GetEmploymentData.Data.Fouce_list> mFouceList;
	private BitmapUtils mBitmapUtils;
	private CirclePageIndicator mIndicator;
	private GetEmploymentData mGetEmploymentData;

	private TextView mMessage_count;
	private TextView mWork_recommended_amount;

	/**
	 * Auto-scroll loop that steps one page per message and wraps to the start. With 3 banners,
	 * index 2 goes back to 0. It clears any pending messages before posting the next one, so only
	 * one tick is ever queued even if initFouceList runs again.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int loopPageIndex = mViewPager.getCurrentItem();
			if (loopPageIndex < mFouceList.size() - 1) {
				loopPageIndex++;
			} else {
				loopPageIndex = 0;
			}
			mViewPager.setCurrentItem(loopPageIndex);
			mHandler.removeCallbacksAndMessages(null);
			mHandler.sendEmptyMessageDelayed(0, 3500);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_employment);

		initImageLoader();
		initTitle();
		initView();

		// Missing values fall back to an empty string. getData must run after these reads because
		// it copies the fields into the request body.
		user_id = PrefUtils.getUserInfo(this, "user_id", "");
		ticket = PrefUtils.getUserInfo(this, "ticket", "");

		getData();

	}

	private void initImageLoader() {
		BitmapDisplayConfig bigPicDisplayConfig = new BitmapDisplayConfig();
		bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
		// 设置图片的显示最大尺寸
		displayConfig.setBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(this));
		// 设置图片显示的动画
		AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(500);
		displayConfig.setAnimation(animation);
	}

	/**
	 * Runs only after handler has stored mGetEmploymentData. When fouce_list is null, no adapter
	 * is attached and the scroll loop never starts, so mHandler never reaches mFouceList.size().
	 */
	private void initFouceList() {
		mFouceList = mGetEmploymentData.data.fouce_list;
		if (mFouceList != null) {
			mViewPager.setInfinateAdapter(this, mHandler,
					new FouceListAdapter());
			mIndicator.setViewPager(mViewPager);
			mIndicator.setSnap(true);
			mIndicator.setOnPageChangeListener(this);
			// Calls the indicator directly so the first dot is marked before any swipe happens.
			mIndicator.onPageSelected(0);
			// The first step comes after 4000 ms, and each later step comes 3500 ms after the
			// previous one.
			mHandler.sendEmptyMessageDelayed(0, 4000);
		}
	}

	/**
	 * The request is asynchronous, and its result reaches handler as a ResultObject stored under
	 * "data" in the message bundle. Exceptions while building the request are only printed.
	 */
	private void getData() {
		try {

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("user_id", user_id);
			map.put("ticket", ticket);

			HttpTask task = new HttpTask(this, handler);
			task.execute("post", "/Api/employment/getEmploymentIndexInfo",
					new Gson().toJson(map));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		mViewPager = (LoopViewPager) findViewById(R.id.vp_homeShowView);
		mIndicator = (CirclePageIndicator) findViewById(R.id.cp_circlepageindicator);
		findViewById(R.id.ll_agent).setOnClickListener(this);
		findViewById(R.id.ll_agent1).setOnClickListener(this);
		findViewById(R.id.ll_iv_kongcheng).setOnClickListener(this);
		findViewById(R.id.ll_iv_gaocheng).setOnClickListener(this);
		findViewById(R.id.ll_iv_jinrong).setOnClickListener(this);
		findViewById(R.id.ll_iv_haicheng).setOnClickListener(this);
		mMessage_count = (TextView) findViewById(R.id.tv_message_count);
		mWork_recommended_amount = (TextView) findViewById(R.id.tv_work_recommended_amount);

	}

	private void initTitle() {
		TextView tvTitle = (TextView) findViewById(R.id.titleMiddle);
		tvTitle.setText("就业");

	}

	/**
	 * Does nothing when the result is null or its code is anything other than 0, 505 or -1.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ResultObject result = (ResultObject) msg.getData().getSerializable(
					"data");
			// 当获取到数据且获取数据成功
			if (result != null && result.getCode() == 0) {
				// Serializes the whole ResultObject back to JSON so it can be re-parsed into the
				// typed GetEmploymentData bean.
				String jsonString = GsonUtils.objectToJson(result);
				Log.i("jsonString1", "jsonString == " + jsonString);
				// 把数据给JavaBean类
				mGetEmploymentData = GsonUtils
						.parserJsonToArrayBean(jsonString,
								GetEmploymentData.class);
				// initFouceList reads mGetEmploymentData.data itself, so it must run after the
				// assignment above.
				GetEmploymentData.Data data = mGetEmploymentData.getData();
				initFouceList();
				

				String message_count = data.getMessage_count();
				// The counts arrive as numeric strings and are parsed as float, then cast, which
				// drops the fraction. For example, "12.9" is shown as 12.
				float fmessage_count = Float.parseFloat(message_count);
				int intmessage_count = (int) fmessage_count;


				String work_recommended_amount = data.getWork_recommended_amount();
				float fwork_recommended_amount = Float.parseFloat(work_recommended_amount);
				int intwork_recommended_amount = (int) fwork_recommended_amount;

				// The labels read "Unread messages: N items" and "Total recommended reward: N
				// yuan".
				mMessage_count.setText("未读消息：" + intmessage_count + "条");
				mWork_recommended_amount.setText("总推荐金：" + intwork_recommended_amount + "元");
			} else if (result != null
					&& result.getCode() == 505) {
				ToastManager.getInstance(GetEmploymentActivity.this).showText(
						result.getMessage());
			} else if (result != null
					&& result.getCode() == -1) {
				Toast.makeText(GetEmploymentActivity.this, result.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the banner loop, which reposts itself every 3500 ms.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_agent:
			Intent intent_to_MakeAppointmentStudentListActivity = new Intent(
					GetEmploymentActivity.this,
					MakeAppointmentStudentListActivity.class);
			startActivity(intent_to_MakeAppointmentStudentListActivity);
			break;

		case R.id.ll_agent1:
			Intent intent_to_StudentsEmploymentListActivity = new Intent(
					GetEmploymentActivity.this,
					StudentsEmploymentListActivity.class);
			startActivity(intent_to_StudentsEmploymentListActivity);
			break;

		// Each of the four tiles opens GetEmploymentProfessionalActivity and passes its own fixed
		// string under the key "id": 50, 49, 48 or 47.
		case R.id.ll_iv_kongcheng:
			Intent intent = new Intent(this,
					GetEmploymentProfessionalActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("id", "50");
			intent.putExtras(mBundle);
			startActivity(intent);
			break;
		case R.id.ll_iv_gaocheng:
			Intent intent2 = new Intent(this,
					GetEmploymentProfessionalActivity.class);
			Bundle mBundle2 = new Bundle();
			mBundle2.putString("id", "49");
			intent2.putExtras(mBundle2);
			startActivity(intent2);
			break;
		case R.id.ll_iv_jinrong:
			Intent intent3 = new Intent(this,
					GetEmploymentProfessionalActivity.class);
			Bundle mBundle3 = new Bundle();
			mBundle3.putString("id", "48");
			intent3.putExtras(mBundle3);
			startActivity(intent3);
			break;
		case R.id.ll_iv_haicheng:
			Intent intent4 = new Intent(this,
					GetEmploymentProfessionalActivity.class);
			Bundle mBundle4 = new Bundle();
			mBundle4.putString("id", "47");
			intent4.putExtras(mBundle4);
			startActivity(intent4);
			break;

		}

	}

	/**
	 * Each new adapter creates a fresh BitmapUtils and stores it in the activity field, which then
	 * serves every page of this adapter.
	 */
	public class FouceListAdapter extends PagerAdapter {
		public FouceListAdapter() {
			mBitmapUtils = new BitmapUtils(GetEmploymentActivity.this);
			mBitmapUtils.configDefaultLoadingImage(R.drawable.ic_stub);
		}

		/**
		 * 返回显示的条目的个数
		 */
		@Override
		public int getCount() {
			// Reports zero pages while the list is null.
			return mFouceList != null ? mFouceList.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;

		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Builds a fresh ImageView for every page, and FIT_XY stretches the picture to fill
			// it.
			ImageView iv = new ImageView(GetEmploymentActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);

			if (mFouceList != null) {
				// 显示网络图片
				mBitmapUtils.display(
						iv,
						new StringBuilder().append(url)
								.append(mFouceList.get(position).getPath())
								.toString());
			}
			container.addView(iv);

			// The listener keeps the final position it was given and looks the item up again only
			// when tapped.
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					System.out.println("轮播条被点击");
					if (mFouceList == null) {

						return;
					}
					GetEmploymentData.Data.Fouce_list foucelistinfos = mFouceList.get(position);
					Intent intent = new Intent();
					// The detail activity receives the page address built from mUrl and picsid,
					// along with the banner title.
					intent.putExtra("url", new StringBuilder().append(mUrl)
							.append(foucelistinfos.picsid).toString());
					intent.putExtra("title", foucelistinfos.title);
					intent.setClass(GetEmploymentActivity.this,
							FoucelistinfosActivity.class);
					startActivity(intent);

				}
			});

			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the object works because instantiateItem returns the ImageView itself,
			// which is also why isViewFromObject compares by identity.
			container.removeView((View) object);
		}
	}

	/**
	 * The indicator forwards its page events to these three callbacks, and all three are left
	 * empty.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

}
