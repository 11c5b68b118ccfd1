/*
 * Shows details for one agent, chosen by the "uid" intent extra. onCreate prepares the image
 * options, title bar and views, reads the stored credentials, then getData posts user_id, ticket
 * and uid as JSON through HttpTask. The reply reaches handler as a ResultObject stored under
 * "data" in the message bundle. Code 0 fills the views, codes 505 and -1 show the server message,
 * and the details link opens CheckDetailsActivity with the same uid.
 */
package com.velritix.linghangeducation.activity.agent;

import com.velritix.linghangeducation.global.GlobalConstants;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.data.AgentsDatails;
import com.velritix.linghangeducation.net.HttpTask;
import com.velritix.linghangeducation.net.ResultObject;
import com.velritix.linghangeducation.utils.DateUtils;
import com.velritix.linghangeducation.utils.GsonUtils;
import com.velritix.linghangeducation.utils.Log;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.utils.ToastManager;

import java.util.HashMap;
import java.util.Map;

public class AgentsActivity extends Activity implements View.OnClickListener {
	// 用户ID
	private String user_id;
	private String ticket;
	/**
	 * The uid of the agent being shown; it is sent to the server and passed on to the details
	 * screen unchanged.
	 */
	private String uid;
	// 头像
	ImageLoader imageLoader;
	// 图片显示配置
	DisplayImageOptions optioncTruck;
	/**
	 * Prefix joined to the server's headimg path to form the avatar URL.
	 */
	private String url=GlobalConstants.host("https://app.example/");
	// 接口返回的信息
	private ImageView headimg;
	private TextView mobile;
	private TextView realname;
	private TextView area;
	private TextView email;
	private TextView agent_address;
	private TextView create_time;
	private TextView agent_people_num;
	private TextView agent_recommended_amount;
	private TextView work_recommended_people;
	private TextView work_recommended_amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agents);
		uid = getIntent().getStringExtra("uid");
		// 设置头像
		imageLoader = ImageLoader.getInstance();
		optioncTruck = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_error)
				.showImageForEmptyUri(R.drawable.ic_error)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.resetViewBeforeLoading(true)
				.build();
		// 初始化标题栏
		initTitle();
		// 初始化视图
		initView();
		// 获取登录时返回的信息
		user_id = PrefUtils.getUserInfo(this,
				"user_id", "");
		// The credentials must be read before getData, which puts them into the request map; the
		// views must exist before then because handler writes to them.
		ticket = PrefUtils.getUserInfo(this, "ticket", "");
		// 去服务器获取代理商详情
		getData();
	}

	// 基本信息
	private void getData() {
		try {
			// Gson turns the map into a body such as {"user_id":"12","ticket":"ab","uid":"7"};
			// HashMap does not fix the key order.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("user_id", user_id);
			map.put("ticket", ticket);
			map.put("uid", uid);
			HttpTask httpTask = new HttpTask(this, handler);
			httpTask.execute("post", "/Api/employment/getendEmploymentUserOneInfo",
					new Gson().toJson(map));
		} catch (Exception e) {
			// Exceptions raised while building or starting the task are only printed, and the
			// screen keeps its layout defaults.
			e.printStackTrace();
		}

	}

	// 返回成功后用handler处理相关业务
	Handler handler = new Handler() {
		@Override
		@SuppressLint("SimpleDateFormat")
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			ResultObject result = (ResultObject) bundle
					.getSerializable("data");
			// The ResultObject is turned back into JSON and parsed again as AgentsDatails to get
			// typed fields.
			if (result != null && result.getCode() == 0) {
				String jsonString = GsonUtils.objectToJson(result);
				Log.i("jsonString", "jsonString == " + jsonString);
				AgentsDatails mAgentsDatails = GsonUtils
						.parserJsonToArrayBean(jsonString,
								AgentsDatails.class);
				AgentsDatails.Data data = mAgentsDatails.getData();
				//头像路径
				imageLoader.displayImage(url+data.getHeadimg(), headimg, optioncTruck);
				mobile.setText(data.getMobile());
				realname.setText(data.getRealname());
				area.setText("区域：" + data.getWork_area_name());
				email.setText("邮箱：" + data.getEmail());
				agent_address.setText("地址：" + data.getAgent_address());
				// Formats the server timestamp as year.month.day, for example 2020.01.31.
				create_time.setText("时间：" + DateUtils.timeStamp2Date(data.getCreate_time(), "yyyy.MM.dd"));
				agent_people_num.setText(data.getAgent_people_num() + "人");
                String agentAmountText=data.getAgent_recommended_amount();
                // The amount string is parsed and then cut to an int, so "88.9" is shown as 88 元.
                float agentAmountFloat=Float.parseFloat(agentAmountText);
                int agentAmount=(int)agentAmountFloat;
               
				agent_recommended_amount.setText(agentAmount + "元");
				work_recommended_people.setText(data
						.getWork_recommended_people() + "人");
                
				 String workAmountText=data.getWork_recommended_amount();
		         float workAmountFloat=Float.parseFloat(workAmountText);
		         int workAmount=(int)workAmountFloat;
				work_recommended_amount.setText(workAmount + "元");
			} else if (result != null && result.getCode() == 505) {
				ToastManager.getInstance(AgentsActivity.this).showText(
						result.getMessage());
			} else if (result != null && result.getCode() == -1) {
				Toast.makeText(AgentsActivity.this,
						result.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	};

	private void initView() {
		findViewById(R.id.tv_check_details).setOnClickListener(this);
		headimg = (ImageView) findViewById(R.id.iv_headimg);
		mobile = (TextView) findViewById(R.id.tv_mobile);
		realname = (TextView) findViewById(R.id.tv_realname);
		area = (TextView) findViewById(R.id.tv_area);
		email = (TextView) findViewById(R.id.tv_email);
		agent_address = (TextView) findViewById(R.id.tv_agent_address);
		create_time = (TextView) findViewById(R.id.tv_create_time);
		agent_people_num = (TextView) findViewById(R.id.tv_agent_people_num);
		agent_recommended_amount = (TextView) findViewById(R.id.tv_agent_recommended_amount);
		work_recommended_people = (TextView) findViewById(R.id.tv_work_recommended_people);
		work_recommended_amount = (TextView) findViewById(R.id.tv_work_recommended_amount);
	}

	private void initTitle() {
		// The title bar's left text acts as a back button that just finishes this screen.
		TextView title = (TextView) findViewById(R.id.titleMiddle);
		title.setText("代理商详情");
		TextView mBack = (TextView) findViewById(R.id.titleLeft);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 查看招生详情
		case R.id.tv_check_details:
			// Passes the same uid in a bundle so the details screen looks up this agent.
			Intent intent = new Intent(this, CheckDetailsActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("uid", uid);
			intent.putExtras(mBundle);
			startActivity(intent);
			break;

		default:
			break;
		}

	}
}
