/*
 * Shows an agent's dashboard of region, sub-agent and message counts, and routes taps to the
 * related agent screens. onCreate loads the credentials and agent level from preferences, then
 * getdata posts them and the handler fills the four count labels from the reply. A successful
 * reply also sets uid, which the upward-message and agents entries need before they will open.
 * Level "3" blocks three of the management entries.
 */
package com.velritix.linghangeducation.activity.agent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.data.AgentHomeData;
import com.velritix.linghangeducation.net.HttpTask;
import com.velritix.linghangeducation.net.ResultObject;
import com.velritix.linghangeducation.utils.GsonUtils;
import com.velritix.linghangeducation.utils.Log;
import com.velritix.linghangeducation.utils.PrefUtils;

import java.util.HashMap;
import java.util.Map;

public class AgentHome extends Activity implements View.OnClickListener {

	private TextView mArea, mLoweragent, mDown_agent_count, mUp_agent_count;
	private String user_id, ticket;
	private AgentHomeData mAgentHomeData;
	/**
	 * Stays null until a code-0 reply arrives, so taps that depend on it show a network-error
	 * Toast until then.
	 */
	private String uid;
	private String level;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent);
		initTitle();
		initView();
		user_id = PrefUtils.getUserInfo(this, "user_id", "");
		ticket = PrefUtils.getUserInfo(this, "ticket", "");
		// Defaults to "0" when no level is stored, which never matches the level-3 restriction.
		level = PrefUtils.getUserInfo(this, "level", "0");
		getdata();
	}

	private void getdata() {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("user_id", user_id);
			map.put("ticket", ticket);
			HttpTask httpTask = new HttpTask(this, handler);

			httpTask.execute("post", "/Api/agent/getAgentIndexInfo",
					new Gson().toJson(map));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	Handler handler = new Handler() {

		@SuppressLint("ResourceAsColor")
		@Override
		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();
			ResultObject resultObject = (ResultObject) bundle
					.getSerializable("data");
			// Only codes 0, 505 and -1 are acted on; a null result or any other code leaves the
			// labels unchanged.
			if (resultObject != null && resultObject.getCode() == 0) {
				// The whole result is turned back into JSON so it can be parsed into the typed
				// AgentHomeData bean.
				String jsonString = GsonUtils.objectToJson(resultObject);
				Log.i("jsonString", "jsonString == " + jsonString);
				mAgentHomeData = GsonUtils.parserJsonToArrayBean(jsonString,
						AgentHomeData.class);
				AgentHomeData.Data data = mAgentHomeData.getData();
				String tags_count = data.getTags_count();
				// Counts may arrive in decimal form such as "3.0", which Integer.parseInt would
				// reject; parsing as float and casting gives 3, and a non-numeric or null count
				// throws here.
				int tag_count = (int) Float.parseFloat(tags_count);

				String agent_count = data.getAgent_count();
				int agent_counts = (int) Float.parseFloat(agent_count);

				String down_agent_count = data.getDown_agent_count();
				int down_agent_counts = (int) Float
						.parseFloat(down_agent_count);

				String up_agent_count = data.getUp_agent_count();
				int up_agent_counts = (int) Float.parseFloat(up_agent_count);

				// A uid of "0.0" is treated as having no upper agent, matching the decimal form
				// the counts use.
				uid = data.getUid();

				mUp_agent_count.setText("上级消息" + up_agent_counts + "条");
				mArea.setText("区域划分" + tag_count + "个");
				mLoweragent.setText("下级代理" + agent_counts + "个");
				mDown_agent_count.setText("下级消息" + down_agent_counts + "条");

			} else if (resultObject != null && resultObject.getCode() == 505) {
				Toast.makeText(AgentHome.this, resultObject.getMessage(), Toast.LENGTH_SHORT).show();
			} else if (resultObject != null && resultObject.getCode() == -1) {
				Toast.makeText(AgentHome.this, resultObject.getMessage(), Toast.LENGTH_LONG).show();
			}
		}

	};

	private void initView() {
		mArea = (TextView) findViewById(R.id.tv_area);
		mLoweragent = (TextView) findViewById(R.id.tv_loweragent);
		mDown_agent_count = (TextView) findViewById(R.id.tv_down_agent_count);
		mUp_agent_count = (TextView) findViewById(R.id.tv_up_agent_count);

		findViewById(R.id.tv_down_agent_count).setOnClickListener(this);
		findViewById(R.id.tv_up_agent_count).setOnClickListener(this);

		findViewById(R.id.ll_agent).setOnClickListener(this);
		findViewById(R.id.ll_regional_management).setOnClickListener(this);
		findViewById(R.id.ll_ranking).setOnClickListener(this);
		findViewById(R.id.ll_agents).setOnClickListener(this);

	}

	private void initTitle() {
		((TextView) findViewById(R.id.titleMiddle)).setText("代理商管理");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_up_agent_count:
			// The null check must come first, since equals on a null uid would throw before any
			// data has loaded.
			if (uid == null) {
				Toast.makeText(this, "数据或网络异常", Toast.LENGTH_SHORT).show();
			} else if (uid.equals("0.0")) {
				Toast.makeText(this, "您已经是一级代理商了", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(AgentHome.this,
						UpAgentMessageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("uid", uid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;

		// Opens unconditionally, unlike the upward-message entry, because it needs no uid.
		case R.id.tv_down_agent_count:
			startActivity(new Intent(this, MessageActivity.class));
			break;

		case R.id.ll_agent:
			// Level is compared as the string "3", so a stored value like "3.0" would not be
			// restricted.
			if(level.equals(String.valueOf(3))){
				Toast.makeText(this, "三级代理商无此权限", Toast.LENGTH_SHORT).show();
			}else{
				startActivity(new Intent(this, AgentListActivity.class));
			}
			
			break;
		case R.id.ll_regional_management:
			if(level.equals(String.valueOf(3))){
				Toast.makeText(this, "三级代理商无此权限", Toast.LENGTH_SHORT).show();
			}else{
				startActivity(new Intent(this, RegionalManagementListActivity.class));
			}
			
			break;
		case R.id.ll_ranking:
			if(level.equals(String.valueOf(3))){
				Toast.makeText(this, "三级代理商无此权限", Toast.LENGTH_SHORT).show();
			}else{
				startActivity(new Intent(this, RankingListActivity.class));	
			}
			
			break;
		case R.id.ll_agents:
			if (uid == null) {
				Toast.makeText(this, "数据或网络异常", Toast.LENGTH_SHORT).show();
			} else if (uid.equals("0.0")) {
				Toast.makeText(this, "您已经是一级代理商了", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(AgentHome.this, AgentsActivity.class);
				Bundle mBundle = new Bundle();
				// Reads the uid from the cached bean, which the handler set in the same step as
				// the uid field.
				mBundle.putString("uid", mAgentHomeData.getData().getUid());
				intent.putExtras(mBundle);
				startActivity(intent);
			}
			break;
		}

	}
}
