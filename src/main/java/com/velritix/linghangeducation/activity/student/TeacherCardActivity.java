/*
 * Displays one teacher's card from the TeacherLeadersInfo passed under the "data" extra: the head
 * image, name, position, contact fields, address and native place. onCreate reads the extra and
 * then calls initTitle, initView and initData in that order. initData writes into the views that
 * initView looks up, so initView must come first. Tapping the phone number opens a dialog that
 * calls the number straight from the same data object.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.custom.dialog.CustomDialog;
import com.velritix.linghangeducation.domain.TeacherTeamListBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.view.CircleImageView;

public class TeacherCardActivity extends Activity {

    private BitmapUtils mBitmapUtils;
    private CircleImageView iv_headimg;
    private TextView tv_name,tv_desc,tv_weixin,tv_email,tv_phonenum,tv_qq,tv_address,tv_native;
    private ImageLoader imageLoader;
    private DisplayImageOptions optioncTruck;
    /**
     * Set once in onCreate and read by initData and by the call dialog's confirm action.
     */
    private TeacherTeamListBean.TeacherLeadersInfo teacherLeadersInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacherleader_detail);
        ExitApplication.getInstance().addActivity(this);
        imageLoader = ImageLoader.getInstance();
        // One drawable stands for loading, an empty URI and a failed load. Images are cached in
        // memory and on disk, and the view is cleared before each load so a stale picture never
        // shows.
        optioncTruck = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_error) // resource or drawable
                .showImageForEmptyUri(R.drawable.ic_error) // resource or drawable
                .showImageOnFail(R.drawable.ic_error) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .build();
        // The caller must put a TeacherLeadersInfo under "data"; a Serializable of another type
        // makes this cast throw ClassCastException.
        teacherLeadersInfo = (TeacherTeamListBean.TeacherLeadersInfo) getIntent().getSerializableExtra("data");
        // The title bar is set up first, then the views are looked up, then they are filled from
        // teacherLeadersInfo.
        initTitle();
        initView();
        initData();
	}

    private void initView() {
        iv_headimg = (CircleImageView) findViewById(R.id.iv_teacherleader_headimg);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_weixin = (TextView) findViewById(R.id.tv_weixin);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_native = (TextView) findViewById(R.id.tv_native);
    }

    private void initData() {
        // The image URL is SERVER_URL joined directly to teacher_headimg, so the stored value has
        // to be a path relative to the server base.
        imageLoader.displayImage(GlobalConstants.SERVER_URL + teacherLeadersInfo.teacher_headimg, iv_headimg, optioncTruck);
        tv_name.setText(teacherLeadersInfo.teacher_name);
        tv_desc.setText(teacherLeadersInfo.teacher_position);
        tv_weixin.setText(teacherLeadersInfo.teacher_wechat);
        tv_email.setText(teacherLeadersInfo.teacher_email);
        tv_phonenum.setText(teacherLeadersInfo.teacher_mobile);
        tv_qq.setText(teacherLeadersInfo.teacher_qq);
        tv_address.setText(teacherLeadersInfo.teacher_address);
        tv_native.setText(teacherLeadersInfo.teacher_native_name);
        // Only the phone number field reacts to taps; the other contact fields are display only.
        tv_phonenum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showAlertDialog();
            }
        });
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        Button go_back = (Button) findViewById(R.id.titleLeft);
        TextView titleMiddle = (TextView) findViewById(R.id.titleMiddle);
        titleMiddle.setText("班主任名片");
        titleMiddle.setTextColor(Color.WHITE);
        go_back.setVisibility(View.VISIBLE);
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * 拨打电话Dialog函数
     */
    public void showAlertDialog() {
        // The dialog shows the raw mobile string as its message, and the same string is used for
        // the call.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(teacherLeadersInfo.teacher_mobile);
        builder.setTitle("拨打推荐人电话");

        builder.setPositiveButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // As on the settings screen, the call is placed from the negative button, which carries
        // the 确定 label.
        builder.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // ACTION_CALL starts the call at once without opening the dialer, so the
                        // app needs the CALL_PHONE permission for startActivity to succeed.
                        intent.setAction(Intent.ACTION_CALL);
                        // The number goes into the tel: URI exactly as stored, with no formatting
                        // or checks applied.
                        intent.setData(Uri.parse("tel:" + teacherLeadersInfo.teacher_mobile));
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
