/*
 * Lists the current user's agent region tags from the server and lets the user create, rename and
 * delete them through two dialogs and per-row buttons. getdata posts user_id and ticket, which
 * onCreate reads from preferences, and the activity's handler parses the reply into the shared
 * static data list, puts a new adapter on the list view and ends the pull-to-refresh animations.
 * Rename stores the row position and tagsid in activity fields before its dialog posts, and its
 * handler patches that entry in place. Creation reloads the whole list on success, while delete
 * removes the row at deletePosition locally. A region that still has agents opens the agent screen
 * for a result instead, and any returned result triggers a reload.
 */
package com.velritix.linghangeducation.activity.agent;

import com.velritix.linghangeducation.global.GlobalConstants;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.data.NewNameData;
import com.velritix.linghangeducation.data.RegionalManagementListData;
import com.velritix.linghangeducation.net.HttpTask;
import com.velritix.linghangeducation.net.ResultObject;
import com.velritix.linghangeducation.utils.GsonUtils;
import com.velritix.linghangeducation.utils.Log;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.utils.ToastManager;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;
import com.velritix.linghangeducation.view.list.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 区域管理列表
 */
public class RegionalManagementListActivity extends Activity implements View.OnClickListener {
	
	/**
	 * The list view that backs the pull-to-refresh layout.
	 */
	private PullableListView circleListView;
	/**
	 * Pull container around the list; the list handler ends its refresh with 0 and its load-more
	 * with 2 on success, and ends both with 1 on codes 505 and -1.
	 */
	private PullToRefreshLayout ptrl;
	/**
	 * Replaced by a new instance on every successful list reply; the rename and delete handlers
	 * call notifyDataSetChanged on whichever instance is current.
	 */
	private RegionalManagementListAdapter adapter;
	private static final int ADDRESS_REQUESTCODE = 104;
	/**
	 * ticket and user_id are read from preferences in onCreate and sent in every request body;
	 * tagsid is set by a row's rename button and read by the rename request.
	 */
	private String ticket;
	private String user_id;
	private String tagsid;
	/**
	 * Static, so it is shared by every instance of this activity and reassigned on each successful
	 * list reply; each adapter is built around this same list object.
	 */
	private static List<NewNameData> data = new ArrayList<NewNameData>();
	private String url = GlobalConstants.host("https://api.example/");
	/**
	 * Cleared only by the back button right before finish(), so replies handled while the screen
	 * is open take the first-load branch.
	 */
	private boolean isFirst = true;
	/**
	 * Set by MyDialog1's constructor and read by the rename reply handler to find the entry to
	 * relabel; -1 until a rename dialog is opened.
	 */
	private int reNamePosition = -1; //重命名的位置
	/**
	 * Set by a row's delete button just before deleteTagid; the adapter's handler removes this
	 * index when the server confirms.
	 */
	private int deletePosition = -1; //删除的位置
    /**
     * Written by the rename dialog before its request and read by its handler on success.
     */
    private String newName;
	
  	ImageLoader imageLoader;
  	DisplayImageOptions optioncTruck;
  	/***
  	 * 返回数据的Handler
  	 */
  	Handler handler = new Handler() {
  		@Override
  		public void handleMessage(Message msg) {
  			Bundle mbBundle = msg.getData();

  			ResultObject object = (ResultObject) mbBundle.getSerializable("data");

  			// Code 0 rebuilds the list; 505 and -1 show the server message and end the pull
  			// gesture as failed.
  			if (object != null && object.getCode() == 0) {

  				// 使用json拼装对象
  				String myjson = GsonUtils.objectToJson(object);
  				Log.i("ffffffffffffffffffff", myjson);
  				// The reply object is serialized back to JSON and parsed again to get typed
  				// NewNameData entries.
  				RegionalManagementListData myjsonData = GsonUtils.parserJsonToArrayBean(myjson,
  						RegionalManagementListData.class);

  				data = myjsonData.getData();

  				// The adapter holds the same list reference, so the in-place edits made later by
  				// the rename and delete handlers show up without rebuilding it.
  				adapter = new RegionalManagementListAdapter(RegionalManagementListActivity.this, data);
  				
  				 //判断状态码,填充数据适配器
  				if(isFirst){
  					// A single "默认分类" entry means no sub-agents yet; the adapter is still set, and
  					// the refresh and load-more animations are ended before the early return.
  					if(data.size() == 1 && data.get(0).getTags_name().equals("默认分类")){
    					circleListView.setAdapter(adapter);
    					ToastManager.getInstance(RegionalManagementListActivity.this).showText("你还没有发展下级代理商");
    					ptrl.refreshFinish(0);
    					ptrl.loadmoreFinish(2);
    					return;
    				}else{
    					circleListView.setAdapter(adapter);
    				}
  				}else{
  					// Later loads with an empty list only show the toast and leave the previous
  					// adapter on the view.
  					if(data.size() == 0){
  						ToastManager.getInstance(RegionalManagementListActivity.this).showText("你还没有发展下级代理商");
  					}else{
  						circleListView.setAdapter(adapter);
  					}
  				}
  			
  				ptrl.refreshFinish(0);
  				ptrl.loadmoreFinish(2);

  			}else if(object != null && object.getCode() == 505){
  				ToastManager.getInstance(RegionalManagementListActivity.this).showText(object.getMessage());
  				ptrl.refreshFinish(1);
  				ptrl.loadmoreFinish(1);
  			}else if (object != null && object.getCode() == -1) {
  				Toast.makeText(RegionalManagementListActivity.this, object.getMessage(), Toast.LENGTH_LONG).show();
  				ptrl.refreshFinish(1);
  				ptrl.loadmoreFinish(1);
  			} else {
  				// 失败
  				ptrl.refreshFinish(0);

  			}
  		}
  	};

      /**
       * 重命名区域的对话框
       */
      public class MyDialog1 extends Dialog implements
    		  View.OnClickListener{

      	/**
      	 * Found in onCreate, which Dialog runs during the first show(), so it is set by the time
      	 * super.show() returns; dismiss() uses it without a null check.
      	 */
      	View viewParent;
  		public MyDialog1(Context context, int theme, int position) {
              super(context, theme);
              reNamePosition = position;
          }
         
          @Override
          public void show() {
          	super.show();
          	if (viewParent != null) {
  				// 在显示的时候设置窗口透明
  				viewParent.setBackgroundResource(R.drawable.search_bj);
  				// 动画效果
  				viewParent.startAnimation(AnimationUtils.loadAnimation(RegionalManagementListActivity.this,
  						R.anim.gradually_in));
  			}
          }

          /**
           * Resets the background set in show() to the transparent color before closing.
           */
          public void dismiss() {
             
          	viewParent.setBackgroundColor(RegionalManagementListActivity.this
  					.getResources().getColor(R.color.trans));
              super.dismiss();
          }
          private EditText edPwd1;
          @Override
          protected void onCreate(Bundle savedInstanceState) {        	
              super.onCreate(savedInstanceState);
              setContentView(R.layout.dialog_changename);
              findViewById(R.id.confirm).setOnClickListener(this);
              findViewById(R.id.cancel).setOnClickListener(this);
              edPwd1 = (EditText) findViewById(R.id.edPwd1);
              viewParent = findViewById(R.id.viewParent);
          }

          @Override
          public void onClick(View v) {
              int resID = v.getId();
              {
                  switch(resID)
                  {
                  case R.id.confirm:
                  {
                  	// Empty input keeps the dialog open with a toast; otherwise the name is stored
                  	// in the outer newName before the request so the reply handler can apply it.
                  	String name = edPwd1.getText().toString();
                  	if (TextUtils.isEmpty(name)) {
                  		ToastManager.getInstance(RegionalManagementListActivity.this).showText("请输入新的名字");
						return;
					}
                  	newName = name;
                  	chagename(name);
                      dismiss();
                  }
                  	break;
                  case R.id.cancel:
                  	dismiss();
                  	break;
                  }
              }
          }
          
		/**
		 * Posts user_id, ticket, the tagsid chosen by the row's rename button, and the new name;
		 * any exception is printed and swallowed, and the dialog is still dismissed.
		 */
		private void chagename(String name) {
			try {
				Map<String, Object> datas = new HashMap<String, Object>();

				datas.put("user_id", user_id);
				datas.put("ticket", ticket);
				datas.put("tagsid", tagsid);
				datas.put("tags_name", name);

				HttpTask task = new HttpTask(RegionalManagementListActivity.this, handler1);
				task.execute(new String[] { "post",
						"/Api/agent/renameAgentTagsManageInfo", new Gson().toJson(datas) });

			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
    	
    	/**
    	 * On code 0 the local entry is patched without refetching the list; every other code is
    	 * ignored silently.
    	 */
    	Handler handler1 = new Handler() {
    		@Override
    		public void handleMessage(Message msg) {
    			ResultObject res = (ResultObject) msg.getData().getSerializable(
    					"data");
    			int code = res.getCode();
    			res.getData();
    			res.getMessage();
    			switch (code) {
    			case 0:// 返回成功
    				
    				// The entry at the renamed position takes the new name and the list redraws
    				// from it, wherever the list is scrolled.
    				data.get(reNamePosition).setTags_name(newName);
    				adapter.notifyDataSetChanged();
    				ToastManager.getInstance(RegionalManagementListActivity.this).showText("成功");
    				break;
    			default:
    				break;
    			}
    		
    		}
    	};
      }
      
      
      /**
       * 新建区域的对话框
       *
       */
      public class MyDialog2 extends Dialog implements
    		  View.OnClickListener{

      	View viewParent;
  		/**
  		 * Takes no position because a new entry only appears after the list is reloaded.
  		 */
  		public MyDialog2(Context context, int theme) {
              super(context, theme);
          }
         
          @Override
          public void show() {
          	super.show();
          	if (viewParent != null) {
  				// 在显示的时候设置窗口透明
  				viewParent.setBackgroundResource(R.drawable.search_bj);
  				// 动画效果
  				viewParent.startAnimation(AnimationUtils.loadAnimation(RegionalManagementListActivity.this,
  						R.anim.gradually_in));
  			}
          }

          public void dismiss() {
          		viewParent.setBackgroundColor(RegionalManagementListActivity.this
  					.getResources().getColor(R.color.trans));
                super.dismiss();
          }
          private EditText edPwd1;
          @Override
          protected void onCreate(Bundle savedInstanceState) {        	
              super.onCreate(savedInstanceState);
              setContentView(R.layout.dialog_changename);
              findViewById(R.id.confirm).setOnClickListener(this);
              findViewById(R.id.cancel).setOnClickListener(this);
              edPwd1 = (EditText) findViewById(R.id.edPwd1);
              viewParent = findViewById(R.id.viewParent);
          }

          @Override
          public void onClick(View v) {
              int resID = v.getId();
              {
                  switch(resID)
                  {
                  case R.id.confirm:
                  {
                  	String name = edPwd1.getText().toString();
                  	if (TextUtils.isEmpty(name)) {
                  		ToastManager.getInstance(RegionalManagementListActivity.this).showText("请输入新的名字");
						return;
					}
                  	// Calls the dialog's own newName method below, not the outer field of the same
                  	// name.
                  	newName(name);
                      dismiss();
                  }
                  	break;
                  case R.id.cancel:
                  	dismiss();
                  	break;
                  }
              }
          }
          
		/**
		 * Posts user_id, ticket and the new name with no tagsid; an exception is printed and
		 * swallowed.
		 */
		private void newName(String name) {
			try {
				Map<String, Object> datas = new HashMap<String, Object>();

				datas.put("user_id", user_id);
				datas.put("ticket", ticket);
				datas.put("tags_name", name);

				HttpTask task = new HttpTask(RegionalManagementListActivity.this, handler2);
				task.execute(new String[] { "post",
						"/Api/agent/addAgentTagsOneInfo", new Gson().toJson(datas) });

			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
    	
    	/**
    	 * On code 0 the whole list is fetched again, so the new entry arrives with its server
    	 * tagsid; that reply is handled by the activity's handler, which builds a fresh adapter.
    	 */
    	Handler handler2 = new Handler() {
    		@Override
    		public void handleMessage(Message msg) {
    			ResultObject res = (ResultObject) msg.getData().getSerializable(
    					"data");
    			int code = res.getCode();
    			res.getData();
    			res.getMessage();
    			switch (code) {
    			case 0:// 返回成功
    				getdata();
    				ToastManager.getInstance(RegionalManagementListActivity.this).showText("成功");
    				break;
    			default:
    				break;
    			}
    		
    		}
    	};
      }
      
      
      
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regionalmanagementlist);
		
	    imageLoader = ImageLoader.getInstance();
		// 初始化ImageOptions
		{
			// The same placeholder drawable covers loading, an empty URI and a failure; images are
			// cached in memory and on disk.
			optioncTruck = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.gaochengtup)
					.showImageForEmptyUri(R.drawable.gaochengtup)
					.showImageOnFail(R.drawable.gaochengtup).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.resetViewBeforeLoading(true).build();
		}
	    // initView must run before getdata because the list handler uses ptrl and circleListView,
	    // and user_id and ticket must be read before the first request is built.
	    initTitle();
		initView();
		
		user_id = PrefUtils.getUserInfo(this, "user_id", "");
		ticket = PrefUtils.getUserInfo(this, "ticket", "");
		
		getdata();
		
	}

	/**
	 * Sends only user_id and ticket, so it always requests the full list; it runs from onCreate,
	 * both pull gestures, a successful create and onActivityResult.
	 */
	private void getdata() {
		try {
			Map<String, Object> datas = new HashMap<String, Object>();

			datas.put("user_id", user_id);
			datas.put("ticket", ticket);

			HttpTask task = new HttpTask(RegionalManagementListActivity.this, handler);
			task.execute(new String[] { "post",
					"/Api/agent/getAgentTagsManageListInfo", new Gson().toJson(datas) });

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		ptrl = (PullToRefreshLayout) findViewById(R.id.ptrl);
		circleListView = (PullableListView) findViewById(R.id.activityMsgList);
		
        // Refresh and load-more both refetch the whole list; no page index is sent.
        ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				getdata();
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				getdata();
			}
		});

	}

	/**
	 * Sets up the title bar: the left button closes the screen and the right one opens a
	 * new-region dialog.
	 */
	private void initTitle() {
		((TextView) findViewById(R.id.titleMiddle)).setText("区域管理");
		TextView textBack = (TextView) findViewById(R.id.titleLeft);
		textBack.setVisibility(View.VISIBLE);
		textBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isFirst = false;
				finish();
			}
		});
		
		TextView textRight = (TextView) findViewById(R.id.titleRight);
		textRight.setVisibility(View.VISIBLE);
		textRight.setText("新建区域");
		textRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			// A new MyDialog2 is built on each tap.
			MyDialog2	myDialog2  = new MyDialog2(RegionalManagementListActivity.this, R.style.myDialogTheme);
			myDialog2.show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		
	}

	
	/**
	 * Any result, for any request code and including cancellation, reloads the list, which covers
	 * returning from the agent screen opened by a blocked delete.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getdata();
	}
	
	/**
	 * Binds each NewNameData entry to a row with its region name, agent count and rename and
	 * delete buttons; its list is the one passed in, shared with the activity's data field.
	 */
	public class RegionalManagementListAdapter extends BaseAdapter {
		
		private List<NewNameData> data;
        private Context context;
		public RegionalManagementListAdapter(Context context,
				List<NewNameData> mdata) {
			this.context = context;
			this.data = mdata;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows rather than an exception.
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is simply the position.
			return position;
		}

		@Override
		public View getView(final int position, View mView, ViewGroup parent) {
			try {
				final ViewHolder holder;

				// Inflates a row and caches its views in a ViewHolder only when no recycled view
				// is given; the listeners below are set again on every call because a recycled row
				// may now show another position.
				if (mView == null) {
					holder = new ViewHolder();
					mView = LayoutInflater.from(RegionalManagementListActivity.this).inflate(
							R.layout.item_regionalmanagementlist, null);
					holder.mQuyu = (TextView) mView.findViewById(R.id.tv_quyu);
			        holder.mAgent_people_num =  (TextView) mView.findViewById(R.id.tv_agent_people_num);
			        holder.mRename = (Button) mView.findViewById(R.id.btn_rename);
					holder.mDelete = (Button) mView.findViewById(R.id.btn_delete);
					mView.setTag(holder);
				} else {
					holder = (ViewHolder) mView.getTag();
				}
				
				final NewNameData info = data.get(position);
				//Quyu
				holder.mQuyu.setText(info.getTags_name());
				//代理商个数
				holder.mAgent_people_num.setText(info.getAgent_people_num()+ "个代理商");
				
				// Tapping the row opens the agent list for this region, passing its tagsid under
				// "tagsid".
				mView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(RegionalManagementListActivity.this, RegionalAgentManagementListActivity.class);
						Bundle mBundle = new Bundle();  
                        mBundle.putString("tagsid", info.getTagsid());//压入数据  
                        intent.putExtras(mBundle); 
						startActivity(intent);
					}
				});
				holder.mRename.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Stores this row's tagsid in the outer field for the rename request and
						// sets a cancelled result carrying it under "tagid" for the activity that
						// started this screen.
						Intent intent = new Intent();
						tagsid = info.getTagsid();
						intent.putExtra("tagid", tagsid);
						setResult(RESULT_CANCELED, intent);

						//重命名
					    MyDialog1 myDialog1 = new MyDialog1(context, R.style.myDialogTheme, position);
					    myDialog1.show();
					}
				});
	
				//删除
				holder.mDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						//区域没有分类一键删除  分类里有代理商 提示点击区域跳转到代理商界面
					     	 if (info.getAgent_people_num().equals("0")) {
					     		deletePosition = position;
								deleteTagid(info.getTagsid());
							} else {
								Intent intent = new Intent(RegionalManagementListActivity.this, RegionalAgentManagementListActivity.class);
								Bundle mBundle = new Bundle();  
		                        mBundle.putString("tagsid", info.getTagsid());//压入数据  
		                        intent.putExtras(mBundle); 
		                      //result 返回界面
								startActivityForResult(intent, 0);
							}
					}
				});
				
			} catch (Exception e) {
				// Any exception while binding is printed and swallowed, and the view is returned
				// as far as it was filled.
				e.printStackTrace();
			}
			return mView;
		}
		
		/**
		 * 删除tag标签
		 * @param tagsid 
		 */
		protected void deleteTagid(String tagsid) {
			Map<String, Object> datas = new HashMap<String, Object>();
			
			datas.put("user_id", user_id);
			datas.put("ticket", ticket);
			datas.put("tagsid", tagsid);
			
			HttpTask task = new HttpTask(RegionalManagementListActivity.this, handler2);
			task.execute(new String[] { "post",
					"/Api/agent/delAgentTagsOneInfo", new Gson().toJson(datas) });
		}
		
		/**
		 * On code 0 the row at deletePosition leaves this adapter's list, for example rows A, B, C
		 * with B deleted at position 1 become A, C; code 220 shows the server message and other
		 * codes do nothing.
		 */
		Handler handler2 = new Handler() {
    		@Override
    		public void handleMessage(Message msg) {
    			ResultObject res = (ResultObject) msg.getData().getSerializable(
    					"data");
    			int code = res.getCode();
    			res.getData();
    			String message = res.getMessage();
    			switch (code) {
    			case 0:// 返回成功
    				data.remove(deletePosition);
    				//更新界面
    				adapter.notifyDataSetChanged();
    				ToastManager.getInstance(RegionalManagementListActivity.this).showText("成功");
    				break;
    			
    			case 220:
    				ToastManager.getInstance(RegionalManagementListActivity.this).showText(message);
    				break;
    			default:
    				break;
    			}
    		
    		}
    	};

		/**
		 * Caches the row's views so recycled rows skip findViewById.
		 */
		class ViewHolder {
			private TextView mQuyu;//区域
			private TextView mAgent_people_num;//个数
			private Button mRename;
			private Button mDelete;
		}

	}
}
