/*
 * Shows either the student or the agent QR code with its referral code, taken from the
 * UserInfoBean.Data the intent carries. onCreate reads "type" and userInfoData first, since
 * initTitle and getData both branch on type: exactly "1" picks the student code, any other value
 * the agent code. initView runs the xUtils injection that fills the @ViewInject fields getData
 * writes to, and BitmapUtils loads the image from SERVER_URL plus the chosen code path.
 */
package com.velritix.linghangeducation.activity.agent;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.data.LoginData;
import com.velritix.linghangeducation.domain.UserInfoBean;
import com.velritix.linghangeducation.global.GlobalConstants;

/**
 * 
 * 显示当前用户二维码的界面
 * 
 */
public class ZxingActivity extends Activity {
	
	private BitmapUtils bitmapUtils;
	@ViewInject(R.id.iv_personal_headimgddd)
	ImageView iv_personal_headimgddd;
	@ViewInject(R.id.tv_code)
	TextView tv_code;
	@ViewInject(R.id.tv_add)
	TextView tv_add;
	private LoginData.Data mlogin;
	private UserInfoBean.Data userInfoData;
	private String url = GlobalConstants.host("https://app.eduagent.example/");
	private String agent_code, students_code,type;
	private ImageView mZxing;
	ImageLoader imageLoader;

	DisplayImageOptions optioncTruck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral);
		bitmapUtils = new BitmapUtils(this);
		// "type" must be present; equals is called on it in initTitle and getData, so a missing
		// extra throws there.
		type = getIntent().getStringExtra("type");
		userInfoData = (UserInfoBean.Data) getIntent().getSerializableExtra(
				"userInfoData");

		imageLoader = ImageLoader.getInstance();

		optioncTruck = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_error)
				.showImageForEmptyUri(R.drawable.ic_error)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.resetViewBeforeLoading(true).build();

		initTitle();
		initView();
		getData();
	}


	private void getData() {
		// Image, hint and referral code come from the same branch, so the shown code always
		// matches the QR image.
		if(type.equals("1")){
			// 获得用户二维码 
			bitmapUtils.display(iv_personal_headimgddd, GlobalConstants.SERVER_URL + userInfoData.students_code_url);
			tv_add.setText("扫描上面的二维码，添加学生");
			tv_code.setText("推荐码："+userInfoData.students_code);
		}else{
			bitmapUtils.display(iv_personal_headimgddd, GlobalConstants.SERVER_URL + userInfoData.agent_code_url);
			tv_add.setText("扫描上面的二维码，添加下级代理商");
			tv_code.setText("推荐码："+userInfoData.agent_code);
		}
		
	}

	private void initView() {
		// Must run before getData, which writes to the injected views; it binds each @ViewInject
		// field to the view with its id.
		ViewUtils.inject(this);
		mZxing = (ImageView) findViewById(R.id.iv_personal_headimg);

	}

	private void initTitle() {
		
		// Same test as getData, so the title and the content always name the same kind of code.
		if(type.equals("1")){
			TextView mTitle = (TextView) findViewById(R.id.titleMiddle);
			mTitle.setText("学生二维码");
		}else{
			TextView mTitle = (TextView) findViewById(R.id.titleMiddle);
			mTitle.setText("代理商二维码");
		}
		
		Button go_back = (Button) findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		go_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
