/*
 * Renders the home screen for agent logins from one JSON response. onCreate binds the views and
 * the fixed click targets, then initData draws any cached copy of the response at once and
 * requests a fresh one by POST; the fresh copy is drawn again and written back to the cache.
 * processData parses the text with Gson and, only when the code field parses to 0, fills five
 * sections in order: the banner pager, four recruitment buttons plus a fifth "more" button, three
 * professional items, three employment items and the team picture. The banner goes first because
 * its adapter creates the shared BitmapUtils that the later sections load images with. A Handler
 * advances the banner every 2000 ms, pauses while a finger is down and is cleared in onDestroy.
 */
package com.velritix.linghangeducation.activity.agent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.activity.student.EmployInforListActivity;
import com.velritix.linghangeducation.activity.student.EnrollmentListActivity;
import com.velritix.linghangeducation.activity.student.FoucelistinfosActivity;
import com.velritix.linghangeducation.activity.student.ProfKnowledgelistActivity;
import com.velritix.linghangeducation.activity.student.RecruitStudentsActivity;
import com.velritix.linghangeducation.activity.student.TeamIntroductionActivity;
import com.velritix.linghangeducation.activity.student.WebActivity;
import com.velritix.linghangeducation.domain.StudentHomeBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.utils.CacheUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * 代理人员身份登录首页
 *
 */
public class AgentHomeActivity extends Activity implements ViewPager.OnPageChangeListener {

	/**
	 * Prefix for the relative image paths in the response: each path is appended to it to form the
	 * image address.
	 */
	private String url = GlobalConstants.host("https://app.edu-portal.example");
	/**
	 * Prefix for detail pages: an item id is appended, so id 12 gives an address ending in
	 * /Api/index/getPageInfo/id/12.
	 */
	private String mUrl = GlobalConstants.host("https://app.edu-portal.example") + "/Api/index/getPageInfo/id/";
	private ViewPager mViewPager;
	private CirclePageIndicator mIndicator;
	private LinearLayout ll_professional_list;
	private LinearLayout ll_employment_list;
	private ImageView iv_team;
	private ArrayList<Button> recruitButtonList;
	private ArrayList<TextView> recruitTextList;
	private TextView mMoreProf;
	private TextView mMoreEmploy;
	/**
	 * Banner entries from the most recent render; the adapter, the auto-advance handler and the
	 * banner clicks all read this field when they run.
	 */
	private ArrayList<StudentHomeBean.fouce_list_info> mFouceList;
	private StudentHomeBean mStudentHomeBean;
	private LinearLayout mTeamInfo;
	/**
	 * Stays null until the first banner render, so it is created once however many times the data
	 * is drawn.
	 */
	private Handler mHandler = null;
	/**
	 * Sections of the most recent render; click listeners read these fields at click time, so
	 * after the server copy replaces the cached one, clicks use the newer lists.
	 */
	public ArrayList<StudentHomeBean.recruit_students_list_info> mRecruit_students_list;
	public ArrayList<StudentHomeBean.obtain_employment_list_info> mEmployment_list;
	public ArrayList<StudentHomeBean.professional_list_info> mProfessional_list;
	public String mTema_info;
	/**
	 * Created by the FouceListAdapter constructor, so it exists only after initFouceList has set
	 * an adapter.
	 */
	private BitmapUtils mBitmapUtils;

	/**
	 * Views must be looked up and listeners attached before initData, because cached data is
	 * rendered synchronously inside it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_home);
		initImageLoader();
		initTitle();
		initView();
		initListener();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the banner's self-rescheduling messages, which would otherwise keep this screen
		// alive and keep moving its pager.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	
	private void initImageLoader() {
		BitmapDisplayConfig bigPicDisplayConfig = new BitmapDisplayConfig(); //显示大图配置
		bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		
		BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
		displayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(this));//设置图片最大尺寸
		AlphaAnimation animation = new AlphaAnimation(0.1f,1.0f);//渐变至不透明
		animation.setDuration(500);
		displayConfig.setAnimation(animation);
	}

	private void initTitle() {
		TextView titleMiddle = (TextView) findViewById(R.id.titleMiddle);
		titleMiddle.setText("首页");
	}

	
	private void initView() {
		
		mViewPager = (ViewPager) findViewById(R.id.vp_homeShowView);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		ll_professional_list = (LinearLayout) findViewById(R.id.ll_professional_list);
		ll_employment_list = (LinearLayout) findViewById(R.id.ll_employment_list);
		iv_team = (ImageView) findViewById(R.id.iv_team);
		
		 mMoreProf = (TextView) findViewById(R.id.tv_more_profknowledgelist);
		 mMoreEmploy = (TextView) findViewById(R.id.tv_mores_employinforlist);
		 mTeamInfo = (LinearLayout) findViewById(R.id.ll_teaminfo);
		 
		 recruitButtonList = new ArrayList<Button>();
		 recruitButtonList.add((Button) findViewById(R.id.btn_home_0));
		 recruitButtonList.add((Button) findViewById(R.id.btn_home_1));
		 recruitButtonList.add((Button) findViewById(R.id.btn_home_2));
		 recruitButtonList.add((Button) findViewById(R.id.btn_home_3));
		 recruitButtonList.add((Button) findViewById(R.id.btn_home_4));
		 
		 recruitTextList = new ArrayList<TextView>();
		 recruitTextList.add((TextView) findViewById(R.id.tv_0));
		 recruitTextList.add((TextView) findViewById(R.id.tv_1));
		 recruitTextList.add((TextView) findViewById(R.id.tv_2));
		 recruitTextList.add((TextView) findViewById(R.id.tv_3));
		 recruitTextList.add((TextView) findViewById(R.id.tv_4));
		
	}

	private void initListener() {
		//专业知识的更多
		mMoreProf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AgentHomeActivity.this, ProfKnowledgelistActivity.class);
				startActivity(intent);
			}
		});
		//就业信息的更多
		mMoreEmploy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AgentHomeActivity.this, EmployInforListActivity.class);
				startActivity(intent);
			}
		});
		//点击团队介绍
		mTeamInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AgentHomeActivity.this, TeamIntroductionActivity.class);
				startActivity(intent);
			}
		});
	}


	/**
	 * The cache key is the request URL. When a cache exists the screen is drawn twice, first from
	 * the cache and then from the server result, so every section clears or replaces its earlier
	 * content.
	 */
	private void initData() {
		String tempCache = CacheUtils.getCache(GlobalConstants.STUHOME_URL, this);
		if (!TextUtils.isEmpty(tempCache)) {
			System.out.println("发现缓存");
			processData(tempCache);
		}
		getDataFromServer();
	}

	private void getDataFromServer() {
		HttpUtils httpUtils = new HttpUtils();
		// The response body is handled as one string, so the same text can be stored in the cache
		// and parsed again later.
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.STUHOME_URL, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				processData(result);
				// The cache is written only after processData returns, so a response that makes
				// parsing throw is never stored.
				CacheUtils.setCache(GlobalConstants.STUHOME_URL, result, AgentHomeActivity.this);
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				e.printStackTrace();
				Toast.makeText(AgentHomeActivity.this, "网络问题,过会再试试吧！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Gson fills StudentHomeBean from the JSON. Any code other than 0 leaves the screen as it was,
	 * so a failed server reply keeps the cached rendering.
	 */
	private void processData(String result) {
		Gson gson = new Gson();
		mStudentHomeBean = gson.fromJson(result, StudentHomeBean.class);
		if (mStudentHomeBean != null && Integer.parseInt(mStudentHomeBean.code) == 0) {
			// The order matters: initFouceList sets the adapter whose constructor creates
			// mBitmapUtils, which every later init method calls.
			initFouceList();
			initRecruitStudentsList();
			initProfessionalList();
			initEmploymentList();
			initTeamInfo();
		}
	}

	/**
	 * Shows the team picture and makes it open the team screen with the tema_info object as the
	 * "teaminfo" extra; with no image path the picture and its click are left as before.
	 */
	private void initTeamInfo() {
		mTema_info = mStudentHomeBean.data.tema_info.team_oneimg_url;
		final StudentHomeBean.tema_info teaminfo = mStudentHomeBean.data.tema_info;
		if(mTema_info!=null){
			mBitmapUtils.display(iv_team, url+mTema_info);
			iv_team.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(AgentHomeActivity.this, TeamIntroductionActivity.class);
					intent.putExtra("teaminfo", teaminfo);
					startActivity(intent);
				}
			});
		}
	}

	private void initEmploymentList() {
		mEmployment_list = mStudentHomeBean.data.obtain_employment_list;
		
		if(mEmployment_list!=null){
			// Clearing first keeps the cached and server renderings from stacking into six rows.
			ll_employment_list.removeAllViews();
			
			// Exactly three rows are built, so the list needs at least three entries; get(j) on a
			// shorter list throws IndexOutOfBoundsException.
			for (int i = 0; i < 3; i++) {
				// The listener needs a final copy of the loop index to look up its own entry when
				// clicked.
				final int j =i;
				View view = View.inflate(this, R.layout.item_homeemployment, null);
				TextView tv_nametype = (TextView) view.findViewById(R.id.tv_nametype);
				tv_nametype.setText(mEmployment_list.get(j).title);
				ImageView iv_company = (ImageView) view.findViewById(R.id.iv_company);
				//图片加载
				mBitmapUtils.display(iv_company, url+mEmployment_list.get(j).path);
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_time.setText(mEmployment_list.get(j).content);
				
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						StudentHomeBean.obtain_employment_list_info employmentinfo = mEmployment_list.get(j);
						Intent intent = new Intent(AgentHomeActivity.this, WebActivity.class);
						// Opens the entry's page in WebActivity, using mUrl with the entry id
						// appended.
						intent.putExtra("url",mUrl+employmentinfo.id);
						startActivity(intent);
					}
				});
				
				ll_employment_list.addView(view);
			}
		}
		
	}

	/**
	 * Same pattern as the employment section: three rows built from the first three entries, each
	 * opening its page by id in WebActivity.
	 */
	private void initProfessionalList() {
		mProfessional_list = mStudentHomeBean.data.professional_list;
		if(mProfessional_list!=null){
			// Removes the rows of the previous render before the new three are added.
			ll_professional_list.removeAllViews();
			
			for (int i = 0; i < 3; i++) {
				final int j = i;
				View view = View.inflate(this, R.layout.item_homemajor, null);
				TextView title = (TextView) view.findViewById(R.id.title);
				title.setText(mProfessional_list.get(j).title);
				ImageView im_logo = (ImageView) view.findViewById(R.id.im_logo);
				//图片加载
				mBitmapUtils.display(im_logo,url+mProfessional_list.get(j).path);
				
				TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
				tv_content.setText(mProfessional_list.get(j).content);
				
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						StudentHomeBean.professional_list_info proflistinfos = mProfessional_list.get(j);
						Intent intent = new Intent(AgentHomeActivity.this, WebActivity.class);
						intent.putExtra("url",mUrl+proflistinfos.id);
						startActivity(intent);
					}
				});
				
				ll_professional_list.addView(view);
			}
		}
		
	}

	/**
	 * Runs on every render and sets a new adapter each time, but starts the auto-advance chain
	 * only once.
	 */
	private void initFouceList() {
		mFouceList = mStudentHomeBean.data.fouce_list;
		if(mFouceList!=null){
			mViewPager.setAdapter(new FouceListAdapter());
			mIndicator.setViewPager(mViewPager);
			mIndicator.setSnap(true);//指示器不随滑动移动
			mIndicator.setOnPageChangeListener(this);
			
			 //初始化界面起始状态
			 mIndicator.onPageSelected(0);
			
			// Checking for null keeps a second render from starting a second message chain that
			// would move the pager twice as often.
			if (mHandler == null) {
				//每2秒自动切换到下一张轮播图
				mHandler = new Handler() {
					public void handleMessage(Message msg) {
						int item = mViewPager.getCurrentItem();
						// Moves to the next page and wraps after the last: with three banners the
						// pages go 0, 1, 2, 0.
						if (item < mFouceList.size() - 1) {
							item++;
						} else {
							item = 0;
						}
						mViewPager.setCurrentItem(item);
						// Each message schedules the next one, which keeps the rotation running
						// every 2000 ms until onDestroy removes them.
						mHandler.sendEmptyMessageDelayed(0, 2000);
					}
				};
				mHandler.sendEmptyMessageDelayed(0, 2000);
			}
			// Touch handling pauses rotation during a drag so the pager does not jump under the
			// finger.
			mViewPager.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						System.out.println("ACTION_DOWN");
						// Dropping all pending messages stops the chain until the finger lifts.
						mHandler.removeCallbacksAndMessages(null);
						break;
					case MotionEvent.ACTION_UP:
						System.out.println("ACTION_UP");
						// Restarting from a fresh 2000 ms delay gives the user a full interval
						// after letting go.
						mHandler.sendEmptyMessageDelayed(0, 2000);
						break;
					case MotionEvent.ACTION_CANCEL:
						System.out.println("ACTION_CANCEL");
						mHandler.sendEmptyMessageDelayed(0, 2000);
						break;
					}
					// Returning false leaves the event to the ViewPager so swiping still works.
					return false;
				}
			});
		}
	}

	/**
	 * Builds one full-size ImageView per banner entry; the page object is the view itself.
	 */
	class FouceListAdapter extends PagerAdapter {

		public FouceListAdapter() {
			// A new BitmapUtils replaces the field on each render, with ic_stub shown while an
			// image loads.
			mBitmapUtils = new BitmapUtils(AgentHomeActivity.this);
			mBitmapUtils.configDefaultLoadingImage(R.drawable.ic_stub);
		}

		@Override
		public int getCount() {
			return mFouceList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the same view it adds to
			// the container.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final ImageView view = new ImageView(AgentHomeActivity.this);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			// The click handler captures position, so each page opens the detail page of its own
			// entry via FoucelistinfosActivity.
			mBitmapUtils.display(view, url+mFouceList.get(position).pics_url);
			container.addView(view);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("轮播条被点击");
					StudentHomeBean.fouce_list_info foucelistinfos = mFouceList.get(position);
					Intent intent = new Intent();
					intent.putExtra("url", mUrl + foucelistinfos.id);
					intent.setClass(AgentHomeActivity.this,
							FoucelistinfosActivity.class);
					startActivity(intent);
				}
			});

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view undoes the addView in instantiateItem when the pager discards a
			// page.
			container.removeView((View) object);
		}
	}

	/**ViewPager滚动状态改变时调用 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**ViewPager页面滚动时调用 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**ViewPager的当前页面变动时调用 */
	@Override
	public void onPageSelected(int position) {
	}

	/** 招生栏目：前四个按钮显示栏目，第五个按钮进入更多 */
	private void initRecruitStudentsList() {
		// Buttons 0 to 3 show entries 0 to 3 of the list, so it needs at least four entries;
		// button 4 is fixed to open the whole list.
		mRecruit_students_list = mStudentHomeBean.data.recruit_students_list;
		if(mRecruit_students_list!=null){
			for (int i = 0; i < 4; i++) {
				final int j = i;
				Button button = recruitButtonList.get(i);
				TextView textView = recruitTextList.get(i);
				mBitmapUtils.display(button, url+mRecruit_students_list.get(i).path);
				
				textView.setText(mRecruit_students_list.get(i).title);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent(AgentHomeActivity.this, RecruitStudentsActivity.class);
						// The id and title of entry j are read when the button is clicked.
						intent.putExtra("id", mRecruit_students_list.get(j).id);
						intent.putExtra("title", mRecruit_students_list.get(j).title);
						startActivity(intent);
					}
					
				});
			}
			
			// The fifth button ignores the list content and always opens EnrollmentListActivity.
			Button button = recruitButtonList.get(4);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AgentHomeActivity.this, EnrollmentListActivity.class);
					// The whole list is passed as one extra, so the next screen receives every
					// entry, not only the four shown here.
					intent.putExtra("recruit_students_list", mRecruit_students_list);
					startActivity(intent);
				}
			});
			recruitTextList.get(4).setText("更多");
		}
	}
}
