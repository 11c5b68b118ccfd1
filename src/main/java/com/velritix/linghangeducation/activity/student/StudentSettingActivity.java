/*
 * Shows the student's personal centre: name, mobile, major/class and avatar, plus links to the
 * profile, documents, settings, messages, notifications and enrolment screens. initView first
 * fills in placeholder texts. If the "logined" preference is set, onCreate and then onResume each
 * POST user_id and ticket to the user-info endpoint. parseJson writes name and mobile straight
 * into the static views and passes the data object through mHandler. The handler stores that
 * object in userInfoData, rewrites the class line and loads the avatar. userInfoData is later
 * handed to PersonalDateActivity, and most links need a non-empty user_id, otherwise they open
 * LoginActivity.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.activity.LoginActivity;
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.domain.ResponseInfoBean;
import com.velritix.linghangeducation.domain.UserInfoBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.utils.CacheUtils;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 */
public class StudentSettingActivity extends Activity implements View.OnClickListener{
	public Context context = this;
	/**
	 * These views are static and filled by ViewUtils.inject in initView; that is how the static
	 * parseJson reaches them.
	 */
	@ViewInject(R.id.iv_stu_face)
	static CircleImageView iv_stu_face;
	@ViewInject(R.id.tv_name)
	static TextView tv_name;
	@ViewInject(R.id.tv_mobile)
	static TextView tv_mobile;
	@ViewInject(R.id.tv_class)
	static TextView tv_class;
	@ViewInject(R.id.rl_personal_pics)
	static View rl_personal_pics;
	@ViewInject(R.id.rl_system_setting)
	static View rl_system_setting;
	@ViewInject(R.id.rl_message_center)
	static View rl_message_center;
	@ViewInject(R.id.rl_notify_center)
	static View rl_notify_center;
	@ViewInject(R.id.rl_registration)
	static View rl_my_registration;

    /**
     * Shared with the static parseJson.
     */
    private static Gson gson = new Gson();
    private ProgressDialog dialog;
    /**
     * Every dialog getDataFromNet creates is added here, and both callbacks dismiss all of them,
     * so the overlapping requests from onCreate and onResume each get their dialog closed.
     */
    private List<ProgressDialog> dialogLists = new ArrayList<ProgressDialog>();
    /**
     * Set only by mHandler and null until a response has arrived; passed as the "userInfoData"
     * extra to PersonalDateActivity.
     */
    private UserInfoBean.Data userInfoData;
    //初始化imageloader
 	private ImageLoader imageLoader;
 	private DisplayImageOptions optioncTruck;
	
	/**
	 * Built with no Looper argument while the activity is constructed, so messages are handled on
	 * that thread's looper. The class line written here uses tab spacing and replaces the one
	 * parseJson set.
	 */
	Handler mHandler = new Handler(){
	 public void handleMessage(Message msg) {
	     
	     userInfoData = (UserInfoBean.Data) msg.obj;
	     
	     if (userInfoData!=null) {
			tv_class.setText("专业："+userInfoData.student_professional_name+"\t\t\t"+"班级："+userInfoData.student_classid_name);
			String path = userInfoData.headimg;
			if (!TextUtils.isEmpty(path)) {
				// headimg is a path appended to GlobalConstants.SERVER_URL; the avatar loads only
				// when it is non-empty.
				imageLoader.displayImage(GlobalConstants.SERVER_URL + path,
						iv_stu_face, optioncTruck);
			}
		}
	 };
};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_student_setting);
    	ExitApplication.getInstance().addActivity(this);
    	imageLoader = ImageLoader.getInstance();
		// ic_error is shown while loading, for an empty URI and on failure; images are cached in
		// memory and on disk.
		optioncTruck = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_error)
			.showImageForEmptyUri( R.drawable.ic_error)
			.showImageOnFail(R.drawable.ic_error)// 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
			.build();
    	String user_id = PrefUtils.getUserInfo(context, "user_id", "");
        String ticket = PrefUtils.getUserInfo(context, "ticket", "");
        initTitle();
        initView();
        // user_id and ticket are sent only when "logined" is true; otherwise the placeholders from
        // initView remain.
        boolean logined = PrefUtils.getBoolean(context, "logined", false);
        if (logined) {
        	initData(user_id,ticket);
        	
        }
        
    	// Must come after initView, because ViewUtils.inject sets the views that get listeners
    	// here.
    	initListener();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// The request is sent again each time the screen returns to the foreground, including on
    	// return from PersonalDateActivity.
    	String user_id = PrefUtils.getUserInfo(context, "user_id", "");
        String ticket = PrefUtils.getUserInfo(context, "ticket", "");
        boolean logined = PrefUtils.getBoolean(context, "logined", false);
        if (logined) {
        	initData(user_id,ticket);
        }
    }
    
    private void initData(String user_id, String ticket) {
		boolean isTourist = getIntent().getBooleanExtra("isTourist", false);
		getDataFromNet(user_id,ticket,mHandler);
	}
    
    public void getDataFromNet(String user_id, String ticket, final Handler mHandler) {
        // A new dialog is made on every call; the back key can cancel it, and the listener only
        // dismisses it.
        dialog = ProgressDialog.show(context, null, "系统正在处理您的请求");
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        if (dialog != null) {
            dialogLists.add(dialog);
        }

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        
        // The body is one form field, "data", holding JSON built by concatenation with the values
        // inserted verbatim. Example: user_id "12" and ticket "ab" give
        // {"user_id":"12","ticket":"ab"}.
        params.addBodyParameter("data", "{\"user_id\":\"" + user_id + "\",\"ticket\":\"" + ticket + "\"}");
        httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.USERINFO, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String msg) {
                // On failure, every tracked dialog is closed and the header returns to the
                // placeholder texts and default avatar.
                for (int i = 0; i < dialogLists.size(); i++) {
                
                    dialogLists.get(i).dismiss();
                }
                Toast.makeText(context, "网络问题,过会再试试吧！", Toast.LENGTH_SHORT).show();
                tv_name.setText("姓名");
        		tv_mobile.setText("联系方式");
        		tv_class.setText("专业：     班级：");
        		iv_stu_face.setImageResource(R.drawable.user_img1);
            }

            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The result is parsed twice: here as ResponseInfoBean for code and message, and
                // in parseJson as UserInfoBean. A code of "-1" only adds a toast; the body is
                // still parsed, cached and stored. An empty body is handled as a failure.
                ResponseInfoBean mResponseInfo = gson.fromJson(responseInfo.result, ResponseInfoBean.class);
                // 空的回复按失败处理，也不覆盖缓存和保存的登录信息
                if (mResponseInfo == null) {
                    onFailure(null, responseInfo.result);
                    return;
                }
                //-1-失败
                String code = mResponseInfo.code;
                String message = mResponseInfo.message;

                parseJson(responseInfo.result,mHandler);

                for (int i = 0; i < dialogLists.size(); i++) {
                
                    dialogLists.get(i).dismiss();
                }

                if ("-1".equals(code)) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                } 

                //保存数据至缓存
                CacheUtils.setCache(GlobalConstants.USERINFO, responseInfo.result, StudentSettingActivity.this);
                
                // The raw response is also saved in the user-info preferences under the key
                // "/Api/user/login".
                PrefUtils.putUserInfo(StudentSettingActivity.this, "/Api/user/login", responseInfo.result);
            }
        });
    }
    
    /**
     * Posts userInfoBean.data to the handler, then sets name and mobile directly. The class line
     * is set here only when both names are present; mHandler rewrites it afterwards whenever data
     * is non-null.
     */
    public static void parseJson(String json, final Handler mHandler) {
        UserInfoBean userInfoBean = gson.fromJson(json, UserInfoBean.class);
        Message msg = new Message();
        msg.obj = userInfoBean.data;
        mHandler.sendMessage(msg);
        if (userInfoBean!=null&&userInfoBean.data!=null) {
			tv_name.setText(userInfoBean.data.realname);
			tv_mobile.setText(userInfoBean.data.mobile);
			if (userInfoBean.data.student_professional_name!=null&&userInfoBean.data.student_classid_name!=null) {
				tv_class.setText("专业："+userInfoBean.data.student_professional_name+"     班级："+userInfoBean.data.student_classid_name);
			}
		}
    }
    
    /**
     * 获取控件id,并对控件初始化状态进行控制
     */
    private void initView() {
    	//对控件进行注解
    	ViewUtils.inject(this);
    	// These placeholders stay until a response arrives, and onFailure restores them.
    	tv_name.setText("姓名");
		tv_mobile.setText("联系方式");
		tv_class.setText("专业：     班级：");
		iv_stu_face.setImageResource(R.drawable.user_img1);
    }
    
    /**
	 * 获取标题
	 */
	private void initTitle() {
		TextView title_text = (TextView) findViewById(R.id.titleMiddle);
		title_text.setText("个人中心");
	}
    
    private void initListener() {
    	iv_stu_face.setOnClickListener(this);
    	rl_personal_pics.setOnClickListener(this);
    	rl_system_setting.setOnClickListener(this);
    	rl_message_center.setOnClickListener(this);
    	rl_notify_center.setOnClickListener(this);
    	rl_my_registration.setOnClickListener(this);
	}
    
	@Override
	public void onClick(View v) {
		// user_id is read again on every click, so a login done elsewhere takes effect without
		// recreating this screen. System settings is the only link that opens without it.
		String user_id = PrefUtils.getUserInfo(this,"user_id","");
		switch (v.getId()) {
		case R.id.iv_stu_face:
			if (TextUtils.isEmpty(user_id)) {
				Toast.makeText(this, "请登录再进行操作", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("isTourist", true);
				startActivity(intent);
				return;
			}
			//个人资料
			Intent dateIntent = new Intent(context, PersonalDateActivity.class);
			dateIntent.putExtra("userInfoData", userInfoData);
			// Request code 0 is the case onActivityResult reacts to.
			startActivityForResult(dateIntent, 0);
			break;
		case R.id.rl_personal_pics:
			if (TextUtils.isEmpty(user_id)) {
				Toast.makeText(this, "请登录再进行操作", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("isTourist", true);
				startActivity(intent);
				return;
			}
			//个人证件
			context.startActivity(new Intent(context,PersonalInfoActivity.class));
			break;
		case R.id.rl_system_setting:
			//系统设置
			context.startActivity(new Intent(context,SystemSettingActivity.class));
			break;
		case R.id.rl_message_center:
			if (TextUtils.isEmpty(user_id)) {
				Toast.makeText(this, "请登录再进行操作", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("isTourist", true);
				startActivity(intent);
				return;
			}
			//消息中心
			context.startActivity(new Intent(context,MessageCenterActivity.class));
			break;
		case R.id.rl_notify_center:
			if (TextUtils.isEmpty(user_id)) {
				Toast.makeText(this, "请登录再进行操作", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("isTourist", true);
				startActivity(intent);
				return;
			}
			//我的通知
			context.startActivity(new Intent(context,NotifyCenterActivity.class));
			break;
		case R.id.rl_registration:
			if (TextUtils.isEmpty(user_id)) {
				Toast.makeText(this, "请登录再进行操作", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("isTourist", true);
				startActivity(intent);
				return;
			}
			//我的报名
			context.startActivity(new Intent(context,EncrollListActivity.class));
			break;
			
		default:
			break;
		}
	}
    

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // resultCode and data are ignored. For request 0, onCreate(null) runs the whole setup
       // again: the layout, view injection, registration with ExitApplication and, if logged in,
       // the fetch.
       switch (requestCode) {
		case 0:
			//重新加载界面
			onCreate(null);
			break;

		default:
			break;
		}
    }
}
