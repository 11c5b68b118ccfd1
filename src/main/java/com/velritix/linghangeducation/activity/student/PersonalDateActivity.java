/*
 * Edits a student's profile: it fills the form from a UserInfoBean.Data passed in the launching
 * Intent, lets the user change fields directly or through child screens and dialogs, and posts the
 * result to the server. Each picker is started with startActivityForResult under its own request
 * code, and onActivityResult stores the returned ids in fields and shows the returned names in the
 * matching views. An avatar goes from the camera or gallery through a square crop into tempFile,
 * which upload sends if the file exists. Saving runs getNativeData to validate and build the
 * profile JSON. upload then sends the avatar, profile and certificates as separate POST requests;
 * their callbacks clear the success flags, and the last one to answer shows the save's message.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.custom.dialog.ComputerDialog;
import com.velritix.linghangeducation.custom.dialog.EducationDialog;
import com.velritix.linghangeducation.custom.dialog.EnglishDialog;
import com.velritix.linghangeducation.custom.dialog.MyDatePicker;
import com.velritix.linghangeducation.domain.ResponseInfoBean;
import com.velritix.linghangeducation.domain.UserInfoBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.utils.ActionSheetDialog;
import com.velritix.linghangeducation.utils.DateUtils;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.utils.ToastManager;
import com.velritix.linghangeducation.view.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PersonalDateActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.iv_personal_add)
	private ImageView iv_personal_add;
	@ViewInject(R.id.iv_personal_headimg)
	private CircleImageView iv_personal_headimg;
	@ViewInject(R.id.rl_personal_gender)
	private RelativeLayout rl_personal_gender;
	@ViewInject(R.id.rl_personal_origin)
	private RelativeLayout rl_personal_origin;
	@ViewInject(R.id.rl_personal_birthday)
	private RelativeLayout rl_personal_birthday;
	@ViewInject(R.id.rl_personal_education)
	private RelativeLayout rl_personal_education;
	@ViewInject(R.id.rl_personal_computerlevel)
	private RelativeLayout rl_personal_computerlevel;
	@ViewInject(R.id.rl_personal_englishlevel)
	private RelativeLayout rl_personal_englishlevel;
	@ViewInject(R.id.rl_personal_workaddress)
	private RelativeLayout rl_personal_workaddress;
	@ViewInject(R.id.rl_personal_nation)
	private RelativeLayout rl_personal_nation;
	@ViewInject(R.id.rl_personal_height)
	private RelativeLayout rl_personal_height;
	@ViewInject(R.id.rl_personal_weight)
	private RelativeLayout rl_personal_weight;
	/**
	 * Set to the current date each time the birthday picker opens, and used only for the picker's
	 * starting year, month and day.
	 */
	private Calendar calendar;
	private Gson gson = new Gson();
	/**
	 * These photo request codes share the single switch in onActivityResult with the info codes
	 * below, so every code must stay distinct.
	 */
	private static final int PHOTO_CARMERA = 1;// 拍照
	private static final int PHOTO_PICK = 2;// 从相册中选择
	private static final int PHOTO_CUT = 3;// 裁剪
	/**
	 * Created once per activity instance, with a timestamp name in the external storage root. The
	 * camera writes here, saveCropPic overwrites it with the cropped PNG, and upload sends it
	 * whenever it exists.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(),
			getPhotoFileName());
	private DisplayImageOptions optioncTruck;
	private ImageLoader imageLoader;
	/**
	 * Profile passed in by the caller under the key userInfoData; when it is null, initView leaves
	 * the form empty.
	 */
	private UserInfoBean.Data userInfoData;
	private Context context = this;
	/**
	 * Request codes for the child selector screens; each returns an id and a display name that
	 * onActivityResult stores.
	 */
	private static final int ORIGIN_INFO = 0;
	private static final int EDU_INFO = 4;
	private static final int COMPUTER_INFO = 5;
	private static final int ENGLISH_INFO = 6;
	private static final int WORK_ADDR = 7;
	private static final int OTHER_ZHENGSHU = 8;
	private String student_provinces_name;
	/**
	 * Ids of the work address parts, sent with the profile; taken first from the passed profile
	 * and replaced by WORK_ADDR results.
	 */
	private String work_provinces_id, work_city_id, work_area_id;
	private String student_provinces_id;
	private String user_id;
	private String ticket;
	/**
	 * Kept as the string DateUtils produces; the birthday dialog replaces it and getNativeData
	 * sends it unchanged.
	 */
	private String birth_time;// 出生日期时间戳
	/**
	 * education, computer and english hold numeric code strings, not display names; the child
	 * dialogs return both, as id and name.
	 */
	private String education;// 学历
	private String computer;// 计算机水平
	private String english;// 英语等级
	/**
	 * Assigned in initTitle from the title bar's right button, so initTitle must run before
	 * initListener.
	 */
	private Button save;// 保存按钮
	@ViewInject(R.id.tv_personal_phonenum)
	TextView tv_personal_phonenum;

	@ViewInject(R.id.tv_personal_gender)
	TextView tv_personal_gender;

	@ViewInject(R.id.tv_personal_origin)
	TextView tv_personal_origin;

	@ViewInject(R.id.tv_personal_birthday)
	TextView tv_personal_birthday;

	@ViewInject(R.id.tv_personal_education)
	TextView tv_personal_education;

	@ViewInject(R.id.tv_personal_computerlevel)
	TextView tv_personal_computerlevel;

	@ViewInject(R.id.tv_personal_englishlevel)
	TextView tv_personal_englishlevel;

	@ViewInject(R.id.et_personal_nation)
	TextView et_personal_nation;

	@ViewInject(R.id.tv_personal_workaddress)
	TextView tv_personal_workaddress;

	@ViewInject(R.id.et_personal_name)
	EditText et_personal_name;

	@ViewInject(R.id.et_personal_email)
	EditText et_personal_email;

	@ViewInject(R.id.et_username)
	EditText et_username;

	@ViewInject(R.id.et_cardnum)
	EditText et_cardnum;

	@ViewInject(R.id.et_school)
	EditText et_school;

	@ViewInject(R.id.et_zhuanye)
	EditText et_zhuanye;

	@ViewInject(R.id.et_grade)
	EditText et_grade;

	@ViewInject(R.id.ll_others)
	LinearLayout ll_others;

	@ViewInject(R.id.ll_personal_others)
	LinearLayout ll_personal_others;

	@ViewInject(R.id.et_personal_height)
	EditText et_personal_height;

	@ViewInject(R.id.et_personal_weight)
	EditText et_personal_weight;
	/**
	 * Certificates from the passed profile; used only to build the first rows and seed
	 * certificateNames.
	 */
	private ArrayList<UserInfoBean.StudentCertificatesInfo> student_certificates_list;
	/**
	 * Current certificate names; sent to AddCertificateActivity, replaced by its result, and
	 * posted by upload.
	 */
	public ArrayList<String> certificateNames = new ArrayList<String>();
	/**
	 * Row labels chosen by position, so the i-th certificate row shows certificateTitles[i] followed
	 * by the name.
	 */
	public String[] certificateTitles = { "证书一", "证书二", "证书三", "证书四", "证书五",
			"证书六", "证书七", "证书八", "证书九", "证书十" };

	private HttpUtils httpUtils;
	/**
	 * Outcome flags for the avatar, profile and certificate requests; each save sets them true,
	 * and the upload callbacks set them false. answers counts the save's requests still to answer.
	 */
	boolean touxiang = true;
	boolean infoSaved = true;
	boolean zhengshu = true;
	int answers;
	/**
	 * Set by getNativeData: isEmpty tells whether the concatenated map values are empty, and
	 * isDataRight turns false on any validation failure.
	 */
	private boolean isEmpty;
	private boolean isDataRight = true;

	/**
	 * Registers with ExitApplication and builds image options that show ic_error while loading,
	 * for an empty URI and on failure. It then reads user_id and ticket from preferences and wires
	 * the screen. initTitle, initView and initListener run in that order because initListener
	 * needs both save and the injected views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stu_mes_edit);
		ExitApplication.getInstance().addActivity(this);
		imageLoader = ImageLoader.getInstance();
		optioncTruck = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_error)
				.showImageForEmptyUri(R.drawable.ic_error)
				.showImageOnFail(R.drawable.ic_error).considerExifParams(true)
				.cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true).build();
		user_id = PrefUtils.getUserInfo(context, "user_id", "");
		ticket = PrefUtils.getUserInfo(context, "ticket", "");
		userInfoData = (UserInfoBean.Data) getIntent().getSerializableExtra("userInfoData");
		initTitle();
		initView();
		initListener();
	}

	/**
	 * Injects the annotated views, then copies every field of userInfoData into the form. The
	 * education, computer and english codes must be decimal strings, because parseInt throws
	 * otherwise; a code outside the switch cases leaves the view text unchanged. height and weight
	 * must be non-null, since their length is read.
	 */
	private void initView() {
		ViewUtils.inject(this);
		if (userInfoData != null) {
			imageLoader.displayImage(GlobalConstants.SERVER_URL
					+ userInfoData.headimg, iv_personal_headimg, optioncTruck);
			et_personal_name.setText(userInfoData.realname);
			tv_personal_gender.setText(userInfoData.gender);
			et_personal_nation.setText(userInfoData.student_nation);
			tv_personal_origin.setText(userInfoData.student_provinces_name);
			student_provinces_id = userInfoData.student_provinces_id;
			birth_time = userInfoData.birth_time;
			// The stored timestamp is shown as yyyy.MM.dd, while a date picked later is shown as
			// year-month-day without padding.
			String birthday = DateUtils.timeStamp2Date(birth_time, "yyyy.MM.dd");
			tv_personal_birthday.setText(birthday);
			et_personal_height.setText(userInfoData.height);
			// A hint of blank spaces hides the prompt while a value is present; the text watchers
			// keep this rule as the user types.
			if (userInfoData.height.length() > 0) {
				et_personal_height.setHint("   ");
			} else {
				et_personal_height.setHint("请输入身高");
			}
			et_personal_weight.setText(userInfoData.weight);
			if (userInfoData.weight.length() > 0) {
				et_personal_weight.setHint("   ");
			} else {
				et_personal_weight.setHint("请输入体重");
			}
			tv_personal_phonenum.setText(userInfoData.mobile);
			et_personal_email.setText(userInfoData.email);
			et_username.setText(userInfoData.username);
			et_cardnum.setText(userInfoData.student_ldentityid_idcard);
			et_school.setText(userInfoData.education_school);
			et_zhuanye.setText(userInfoData.education_major);
			et_grade.setText(userInfoData.education_grade);
			work_provinces_id = userInfoData.work_provinces_id;
			work_city_id = userInfoData.work_city_id;
			work_area_id = userInfoData.work_area_id;
			// The work address is shown only when all three names are present, joined with no
			// separator.
			if (userInfoData.work_provinces_name != null
					&& userInfoData.work_city_name != null
					&& userInfoData.work_area_name != null) {
				tv_personal_workaddress
						.setText(userInfoData.work_provinces_name
								+ userInfoData.work_city_name
								+ userInfoData.work_area_name);
			}
			if (userInfoData.education != null) {
				education = userInfoData.education;
				int educationLevel = Integer.parseInt(userInfoData.education);
				// Codes 1 to 6 map in order to high school, technical secondary, college,
				// bachelor, master and doctorate.
				switch (educationLevel) {
				case 1:
					tv_personal_education.setText("高中");
					break;
				case 2:
					tv_personal_education.setText("中专");
					break;
				case 3:
					tv_personal_education.setText("大专");
					break;
				case 4:
					tv_personal_education.setText("本科");
					break;
				case 5:
					tv_personal_education.setText("硕士");
					break;
				case 6:
					tv_personal_education.setText("博士");
					break;
				}
			}
			if (userInfoData.computer != null) {
				computer = userInfoData.computer;
				int computerLevel = Integer.parseInt(userInfoData.computer);
				switch (computerLevel) {
				case 1:
					tv_personal_computerlevel.setText("一级");
					break;
				case 2:
					tv_personal_computerlevel.setText("二级");
					break;
				case 3:
					tv_personal_computerlevel.setText("三级");
					break;
				case 4:
					tv_personal_computerlevel.setText("四级");
					break;
				}
			}
			if (userInfoData.english != null) {
				english = userInfoData.english;
				int englishLevel = Integer.parseInt(userInfoData.english);
				// English codes start at 4: 4 and 5 show the band-four and band-six names, and 6
				// and 7 the professional band-four and band-eight names.
				switch (englishLevel) {
				case 4:
					tv_personal_englishlevel.setText("四级");
					break;
				case 5:
					tv_personal_englishlevel.setText("六级");
					break;
				case 6:
					tv_personal_englishlevel.setText("专业四级");
					break;
				case 7:
					tv_personal_englishlevel.setText("专业八级");
					break;
				}
			}
			student_certificates_list = userInfoData.student_certificates_list;
			if (student_certificates_list != null) {
				// Each certificate gets an inflated row labelled by position. Its name is also
				// copied into certificateNames, so an unchanged list is posted back on save.
				for (int i = 0; i < student_certificates_list.size(); i++) {
					View view = View.inflate(this,
							R.layout.item_other_zhengshu, null);
					TextView tv = (TextView) view
							.findViewById(R.id.tv_other_zhengshu);
					tv.setText(certificateTitles[i]
							+ "   "
							+ student_certificates_list.get(i).certificates_name);
					ll_personal_others.addView(view);
					certificateNames
							.add(student_certificates_list.get(i).certificates_name);
				}
			}
		}
	}

	/**
	 * Routes all selector rows, the avatar, the save button and the certificate area to onClick.
	 * Height and weight only get watchers that swap their hint.
	 */
	private void initListener() {
		rl_personal_gender.setOnClickListener(this);
		rl_personal_birthday.setOnClickListener(this);
		iv_personal_headimg.setOnClickListener(this);
		save.setOnClickListener(this);
		rl_personal_origin.setOnClickListener(this);
		rl_personal_education.setOnClickListener(this);
		rl_personal_computerlevel.setOnClickListener(this);
		rl_personal_englishlevel.setOnClickListener(this);
		rl_personal_workaddress.setOnClickListener(this);
		ll_others.setOnClickListener(this);
		et_personal_height.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (et_personal_height.getText().length() > 0) {
					et_personal_height.setHint("   ");
				} else {
					et_personal_height.setHint("请输入身高");
				}

			}
		});
		et_personal_weight.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (et_personal_weight.getText().length() > 0) {
					et_personal_weight.setHint("   ");
				} else {
					et_personal_weight.setHint("请输入体重");
				}

			}
		});

	}

	/**
	 * Sets the title, shows the back and save buttons, and stores save for initListener.
	 */
	private void initTitle() {
		((TextView) findViewById(R.id.titleMiddle)).setText("个人资料");
		Button go_back = (Button) findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		save = (Button) findViewById(R.id.titleRight);
		save.setVisibility(View.VISIBLE);
		save.setText("保存");
		go_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result code 0 is RESULT_CANCELED with no data, so the caller sees the edit as
				// abandoned.
				setResult(0, null);
				finish();
			}
		});

	}

	/**
	 * Validates the form and returns it as the JSON of a HashMap, so key order follows hashing,
	 * not insertion. A field that fails validation is left out of the map and sets isDataRight to
	 * false, but the other fields are still collected. isDataRight is never set true here, so the
	 * caller must reset it first. is_message is always sent as 1.
	 */
	private String getNativeData() {
		isEmpty = true;
		Map<String, String> map = new HashMap<String, String>();
		// Realname allows at most 10 characters after trimming; for example, an 11-character name
		// shows a toast and is left out.
		if (et_personal_name.getText().toString().trim().length() > 10) {
			Toast.makeText(context, "昵称最多10位", Toast.LENGTH_SHORT).show();
			isDataRight = false;
		} else {
			map.put("realname", et_personal_name.getText().toString().trim());
		}
		// Username is required: its trimmed length must be 1 to 10.
		if (et_username.getText().toString().trim().length() > 10
				|| et_username.getText().toString().trim().length() <= 0) {
			Toast.makeText(context, "姓名不能空且长度小于10", Toast.LENGTH_SHORT).show();
			isDataRight = false;
		} else {
			map.put("username", et_username.getText().toString().trim());
		}
		map.put("education_school", et_school.getText().toString().trim());
		map.put("education_major", et_zhuanye.getText().toString().trim());
		map.put("education_grade", et_grade.getText().toString().trim());
		map.put("gender", tv_personal_gender.getText().toString().trim());
		map.put("student_nation", et_personal_nation.getText().toString()
				.trim());
		map.put("student_provinces_id", student_provinces_id);
		map.put("birth_time", birth_time);
		map.put("height", et_personal_height.getText().toString().trim());
		map.put("weight", et_personal_weight.getText().toString().trim());
		map.put("phonenum", tv_personal_phonenum.getText().toString()
				.trim());
		map.put("work_provinces_id", work_provinces_id);
		map.put("work_city_id", work_city_id);
		map.put("work_area_id", work_area_id);
		map.put("education", education);
		map.put("computer", computer);
		map.put("english", english);
		map.put("user_id", user_id);
		map.put("ticket", this.ticket);
		map.put("is_message", "1");
		// Accepts 15 or 18 characters, all digits except the last, which may be a digit or x/X.
		// For example, 17 digits followed by X passes, while 16 characters fail.
		if (et_cardnum.getText().toString().trim()
				.matches("(\\d{14}[0-9xX])|(\\d{17}[0-9xX])")) {
			map.put("student_ldentityid_idcard", et_cardnum.getText().toString()
					.trim());
		} else {
			isDataRight = false;
			ToastManager.getInstance(this).showText("身份证输入错误");
		}
		if (et_personal_email
				.getText()
				.toString()
				.trim()
				.matches(
						"^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")) {
			map.put("email", et_personal_email.getText().toString().trim());
		} else {
			isDataRight = false;
			ToastManager.getInstance(this).showText("邮箱格式错误");
		}
		// isEmpty becomes true only when the concatenation of all map values has length zero.
		String data = "";
		Set<String> keySet = map.keySet();
		for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			String value = map.get(key);
			data = data + value;
		}

		Gson gson = new Gson();

		String json = gson.toJson(map);
		if (data.length() > 0) {
			isEmpty = false;
		} else {
			isEmpty = true;
		}
		return json;
	}

	/**
	 * Dispatches by view id. Selector rows open child screens for a result, gender and birthday
	 * are edited in place by dialogs, the avatar opens an action sheet, and the title's right
	 * button validates and uploads.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_others:
			Intent certificateIntent = new Intent(context,
					AddCertificateActivity.class);
			// Passes the current names so the certificate screen starts from them; its result
			// comes back under OTHER_ZHENGSHU.
			certificateIntent.putExtra("certificateNames", certificateNames);
			startActivityForResult(certificateIntent, OTHER_ZHENGSHU);
			break;
		case R.id.iv_personal_headimg:
			// The later setCanceledOnTouchOutside(true) overrides the earlier false, so a touch
			// outside closes the sheet while the back key does not.
			new ActionSheetDialog(PersonalDateActivity.this).builder()
					.setCancelable(false).setCanceledOnTouchOutside(false)
					.addSheetItem("拍照上传", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							startCamera();
						}
					}).addSheetItem("相册上传", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							startPick();
						}
					}).setCanceledOnTouchOutside(true).show();
			break;
		case R.id.rl_personal_workaddress:
			Intent workAddressIntent = new Intent(context,
					WorkAddressActivity.class);
			startActivityForResult(workAddressIntent, WORK_ADDR);
			break;
		// 性别
		case R.id.rl_personal_gender:
			AlertDialog.Builder builder = new AlertDialog.Builder(context,
					AlertDialog.THEME_HOLO_LIGHT);
			View view = View.inflate(context, R.layout.view_gender, null);
			final RadioButton male = (RadioButton) view
					.findViewById(R.id.rb_male);
			final RadioButton female = (RadioButton) view
					.findViewById(R.id.rb_female);
			final RadioButton secreat = (RadioButton) view
					.findViewById(R.id.rb_secreat);
			builder.setView(view);
			final AlertDialog genderDialog = builder.create();
			// Preselects from the current label: 男 checks male, 保密 checks the secret option, and
			// anything else, including an empty label, checks female.
			String gender = tv_personal_gender.getText().toString();
			if ("男".equals(gender)) {
				male.setChecked(true);
			} else if ("保密".equals(gender)) {
				secreat.setChecked(true);
			} else {
				female.setChecked(true);
			}
			genderDialog.show();
			RadioGroup rg_gender = (RadioGroup) view
					.findViewById(R.id.rg_gender);
			// The listener is attached after preselection and show, so the initial check neither
			// changes the label nor dismisses the dialog. Any later change writes the label and
			// closes the dialog.
			rg_gender
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							switch (checkedId) {
							case R.id.rb_male:
								male.setChecked(true);
								tv_personal_gender.setText("男");
								break;
							case R.id.rb_female:
								female.setChecked(true);
								tv_personal_gender.setText("女");
								break;
							case R.id.rb_secreat:
								female.setChecked(true);
								tv_personal_gender.setText("保密");
								break;
							default:
								break;
							}
							genderDialog.dismiss();

						}
					});
			break;
		// 籍贯
		case R.id.rl_personal_origin:
			Intent originIntent = new Intent(context, OriginActivity.class);
			startActivityForResult(originIntent, ORIGIN_INFO);
			break;
		// 生日
		case R.id.rl_personal_birthday:
			try {
				// The picker opens on today, and setMaxDate below blocks future days.
				calendar = Calendar.getInstance();
				calendar.setTime(new Date());
				DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, hence the +1. For example, year Y,
						// monthOfYear 2 and dayOfMonth 7 give Y-3-7, which is converted to a
						// timestamp with the pattern yyyy-MM-dd and shown as built.
						String currentDate = year + "-" + (monthOfYear + 1)
								+ "-" + dayOfMonth;
						birth_time = DateUtils.date2TimeStamp(currentDate,
								"yyyy-MM-dd");
						tv_personal_birthday.setText(currentDate);
					}
				};
				MyDatePicker birthdayDialog = new MyDatePicker(context,
						AlertDialog.THEME_HOLO_LIGHT, dateListener,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				DatePicker datePicker = birthdayDialog.getDatePicker();
				datePicker.setMaxDate(System.currentTimeMillis());
				birthdayDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// 学历
		case R.id.rl_personal_education:
			Intent educationIntent = new Intent(context, EducationDialog.class);
			// Each level dialog receives the current code and returns id and name under its own
			// request code.
			educationIntent.putExtra("education", education);
			startActivityForResult(educationIntent, EDU_INFO);
			break;
		// 计算机
		case R.id.rl_personal_computerlevel:
			Intent computerIntent = new Intent(context, ComputerDialog.class);
			computerIntent.putExtra("computer", computer);
			startActivityForResult(computerIntent, COMPUTER_INFO);
			break;
		// 英语
		case R.id.rl_personal_englishlevel:
			Intent englishIntent = new Intent(context, EnglishDialog.class);
			englishIntent.putExtra("english", english);
			startActivityForResult(englishIntent, ENGLISH_INFO);
			break;
		case R.id.titleRight:
			// getNativeData only ever clears isDataRight, so it is reset before each save attempt.
			isDataRight = true;
			String json = getNativeData();
			if (isDataRight && !isEmpty) {
				// The flags start true for each save; answered shows the message once every
				// request of this save has answered.
				touxiang = infoSaved = zhengshu = true;
				upload(json);// 上传至服务器
			} else {
				Toast.makeText(context, "请填写正确的信息！", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Called by each upload callback. When the save's last request has answered, the message is
	 * chosen from the three flags. For example, only touxiang false gives the avatar failure
	 * message, and two or more false flags give the general failure message.
	 */
	private void answered() {
		if (--answers > 0) {
			return;
		}
		if (touxiang && infoSaved && zhengshu) {
			Toast.makeText(context, "保存成功！", Toast.LENGTH_SHORT).show();
		} else if (!touxiang && infoSaved && zhengshu) {
			Toast.makeText(context, "头像上传失败！", Toast.LENGTH_SHORT).show();
		} else if (touxiang && !infoSaved && zhengshu) {
			Toast.makeText(context, "信息保存失败！", Toast.LENGTH_SHORT).show();
		} else if (touxiang && infoSaved && !zhengshu) {
			Toast.makeText(context, "证书上传失败！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "保存失败！", Toast.LENGTH_SHORT).show();
		}
	}

	// 启动相机
	protected void startCamera() {
		// Asks the camera to write the full image into tempFile through EXTRA_OUTPUT, so the
		// PHOTO_CARMERA result is handled without reading the returned Intent. The other extras
		// are camera-specific hints.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("camerasensortype", 2); // 调用前置摄像头
		intent.putExtra("autofocus", true); // 自动对焦
		intent.putExtra("fullScreen", false); // 非全屏
		intent.putExtra("showActionIcons", false);
		// 指定调用相机拍照后照片的储存路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, PHOTO_CARMERA);
	}

	// 打开相册
	protected void startPick() {
		// Opens the gallery filtered to images; the chosen image's Uri arrives as the result data
		// under PHOTO_PICK.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, PHOTO_PICK);
	}

	// 动态命名照片
	private String getPhotoFileName() {
		// Builds names of the form PNG_yyyyMMdd_HHmmss.png, where the quoted PNG is literal text
		// in the pattern. It runs during field initialisation, so the name records when the
		// activity was created.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
		return sdf.format(date) + ".png";
	}

	// 裁剪图片
	private void startPhotoZoom(Uri uri, int size) {
		// Starts the crop action with a 1:1 aspect and a size-by-size output, so 300 gives
		// 300x300. return-data is true so the bitmap comes back in the result extras.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_CUT);
	}

	// 显示裁剪后的图片
	private void setPicToView(Intent picdata) {
		// Reads the cropped bitmap from the data extra, shows it on the avatar, and writes it to
		// tempFile so upload sends the cropped image. Nothing happens when the result has no
		// extras.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap bmp = extras.getParcelable("data");
			iv_personal_headimg.setImageBitmap(bmp);
			// 保存新的图片
			saveCropPic(bmp);
			Log.i("MainActivity", tempFile.getAbsolutePath());
		}
	}

	/**
	 * Handles every child result in one switch keyed only by requestCode. resultCode is not
	 * checked, so only a missing data Intent skips an update.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ORIGIN_INFO:
			// The origin screen returns a province id and name; only the id is sent on save.
			if (data != null) {
				student_provinces_id = data
						.getStringExtra("student_provinces_id");
				student_provinces_name = data
						.getStringExtra("student_provinces_name");
				tv_personal_origin.setText(student_provinces_name);
			}
			break;
		case PHOTO_CARMERA:
			// The camera result is not read from data, because the image is already in tempFile.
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
			if (data != null) {
				setPicToView(data);
			}
			break;
		// 学历
		case EDU_INFO:
			if (data != null) {
				String educationName = data.getStringExtra("name");
				education = data.getStringExtra("id");
				tv_personal_education.setText(educationName);
			}
			break;
		// 计算机
		case COMPUTER_INFO:
			if (data != null) {
				String computerName = data.getStringExtra("name");
				computer = data.getStringExtra("id");
				tv_personal_computerlevel.setText(computerName);
			}
			break;
		// 英语
		case ENGLISH_INFO:
			if (data != null) {
				String englishName = data.getStringExtra("name");
				english = data.getStringExtra("id");
				tv_personal_englishlevel.setText(englishName);
			}
			break;
		// 工作地址
		case WORK_ADDR:
			// The work address screen returns a Bundle under data with an id and a name for
			// province, city and area. The ids are kept for saving and the names are joined for
			// display.
			if (data != null) {
				Bundle bundle = data.getBundleExtra("data");
				work_provinces_id = (String) bundle.get("work_provinces_id");
				String work_provinces_name = (String) bundle
						.get("work_provinces_name");
				work_city_id = (String) bundle.get("work_city_id");
				String work_city_name = (String) bundle.get("work_city_name");
				work_area_id = (String) bundle.get("work_area_id");
				String work_area_name = (String) bundle.get("work_area_name");
				tv_personal_workaddress.setText(work_provinces_name
						+ work_city_name + work_area_name);
			}
			break;
		case OTHER_ZHENGSHU:
			// Replaces the whole list and rebuilds every row, so the displayed rows match what
			// upload will send.
			if (data != null) {
				certificateNames = data
						.getStringArrayListExtra("certificateNames");
				ll_personal_others.removeAllViews();
				for (int i = 0; i < certificateNames.size(); i++) {
					View view = View.inflate(this,
							R.layout.item_other_zhengshu, null);
					TextView tv = (TextView) view
							.findViewById(R.id.tv_other_zhengshu);
					tv.setText(certificateTitles[i] + "   "
							+ certificateNames.get(i));
					ll_personal_others.addView(view);
				}
			}
			break;
		default:
			break;
		}
	}

	// 保存新照片
	private void saveCropPic(Bitmap bmp) {
		// Encodes the bitmap as PNG into memory, then writes the bytes to tempFile, replacing any
		// camera capture there. Errors are only printed, and both streams are closed in finally.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileOutputStream fos = null;
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		try {
			fos = new FileOutputStream(tempFile);
			fos.write(baos.toByteArray());
			fos.flush();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 上传头像、个人信息和证书
	 * 
	 * @param userInfoJson
	 *            个人信息json
	 */
	protected void upload( String userInfoJson) {
		
		// Sends up to three independent POSTs through one new HttpUtils: the avatar when tempFile
		// exists, the profile JSON when isEmpty is false, and the certificate list in every case.
		// Each callback clears its own flag on a network failure or when the response code is
		// anything other than 0, then counts its answer.
		answers = (tempFile.exists() ? 1 : 0) + (isEmpty ? 0 : 1) + 1;
		httpUtils = new HttpUtils();
		// 头像文件存在时上传头像
		if(tempFile.exists()){

				RequestParams params = new RequestParams();
				// The avatar request body is hand-built JSON carrying only user_id and ticket,
				// with the file attached as a separate part named headimg[0].
				params.addBodyParameter("data", "{\"user_id\":\"" + user_id + "\"," 
						+ "\"ticket\":\"" + ticket + "\"}");
				params.addBodyParameter("headimg[0]", tempFile);
				httpUtils.send(HttpRequest.HttpMethod.POST,
						GlobalConstants.USEHEADIMG, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException e, String msg) {
								touxiang = false;
								Toast.makeText(context, "网络问题,过会再试试吧！", Toast.LENGTH_SHORT)
										.show();
								Log.i("MainActivity",
										e.getExceptionCode() + "=====" + msg);
								answered();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// A response code of 0 is the only success; any other code marks
								// the avatar as failed, and the message is not used.
								ResponseInfoBean mResponseInfo = gson.fromJson(
										responseInfo.result,
										ResponseInfoBean.class);
								String code = mResponseInfo.code;
								String message = mResponseInfo.message;
								if(!"0".equals(code)){
									touxiang = false;
								}
								answered();
							}
						});
		}
		// 个人信息不为空时上传
		if (!isEmpty)
		{

			RequestParams params = new RequestParams();
			// The profile JSON from getNativeData is sent unchanged as the data form field.
			params.addBodyParameter("data", userInfoJson);
			httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.UPDATEUSERINFO,
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException e, String msg) {
							infoSaved = false;
							Toast.makeText(context, "网络问题,过会再试试吧！", Toast.LENGTH_SHORT).show();
							Log.i("MainActivity",
									e.getExceptionCode() + "=====" + msg);
							answered();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							ResponseInfoBean mResponseInfo = gson.fromJson(
									responseInfo.result,
									ResponseInfoBean.class);
							String code = mResponseInfo.code;
							String message = mResponseInfo.message;
							if(!"0".equals(code)){
								infoSaved = false;
							}
							answered();
						}
					});
		}
		// 上传证书列表
		if (certificateNames.size() > 0) {

			RequestParams params = new RequestParams();
			// Copies the names into an array so Gson writes them as a JSON string array.
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < certificateNames.size(); i++) {
				list.add(certificateNames.get(i));
			}
			String[] certificates = list
					.toArray(new String[list.size()]);

			Map<String, String[]> map = new HashMap<String, String[]>();
			map.put("certificates", certificates);
			String json = gson.toJson(map);
			// 在证书json前拼接user_id和ticket
			params.addBodyParameter("data", "{\"user_id\":\"" + user_id + "\"," + "\"ticket\":\""
					+ ticket + "\"," + json.subSequence(1, json.length()));
			httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.UPDATECERTICATE,
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException e, String msg) {
							zhengshu = false;
							Toast.makeText(context, "网络问题,过会再试试吧！", Toast.LENGTH_SHORT).show();
							Log.i("MainActivity",
									e.getExceptionCode() + "=====" + msg);
							answered();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							ResponseInfoBean mResponseInfo = gson.fromJson(
									responseInfo.result,
									ResponseInfoBean.class);
							String code = mResponseInfo.code;
							String message = mResponseInfo.message;
							if(!"0".equals(code)){
								zhengshu = false;
							}
							answered();
						}
					});

		} else {// 无证书时上传空列表
			// An empty list is still posted as an empty certificates array, so a cleared list is
			// sent rather than skipped.
			RequestParams params = new RequestParams();
			params.addBodyParameter("data", "{\"user_id\":\"" + user_id + "\"," + "\"ticket\":\""
					+ ticket + "\"," + "\"certificates\":" + "[]}");
			httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.UPDATECERTICATE,
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException e, String msg) {
							zhengshu = false;
							Toast.makeText(context, "网络问题,过会再试试吧！", Toast.LENGTH_SHORT).show();
							Log.i("MainActivity",
									e.getExceptionCode() + "=====" + msg);
							answered();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							ResponseInfoBean mResponseInfo = gson.fromJson(
									responseInfo.result,
									ResponseInfoBean.class);
							String code = mResponseInfo.code;
							String message = mResponseInfo.message;
							if(!"0".equals(code)){
								zhengshu = false;
							}
							answered();
						}
					});
		}
	}

	/**
	 * Maps dialog item positions to actions: 0 opens the camera, 1 opens the gallery, and 3
	 * dismisses; other positions do nothing.
	 */
	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				startCamera();
				break;
			case 1:
				startPick();
				break;
			case 3:
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
}
