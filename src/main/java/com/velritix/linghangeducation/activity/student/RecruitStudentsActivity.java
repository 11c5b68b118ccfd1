/*
 * Loads and lists the programmes of one category. onCreate reads the "id" and "title" extras and
 * the stored user_id, sets up the title bar and row clicks, and then getDataFromNet posts one
 * request to SIGNUP_URL behind a cancelable progress dialog. A reply with code "0" makes parseJson
 * replace the list field with the reply's professiona_list and show its titles. Any other code
 * shows the reply's message, and a network failure shows a try-later toast. A tapped row's
 * position indexes the same list field to build the page URL and title for WebActivity.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.domain.ResponseInfoBean;
import com.velritix.linghangeducation.domain.SignUpBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.utils.PrefUtils;

import java.util.ArrayList;

/**
 * Recruiting programmes of one category (空乘, 高乘, 金融, 海乘 on the home screens). The "id" extra
 * is the category id that SignUpActivity sends to SIGNUP_URL (50, 49, 48, 47), so the same
 * request is made here, and the reply's professiona_list (id, title, path) is listed. A row opens
 * the programme's page in WebActivity.
 */
public class RecruitStudentsActivity extends Activity {
	private ListView lv;
	private String id;
	private String title;
	private String user_id;
	private ProgressDialog dialog;
	private Gson gson = new Gson();
	/**
	 * Starts empty and is replaced by parseJson. Row positions map directly to its indexes because
	 * the rows are built from it in order.
	 */
	private ArrayList<SignUpBean.SignUpData.professiona_list_info> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recruit_students);
		ExitApplication.getInstance().addActivity(this);
		id = getIntent().getStringExtra("id");
		// StudentHomeActivity sends the title as a CharSequence, AgentHomeActivity as a String.
		CharSequence text = getIntent().getCharSequenceExtra("title");
		title = text == null ? "" : text.toString();
		// An empty string when no user info is stored; it goes into the request body unchanged.
		user_id = PrefUtils.getUserInfo(this, "user_id", "");
		initTitle();
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				Intent intent = new Intent(RecruitStudentsActivity.this, WebActivity.class);
				// For example, item id 7 gives SERVER_URL + "/Api/index/getPageInfo/id/7".
				intent.putExtra("url", GlobalConstants.SERVER_URL + "/Api/index/getPageInfo/id/" + list.get(position).id);
				intent.putExtra("title", list.get(position).title);
				startActivity(intent);
			}
		});
		getDataFromNet();
	}

	private void getDataFromNet() {
		dialog = ProgressDialog.show(this, null, "系统正在处理您的请求");
		// Back can close the dialog, but the request is not cancelled, and its callback still
		// calls dismiss.
		dialog.setCancelable(true);
		// 6000 ms is the timeout given to this HttpUtils instance.
		HttpUtils httpUtils = new HttpUtils(6000);
		RequestParams params = new RequestParams();
		// Same body as SignUpActivity's first page of type 1, e.g.
		// {"type":"1","id":"50","page":"1","user_id":"12"}.
		params.addBodyParameter("data", "{\"type\":\"1\",\"id\":\"" + id + "\",\"page\":\"1\",\"user_id\":\"" + user_id + "\"}");
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.SIGNUP_URL, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String msg) {
				dialog.dismiss();
				Toast.makeText(RecruitStudentsActivity.this, "网络问题,过会再试试吧！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				// The reply is parsed twice: here into ResponseInfoBean for its code and message,
				// and then into SignUpBean in parseJson.
				ResponseInfoBean mResponseInfo = gson.fromJson(responseInfo.result, ResponseInfoBean.class);
				if ("0".equals(mResponseInfo.code)) {
					parseJson(responseInfo.result);
				} else {
					Toast.makeText(RecruitStudentsActivity.this, mResponseInfo.message, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void parseJson(String json) {
		SignUpBean signUpBean = gson.fromJson(json, SignUpBean.class);
		// A fresh empty list is used when data or professiona_list is missing, so the "班级正在开设中"
		// toast shows and the rows are cleared.
		list = new ArrayList<>();
		if (signUpBean.data != null && signUpBean.data.professiona_list != null) {
			list = signUpBean.data.professiona_list;
		}
		if (list.size() <= 0) {
			Toast.makeText(this, "班级正在开设中", Toast.LENGTH_SHORT).show();
		}
		ArrayList<String> titles = new ArrayList<>();
		for (SignUpBean.SignUpData.professiona_list_info info : list) {
			titles.add(info.title);
		}
		// A new adapter on every reply replaces all previous rows.
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}

	private void initTitle() {
		TextView titleMiddle = (TextView) findViewById(R.id.titleMiddle);
		titleMiddle.setText(title);
		Button go_back = (Button) findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
