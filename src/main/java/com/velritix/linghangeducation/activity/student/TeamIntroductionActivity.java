/*
 * Shows a team's introduction from the StudentHomeBean.tema_info passed in the intent under
 * "teaminfo". onCreate reads that object, then runs initTitle, initView and initData in that
 * order, because initData fills views that initView has just looked up. The team image is loaded
 * through BitmapUtils and the teacher grid through TeamTeacherListAdapter with the ImageLoader
 * options. Tapping the phone number opens a confirm dialog that places a call, and tapping the
 * team row opens TeacherTeamActivity.
 */
package com.velritix.linghangeducation.activity.student;

import com.velritix.linghangeducation.global.GlobalConstants;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.adapter.TeamTeacherListAdapter;
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.custom.dialog.CustomDialog;
import com.velritix.linghangeducation.domain.StudentHomeBean;

import java.util.ArrayList;

//学生主页 团队介绍界面
public class TeamIntroductionActivity extends Activity implements View.OnClickListener{
	private StudentHomeBean.tema_info teaminfo;
	private BitmapUtils mBitmapUtils; // 获取网络图片的封装
	
	private TextView tv_phonenum;
	private TextView tv_address;
	private TextView tv_team_count;
	private TextView tv_team_createdtime;
	private TextView tv_teaching_theory;
	private TextView tv_teaching_charact;
	private GridView gv_teacherlist;
	private RelativeLayout rl_teacher_team;
	private Context context=this;
	private ImageView iv_twoimg;
	//图片
	private ImageLoader imageLoader;
	private DisplayImageOptions optioncTruck;
	public String mTema_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_introduction);
		ExitApplication.getInstance().addActivity(this);
		//获取imageloader
		imageLoader = ImageLoader.getInstance();
		// These options show ic_error while loading, for an empty address and on failure, and
		// cache images in memory and on disk. Only the teacher grid adapter uses them.
		optioncTruck = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_error)
		.showImageForEmptyUri(R.drawable.ic_error)
		.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.resetViewBeforeLoading(true).build();
		
		//获取上个界面传来的数据
		teaminfo = (StudentHomeBean.tema_info) getIntent().getSerializableExtra("teaminfo");
		initTitle();
		initView();
		// Must come after initView, because it writes into the views that initView found.
		initData();

	}

	private void initView() {
		
		iv_twoimg = (ImageView) findViewById(R.id.iv_twoimg);
		gv_teacherlist = (GridView) findViewById(R.id.gv_teacherlist);
		gv_teacherlist.setFocusable(false);
		tv_teaching_theory = (TextView) findViewById(R.id.tv_teaching_theory);
		tv_teaching_charact = (TextView) findViewById(R.id.tv_teaching_charact);
		rl_teacher_team = (RelativeLayout) findViewById(R.id.rl_teacher_team);
		tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
		tv_address = (TextView) findViewById(R.id.tv_address);
		
		mBitmapUtils = new BitmapUtils(this);
		tv_team_count = (TextView) findViewById(R.id.tv_team_count);
		tv_team_createdtime = (TextView) findViewById(R.id.tv_team_createdtime);
	}

	private void initData() {
		
		// The image address is the host value joined directly to team_twoimg_url. No separator is
		// added here, so the two parts must join correctly as given.
		final String team_twoimg_url = GlobalConstants.host("https://app.edu-portal.example")+ teaminfo.team_twoimg_url;
		final String tema_tel = teaminfo.tema_tel;
		String tema_address = teaminfo.tema_address;
		final String tema_characteristic = teaminfo.tema_characteristic;
		final String tema_teaching_theory = teaminfo.tema_teaching_theory;
		final ArrayList<StudentHomeBean.tema_info.tema_teacher_list_info> tema_teacher_list = teaminfo.tema_teacher_list;
		//两张照片的url地址
		mBitmapUtils.display(iv_twoimg, team_twoimg_url);
		tv_team_count.setText("团队规模： "+teaminfo.team_size_count+"人");
		tv_team_createdtime.setText("创建时间： "+teaminfo.team_build_time);
		tv_phonenum.setText("电话:"+tema_tel);
		// The activity itself is the listener, so taps on this view and on rl_teacher_team both
		// reach onClick, which tells them apart by view id.
		tv_phonenum.setOnClickListener(this);
		tv_address.setText("地址:"+tema_address);
		tv_teaching_theory.setText(tema_teaching_theory);
		tv_teaching_charact.setText(tema_characteristic);
		gv_teacherlist.setAdapter(new TeamTeacherListAdapter(tema_teacher_list, context,imageLoader, optioncTruck));
		rl_teacher_team.setOnClickListener(this);

	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		// 中间的文字View
		TextView mTvCenter = (TextView) findViewById(R.id.titleMiddle);
		mTvCenter.setText("团队介绍");
		// 左边图标
		Button go_back = (Button) findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		// 左边图标的点击事件
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TeamIntroductionActivity.this.finish();
			}
		});
	}
	@Override
	public void onClick(View v) {
		// Only the two ids registered in initData are handled. Any other id does nothing.
		switch (v.getId()) {
		case R.id.tv_phonenum:
			showAlertDialog();
			break;
		case R.id.rl_teacher_team:
			Intent intent = new Intent(context,TeacherTeamActivity.class);
			startActivity(intent);
			break;

		}
	}
	
	/**
	 * The positive-button slot carries the cancel label and only dismisses. The negative slot
	 * carries the confirm label and starts the call.
	 */
	public void showAlertDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(teaminfo.tema_tel);
		builder.setTitle("拨打电话吗？");
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Intent intent = new Intent();
				// ACTION_CALL dials straight away instead of opening the dialer. Android allows
				// this only when the app holds the CALL_PHONE permission.
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"+ teaminfo.tema_tel));
				startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.create().show();

	}
}
