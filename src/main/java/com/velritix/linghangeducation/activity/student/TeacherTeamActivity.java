package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.adapter.TeacherTeamListAdapter;
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.domain.ResponseInfoBean;
import com.velritix.linghangeducation.domain.TeacherTeamListBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.utils.CacheUtils;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the team list page by page over pull-to-refresh. Page 1 replaces the list and is cached;
 * later pages are appended to it.
 */
public class TeacherTeamActivity extends Activity {
	private PullToRefreshLayout ptrl;
	private ArrayList<TeacherTeamListBean.TeacherLeadersInfo> data = new ArrayList<TeacherTeamListBean.TeacherLeadersInfo>();
	private Gson gson = new Gson();
	private Context context;
	private ListView mTteacherTeam;
	private TeacherTeamListAdapter adapter;
	private TeacherTeamListBean teacherTeamListBean;
	/**
	 * Holds the page number as a string because it goes into the request JSON as text. onLoadMore
	 * raises it before the request, and parseData lowers it again when that page comes back empty,
	 * as onFailure does when it fails.
	 */
	private String page = "1";
	private boolean isFirstIn = true;
	/**
	 * Every dialog that getDataFromServer opens is added here, so a finished request closes all of
	 * them, including dialogs left by earlier overlapping requests.
	 */
	private List<ProgressDialog> dialogLists = new ArrayList<ProgressDialog>();
	//加载中
	private ProgressDialog dialog;
	//图片加载所用的参数
	private ImageLoader imageLoader;
	private DisplayImageOptions optioncTruck;
	public String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head_teacher_team);
		context = this;
		// 加入该Activity
		ExitApplication.getInstance().addActivity(this);
		// 获取imageloader
		imageLoader = ImageLoader.getInstance();
		optioncTruck = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_error)
				.showImageForEmptyUri(R.drawable.ic_error)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.resetViewBeforeLoading(true).build();
		//初始化标题
		initTitle();
		//初始化界面
		initView();
	}

	// 第一次获得焦点时自动刷新
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs only on the first focus gain, when the layout has been measured, so autoRefresh can
		// start the first load. Later focus changes do not reload.
		if (isFirstIn) {
			ptrl.autoRefresh();
			isFirstIn = false;
		}
	}

	private void initView() {
		mTteacherTeam = (ListView) findViewById(R.id.lv);
		// The list has its adapter from the start, so a later page can be appended even when the
		// first page failed or was empty.
		adapter = new TeacherTeamListAdapter(data, context,imageLoader, optioncTruck);
		mTteacherTeam.setAdapter(adapter);
		// 下拉刷新
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(
					PullToRefreshLayout pullToRefreshLayout) {
				page = "1";
				getDataFromServer(page);
			}

			@Override
			public void onLoadMore(
					PullToRefreshLayout pullToRefreshLayout) {
				// Example: page "2" becomes "3" before the request. If page 3 comes back empty,
				// parseData sets it back to "2".
				int i = Integer.parseInt(page);
				i++;
				page = "" + i;
				getDataFromServer(page);
			}
		});

		mTteacherTeam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, TeacherCardActivity.class);
				
				System.out.println("");
				// The position indexes the field data, which parseData replaces on page 1 and
				// appends to on later pages, so it matches the list the adapter shows.
				intent.putExtra("data", data.get(position));
				
				startActivity(intent);
			}
		});
	}

	/**
	 * | 初始化标题
	 */
	private void initTitle() {
		// 中间的文字View
		TextView mTvCenter = (TextView) findViewById(R.id.titleMiddle);
		mTvCenter.setText("班主任团队");
		// 左边图标
		Button go_back = (Button) findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		// 右边图标
		TextView register = (TextView) findViewById(R.id.titleRight);
		register.setVisibility(View.VISIBLE);
		// | 左边图标的点击事件
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TeacherTeamActivity.this.finish();
			}
		});

	}

	private void initData(String page) {
		// 先找缓存
		String cache = CacheUtils.getCache(GlobalConstants.TEACHER_URL, context);
		if (!TextUtils.isEmpty(cache)) {
			System.out.println("发现缓存");
			parseData(cache);
		}
		// The cached page is drawn first, then the server result replaces it.
		getDataFromServer(page);
	}

	private void getDataFromServer(final String page) {
		dialog = ProgressDialog.show(context, null, "系统正在处理您的请求");
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		if (dialog != null) {
			dialogLists.add(dialog);
		}
		// 使用utils联网框架 xUtils框架
		HttpUtils utils = new HttpUtils(); // httpClient 连接对象
		RequestParams params = new RequestParams();// 请求参数封装对象
		// The server reads the page from a JSON string in the form field "data", for example
		// {"page":"2"}.
		params.addBodyParameter("data", "{\"page\":\"" + page + "\"}");
		utils.send(HttpRequest.HttpMethod.POST, GlobalConstants.TEACHER_URL, params,
				new RequestCallBack<String>() {
					// 访问失败
					@Override
					public void onFailure(HttpException e, String msg) {
						for (int i = 0; i < dialogLists.size(); i++) {
							dialogLists.get(i).dismiss();
						}
						Toast.makeText(TeacherTeamActivity.this,"网络问题,过会再试试吧！",Toast.LENGTH_SHORT).show();
						// Both finish calls run because the failed request may have come from a
						// refresh or from a load-more. Status 1 stands for failure here.
						ptrl.loadmoreFinish(1);
						ptrl.refreshFinish(1);
						// A failed later page steps the page back, so the next load-more asks for
						// it again instead of skipping it.
						if (!"1".equals(page) && page.equals(TeacherTeamActivity.this.page)) {
							TeacherTeamActivity.this.page = (Integer.parseInt(page) - 1) + "";
						}
					}

					/**
					 * 访问成功.处理结果数据
					 * @param responseInfo 返回的信息
					 */
					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						ResponseInfoBean mResponseInfo = gson.fromJson(
								responseInfo.result, ResponseInfoBean.class);
						String code = mResponseInfo.code;
						String message = mResponseInfo.message;
						// 解析json数据
						parseData(responseInfo.result);
						// The dialogs are closed only after parsing, so they stay up while the
						// list is rebuilt.
						for (int i = 0; i < dialogLists.size(); i++) {
							dialogLists.get(i).dismiss();
						}
					}
				});
	}

	/**
	 * The checks cover page 1 with rows (replace the list and cache it), a later page with rows
	 * (append), a later page with no rows (step the page back and report the end) and page 1 with
	 * no rows, which keeps the list as it was and only ends the refresh.
	 */
	protected void parseData(String json) {
		// 使用Gson把一个json字符串转成一个javabean对象
		Gson gson = new Gson();
		teacherTeamListBean = gson.fromJson(json,
				TeacherTeamListBean.class);

		// Only page 1 is cached, so the cache always holds the start of the list.
		if (teacherTeamListBean.data.size() > 0 && "1".equals(page)) {

			// 把访问的数据缓存起来
			CacheUtils.setCache(GlobalConstants.TEACHER_URL, json, context);

			// 和界面适配
			data = teacherTeamListBean.data;
			adapter = new TeacherTeamListAdapter(data, context,imageLoader, optioncTruck);
			mTteacherTeam.setAdapter(adapter);
			ptrl.refreshFinish(0);
			
		}
		if(teacherTeamListBean.data.size() > 0 && !"1".equals(page)) {
			// adapter is set in initView or by an earlier page-1 response.
			data.addAll(teacherTeamListBean.data);
			adapter.notifyDataSetInvalidated();
			adapter.notifyDataSetChanged();
			ptrl.loadmoreFinish(0);
		}
		if (teacherTeamListBean.data.size() <= 0 && "1".equals(page)) {
			ptrl.refreshFinish(0);
		}
		if (teacherTeamListBean.data.size() <= 0 && !"1".equals(page)) {
			// Steps back one page, so the next load-more asks for the same page again instead of
			// skipping ahead.
			int i = Integer.parseInt(page);
			i--;
			page = "" + i;
			ptrl.loadmoreFinish(2);
		}
	}
}
