/*
 * Shows a student home screen built from one JSON payload. Any cached copy is parsed first, then a
 * POST to the home endpoint refreshes it, and each successful reply is parsed again and written
 * back to the cache. parseJson fills a looping image pager, four recruit buttons plus a "more"
 * button, up to three professional rows, up to three employment rows and a team image. Each of
 * these wires clicks that open other screens with ids or URLs taken from the payload, and a
 * Handler advances the pager by posting delayed messages to itself. Separately, a version request
 * made at creation compares the installed versionName with the server's version_id, then either
 * shows a toast or offers an update that starts a download service.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.data.UpdateBean;
import com.velritix.linghangeducation.domain.ResponseInfoBean;
import com.velritix.linghangeducation.domain.StudentHomeBean;
import com.velritix.linghangeducation.domain.StudentHomeBean.fouce_list_info;
import com.velritix.linghangeducation.domain.StudentHomeBean.obtain_employment_list_info;
import com.velritix.linghangeducation.domain.StudentHomeBean.professional_list_info;
import com.velritix.linghangeducation.domain.StudentHomeBean.recruit_students_list_info;
import com.velritix.linghangeducation.domain.StudentHomeBean.tema_info;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.service.UpdateService;
import com.velritix.linghangeducation.utils.CacheUtils;
import com.velritix.linghangeducation.utils.DialogHelper;
import com.velritix.linghangeducation.utils.DialogUtil.DialogCallback;
import com.velritix.linghangeducation.utils.ToastManager;
import com.velritix.linghangeducation.view.LoopViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnPageChangeListener only so it can register itself with the indicator in
 * initFouceList; all three callbacks are empty.
 */
public class StudentHomeActivity extends Activity implements OnPageChangeListener {
	private Context context;
	private ProgressDialog dialog;
	private LoopViewPager mViewPager;
	private CirclePageIndicator mIndicator;
	private ArrayList<Button> recruitButtonList;
	private ArrayList<TextView> recruitTextList;
	private BitmapUtils mBitmapUtils;
	/**
	 * Relative path of the team image as last parsed; it is appended to url before display.
	 */
	public String mTema_info;
	/**
	 * Host prefix that every relative image path in the payload is appended to.
	 */
	private String url = GlobalConstants.host("https://app.school-portal.example");
	/**
	 * Prefix for detail pages of professional and employment items; an item whose id is 7 opens
	 * this prefix followed by 7.
	 */
	private String mUrl = GlobalConstants.host("https://app.school-portal.example") + "/Api/index/getPageInfo/id/";
	private Gson gson = new Gson();
	/**
	 * 没有更新
	 */
	private static final int UPDATE_NONEED = 0;
	/**
	 * 更新
	 */
	private static final int UPDATE_CLIENT = 1;
	/**
	 * versionName of the installed package, read in onCreate and compared in parseUpdateJson; it
	 * stays null if the package lookup throws.
	 */
	private String version;
	private PackageManager manager;
	/**
	 * Every progress dialog shown by getDataFromServer is kept here, so whichever reply arrives
	 * dismisses all of them. The list is never cleared, so already-dismissed dialogs are dismissed
	 * again on later replies.
	 */
	private List<ProgressDialog> dialogLists = new ArrayList<ProgressDialog>();
	private StudentHomeBean mStudentHomeBean;
	public ArrayList<recruit_students_list_info> mRecruit_students_list;
	private ArrayList<fouce_list_info> mFouceList;
	public ArrayList<professional_list_info> mProfessional_list;
	public ArrayList<obtain_employment_list_info> mEmployment_list;
	private ImageView iv_team;
	private LinearLayout mTeamInfo;
	private LinearLayout ll_professional_list;
	private LinearLayout ll_employment_list;
	private TextView mMoreProf;
	private TextView mMoreEmploy;
	/**
	 * Set by parseUpdateJson before the update message is posted; updateHandler and
	 * showUpdateDialog both read its data field.
	 */
	private UpdateBean updateInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_home);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		manager = getPackageManager();
		// The version must be known before CheckVersion's reply is compared in parseUpdateJson.
		try {
			PackageInfo packageInfo = manager.getPackageInfo(getPackageName(),
					0);
			version = packageInfo.versionName;
		} catch (NameNotFoundException e) {

			e.printStackTrace();
		}
		// Image loading and view lookup come first because parseJson, reached through initData,
		// displays images into these views.
		initImageLoader();
		initTitle();
		initView();
		CheckVersion();
		initListener();
		// onResume runs right after onCreate, so a first launch starts two requests with two
		// dialogs; dialogLists lets either reply close both.
		initData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads cached and server data each time the screen comes back to the front.
		initData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 轮播的Handler会一直给自己发消息，页面销毁时清掉
		mHandler.removeCallbacksAndMessages(null);
	}
	/**
	 * 初始化图片显示配置
	 */
	private void initImageLoader() {
		// 显示大图模式的设置
		BitmapDisplayConfig bigPicDisplayConfig = new BitmapDisplayConfig();
		bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
		displayConfig.setBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(StudentHomeActivity.this));
		AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(500);
		displayConfig.setAnimation(animation);
		// 轮播图、团队、专业和就业的图片都用它显示，所以在解析数据之前创建
		mBitmapUtils = new BitmapUtils(StudentHomeActivity.this);
		// Placeholder shown in each target view while its download is in progress.
		mBitmapUtils.configDefaultLoadingImage(R.drawable.ic_stub);
	}
	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		((TextView) findViewById(R.id.titleMiddle)).setText("首页");		
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		mViewPager = (LoopViewPager) findViewById(R.id.vp_homeShowView);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		ll_professional_list = (LinearLayout) findViewById(R.id.ll_professional_list);
		ll_employment_list = (LinearLayout) findViewById(R.id.ll_employment_list);
		iv_team=(ImageView) findViewById(R.id.iv_team);
		mMoreProf = (TextView) findViewById(R.id.tv_more_profknowledgelist);
		mMoreEmploy = (TextView) findViewById(R.id.tv_mores_employinforlist);
		mTeamInfo = (LinearLayout) findViewById(R.id.ll_teaminfo);
		// Buttons and labels are added in matching order, so index i pairs button i with label i.
		// Index 4 is the "more" entry, and initRecruitStudentsList relies on this pairing.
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
		// Both "more" links open the full list screens without extras.
		mMoreProf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(StudentHomeActivity.this, ProfKnowledgelistActivity.class);
				startActivity(intent);

			}
		});
		mMoreEmploy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(StudentHomeActivity.this, EmployInforListActivity.class);
				startActivity(intent);
			}
		});
	}
	private void initData() {
		// The cache is keyed by the request URL. A non-empty cached reply is rendered at once, and
		// the server request still follows in every case.
		String cache = CacheUtils.getCache(GlobalConstants.STUHOME_URL, this);
		if (!TextUtils.isEmpty(cache)) {
			System.out.println("发现缓存");
			parseJson(cache);
		}
		getDataFromServer();
	}

	private void getDataFromServer() {
		// The dialog appears immediately; setCancelable lets the back key close it, and the cancel
		// listener dismisses it.
		dialog = ProgressDialog.show(context, null, "系统正在处理您的请求");
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		if (dialog != null) {
			dialogLists.add(dialog);
		}
		HttpUtils utils = new HttpUtils();
		utils.send(HttpMethod.POST, GlobalConstants.STUHOME_URL,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {
						// Dismisses every dialog collected so far, not only the one shown for this
						// request.
						for (int i = 0; i < dialogLists.size(); i++) {
							dialogLists.get(i).dismiss();
						}
						Toast.makeText(StudentHomeActivity.this,
								"网络问题,过会再试试吧！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						ResponseInfoBean mResponseInfo = gson.fromJson(
								responseInfo.result, ResponseInfoBean.class);
						// 状态码
						String code = mResponseInfo.code;
						String message = mResponseInfo.message;
						// Parsing happens before the dismissal and the cache write. If parseJson
						// throws, the dialogs stay up and the cache keeps its previous content.
						parseJson(responseInfo.result);			
						for (int i = 0; i < dialogLists.size(); i++) {
							dialogLists.get(i).dismiss();
						}
						// The stored reply becomes what initData renders first on the next load.
						CacheUtils.setCache(GlobalConstants.STUHOME_URL,
								responseInfo.result, StudentHomeActivity.this);
					}
				});
	}

	private void parseJson(String result) {
		Gson gson = new Gson();
		// Replaces the bean on every parse, from cache or from the server. Each init method below
		// reads only from the new bean's data.
		mStudentHomeBean = gson.fromJson(result, StudentHomeBean.class);
		initFouceList();
		initRecruitStudentsList();
		initProfessionalList();
		initEmploymentList();
		initTeamInfo();	
	}
	private void initTeamInfo() {
		// The image is shown only when a path is present, but the click listener is always set and
		// passes the whole team object as an extra.
		mTema_info = mStudentHomeBean.data.tema_info.team_oneimg_url;
		final tema_info teaminfo=mStudentHomeBean.data.tema_info;
		if(mTema_info!=null){
			mBitmapUtils.display(iv_team,url + mTema_info );
		}
		mTeamInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(StudentHomeActivity.this,TeamIntroductionActivity.class);
				intent.putExtra("teaminfo", teaminfo);
				startActivity(intent);
			}
		});		
	}
	/**
	 * Shows at most three items: with five entries rows 0–2 are built, with two entries rows 0–1.
	 * Old rows are removed first, so the cache parse and the server parse do not stack.
	 */
	private void initEmploymentList() {
		mEmployment_list = mStudentHomeBean.data.obtain_employment_list;
		if (mEmployment_list != null) {
			ll_employment_list.removeAllViews();
			for (  int i = 0; i < 3 && i < mEmployment_list.size(); i++) {
				// The listener captures j and reads mEmployment_list at click time, so it uses the
				// list from the most recent parse.
				final int j = i;
				View view = View.inflate(this, R.layout.item_homeemployment,null);
				TextView tv_nametype = (TextView) view.findViewById(R.id.tv_nametype);
				tv_nametype.setText(mEmployment_list.get(j).title);
				ImageView iv_company = (ImageView) view.findViewById(R.id.iv_company);
				mBitmapUtils.display(iv_company,url + mEmployment_list.get(j).path);
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_time.setText(mEmployment_list.get(j).content);
				// Only the third row hides its divider; with fewer than three rows, the last row
				// keeps its line.
				if(j==2){
					view.findViewById(R.id.view_line).setVisibility(View.GONE);
				}
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final obtain_employment_list_info employmentinfo = mEmployment_list.get(j);
						Intent intent = new Intent(StudentHomeActivity.this, WebActivity.class);
						intent.putExtra("url", mUrl+ employmentinfo.id);
						intent.putExtra("title", employmentinfo.title);
						startActivity(intent);
					}
				});
				ll_employment_list.addView(view);
			}
		}
	}

	/**
	 * Same three-item limit and rebuild-on-parse rule as the employment rows, but without divider
	 * handling.
	 */
	private void initProfessionalList() {
		mProfessional_list = mStudentHomeBean.data.professional_list;
		if (mProfessional_list != null) {
			ll_professional_list.removeAllViews();
			for ( int i = 0; i < 3 && i < mProfessional_list.size(); i++) {
				final int j = i;
				View view = View.inflate(this, R.layout.item_homemajor, null);
				TextView title = (TextView) view.findViewById(R.id.title);
				title.setText(mProfessional_list.get(j).title);
				ImageView im_logo = (ImageView) view.findViewById(R.id.im_logo);
				mBitmapUtils.display(im_logo,url + mProfessional_list.get(j).path );
				TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
				tv_content.setText(mProfessional_list.get(j).content);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final professional_list_info proflistinfos = mProfessional_list.get(j);
						Intent intent = new Intent(StudentHomeActivity.this,WebActivity.class);
						intent.putExtra("url", mUrl + proflistinfos.id);
						intent.putExtra("title",proflistinfos.title);
						startActivity(intent);
					}
				});
				ll_professional_list.addView(view);
			}
		}
	}

	/**
	 * The pager is set up only when the payload has a focus list. Each parse schedules a first
	 * advance after 4000 ms, and the handler's clearing of pending messages keeps repeated parses
	 * from stacking ticks.
	 */
	private void initFouceList() {
		mFouceList = mStudentHomeBean.data.fouce_list;
		if (mFouceList != null) {
			mViewPager.setInfinateAdapter(this, mHandler,
					new FouceListAdapter());
			mIndicator.setViewPager(mViewPager);
			mIndicator.setSnap(true);// 支持快照显示
			mIndicator.setOnPageChangeListener(StudentHomeActivity.this);
			mIndicator.onPageSelected(0);// 初始化第一个页面
			mHandler.sendEmptyMessageDelayed(0, 4000);
		}
	}

	/**
	 * Advances one page and wraps after the last one: with three pages the order is 0, 1, 2, 0. It
	 * then clears all pending messages and posts a single new one at 3500 ms, so only one tick is
	 * ever queued.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int item = mViewPager.getCurrentItem();
			if (item < mFouceList.size() - 1) {
				item++;
			} else {
				item = 0;
			}
			mViewPager.setCurrentItem(item);
			mHandler.removeCallbacksAndMessages(null);
			mHandler.sendEmptyMessageDelayed(0, 3500);
		}
	};

	// 图片自动轮播adapter
	public class FouceListAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mFouceList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			ImageView view = new ImageView(StudentHomeActivity.this);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mBitmapUtils.display(view, url
					+ mFouceList.get(position).pics_url);
			container.addView(view);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final fouce_list_info foucelistinfos = mFouceList.get(position	);
					Intent intent=new Intent();
					// Focus detail pages use the picsid path rather than the id path used by mUrl.
					intent.putExtra("url", GlobalConstants.host("https://app.school-portal.example") + "/Api/index/getPageInfo/picsid/"+ foucelistinfos.picsid);
					intent.putExtra("title", foucelistinfos.title);
					intent.setClass(StudentHomeActivity.this, FoucelistinfosActivity.class);
					startActivity(intent);
				}
			});
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	private void initRecruitStudentsList() {

		// Buttons 0–3 read entry size − 4 + j. With six entries they map to indexes 2, 3, 4 and 5.
		// With two entries, buttons 0 and 1 compute −2 and −1 and do nothing, while buttons 2 and
		// 3 open indexes 0 and 1.
		mRecruit_students_list = mStudentHomeBean.data.recruit_students_list;

		if (mRecruit_students_list != null) {

			for (int i = 0; i < 4; i++) {
				final int j = i;
				Button button = recruitButtonList.get(i);
				TextView textView = recruitTextList.get(i);
				// The title is the label's text at setup time, not anything from the payload.
				final CharSequence text = textView.getText();
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 按钮对应列表的最后四项；不足四项时，前面的按钮没有对应的项
						if (mRecruit_students_list.size() - 4 + j < 0) {
							return;
						}
						Intent intent = new Intent(StudentHomeActivity.this,
								RecruitStudentsActivity.class);
						intent.putExtra(
								"id",
								mRecruit_students_list.get(
										mRecruit_students_list.size() - 4 + j).id);
						intent.putExtra("title", text);
						startActivity(intent);
					}
				});
			}
			// The fifth button opens the full enrollment list and passes the entire list as an
			// extra.
			Button button = recruitButtonList.get(4);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(StudentHomeActivity.this,
							EnrollmentListActivity.class);
					intent.putExtra("recruit_students_list",
							mRecruit_students_list);
					startActivity(intent);
				}
			});
			TextView textView = recruitTextList.get(4);
			// The fifth label is always set to the "more" text once a list is present.
			textView.setText("更多");
		}

	}

	/**
	 * The three page callbacks are required by the interface and do nothing.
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

	/**
	 * 弹出更新提示框
	 */
	public void showUpdateDialog() {
		// The title joins the server's version_id and the message is its version_desc; "cancel"
		// does nothing, while "ok" starts the download service.
		String title = "发现新版本" + updateInfo.data.version_id;
		
		String message =updateInfo.data.version_desc;
		String okStr = "立即更新";
		String cancelStr = "稍后更新";

		DialogCallback dialogCallback = new DialogCallback() {
			public static final String appName = "LinghangEducation";
			// Evaluated when the callback object is created, so the URL is fixed from updateInfo
			// at the moment the dialog is shown.
			public final String downUrl = GlobalConstants.SERVER_URL + updateInfo.data.version_url;

			@Override
			public void callbackOk() {
				Intent intent = new Intent(StudentHomeActivity.this,UpdateService.class);
				intent.putExtra("Key_App_Name", appName);
				intent.putExtra("Key_Down_Url", downUrl);
				startService(intent);

			}

			@Override
			public void callbackCancel() {

			}
		};
		final boolean canCancel = true;
		DialogHelper.showDialog(this, 0, title, message, okStr, cancelStr,dialogCallback, canCancel);
	}
	
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {

			// msg.obj is the same data object that parseUpdateJson stored in updateInfo before
			// posting.
			updateInfo.data = (UpdateBean.UpdateInfo) msg.obj;
			switch (msg.what) {
			case UPDATE_NONEED:

				ToastManager.getInstance(getApplicationContext()).showText("当前已是最新版本");
				break;
			case UPDATE_CLIENT:
				showUpdateDialog();
				break;
			}
		}

	};
	/**
	 * The version check runs once, from onCreate, and never shows a progress dialog.
	 */
	private void CheckVersion() {
		HttpUtils utils = new HttpUtils();
		utils.send(HttpMethod.POST, GlobalConstants.UPDATE,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {

						Toast.makeText(StudentHomeActivity.this, "网络问题,过会再试试吧！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						ResponseInfoBean mResponseInfo = null;
						try {
							mResponseInfo = gson.fromJson(
									responseInfo.result, ResponseInfoBean.class);
						} catch (JsonSyntaxException e) {
							// 回复不是JSON，下面按失败处理
						}
						// A null result, including a reply that was not JSON, goes through
						// onFailure with a null exception, so the user sees the same network
						// toast.
						if (mResponseInfo == null) {
							onFailure(null, responseInfo.result);
							return;
						}
						// 状态码
						String code = mResponseInfo.code;
						String message = mResponseInfo.message;
						// 只有成功的回复带着版本信息
						if ("0".equals(code)) {
							parseUpdateJson(responseInfo.result, updateHandler);
						}


					}
				});
	}

	private void parseUpdateJson(String json, Handler updateHandler) {
		Gson gson = new Gson();
		updateInfo = gson.fromJson(json, UpdateBean.class);
		Message msg = Message.obtain();
		msg.obj = updateInfo.data;
		// Plain string equality: an installed "1.2" against a server "1.3" gives UPDATE_CLIENT.
		// Any difference, even a lower server version, is treated as an update.
		if (version.equals(updateInfo.data.version_id)) {
			msg.what = UPDATE_NONEED;
		} else {
			msg.what = UPDATE_CLIENT;
		}
		// The result is delivered as a handler message, so the toast or dialog is shown from
		// updateHandler's handleMessage.
		updateHandler.sendMessage(msg);
	}
}
