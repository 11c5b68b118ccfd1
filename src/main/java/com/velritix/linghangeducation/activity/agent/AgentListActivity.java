/*
 * Shows the signed-in user's agents as an expandable list grouped by tag. The list is fetched in
 * one POST and reloaded on pull-down refresh. getData posts the stored user_id and ticket, and
 * handler parses the reply, rebuilds the per-child checkbox flags and feeds the adapter. The
 * title's right button toggles isSending, which both the child click listener and getChildView
 * read to choose between opening an agent and ticking it. Ticked uids collect in a static list
 * that confirm sends to, one sendMessage each, whose replies handler1 toasts, before passing the
 * list on to the message screen.
 */
package com.velritix.linghangeducation.activity.agent;

import com.velritix.linghangeducation.global.GlobalConstants;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.custom.dialog.CustomDialog;
import com.velritix.linghangeducation.data.AgentList;
import com.velritix.linghangeducation.net.HttpTask;
import com.velritix.linghangeducation.net.ResultObject;
import com.velritix.linghangeducation.utils.GsonUtils;
import com.velritix.linghangeducation.utils.Log;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.utils.ToastManager;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;
import com.velritix.linghangeducation.view.list.PullableExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 代理商管理
 */

public class AgentListActivity extends Activity implements View.OnClickListener{

	/**
	 * Read from preferences in onCreate and put into every request body built by getData and
	 * sendMessage.
	 */
	private String user_id;
	private String ticket;
	private PullableExpandableListView expandablelistview;
	private RecordExpandableListViewAdapter adapter;
	/**
	 * Prefix joined to each agent's headimg path in getChildView to form the avatar address.
	 */
	private String url = GlobalConstants.host("https://edu.example/");
	ImageLoader imageLoader;
	/**
	 * Options shared by all avatar loads: one error drawable for loading, empty and failed states,
	 * caching in memory and on disk, and a reset before each load so a recycled row does not keep
	 * showing the previous agent's avatar.
	 */
	DisplayImageOptions optioncTruck;
	/**
	 * Groups from the latest successful reply; the child click listener indexes it by group and
	 * child position at click time.
	 */
	private List<AgentList.Data> data;
	/**
	 * True while in send mode; only the title's right button changes it, and both row binding and
	 * row clicks branch on it.
	 */
	private boolean isSending = false;
	private PullToRefreshLayout ptrl;
	private static final  String C_CB = "C_CB";
	/**
	 * Selected agent uids. Being static, it belongs to the class and not to one activity instance;
	 * the click listener adds and removes entries and confirm passes the list on as an extra.
	 */
	private static ArrayList<String> uids = new ArrayList<>();
	/**
	 * One inner list per group and one single-entry map per child, keyed by C_CB, holding that
	 * child's tick. The adapter receives this same list object, so its rows read the flags that
	 * the click listener writes.
	 */
	private  List<List<Map<String, Boolean>>> childCheckBox = new ArrayList<List<Map<String, Boolean>>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agentlist);

		// Avatar display goes through the shared ImageLoader with the options built here.
		imageLoader = ImageLoader.getInstance();
		optioncTruck = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_error)
				.showImageForEmptyUri(R.drawable.ic_error)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.resetViewBeforeLoading(true)
				.build();
		
		initTitle();
		initView();
		// The credentials must be loaded before getData, which puts them in the request body; an
		// empty string is used when nothing is stored.
		user_id = PrefUtils.getUserInfo(this, "user_id", "");
		ticket = PrefUtils.getUserInfo(this, "ticket", "");

		
		getData();

	}
	/**
	 * Posts user_id and ticket as JSON to the agent list endpoint; the reply arrives later on
	 * handler. It runs on create and on each pull-down refresh, so every refresh reruns the whole
	 * rebuild in handleMessage.
	 */
	private  void getData(){

		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("user_id", user_id);
			map.put("ticket", ticket);

			HttpTask hTask = new HttpTask(this, handler);
			hTask.execute("post", "/Api/agent/getAgentManageListInfo", new Gson().toJson(map));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		
		// Both views are kept in fields because the handler finishes the refresh on ptrl and fills
		// expandablelistview when a reply arrives.
		ptrl = ((PullToRefreshLayout) findViewById(R.id.ptrl));
		expandablelistview = (PullableExpandableListView) findViewById(R.id.expandableListView);

		ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				getData();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// The whole list comes in one reply, so there is never more to load.
				pullToRefreshLayout.loadmoreFinish(2);
			}
		});
		
	
	}
	
	/**
	 * Receives HttpTask results as a ResultObject stored under the "data" key of the message
	 * bundle.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			ResultObject resultObject = (ResultObject) bundle
					.getSerializable("data");
			// Code 0 rebuilds selection state and the list. Codes 505 and -1 show the message and
			// end the refresh with state 1. A null result or any other code ends the refresh with
			// state 0.
			if(resultObject!=null&&resultObject.getCode() == 0)
			{

				// The ResultObject is turned back into JSON and parsed as AgentList, which gives
				// the payload its typed shape of groups holding Agent_list_info entries.
				String jsonString = GsonUtils.objectToJson(resultObject);
				Log.i("jsonString","jsonString == "+jsonString);

				AgentList myjsonData = GsonUtils.parserJsonToArrayBean(
                        jsonString, AgentList.class);

				data = myjsonData.getData();
				// The flags are rebuilt for this reply's groups, so they line up with data.
				childCheckBox.clear();

				//获取所有条目checkbox值
				if (data!=null){
					//分组个数
					int groupCout = data.size();
					// Example: groups with 2 agents and 0 agents give
					// [[{C_CB:false},{C_CB:false}], []]. A null agent list also yields an empty
					// inner list, which matches getChildrenCount.
					for (int i = 0; i < groupCout; i++) {
						//创建一个List，用来控制CheckBox的选中状况
						List<Map<String, Boolean>> childCB = new ArrayList<Map<String, Boolean>>();
						//子条目个数
						int childCount = 0;
                        List<AgentList.Data.Agent_list_info> agent_list_info = data.get(i).getAgent_list_info();
                        if (agent_list_info!=null){

                            childCount = data.get(i).getAgent_list_info().size();
                        }

						for (int j = 0; j < childCount; j++) {
							Map<String, Boolean> curCB = new HashMap<String, Boolean>();
							childCB.add(curCB);
							curCB.put(C_CB, false);

							// This runs once per child, so the uid selection is emptied whenever
							// the reply holds at least one agent; a reply with no agents leaves it
							// as it was.
							uids.clear();
						}
						childCheckBox.add(childCB);
					}
				}

				// The adapter is built from the first response. On later refreshes it is given the
				// new list before notifyDataSetChanged, so the rows show the same data that the
				// click handler reads from the `data` field.
				if (adapter == null)
				{
					adapter = new RecordExpandableListViewAdapter(
						AgentListActivity.this,myjsonData,childCheckBox);
				}else
				{
					adapter.tagslist = data;
					adapter.notifyDataSetChanged();
				}
				expandablelistview.setAdapter(adapter);

				ptrl.refreshFinish(0);

				//判断子条目个数是否为0
				int count = 0;
				// Sums the child counts over all groups; the hint toast shows only when every
				// group is empty or there are no groups.
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					count += adapter.getChildrenCount(i);
				}
				if (count == 0){
					ToastManager.getInstance(AgentListActivity.this).showText("你还没有发展下级代理商");
				}
				//展开所有分组
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					// Every group is expanded after each load, so all agents are visible without
					// tapping the tag headers.
					expandablelistview.expandGroup(i);
				}

                //二级条目点击事件
				expandablelistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                        // In send mode a tap toggles the row's CheckBox and mirrors the change
                        // into childCheckBox and uids. Otherwise it opens AgentsActivity with the
                        // tapped agent's uid under "uid".
                        if (isSending) {
                            String uid = data.get(groupPosition).getAgent_list_info().get(childPosition).getUid();
							CheckBox cBox = (CheckBox) view.findViewById(R.id.cb_contact);
							cBox.toggle();
							// Assumes childCheckBox has an entry at
							// [groupPosition][childPosition]. Each successful load rebuilds the
							// lists for its own groups.
							if (childCheckBox.get(groupPosition).get(childPosition).get(C_CB)) {
								childCheckBox.get(groupPosition).get(childPosition).put(C_CB, false);
								uids.remove(uid);
							} else {
								childCheckBox.get(groupPosition).get(childPosition).put(C_CB, true);
								uids.add(uid);
							}
                        } else {
                            Intent intent = new Intent(AgentListActivity.this, AgentsActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putString("uid", data.get(groupPosition).getAgent_list_info().get(childPosition).getUid());
                            intent.putExtras(mBundle);
                            startActivity(intent);
                        }
						// Returning false reports the click as not consumed by this listener.
						return false;
					}
				});

			}else if(resultObject != null && resultObject.getCode() ==505){
				Toast.makeText(AgentListActivity.this, resultObject.getMessage(), Toast.LENGTH_LONG).show();
				ptrl.refreshFinish(1);
			}else if(resultObject != null && resultObject.getCode() ==-1){
				Toast.makeText(AgentListActivity.this, resultObject.getMessage(), Toast.LENGTH_LONG).show();
				ptrl.refreshFinish(1);
			}else{
				ptrl.refreshFinish(0);
			}
		};
	};

	/**
	 * Sets the title text, makes the left text close the screen and makes the right text toggle
	 * send mode.
	 */
	private void initTitle() {
		TextView mView = (TextView) findViewById(R.id.titleMiddle);
		mView.setText("代理商管理");

		TextView textBack = (TextView) findViewById(R.id.titleLeft);
		textBack.setVisibility(View.VISIBLE);
		textBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final TextView mTextView = (TextView) findViewById(R.id.titleRight);
		mTextView.setVisibility(View.VISIBLE);
		mTextView.setText("发送消息");
		mTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving send mode clears every flag and the uid selection. Entering send mode
				// sets isSending and shows the confirm view. Either way the rows are redrawn, so
				// the CheckBoxes show or hide at once.
				if (isSending) {
					mTextView.setText("发送消息");
					findViewById(R.id.tv_confirm).setVisibility(View.GONE);
					for (List<Map<String, Boolean>> list : childCheckBox) {
						for (Map<String, Boolean>map : list){
							map.put(C_CB, false);
							uids.clear();
						}
					}
					isSending = false;
				}else {
					mTextView.setText("取消");
					findViewById(R.id.tv_confirm).setVisibility(View.VISIBLE);
					isSending = true;
				}
				// invalidateViews redraws the visible rows, so getChildView reapplies CheckBox
				// visibility from the new isSending value.
				expandablelistview.invalidateViews();
			}
		});
	}


	/**
	 * 发送按钮
	 * @param view
     */
	public void confirm (View view){
		// Before leaving, one sendMessage request with null content is posted per selected uid,
		// and each reply goes to handler1.
		for (int i = 0; i < uids.size(); i++){
			System.out.println("uids" + uids.get(i));
			sendMessage(null, uids.get(i));
		}
		// With nothing selected, only a toast shows and the screen stays. Otherwise the uid list
		// goes to MessageDetailsActivity under "uid" and this activity finishes.
		if (uids.size() ==0){
			ToastManager.getInstance(this).showText("请选择联系人");
		} else {
			Intent intent = new Intent(this, MessageDetailsActivity.class);
			intent.putStringArrayListExtra("uid", uids);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 向代理商发送消息
	 */
	private void sendMessage(String content, String uid){
		// Builds the same body as getData plus uid and content. Gson drops null map values unless
		// null serialization is turned on, so a null content is left out of the JSON.
		try {
			Map<String , Object> map = new HashMap<String, Object>();
			map.put("user_id", user_id);
			map.put("ticket", ticket);
			map.put("uid", uid);
			map.put("content", content);

			HttpTask hTask = new HttpTask(this, handler1);
			hTask.execute("post", "/Api/agent/addAgentMoreChatInfo", new Gson().toJson(map));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Handler handler1 = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();
			ResultObject resultObject = (ResultObject) bundle.getSerializable("data");
			int code = resultObject.getCode();
			resultObject.getData();
			String message = resultObject.getMessage();
			Log.i("11112234555",message);

			// Code 0 shows a fixed success toast; codes 200, 505 and 210 show the server message;
			// any other code shows nothing.
			switch (code) {
				case 0:
					ToastManager.getInstance(AgentListActivity.this).showText("成功");
					break;
				case 200:

					ToastManager.getInstance(AgentListActivity.this).showText(message);
					break;
				case 505:
					ToastManager.getInstance(AgentListActivity.this).showText(message);
					break;
				case 210:
					ToastManager.getInstance(AgentListActivity.this).showText(message);
				default:
					break;


			}
		}
	};


    /**
     * Groups are the tag entries in tagslist and children are their agents. The adapter shares
     * childCheckBox with the activity and reads the outer isSending, imageLoader, url and
     * optioncTruck while binding rows.
     */
    public class RecordExpandableListViewAdapter extends BaseExpandableListAdapter {

        private LayoutInflater mInflater;
        private Context context;
        private AgentList jsonData;
        private List<AgentList.Data> tagslist;
        private List<List<Map<String, Boolean>>> childCheckBox;


        public RecordExpandableListViewAdapter(Context context, AgentList myjsonData, List<List<Map<String, Boolean>>> childCheckBox) {
            this.context = context;
            jsonData = myjsonData;
            tagslist = jsonData.getData();
            mInflater = LayoutInflater.from(context);
            this.childCheckBox = childCheckBox;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Position lookup into the current tagslist; it assumes the group's agent list is
            // non-null, which getChildrenCount guarantees for any position the list asks for.
            return tagslist.get(groupPosition).getAgent_list_info().get(childPosition);

        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions and hasStableIds is false, so an id does not identify an
            // agent across reloads.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // Rows are recycled. A new row is inflated and its views are cached in a
            // ChildViewHolder tag, while a reused row takes the cached views, so every field below
            // must be set again on each bind.
            ChildViewHolder childViewHolder = null;
            if (null == convertView) {
                childViewHolder = new ChildViewHolder();
                convertView = mInflater.inflate(R.layout.child_agentlist, null);
                childViewHolder.im_touxiang = (ImageView) convertView.findViewById(R.id.iv_headimg);
                childViewHolder.tv_dailisahng = (TextView) convertView.findViewById(R.id.tv_name);
                childViewHolder.tv_zhaoshengrenshu = (TextView) convertView.findViewById(R.id.tv_renshu1);
                childViewHolder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
                childViewHolder.tv_yongjin = (TextView) convertView.findViewById(R.id.tv_yongjin);
                childViewHolder.cb_contaBox = (CheckBox) convertView.findViewById(R.id.cb_contact);

                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }
            AgentList.Data.Agent_list_info agentListInfo = tagslist.get(groupPosition).getAgent_list_info().get(childPosition);
            imageLoader.displayImage(url + agentListInfo.getHeadimg(), childViewHolder.im_touxiang,
                    optioncTruck);
            Log.i("2222222222222222222", url + agentListInfo.getHeadimg());
            childViewHolder.tv_dailisahng.setText(agentListInfo.getRealname());
            Log.i("4444444444444444", agentListInfo.getRealname());

            String student_people_num = agentListInfo.getStudent_people_num();
            // Parses the count as a float and then truncates toward zero, so "12.0" displays as 12
            // and "12.9" also displays as 12. A null or non-numeric value displays as 0, and so
            // does such an amount below.
            float floatPeople = 0;
            try {
                floatPeople = Float.parseFloat(student_people_num);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int intPeople = (int) floatPeople;

            childViewHolder.tv_zhaoshengrenshu.setText("学员数：" + intPeople + "人");
            childViewHolder.tv_mobile.setText("电话：" + agentListInfo.getMobile());

            String agent_recommended_amount = agentListInfo.getAgent_recommended_amount();
            float floatAmount = 0;
            try {
                floatAmount = Float.parseFloat(agent_recommended_amount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int intAmount = (int) floatAmount;

            final String content = "佣金：" + intAmount + "元";

            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            // Colors only the number red. The span starts after the three-character prefix and
            // stops before the final 元. For an amount of 35 the text is 佣金：35元, and indexes 3 to 5
            // exclusive, the "35", are red.
            builder.setSpan(redSpan, 3, content.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            childViewHolder.tv_yongjin.setText(builder);

            // The CheckBox is set on every bind, and is unchecked when hidden, because a recycled
            // row would otherwise keep another child's tick. Its state comes from childCheckBox at
            // the same positions.
            if (isSending) {
                childViewHolder.cb_contaBox.setVisibility(View.VISIBLE);
                childViewHolder.cb_contaBox.setChecked(childCheckBox.get(groupPosition).get(childPosition).get(C_CB));
            } else {
                childViewHolder.cb_contaBox.setVisibility(View.GONE);
                childViewHolder.cb_contaBox.setChecked(false);
            }

            // The number is captured on each bind, so the listener on a recycled row dials the
            // agent that row now shows.
            final String mobile = agentListInfo.getMobile();
            childViewHolder.tv_mobile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showAlertDialog(mobile);
                }

                /**
                 * 弹出对话框
                 *
                 * @param mobile 电话号码
                 */
                public void showAlertDialog(final String mobile) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(
                            AgentListActivity.this);
                    builder.setMessage(mobile);
                    builder.setTitle("拨打电话吗？");
                    // Confirming starts ACTION_CALL with a tel: URI. This places the call directly
                    // rather than opening the dialer, and Android requires the CALL_PHONE
                    // permission for it.
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + mobile));
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            });

            return convertView;
        }


        @Override
        public int getChildrenCount(int groupPosition) {
            // A null agent list counts as zero children, matching the empty flag list the handler
            // builds for such a group.
            List<AgentList.Data.Agent_list_info> agent_list_info = tagslist.get(groupPosition).getAgent_list_info();
            if (agent_list_info==null){
                return 0;
            }else {
                return  agent_list_info.size();
            }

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
        public long getGroupId(int groupId) {

            return groupId;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            // Same recycling pattern as child rows; only the tag name is bound.
            GroupViewHolder holder = null;
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = mInflater.inflate(R.layout.group_agentlist, null);
                holder.tv_qu = (TextView) convertView.findViewById(R.id.tv_qu);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            AgentList.Data groupTag = tagslist.get(groupPosition);
            holder.tv_qu.setText(groupTag.getTags_name());

            return convertView;


        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


        public class GroupViewHolder {
            TextView tv_qu;
        }

        public class ChildViewHolder {
            ImageView im_touxiang;
            TextView tv_dailisahng;
            TextView tv_zhaoshengrenshu;
            TextView tv_yongjin;
            TextView tv_mobile; //电话
			CheckBox  cb_contaBox;
        }
    }
	
	/**
	 * Required by View.OnClickListener and left empty; the title buttons and rows use their own
	 * listeners.
	 */
	@Override
	public void onClick(View v) {
		
	}

}
