/*
 * Collects a real name and cropped photos for real-name certification and uploads them as a
 * multipart POST. Tapping one of three image views stores its slot (1–3) in order and opens a
 * sheet offering camera or gallery. Camera and gallery results are sent to a square crop at 300
 * px. The crop result is shown in the stored slot, written as PNG to that slot's file in photos,
 * and order is reset to 0. The OK button requires a non-empty name and then calls upload, which
 * sends a JSON "data" field plus each slot's photo under its ldentity key.
 */
package com.velritix.linghangeducation.activity.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.domain.ResponseInfoBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.utils.ActionSheetDialog;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.utils.ToastManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 代理商-实名认证
 */
public class RealnameCertificationActivity extends Activity implements
		View.OnClickListener {
	/**
	 * These fields are filled by ViewUtils.inject in initView and stay null until then, so
	 * initListener must run after initView.
	 */
	@ViewInject(R.id.iv_personal_headimg)
	ImageView iv_personal_headimg;
	@ViewInject(R.id.iv_personal_headimg1)
	ImageView iv_personal_headimg1;
	@ViewInject(R.id.iv_personal_headimg2)
	ImageView iv_personal_headimg2;
	@ViewInject(R.id.btn_ok)
	Button btn_ok;
	private TextView save;
	private EditText mName;
	private BitmapUtils bitmapUtils;
	private HttpUtils httpUtils;

	private String user_id;
	private String ticket;
	private String name;
	private String[] items = new String[] { "拍照", "相册", "取消" };
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to continue
	 * camera → crop or gallery → crop → display.
	 */
	private static final int PHOTO_CARMERA = 1;// 拍摄照片
	private static final int PHOTO_PICK = 2;// 从相册中选择
	private static final int PHOTO_CUT = 3;// 结果
	/**
	 * The name is fixed once, when the activity is constructed: the quoted 'PNG' is literal,
	 * giving PNG_yyyyMMdd_HHmmss.png. The camera writes to this file.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(),
			getPhotoFileName());
	/**
	 * The saved crop of slots 1 to 3, sent as ldentity[0] to ldentity[2]. They are kept in the
	 * app's own cache folder, which other apps cannot read.
	 */
	private File[] photos = new File[3];
	private static final int ORIGIN_INFO = 0;
	private static final int EDU_INFO = 4;
	private static final int COMPUTER_INFO = 5;
	private static final int ENGLISH_INFO = 6;
	private static final int WORK_ADDR = 7;
	/**
	 * The slot whose photo is being chosen: 1, 2 or 3, and 0 after setPicToView. It tells
	 * onActivityResult which ImageView gets the crop.
	 */
	private int order;
	/**
	 * Captured so the toasts inside the HTTP callbacks have a context.
	 */
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realname_certification);
		initTitle();
		initView();
		// Read once here and reused by every upload.
		user_id = PrefUtils.getUserInfo(this, "user_id", "");
		ticket = PrefUtils.getUserInfo(this, "ticket", "");
		initListener();
	}

	private void initListener() {
		iv_personal_headimg.setOnClickListener(this);
		iv_personal_headimg1.setOnClickListener(this);
		iv_personal_headimg2.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}

	private void initView() {
		ViewUtils.inject(this);
		mName = (EditText) findViewById(R.id.et_name);
	}

	private void initTitle() {
		TextView barMiddle = (TextView) findViewById(R.id.titleMiddle);
		barMiddle.setText("实名认证");

		TextView textBack = (TextView) findViewById(R.id.titleLeft);
		textBack.setVisibility(View.VISIBLE);
		textBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RealnameCertificationActivity.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_personal_headimg:
			order = 1;
			getPhoto();
			break;
		case R.id.iv_personal_headimg1:
			order = 2;
			getPhoto();
			break;
		case R.id.iv_personal_headimg2:
			order = 3;
			getPhoto();
			break;
		case R.id.btn_ok:
			// The name is trimmed first, so input of only spaces counts as empty and stops the
			// upload.
			name = mName.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				ToastManager.getInstance(this).showText("请输入真实姓名");
				return;
			}
			upload();
			break;
		}
	}

	/**
	 * Runs only when all three slots have a saved crop. Otherwise nothing is sent and no message
	 * is shown.
	 */
	private void upload() {
		httpUtils = new HttpUtils();
		if (photos[0] != null && photos[1] != null && photos[2] != null) {
			RequestParams params = new RequestParams();
			Map<String, Object> json = new LinkedHashMap<String, Object>();
			json.put("user_id", user_id);
			json.put("ticket", ticket);
			json.put("ldentityid_username", name);
			// LinkedHashMap keeps the JSON keys in insertion order: user_id, ticket,
			// ldentityid_username.
			params.addBodyParameter("data", new Gson().toJson(json));
			params.addBodyParameter("ldentity[0]", photos[0]);
			params.addBodyParameter("ldentity[1]", photos[1]);
			params.addBodyParameter("ldentity[2]", photos[2]);
			httpUtils.send(HttpRequest.HttpMethod.POST,
					GlobalConstants.REALNAMECERTIFICATION, params,
					new RequestCallBack<String>() {
						// 上传失败
						@Override
						public void onFailure(HttpException exception,
								String error) {
							// The exception code and error text are also logged.
							Toast.makeText(context, "上传失败,过会再试试吧！", Toast.LENGTH_SHORT).show();
							Log.i("MainActivity", exception.getExceptionCode()
									+ "=====" + error);
						}

						// 上传成功，返回的是个json结果
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Gson gson = new Gson();
							// The reply is parsed as ResponseInfoBean and its code compared as the
							// string "0". Success closes the screen; any other code shows the
							// server's message.
							ResponseInfoBean mResponseInfo = gson.fromJson(
									responseInfo.result,
									ResponseInfoBean.class);
							String code = mResponseInfo.code;
							String message = mResponseInfo.message;
							if ("0".equals(code)) {
								Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
								RealnameCertificationActivity.this.finish();
							} else {
								Toast.makeText(
										RealnameCertificationActivity.this,
										message, Toast.LENGTH_LONG).show();
							}
						}
					});
		}

	}

	// 选择照片
	private void getPhoto() {
		// Both sheet items lead to a result in onActivityResult: "拍照上传" via startCamera, "本地上传"
		// via startPick.
		new ActionSheetDialog(this).builder().setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("拍照上传", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								startCamera();
							}
						})
				.addSheetItem("本地上传", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								startPick();
							}
						}).setCanceledOnTouchOutside(true).show();
	}

	protected void startCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("camerasensortype", 2);
		intent.putExtra("autofocus", true); // 自动对焦
		intent.putExtra("fullScreen", false); // 全屏
		intent.putExtra("showActionIcons", false);
		// EXTRA_OUTPUT makes the camera write the full image to tempFile, so the PHOTO_CARMERA
		// branch crops that file rather than using the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, PHOTO_CARMERA);
	}

	protected void startPick() {
		// Opens an image chooser over external media; the chosen image's Uri comes back through
		// data.getData().
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, PHOTO_PICK);
	}

	/**
	 * Called from the tempFile field initializer, so it runs before onCreate.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'PNG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".png";
	}

	/**
	 * Asks for a 1:1 crop of size × size pixels. return-data puts the bitmap in the result extras
	 * under "data", which setPicToView reads.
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
	 * Shows the cropped bitmap and saves it as the slot's photo. order is reset even when no
	 * extras came back, so a later crop result without a fresh tap fills no slot.
	 */
	private void setPicToView(Intent picdata, ImageView mImageView) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap bmp = (Bitmap) extras.getParcelable("data");
			mImageView.setImageBitmap(bmp);
			photos[order - 1] = new File(getCacheDir(), order + "_" + tempFile.getName());
			saveCropPic(bmp, photos[order - 1]);
			Log.i("MainActivity", photos[order - 1].getAbsolutePath());
		}
		// 每次重置
		order = 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case PHOTO_CARMERA:
			if (tempFile.getTotalSpace() > 0) {
				// 拍摄返回，进行裁剪
				startPhotoZoom(Uri.fromFile(tempFile), 300);
			}
			break;
		case PHOTO_PICK:
			if (data != null) {
				// 从相册回来，进行裁剪
				startPhotoZoom(data.getData(), 300);
			}
			break;
		case PHOTO_CUT:
			// The crop result goes to the slot stored in order; with order 0 it is ignored.
			if (data != null) {
				if (order == 1) {
					setPicToView(data, iv_personal_headimg);
				} else if (order == 2) {
					setPicToView(data, iv_personal_headimg1);
				} else if (order == 3) {
					setPicToView(data, iv_personal_headimg2);
				}
			}
			break;
		}
	}

	/**
	 * Encodes the bitmap as PNG, which is lossless, so the quality value 100 has no effect. The
	 * bytes replace the file's contents, and both streams are closed in finally.
	 */
	private void saveCropPic(Bitmap bmp, File file) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		FileOutputStream fis = null;
		try {
			fis = new FileOutputStream(file);
			fis.write(baos.toByteArray());
			fis.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
