/*
 * Shows one notification passed in the launching Intent under "content": the sender's avatar, an
 * optional recommender line, the text and the date, plus bottom action buttons chosen by the
 * notification's status string. Tapping a button stores a new status, posts it to the
 * status-change endpoint through sendStatus and reruns initData so the buttons match it. The
 * status "7" button instead opens MessageOfOfferDialog, and onActivityResult sends the name and
 * position it returns. The stored user_id and ticket, the notification's user_id (uid) and the
 * status field are shared by every request.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.custom.dialog.MessageOfOfferDialog;
import com.velritix.linghangeducation.domain.ResponseInfoBean;
import com.velritix.linghangeducation.domain.UserMessageBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.utils.DateUtils;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.view.CircleImageView;

/**
 * @category 我的通知的详细页面
 */
public class MessageDetailActivity extends Activity {

	private String user_id;
	private String ticket;
	/**
	 * Current status string. It starts as con.status and is overwritten by button taps before the
	 * server replies, so initData, the popup and onActivityResult all read the locally chosen
	 * value.
	 */
	private String status;
	private Context context=this;
	private Gson gson=new Gson();
	private Button btn_bottom1;
	private Button btn_bottom2;
	private Button btn_bottom3;
	private Button btn_bottom4;
	private CircleImageView iv_duifang;
	private TextView tv_tuijianren;
	private TextView tv_msg_content;
	private TextView tv_msg_time;
 	private Button btn_jiechuyuyue;
	/**
	 * Cleared after a successful cancel request, so popups opened later hide the cancel button.
	 */
	private boolean jc_visibility=true;
	private ImageLoader imageLoader;
	private DisplayImageOptions optioncTruck;
	/**
	 * Built once in onCreate and launched by mHandler with request code 0, which routes the
	 * dialog's result to onActivityResult.
	 */
	private Intent intent;
	private HttpUtils httpUtils=new HttpUtils();
	private String uid;
	/**
	 * Created during construction on the main thread, so the Handler posts to the main looper and
	 * startActivityForResult runs there.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			if(intent!=null){
				startActivityForResult(intent,0);
			}
		};
	};
	/**
	 * The notification being shown. Its user_id, type, status, content and create_time drive the
	 * whole screen.
	 */
	private UserMessageBean.content con;
	private PopupWindow popupWindow;
	private String work_recommended_name;
	private String work_recommended_position;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		optioncTruck = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_error)
				.showImageForEmptyUri(R.drawable.ic_error)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(true)
				.build();

		// The launcher must supply a serializable "content" extra; without it con is null and the
		// next line throws.
		con= (UserMessageBean.content) getIntent().getSerializableExtra("content");
		status=con.status;
		ExitApplication.getInstance().addActivity(this);
		intent=new Intent( this, MessageOfOfferDialog.class);
		setContentView(R.layout.activity_message_detail);
		
		// Both values default to an empty string when nothing has been stored in preferences.
		user_id=PrefUtils.getUserInfo(context, "user_id", "");
		ticket=PrefUtils.getUserInfo(context, "ticket", "");
		
		// The notification's user_id, sent as "uid" in both the status-change and cancel requests.
		uid=con.user_id;
		
		 
		// The title and views must be bound before initData, which writes into them and attaches
		// button listeners.
		initTitle();//标题栏
		initView();//初始化控件
		
		initData(user_id,ticket);
	}
	
	
	/**
	 * Reads only con and the status field, so it can be rerun after any tap. Each run reassigns
	 * the button listeners. For example, status "3" becomes "4" after button 1 is tapped, and the
	 * rerun falls into the last branch and hides all four buttons.
	 */
	private void initData(final String user_id,final String ticket) {
		
		/**
		 * 初始化控件的数据
		 * 
		 * */
				imageLoader.displayImage(GlobalConstants.SERVER_URL+con.user_id_headimg, iv_duifang,
					optioncTruck);
		 
	 
			// The recommender line is filled only for type "2" with a non-empty name; otherwise
			// the TextView keeps its layout text.
			if("2".equals(con.type)){
				if(con.user_id_name.length()>0){
					tv_tuijianren.setText("推荐人："+con.user_id_name+"   "+con.mobile);
				}
				 
			}
			tv_msg_content.setText(con.content);
			// create_time is formatted with the pattern yyyy.MM.dd by DateUtils.
			String date = DateUtils.timeStamp2Date(con.create_time,"yyyy.MM.dd");
			tv_msg_time.setText(date);
		
			// Status mapping: "3" shows buttons 1 and 2 (leading to "4" or "5"), "5" shows buttons
			// 3 and 4 (leading to "6", or "7" through the dialog), and any other value hides all
			// four.
			if("3".equals(status)){
				btn_bottom1.setVisibility(View.VISIBLE);
				btn_bottom2.setVisibility(View.VISIBLE);
				btn_bottom3.setVisibility(View.GONE);
				btn_bottom4.setVisibility(View.GONE);
				btn_bottom1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The status changes locally before the request completes, so the rerun of
						// initData updates the buttons without waiting for the server.
						status=4+"";
						sendStatus(user_id,ticket,uid, status,"","");//状态更改
						initData(user_id,ticket);
					}
				});
			
				btn_bottom2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// "5" makes the rerun show buttons 3 and 4.
						status=5+"";
						sendStatus(user_id,ticket,uid, status,"","");//状态更改
						initData(user_id,ticket);
					}
				});
			}else if("5".equals(status)){
				btn_bottom1.setVisibility(View.GONE);
				btn_bottom2.setVisibility(View.GONE);
				btn_bottom3.setVisibility(View.VISIBLE);
				btn_bottom4.setVisibility(View.VISIBLE);
				btn_bottom3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						status=6+"";
						sendStatus(user_id,ticket,uid, status,"","");//状态更改
						initData(user_id,ticket);
					}
				});
				btn_bottom4.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Status "7" is not sent here; the handler opens the dialog, and
						// onActivityResult later sends "7" together with the entered name and
						// position.
						status=7+"";
						if("7".equals(status)){
							mHandler.sendEmptyMessage(0);
						}
						
					}
				});
			}else{
				btn_bottom1.setVisibility(View.GONE);
				btn_bottom2.setVisibility(View.GONE);
				btn_bottom3.setVisibility(View.GONE);
				btn_bottom4.setVisibility(View.GONE);
			}
		
	}
	
	private void initView() {
		/**
		 * 初始化控件
		 * 
		 * */
		iv_duifang=(CircleImageView) findViewById(R.id.iv_duifang);//对方头像
		tv_tuijianren=(TextView) findViewById(R.id.tv_tuijianren);//推荐人
		tv_msg_content=(TextView) findViewById(R.id.tv_msg_content);//通知内容
		tv_msg_time=(TextView) findViewById(R.id.tv_msg_time);//通知时间
 
		btn_bottom1=(Button) findViewById(R.id.btn_bottom1);
		btn_bottom2=(Button) findViewById(R.id.btn_bottom2);
		btn_bottom3=(Button) findViewById(R.id.btn_bottom3);
		btn_bottom4=(Button) findViewById(R.id.btn_bottom4);
		
		
	}
 

 
	private void initTitle() {
		/**
		 * 动态加载Title--“我的通知”
		 * */
		TextView titleMiddle = (TextView) findViewById(R.id.titleMiddle);
		titleMiddle.setText("我的通知");
		
		Button go_back=(Button) findViewById(R.id.titleLeft);
		final Button titleRight=(Button) findViewById(R.id.titleRight);
		
		go_back.setVisibility(View.VISIBLE);
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setText("更多");
		
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopupWindow(titleRight);
			}
		});
	}
	
	
	
	
	
	
	/**
	 * Builds a new popup on every call, a quarter of the screen wide; on a 1080 px screen it is
	 * 270 px. It is shown below the anchor, offset by the screen width horizontally and by 30 px
	 * vertically.
	 */
	protected void showPopupWindow(View v) {
		// 回复 弹出 设置好PopuWindow的UI
		View	layout=View.inflate(context,R.layout.item_popup_message, null);

		  WindowManager winm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);  
        // 获取屏幕宽度
        int width = winm.getDefaultDisplay().getWidth();  
     
       
       popupWindow=new PopupWindow(layout, width/4, LayoutParams.WRAP_CONTENT);
       popupWindow.setFocusable(true);  
       popupWindow.setOutsideTouchable(true);
       // With a background drawable set, outside touches dismiss a focusable, outside-touchable
       // popup on older platform versions.
       popupWindow.setBackgroundDrawable(new BitmapDrawable());
       
       int[] location = new int[2];
       v.getLocationOnScreen(location);
       
       popupWindow.showAsDropDown(v, width, 30);
       Button btn_huifu=(Button) layout.findViewById(R.id.btn_huifu);
       
       btn_huifu.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//点击回复
			
			Intent intent=new Intent(MessageDetailActivity.this,MessageSendActivity.class);
			
			// The whole notification is handed to MessageSendActivity as the "con" extra.
			intent.putExtra("con", con);
			startActivity(intent);
			popupWindow.dismiss();
		}
       });
       
       btn_jiechuyuyue=(Button) layout.findViewById(R.id.btn_jiechuyuyue);
       
       // Cancel is offered only for statuses "3", "4" and "6", and only until a cancel request has
       // succeeded on this screen.
       if("3".equals(status)||"4".equals(status)||"6".equals(status)){
    	   
    	   if(jc_visibility){
    		   btn_jiechuyuyue.setVisibility(View.VISIBLE);
    		   btn_jiechuyuyue.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						removeUserInterview(user_id,ticket,uid);
						popupWindow.dismiss();
					}
			    	});
    	   }else {
    		   btn_jiechuyuyue.setVisibility(View.GONE);
    	   }
       
       }else{
    	   btn_jiechuyuyue.setVisibility(View.GONE);
       }
       
	}
	
	
	
	/**
	 * Posts user_id, ticket and uid as one "data" form field. A toast shows the server message for
	 * codes "240", "232" and "0". On "0", the cancel button is greyed and made unclickable, and
	 * the bottom buttons are hidden.
	 */
	protected void removeUserInterview(final String user_id,final String ticket,final String uid) {
		/**
		 * 消除预约
		 */
		RequestParams params=new RequestParams();
	
		params.addBodyParameter("data", "{\"user_id\":\""+user_id+"\",\"ticket\":\""+ticket+"\",\"uid\":\""+uid+"\"}");
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.REMOVEUSERINTERVIEW, params,new RequestCallBack<String>() {
   
			public void onFailure(HttpException e, String msg) {
				Toast.makeText(context, "网络问题,过会再试试吧！", Toast.LENGTH_SHORT).show();				
			}
    
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ResponseInfoBean mResponseInfo=gson.fromJson(responseInfo.result, ResponseInfoBean.class);//json解析
				 
				final String code=mResponseInfo.code;
				String message=mResponseInfo.message;
				// On failure, only a generic network toast is shown and the screen is left
				// unchanged.
				if("240".equals(code)||"232".equals(code)||"0".equals(code)){
					Toast.makeText(context,message, Toast.LENGTH_SHORT).show();
				}
				if("0".equals(code)&&popupWindow!=null){
					initData(user_id,ticket);
					btn_jiechuyuyue.setText("已解除预约");
					btn_jiechuyuyue.setClickable(false);
					btn_jiechuyuyue.setBackgroundColor(Color.GRAY);
					initData(user_id,ticket);
					//按钮消失
					btn_bottom1.setVisibility(View.GONE);
					btn_bottom2.setVisibility(View.GONE);
					btn_bottom3.setVisibility(View.GONE);
					btn_bottom4.setVisibility(View.GONE);
					jc_visibility=false;
				}
				
			}
		});
	}
	
	
	
	
	
	/**
	 * The status parameter shadows the field, so the callback compares the value that was sent
	 * even if the field changes while the request is in flight. The callback repeats initData's
	 * button mapping, but only when the reply code is "0".
	 */
	public void sendStatus(final String user_id,final String ticket,final String uid,final String status,final String work_recommended_name,final String work_recommended_position) {
		/**
		 * 状态更改
		 */
		
		RequestParams params=new RequestParams();
		// 用JsonObject拼接，保证用户输入的内容被正确转义
		JsonObject data=new JsonObject();
		data.addProperty("user_id", user_id);
		data.addProperty("ticket", ticket);
		data.addProperty("uid", uid);
		data.addProperty("status", status);
		data.addProperty("work_recommended_name", work_recommended_name);
		data.addProperty("work_recommended_position", work_recommended_position);
		// The whole JSON object travels as the single form field "data".
		params.addBodyParameter("data", data.toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.STATUSCHANGE, params,new RequestCallBack<String>() {
   
			public void onFailure(HttpException e, String msg) {
				Toast.makeText(context, "网络问题,过会再试试吧！", Toast.LENGTH_SHORT).show();				
			}
    
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ResponseInfoBean mResponseInfo=gson.fromJson(responseInfo.result, ResponseInfoBean.class);//json解析
				 
				String code=mResponseInfo.code;
				String message=mResponseInfo.message;
				// The server message is shown as a toast only for codes "231", "232" and "0";
				// other codes change nothing.
				if("231".equals(code)||"232".equals(code)||"0".equals(code)){
					Toast.makeText(context,message, Toast.LENGTH_SHORT).show();
				}
				if("3".equals(status)&&"0".equals(code)){
					btn_bottom1.setVisibility(View.VISIBLE);
					btn_bottom2.setVisibility(View.VISIBLE);
					btn_bottom3.setVisibility(View.GONE);
					btn_bottom4.setVisibility(View.GONE);
				} if("5".equals(status)&&"0".equals(code)){
					btn_bottom1.setVisibility(View.GONE);
					btn_bottom2.setVisibility(View.GONE);
					btn_bottom3.setVisibility(View.VISIBLE);
					btn_bottom4.setVisibility(View.VISIBLE);
				}
				
				// Statuses "4", "6" and "7" leave no action buttons once the server confirms them.
				if(("6".equals(status)||"7".equals(status)||"4".equals(status))&&"0".equals(code)){
					btn_bottom1.setVisibility(View.GONE);
					btn_bottom2.setVisibility(View.GONE);
					btn_bottom3.setVisibility(View.GONE);
					btn_bottom4.setVisibility(View.GONE);
				}
				
				
			}
		});
	}
	/**
	 * Handles any request code. It returns early when the dialog finishes without a data Intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		/**
		 * 取回 work_recommended_name 和 work_recommended_position，
		 * 更改通知状态，status不变
		 */
		if(data==null){
			return;
		}
		
		work_recommended_name = data.getStringExtra("work_recommended_name");
		work_recommended_position= data.getStringExtra("work_recommended_position");
		// The request is sent only when both returned strings are non-null and non-empty;
		// otherwise nothing is sent.
		if(work_recommended_name!=null &&work_recommended_position!=null){
			if(work_recommended_name.length()>0&&work_recommended_position.length()>0){
				// The status field still holds "7" from the tap that opened the dialog, so this
				// call reports "7" together with the name and position.
				sendStatus(user_id,ticket,uid,status,work_recommended_name,work_recommended_position);
				initData(user_id, ticket);
			}
		}
		
		
		
	}
	
	
	

}
