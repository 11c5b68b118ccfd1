/*
 * Lets an agent edit their profile and pick a new avatar by camera or gallery, then posts both to
 * the server. onCreate reads the stored user id and ticket and the profile passed in the launching
 * Intent, then fills the form. The avatar flow chains through onActivityResult: capture or pick,
 * then a 300x300 square crop, then the cropped bitmap is written to tempFile. The work-area picker
 * returns ids and names the same way. On save, upload sends the avatar if tempFile exists, then
 * validates the form in getNativeData and posts it as JSON.
 */
package com.velritix.linghangeducation.activity.agent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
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
import com.velritix.linghangeducation.activity.student.OriginActivity;
import com.velritix.linghangeducation.activity.student.WorkAddressActivity;
import com.velritix.linghangeducation.custom.dialog.TipDialog;
import com.velritix.linghangeducation.domain.ResponseInfoBean;
import com.velritix.linghangeducation.domain.UserInfoBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.utils.ActionSheetDialog;
import com.velritix.linghangeducation.utils.DateUtils;
import com.velritix.linghangeducation.utils.Log;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.utils.ToastManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 代理商个人资料(含手机拍照,本地上传)
 *
 */
public class PersonalDataAgentActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
	 * which screen returned, so each value must stay distinct.
	 */
	private static final int ORIGIN_INFO = 0x00; // 生源地
	private final static int PHOTO_CARMERA = 1;// 拍照
	private final static int PHOTO_PICK = 2;// 从相册中选择
	private final static int PHOTO_CUT = 3;// 结果
	private static final int EDU_INFO = 4;
	private static final int COMPUTER_INFO = 5;
	private static final int ENGLISH_INFO = 6;
	private static final int WORK_ADDR = 7; // 工作地区

	@ViewInject(R.id.iv_personal_headimg)
	ImageView iv_personal_headimg;

	DisplayImageOptions optioncTruck;
	ImageLoader imageLoader;

	@ViewInject(R.id.et_personal_name)
	EditText et_personal_name;

	@ViewInject(R.id.tv_personal_workaddress)
	TextView tv_personal_workaddress;

	@ViewInject(R.id.rl_personal_workaddress)
	RelativeLayout rl_personal_workaddress;

	@ViewInject(R.id.et_personal_phonenum)
	EditText et_personal_phonenum;

	/**
	 * Copied from the incoming profile and never changed here; it is not sent in the save payload.
	 */
	private String birth_time; // 出生日期

	private String student_provinces_name;
	private String student_provinces_id;
	
	@ViewInject(R.id.et_adress)
	EditText et_adress;
	
	@ViewInject(R.id.et_realname)
	EditText et_realname;
	
	@ViewInject(R.id.et_card_id)
	EditText et_card_id;
	
	/**
	 * Shared by both upload callbacks to parse the server reply into ResponseInfoBean.
	 */
	private Gson gson = new Gson();
	private String[] items = { "拍照上传", "本地上传", "取消" };
	private String url = GlobalConstants.host("https://app.edu.example/");
	private Button save;
	private String user_id;
	private String ticket;
	private BitmapUtils bitmapUtils;
	
	/**
	 * Set by getNativeData: false once the concatenated field text is non-empty, true otherwise.
	 */
	private boolean isEmpty;

	/**
	 * Profile passed by the caller under the key "userInfoData"; when absent the form starts blank
	 * and the ids below stay null.
	 */
	private UserInfoBean.Data userInfoData;
	private HttpUtils httpUtils;
	/**
	 * Work-area ids kept apart from the visible text, seeded from the profile and replaced by the
	 * WORK_ADDR result; getNativeData sends these ids, not the displayed names.
	 */
	private String work_provinces_id;
	private String work_city_id;
	private String work_area_id;
	
	/**
	 * Order matters: initTitle assigns the save button and initView injects the annotated views,
	 * and initListener uses both, so it must run last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_data);
		imageLoader = ImageLoader.getInstance();
		optioncTruck = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_error)
				.showImageForEmptyUri(R.drawable.ic_error)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.resetViewBeforeLoading(true).build();
		user_id = PrefUtils.getUserInfo(this, "user_id", "");
		ticket = PrefUtils.getUserInfo(this, "ticket", "");
		bitmapUtils = new BitmapUtils(this);
		userInfoData = (UserInfoBean.Data) getIntent().getSerializableExtra("userInfoData");
		initTitle();
		initView();
		
		initListener();
	}

	private void initView() {
		ViewUtils.inject(this);
		if (userInfoData != null) {
			imageLoader.displayImage(
					GlobalConstants.SERVER_URL + userInfoData.headimg,
					iv_personal_headimg, optioncTruck);
			et_personal_name.setText(userInfoData.realname);

			student_provinces_id = userInfoData.student_provinces_id;
			
			birth_time = userInfoData.birth_time;
			DateUtils.timeStamp2Date(birth_time,"yyyy.MM.dd");
		
			et_personal_phonenum.setText(userInfoData.mobile);
			
			et_adress.setText(userInfoData.agent_address);
			
			et_realname.setText(userInfoData.username);
			et_card_id.setText(userInfoData.agent_ldentityid_idcard);
			
			// 工作地区
			work_provinces_id = userInfoData.work_provinces_id;
			work_city_id = userInfoData.work_city_id;
			work_area_id = userInfoData.work_area_id;
			tv_personal_workaddress.setText(userInfoData.work_provinces_name+userInfoData.work_city_name+userInfoData.work_area_name);
			
		}
	}

	private void initListener() {
		iv_personal_headimg.setOnClickListener(this);
		save.setOnClickListener(this);
		rl_personal_workaddress.setOnClickListener(this);
		findViewById(R.id.rl_setting).setOnClickListener(this);
		findViewById(R.id.rl_personal_gender).setOnClickListener(this);
		findViewById(R.id.rl_personal_origin).setOnClickListener(this);

	}

	/**
	 * The title bar's right button becomes the save button; back returns RESULT_CANCELED and
	 * closes the screen without saving.
	 */
	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.titleMiddle);
		title.setText("个人资料");
		Button go_back = (Button) findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		save = (Button) findViewById(R.id.titleRight);
		save.setVisibility(View.VISIBLE);
		save.setText("保存");
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED, null);
				PersonalDataAgentActivity.this.finish();
			}
		});
	}

	/**
	 * Builds the JSON payload for the profile update and returns null if the ID number or phone
	 * fails its pattern, after showing a toast. Text fields are trimmed before use; the user id
	 * and ticket from preferences go in every request.
	 */
	private String getNativeData() {

		String json = null;
		String nonEmpty = "";
		isEmpty = true;
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("ticket", ticket);
		map.put("is_message", "1");
		map.put("realname", et_personal_name.getText().toString().trim());
		nonEmpty += et_personal_name.getText().toString().trim();
		System.out.println("realname:"+et_personal_name.getText().toString().trim());
		map.put("student_provinces_id", student_provinces_id); //生源地
		nonEmpty += student_provinces_id;
		map.put("agent_address", et_adress.getText().toString().trim()); //地址
		nonEmpty += et_adress.getText().toString().trim();
		map.put("username", et_realname.getText().toString().trim()); //真实姓名
		nonEmpty += et_realname.getText().toString().trim();
		// matches() needs the whole string to fit: either 15 characters (14 digits plus a digit, x
		// or X) or 18 characters (17 digits plus a digit, x or X). A 16-character entry fails and
		// stops the save.
		String regex="(\\d{14}[0-9xX])|(\\d{17}[0-9xX])";
		if(et_card_id.getText().toString().trim().matches(regex)){
			map.put("agent_ldentityid_idcard", et_card_id.getText().toString().trim());// 身份证
			// The length of the ID is appended, not its text, so an 18-character ID adds "18".
			nonEmpty += et_card_id.getText().toString().trim().length();
		}else{
			ToastManager.getInstance(this).showText("身份证输入错误");
			return json;
		}
		// Accepts exactly 11 digits: a leading 1, a two-digit prefix from the listed groups, then
		// 8 digits. For example 13 followed by nine digits passes via 3[0-9].
		String phoneRegex = "^1(3[0-9]|4[57]|5[0-35-9]|7[0-9]|8[0-9]|70)\\d{8}$";
		if(et_personal_phonenum.getText().toString().trim().matches(phoneRegex)){
			map.put("mobile", et_personal_phonenum.getText().toString().trim());// 手机号码
			nonEmpty += et_personal_phonenum.getText().toString().trim();
		}else{
			ToastManager.getInstance(this).showText("手机号输入错误");
			return json;
		}
		map.put("work_provinces_id", work_provinces_id); //代理商省份
		nonEmpty += work_provinces_id;
		map.put("work_city_id", work_city_id); //代理商城市
		nonEmpty += work_city_id;
		map.put("work_area_id", work_area_id); //代理商地区
		nonEmpty += work_area_id;
		
		Gson gson = new Gson();
		json = gson.toJson(map);
		// nonEmpty joins every collected value, so any one non-empty part is enough to mark the
		// form as filled.
		if (nonEmpty.length() > 0) {
			isEmpty = false;
		} else {
			isEmpty = true;
			Toast.makeText(context, "请至少填写一项数据！", Toast.LENGTH_SHORT).show();
		}
		return json;
	}

	/**
	 * Dispatches clicks on the registered views by id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_setting:// 设置
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.iv_personal_headimg:// 上传头像
			// The sheet offers camera or gallery; either choice leads through onActivityResult to
			// the crop step.
			new ActionSheetDialog(this)
					.builder()
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem("拍照上传",
							ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									startCamera();
								}

							})
					.addSheetItem("本地上传",
							ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									startPick();
								}
							}).setCanceledOnTouchOutside(true).show();

			break;

		case R.id.rl_personal_workaddress:// 跳到工作地区
			// The picker's result comes back under WORK_ADDR and updates the three work-area ids.
			Intent intent5 = new Intent(context, WorkAddressActivity.class);
			startActivityForResult(intent5, WORK_ADDR);
			break;
		case R.id.rl_personal_gender:// 获取性别
			AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
			View view_gender = View.inflate(context, R.layout.view_gender, null);
			final RadioButton rb_male = (RadioButton) view_gender
					.findViewById(R.id.rb_male);
			final RadioButton rb_female = (RadioButton) view_gender
					.findViewById(R.id.rb_female);
			final RadioButton rb_secreat = (RadioButton) view_gender
					.findViewById(R.id.rb_secreat);

			builder.setView(view_gender);

			final AlertDialog dialog = builder.create();
			dialog.show();

		
			break;
		case R.id.rl_personal_origin:// 跳到生源地页面
			Intent intent = new Intent(context, OriginActivity.class);
			startActivityForResult(intent, ORIGIN_INFO);

			break;

		case R.id.titleRight:// 保存
			// All six visible fields must be non-blank, the work area included, before upload
			// runs; otherwise a tip dialog is shown and nothing is sent.
			if(TextUtils.isEmpty(et_realname.getText().toString().trim())||TextUtils.isEmpty(tv_personal_workaddress.getText().toString().trim())||TextUtils.isEmpty(et_personal_phonenum.getText().toString().trim())||TextUtils.isEmpty(et_personal_name.getText().toString().trim())||
					TextUtils.isEmpty(et_adress.getText().toString().trim())||TextUtils.isEmpty(et_card_id.getText().toString().trim())){
				TipDialog.showDialog(this, 1, R.string.appoint_into_tip);
			}else{
				upload();
			}
			break;
		default:
			break;
		}
	}

	protected void startCamera() {
		// The camera writes the full image straight to tempFile through EXTRA_OUTPUT, which is why
		// the PHOTO_CARMERA result reads that file rather than the returned Intent.
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra("camerasensortype", 2);
		camera.putExtra("autofocus", true);
		camera.putExtra("fullScreen", false);
		camera.putExtra("showActionIcons", false);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(camera, PHOTO_CARMERA);
	}

	protected void startPick() {
		// The chosen image's Uri comes back in the result Intent's data and is passed to the crop
		// step.
		Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
		pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(pickIntent, PHOTO_PICK);
	}

	// 使用系统当前日期加以调整作为照片的名称
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'PNG' is a literal prefix, so the name is "PNG_", then date digits, an
		// underscore, time digits and ".png".
		SimpleDateFormat dateFormat = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".png";
	}

	/**
	 * Named once when the activity object is built, so every photo taken or cropped on this screen
	 * overwrites the same file.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
	/**
	 * Holds this activity so the anonymous callbacks and dialogs can use it as their Context.
	 */
	private Context context = PersonalDataAgentActivity.this;

	/**
	 * Asks a crop activity for a 1:1 crop scaled to size x size pixels; return-data makes it
	 * return the bitmap in the result extras under "data", which setPicToView reads.
	 */
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_CUT);
	}

	/**
	 * Shows the cropped bitmap at once and writes it to tempFile, so the next upload sends the
	 * cropped image.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			iv_personal_headimg.setImageBitmap(photo);
			saveCropPic(photo);
			Log.i("MainActivity", tempFile.getAbsolutePath());
		}
	}

	/**
	 * resultCode is not checked; each branch relies only on the data Intent or tempFile being
	 * present.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case ORIGIN_INFO:
			if (data != null) {
				student_provinces_id = data.getStringExtra("student_provinces_id");
			}
			break;
		case PHOTO_CARMERA:
			// getTotalSpace reports the size of the partition holding the file, not the file's own
			// length.
			if (tempFile.getTotalSpace() > 0) {
				startPhotoZoom(Uri.fromFile(tempFile), 300);
			}

			break;
		case PHOTO_PICK:
			if (data != null) {
				startPhotoZoom(data.getData(), 300);
			}
			break;
		case PHOTO_CUT:
			// A null Intent, as when the crop is backed out of, leaves the avatar and tempFile
			// unchanged.
			if (data != null) {
				setPicToView(data);
			}
			break;
		
		case WORK_ADDR:
			if (data != null) {
				// The picker returns a Bundle under "data" holding the three ids and names; a
				// missing key gives null, and a null name shows as the text "null" once joined.
				Bundle bundle = data.getBundleExtra("data");
				work_provinces_id = (String) bundle.get("work_provinces_id");
				String work_provinces_name = (String) bundle.get("work_provinces_name");
				
				work_city_id = (String) bundle.get("work_city_id");
				String work_city_name = (String) bundle.get("work_city_name");
				
				work_area_id = (String) bundle.get("work_area_id");
				String work_area_name = (String) bundle.get("work_area_name");
				
				tv_personal_workaddress.setText(work_provinces_name+work_city_name+work_area_name);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Encodes the bitmap as PNG in memory, then writes those bytes over tempFile; PNG is lossless,
	 * so the quality argument 100 has no effect. On failure only the stack trace is printed and
	 * the file may be left partial.
	 */
	private void saveCropPic(Bitmap photo) {
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, bytearrayoutputstream);
		FileOutputStream fs = null;
		try {
			fs = new FileOutputStream(tempFile);
			fs.write(bytearrayoutputstream.toByteArray());
			fs.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bytearrayoutputstream != null)
					bytearrayoutputstream.close();
				if (fs != null)
					fs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Sends up to two independent POSTs on one HttpUtils: the avatar first, then the profile
	 * fields. Neither waits for the other, so their replies can arrive in either order.
	 */
	protected void upload() {

		httpUtils = new HttpUtils();
		// 更换头像接口
		if (tempFile.exists()) {
			// The avatar goes only if tempFile exists, which happens after a camera capture or a
			// saved crop. The user id and ticket go as a hand-built JSON string in "data" and the
			// file under "headimg[0]".
			RequestParams rp2 = new RequestParams();
			String jsonStr = "{\"user_id\":\"" + user_id + "\",\"ticket\":\""
					+ ticket + "\"}";
			rp2.addBodyParameter("data", jsonStr);
			rp2.addBodyParameter("headimg[0]", tempFile);
			httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.USEHEADIMG, rp2,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException e, String msg) {
							Toast.makeText(context, "网络问题,过会再试试吧！",
									Toast.LENGTH_SHORT).show();
							Log.i("MainActivity", e.getExceptionCode()
									+ "=====" + msg);
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							ResponseInfoBean mResponseInfo = gson.fromJson(
									responseInfo.result,
									ResponseInfoBean.class);
							String code = mResponseInfo.code;
							String message = mResponseInfo.message;
							// Code "0" shows a fixed success toast and "-1" shows the server's
							// message; any other code shows nothing.
							if ("0".equals(code)) {
								Toast.makeText(context, "成功",
										Toast.LENGTH_SHORT).show();
							} else if ("-1".equals(code)) {
								Toast.makeText(PersonalDataAgentActivity.this, message,
										Toast.LENGTH_LONG).show();
							}
						}
					});
		}

		// 更换个人信息接口
		String data = getNativeData();
		isEmpty = !isEmpty;
		RequestParams rp = new RequestParams();
		// getNativeData returns null when the ID or phone check fails; then only the profile
		// request is skipped, and an avatar upload already sent above still goes through.
		if (data != null) {
			rp.addBodyParameter("data", data);
			httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.UPDATEUSERINFO, rp,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException e, String msg) {
							Toast.makeText(context, "网络问题,过会再试试吧！",
									Toast.LENGTH_SHORT).show();
							Log.i("MainActivity", e.getExceptionCode()
									+ "=====" + msg);
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							ResponseInfoBean mResponseInfo = gson.fromJson(
									responseInfo.result,
									ResponseInfoBean.class);
							String code = mResponseInfo.code;
							String message = mResponseInfo.message;
							// Code "0" shows the success toast; any other code shows the
							// server's message.
							if ("0".equals(code)) {
								Toast.makeText(context, "保存成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(PersonalDataAgentActivity.this, message,
										Toast.LENGTH_LONG).show();
							}
						}
					});
		}
	}
}
