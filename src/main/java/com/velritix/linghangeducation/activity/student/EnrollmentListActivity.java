package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.adapter.EnrollmentListAdapter;
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.domain.MoreListBean;
import com.velritix.linghangeducation.domain.ResponseInfoBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.utils.CacheUtils;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged grid of enrollment items; page is kept as a decimal string and sent in the request body,
 * "1" meaning a fresh list.
 */
public class EnrollmentListActivity extends Activity {
	private GridView gv_recruit;
	private String page = "1";
	private PullToRefreshLayout ptrl;
	private boolean isFirstIn = true;
	private ProgressDialog dialog;
	private Gson gson = new Gson();
	private MoreListBean moreListBean;
	private ArrayList<MoreListBean.more_list_info> list = new ArrayList<MoreListBean.more_list_info>();
	private EnrollmentListAdapter adapter;
	private List<ProgressDialog> dialogLists = new ArrayList<ProgressDialog>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enrollment_list);
		ExitApplication.getInstance().addActivity(this);
		initTitle();
		initView();
		initListener();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The first focus gain triggers one load; the flag keeps later focus changes from
		// reloading.
		if (isFirstIn) {
			// Cached JSON is shown before the network reply, then autoRefresh starts its own
			// request, so two requests are sent on first entry.
			initData(page);
			ptrl.autoRefresh();
			isFirstIn = false;
		}
	}

	private void initView() {
		gv_recruit = (GridView) findViewById(R.id.content_view);
		ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
	}

	private void initListener() {
		ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				page = "1";
				getDataFromServer(page);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Load more advances the page before the request; it is stepped back when the page
				// comes back empty or fails, e.g. "3" becomes "4" and returns to "3".
				int i = Integer.parseInt(page);
				page = i + 1 + "";
				getDataFromServer(page);
			}
		});
		gv_recruit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EnrollmentListActivity.this, WebActivity.class);
                // The detail URL is built from the server root plus the item id, and position
                // indexes the same list the adapter holds.
                intent.putExtra("url", new StringBuilder(GlobalConstants.SERVER_URL).append("/Api/index/getPageInfo/id/").append(list.get(position).id).toString());
                intent.putExtra("title", list.get(position).title);
                startActivity(intent);
            }
        });
	}

	private void initData(String page) {
		// The cache is read under the MOREDATA key with this list's type 1 appended, and only a
		// non-empty string is parsed.
		String cache = CacheUtils.getCache(GlobalConstants.MOREDATA + 1, this);
		if (!TextUtils.isEmpty(cache)) {
			System.out.println("发现缓存");
			parseJson(cache);
		}
		getDataFromServer(page);
	}

	private void getDataFromServer(final String page) {
		dialog = ProgressDialog.show(this, null, "系统正在处理您的请求");
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		// 添加到列表中
		if (dialog != null) {
			dialogLists.add(dialog);
		}
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The page value is placed inside a JSON string that is sent as the single body parameter
		// "data".
		params.addBodyParameter("data", "{\"type\":\"1\",\"page\":\"" + page + "\"}");
		utils.send(HttpRequest.HttpMethod.POST, GlobalConstants.MOREDATA, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ResponseInfoBean mResponseInfo = gson.fromJson(responseInfo.result, ResponseInfoBean.class);
						String code = mResponseInfo.code;
						String message = mResponseInfo.message;
						// The reply is parsed even when code is not success, so parseJson runs on
						// any body the server returns.
						parseJson(responseInfo.result);
						for (int i = 0; i < dialogLists.size(); i++) {
							dialogLists.get(i).dismiss();
						}
					}
					@Override
					public void onFailure(HttpException e, String msg) {
						for (int i = 0; i < dialogLists.size(); i++) {
							dialogLists.get(i).dismiss();
						}
						Toast.makeText(EnrollmentListActivity.this, "网络问题,过会再试试吧！", Toast.LENGTH_SHORT).show();
						// On failure both the refresh and the load-more states are finished with
						// 1, since this callback does not know which gesture started the request;
						// a failed load-more steps the page back.
						if (!"1".equals(page)) {
							EnrollmentListActivity.this.page = Integer.parseInt(page) - 1 + "";
						}
						ptrl.loadmoreFinish(1);
						ptrl.refreshFinish(1);
					}
				});
	}
	/**
	 * The reply is handled in four cases keyed on the page field and whether data is empty: a
	 * first page replaces the list and the adapter, a later page appends, an empty first page ends
	 * the refresh, and an empty later page rolls the page back.
	 */
	private void parseJson(String result){
		moreListBean = gson.fromJson(result, MoreListBean.class);
		// An empty first page only ends the refresh, so the previous list stays as it is.
		if (moreListBean.data.size() > 0 && "1".equals(page)) {
			list = moreListBean.data;
			adapter = new EnrollmentListAdapter(list, this);
			gv_recruit.setAdapter(adapter);
			ptrl.refreshFinish(0);
		}
		if (moreListBean.data.size() > 0 && !"1".equals(page)) {
			// Appending makes the adapter when no earlier page-1 load has made it.
			list.addAll(moreListBean.data);	
			if (adapter == null) {
				adapter = new EnrollmentListAdapter(list, this);
				gv_recruit.setAdapter(adapter);
			}
			adapter.notifyDataSetInvalidated();
			adapter.notifyDataSetChanged();
			ptrl.loadmoreFinish(0);
		}
		if (moreListBean.data.size() <= 0 && "1".equals(page)) {
			ptrl.refreshFinish(0);
		}
		// An empty later page means there is no more data; the decrement lets the next load-more
		// ask for the same page again.
		if (moreListBean.data.size() <= 0 && !"1".equals(page)) {
			int i = Integer.parseInt(page);
			page = i - 1 + "";
			ptrl.loadmoreFinish(2);
		}
	}
	private void initTitle() {
		TextView titleMiddle = (TextView) this.findViewById(R.id.titleMiddle);
		titleMiddle.setText("招生简章列表");
		Button go_back = (Button) findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EnrollmentListActivity.this.finish();
			}
		});
	}
}
