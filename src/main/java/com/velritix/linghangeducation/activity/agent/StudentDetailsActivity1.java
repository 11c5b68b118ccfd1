/*
 * Loads one student's details for the logged-in user and lets them act on that student. onCreate
 * reads type, uid, joinid and statusappointment from the launching Intent, binds views through
 * initView, loads user_id and ticket from preferences, then getData posts them with joinid;
 * handler parses the reply into StudentDatails and fills the photo strip, certificate rows and
 * text fields. The type extra picks the mode: 1 hides the action text, 2 shows a booking state
 * from the status extra, and 3 shows a notice button and a stage label from statusappointment.
 * onClick can book the student through getMakeAppointment or open MyDialog1 to send a notice, and
 * each request reports to its own Handler.
 */
package com.velritix.linghangeducation.activity.agent;

import com.velritix.linghangeducation.global.GlobalConstants;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.Horizontallistview.HorizontalListView;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.data.StudentDatails;
import com.velritix.linghangeducation.domain.UserInfoBean;
import com.velritix.linghangeducation.net.HttpTask;
import com.velritix.linghangeducation.net.ResultObject;
import com.velritix.linghangeducation.utils.GsonUtils;
import com.velritix.linghangeducation.utils.Log;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.utils.PublicDialog;
import com.velritix.linghangeducation.utils.ToastManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is the click listener for its own views and, through setDialog, for the
 * PublicDialog buttons handled under dialog_button_ok and dialog_button_cancel.
 */
public class StudentDetailsActivity1 extends Activity implements
		View.OnClickListener {

	private Button mBack;
	private ImageView mHeadimg, mHeadimgMark;
	private TextView mName, mAge, mHeight, mWeight, mProfessional, mType,
			mEmploymentArea, mTraining, mXueli,mLanguage,mComputer, mNational, mJiguan, mContext,
			mYongjin, mNotice, mMessage;
	/**
	 * type, uid, joinid, statusappointment and status come from the Intent, while user_id and
	 * ticket come from preferences. type and statusappointment are parsed with Integer.parseInt,
	 * so a missing or non-numeric extra throws in initView or handler.
	 */
	private String type, uid, ticket, joinid, statusappointment, user_id, status;
	private HorizontalListView mHorizontalListView;
	/**
	 * Prefix joined to the relative image paths from the response before ImageLoader loads them.
	 */
	private String url = GlobalConstants.host("https://app.example/");
	ImageLoader imageLoader;
	/**
	 * Shared by the activity and HorizontalListViewAdapter. The same placeholder drawable is shown
	 * while loading, for an empty URI and on failure, and images are cached in memory and on disk.
	 */
	DisplayImageOptions optioncTruck;
	private PublicDialog dialog;
	private LinearLayout ll_liscenser;
	/**
	 * Set from the stored login data when tv_checkmessage is clicked, and read again when the
	 * PublicDialog confirm button is pressed, so that branch depends on the earlier click.
	 */
	private String through;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views. initView also reads type, so the
		// extras are read first.
		setContentView(R.layout.activity_studentdetails1);
		type = this.getIntent().getStringExtra("type");
		uid = this.getIntent().getStringExtra("uid");
		joinid = this.getIntent().getStringExtra("joinid");
		statusappointment = this.getIntent().getStringExtra("statusappointment");

		imageLoader = ImageLoader.getInstance();
		optioncTruck = new DisplayImageOptions.Builder().showImageOnLoading(
				R.drawable.gaochengtup).showImageForEmptyUri(
				R.drawable.gaochengtup).showImageOnFail(R.drawable.gaochengtup)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.resetViewBeforeLoading(true).build();
		initView();
		// user_id and ticket are read after initView but before getData sends them. An absent key
		// yields the empty default.
		this.user_id = PrefUtils.getUserInfo(this, "user_id", "");
		this.ticket = PrefUtils.getUserInfo(this, "ticket", "");
		getData();
	}

	/**
	 * Posts user_id, ticket and joinid as a JSON body. HttpTask delivers the result to handler as
	 * a ResultObject under the bundle key data.
	 */
	private void getData() {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("user_id", user_id);
			map.put("ticket", ticket);
			map.put("joinid", joinid);
			new HttpTask(StudentDetailsActivity1.this, handler).execute("post",
					"/Api/employment/getEmploymentStudentsOneInfo", new Gson().toJson(map));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Code 0 fills the screen, 505 shows the server message through ToastManager, and -1 shows it
	 * as a long Toast. Any other code, or a null result, changes nothing.
	 */
	Handler handler = new Handler() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void handleMessage(Message msg) {
			ResultObject obj = (ResultObject) msg.getData().getSerializable(
					"data");
			if (obj != null && obj.getCode() == 0) {
				// The whole ResultObject is serialised back to JSON and parsed again as
				// StudentDatails, which gives typed access to the nested data.
				String jsonString = GsonUtils.objectToJson(obj);
				Log.i("jsonString", "jsonString == " + jsonString);
				StudentDatails mStudentDatailsData = GsonUtils
						.parserJsonToArrayBean(jsonString, StudentDatails.class);
				StudentDatails.Data data = mStudentDatailsData.getData();
				List<StudentDatails.Data.student_pics> student_pics = data.getStudent_pics();
				for (int i = 0; i < student_pics.size(); i++) {
					StudentDatails.Data.student_pics student_pic = student_pics.get(i);
				}
				List<StudentDatails.Data.student_certificates> student_certificates = data
						.getStudent_certificates();
				for (int i = 0; i < student_certificates.size(); i++) {
					StudentDatails.Data.student_certificates student_certificate = student_certificates
							.get(i);
				}
				// Each successful reply attaches a new adapter to the photo strip, built from the
				// pictures in that reply.
				HorizontalListViewAdapter mHorizontalListViewAdapter = new HorizontalListViewAdapter(
						StudentDetailsActivity1.this, mStudentDatailsData);
				mHorizontalListView.setAdapter(mHorizontalListViewAdapter);

				new StudentDetailsAdapter(StudentDetailsActivity1.this,
						mStudentDatailsData);
				// Views are appended to ll_liscenser without clearing it first, so each successful
				// reply adds one row per certificate name.
				for (StudentDatails.Data.student_certificates certificate : mStudentDatailsData.getData()
						.getStudent_certificates()) {
					TextView textView = new TextView(StudentDetailsActivity1.this.getApplicationContext());
					textView.setText(certificate.getCertificates_name());  
					textView.setBackgroundResource(R.color.white);
					textView.setTextSize(14);
					textView.setTextColor(R.color.black);   
					textView.setPadding(240, 20, 30, 10);
					textView.setHeight(100);
					ll_liscenser.addView(textView);
				}

				String headimg = data.getHeadimg();

				String realname = data.getRealname();
				String agent_recommended_amount = data
						.getAgent_recommended_amount();
				String age = data.getAge();
				String gender = data.getGender();
				String student_height = data.getHeight();
				String student_weight = data.getWeight();
				String category_name = data.getCategory_name();
				String class_type = data.getClass_type();
				String work_areas_name = data.getWork_areas_name();
				String training_time_period = data.getTraining_time_period();
				String student_nation = data.getStudent_nation();
				String student_provinces_name = data
						.getStudent_provinces_name();

				// The commission text is only the default, and the type checks below overwrite it.
				// For example, with type 2 and status 1 the bookable label is shown and mMessage
				// becomes visible with the booking text; any other status gives the booked label.
				mYongjin.setText("佣金：" + agent_recommended_amount + "元");
				if (type.equals("2")) {
					status = getIntent().getStringExtra("status");
					if (status.equals("1")) {
						mYongjin.setText("可预约");
						mMessage.setVisibility(View.VISIBLE);
						mMessage.setText("预约");
					} else {
						mYongjin.setText("已预约");
					}
				}
				// Uses the same stage mapping as initView: statusappointment 3 and 5 share one
				// label, 4 and 6 share another, and 2 has its own. Any other number leaves the
				// commission text in place.
				if (type.equals("3")) {
					mNotice.setVisibility(View.VISIBLE);
					statusappointment = StudentDetailsActivity1.this
							.getIntent().getStringExtra("statusappointment");
					switch (Integer.parseInt(statusappointment)) {
					case 2:
						mYongjin.setText("待推荐");
						break;
					case 3:
						mYongjin.setText("面试中");
						break;
					case 4:
						mYongjin.setText("重新推荐");
						break;
					case 5:
						mYongjin.setText("面试中");
						break;
					case 6:
						mYongjin.setText("重新推荐");
						break;

					default:
						break;
					}
				}

				mName.setText(realname);
				// The relative headimg path is appended to url, and the shared options supply the
				// placeholder image.
				imageLoader.displayImage(url + headimg, mHeadimg, optioncTruck);
				mAge.setText("年龄：" + age + "岁");
				// Only the exact male string selects the first mark; any other gender value,
				// including an empty one, gets the second.
				if (gender.equals("男")) {
					mHeadimgMark.setImageResource(R.drawable.nanhai);
				} else {
					mHeadimgMark.setImageResource(R.drawable.nvhai);
				}
				mHeight.setText("身高：" + student_height + "CM");
				mWeight.setText("体重：" + student_weight + "KG");
				mProfessional.setText("专业：        " + category_name);
				mType.setText("类型：        " + class_type);
				mEmploymentArea.setText("就业区域：" + work_areas_name);
				mTraining.setText("培训周期：" + training_time_period);
				mNational.setText("民族：        " + student_nation);
				mJiguan.setText("籍贯：        " + student_provinces_name);
				mXueli.setText("学历：        " + data.getEducation_name());
				mContext.setText(data.getTeacher_comment());
				mLanguage.setText(data.getEnglish_name());
				mComputer.setText(data.getComputer_name());
			} else if (obj != null && obj.getCode() == 505) {
				ToastManager.getInstance(StudentDetailsActivity1.this)
						.showText(obj.getMessage());
			} else if (obj != null && obj.getCode() == -1) {
				Toast.makeText(StudentDetailsActivity1.this, obj.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		};
	};

	/**
	 * Binds every view and applies the mode from type before any data arrives. handler later
	 * repeats the type 2 and 3 label logic once the reply is in.
	 */
	private void initView() {
		TextView textview = (TextView) findViewById(R.id.tv_checkmessage);
		textview.setOnClickListener(this);
		mBack = (Button) findViewById(R.id.iv_back);
		mNotice = (TextView) findViewById(R.id.tv_notice);
		mNotice.setOnClickListener(this);
		mYongjin = (TextView) findViewById(R.id.tv_yongjin);
		mHeadimg = (ImageView) findViewById(R.id.iv_headimg);
		mHeadimgMark = (ImageView) findViewById(R.id.iv_headimgmark);
		mName = (TextView) findViewById(R.id.tv_name);
		mAge = (TextView) findViewById(R.id.tv_age);
		mHeight = (TextView) findViewById(R.id.tv_height);
		mWeight = (TextView) findViewById(R.id.tv_weight);
		mProfessional = (TextView) findViewById(R.id.tv_professional);
		mType = (TextView) findViewById(R.id.tv_type);
		mEmploymentArea = (TextView) findViewById(R.id.tv_employmentarea);
		mTraining = (TextView) findViewById(R.id.tv_training);
		mNational = (TextView) findViewById(R.id.tv_national);
		mJiguan = (TextView) findViewById(R.id.tv_jiguan);
		mXueli = (TextView) findViewById(R.id.tv_xueli);
		mContext = (TextView) findViewById(R.id.tv_context);
		mHorizontalListView = (HorizontalListView) findViewById(R.id.horizon_listview);
		ll_liscenser = (LinearLayout) findViewById(R.id.ll_liscenser);
		// Same view that receives the click listener at the start of initView. It serves as the
		// action text, hidden for types 1 and 2 and relabelled for type 3.
		mMessage = (TextView) findViewById(R.id.tv_checkmessage);
		mLanguage=(TextView) findViewById(R.id.tv_language);
		mComputer=(TextView) findViewById(R.id.tv_computer);

		mBack.setOnClickListener(this);
		// Type 1 only hides the action text. Type 2 also hides it and labels from status, where
		// only exactly "1" counts as bookable. Type 3 shows the notice button and maps
		// statusappointment to a stage label.
		switch (Integer.parseInt(type)) {
		case 1:
			mMessage.setVisibility(View.GONE);
			break;
		case 2:
			mMessage.setVisibility(View.GONE);
			status = getIntent().getStringExtra("status");
			if (status.equals("1")) {
				mYongjin.setText("可预约");
			} else {
				mYongjin.setText("已预约");
			}
			break;
		case 3:
			mNotice.setVisibility(View.VISIBLE);
			mMessage.setText("查看消息");
			statusappointment = this.getIntent().getStringExtra(
					"statusappointment");
			switch (Integer.parseInt(statusappointment)) {
			case 2:
				mYongjin.setText("待推荐");
				break;
			case 3:
				mYongjin.setText("面试中");
				break;
			case 4:
				mYongjin.setText("重新推荐");
				break;
			case 5:
				mYongjin.setText("面试中");
				break;
			case 6:
				mYongjin.setText("重新推荐");
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Keeps the image view of one photo cell, so recycled cells can skip findViewById.
	 */
	class ViewHolder {
		private ImageView mImage;

	}

	/**
	 * Backs the horizontal photo strip with the student_pics list taken at construction, one cell
	 * per picture. The list must be non-null, because getCount calls size on it.
	 */
	public class HorizontalListViewAdapter extends BaseAdapter {
		private Context context;
		private StudentDatails jsonData;
		private List<StudentDatails.Data.student_pics> student_pics;
		private LayoutInflater mInflater;

		public HorizontalListViewAdapter(Context context,
				StudentDatails mStudentDatailsData) {
			super();
			this.context = context;
			this.jsonData = mStudentDatailsData;
			student_pics = jsonData.getData().getStudent_pics();
		}

		@Override
		public int getCount() {
			return student_pics.size();
		}

		@Override
		public Object getItem(int position) {
			return student_pics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder;
				// A null convertView means a fresh cell, which is inflated and tagged with a new
				// holder. Otherwise the holder is taken from the tag.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(
							StudentDetailsActivity1.this).inflate(
							R.layout.item_horizontal_list, null);
					holder.mImage = (ImageView) convertView
							.findViewById(R.id.img_list_item);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The small image path is appended to url. Any exception while binding is printed,
				// and the view is still returned.
				StudentDatails.Data.student_pics pics = student_pics.get(position);
				imageLoader.displayImage(url + pics.getPics_sm_url(),
						holder.mImage, optioncTruck);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Adapter for certificate names shown in item_studentdetails rows. Its own ViewHolder,
	 * declared inside it, shadows the activity-level one, so the casts in getView refer to the
	 * TextView holder.
	 */
	public class StudentDetailsAdapter extends BaseAdapter {
		private Context context;
		private StudentDatails jsonData;
		private List<StudentDatails.Data.student_certificates> student_certificates;

		public StudentDetailsAdapter(Context context,
				StudentDatails mStudentDatailsData) {
			super();
			this.context = context;
			this.jsonData = mStudentDatailsData;
			jsonData.getData().getStudent_certificates();
		}

		@Override
		public int getCount() {
			System.out.println("444444444444444444444444444444444444"
					+ student_certificates.size()
					+ "444444444444444444444444444444444444");
			return student_certificates.size();
		}

		@Override
		public Object getItem(int position) {
			return student_certificates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(
							StudentDetailsActivity1.this).inflate(
							R.layout.item_studentdetails, null);
					holder.mName = (TextView) convertView
							.findViewById(R.id.tv_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				StudentDatails.Data.student_certificates detail_certificates = student_certificates
						.get(position);
				holder.mName.setText(detail_certificates.getCertificates_name());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Shadows the outer ViewHolder inside this adapter and holds the name TextView of one row.
		 */
		class ViewHolder {
			private TextView mName;
		}
	}

	/**
	 * Passes this activity as the dialog's click listener, so its ok and cancel buttons are
	 * handled in onClick.
	 */
	private void setDialog() {
		dialog = new PublicDialog(this, this, "您的认证失败，请重新认证");
		dialog.show();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_notice:
			MyDialog1 noticeDialog = new MyDialog1(this,R.style.myDialogTheme);
			noticeDialog.show();
			break;
		case R.id.tv_checkmessage:
			// Parses the login response stored under the login path key and takes
			// agent_is_through. A value of -1 or 3 opens the failure dialog, 1 shows a
			// not-yet-approved toast, and 2 marks the label booked and sends the booking request.
			// Other numbers do nothing, and a non-numeric value throws.
			String userInfo = PrefUtils.getUserInfo(this, "/Api/user/login", "");
			Gson gson = new Gson();
			UserInfoBean userInfoBean = gson.fromJson(userInfo,
					UserInfoBean.class);
			through = userInfoBean.data.agent_is_through;
			switch (Integer.parseInt(through)) {
			case -1:
				setDialog();
				break;
			case 1:
				ToastManager.getInstance(StudentDetailsActivity1.this).showText(
						"您的认证还未通过");
				break;
			case 2:
				// The label changes before the request completes. appointmentHandler sets it again
				// on success and also hides the action text.
				mYongjin.setText("已预约");
				this.getMakeAppointment(joinid);
				break;
			case 3:
				setDialog();
				break;
			default:
				break;
			}
			break;
		case R.id.dialog_button_ok:
			// through still holds the value from the last check click. For -1 or 3
			// RealnameCertificationActivity is started and the dialog stays shown; any other value
			// dismisses it.
			if (through.equals("-1") || through.equals("3")) {
				startActivity(new Intent(this,
						RealnameCertificationActivity.class));
			} else {
				dialog.dismiss();
			}
			break;
		case R.id.dialog_button_cancel:
			dialog.dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * Sends the same user_id, ticket and joinid fields as getData, to the booking endpoint. The
	 * reply goes to appointmentHandler.
	 */
	private void getMakeAppointment(String join_id) {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("user_id", user_id);
			map.put("ticket", ticket);
			map.put("joinid", joinid);
			new HttpTask(StudentDetailsActivity1.this, appointmentHandler)
					.execute("post", "/Api/employment/addEmploymentProfessionalInfo",
							new Gson().toJson(map));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only code 0 is handled: the screen shows booked, hides the action text and confirms. Other
	 * codes, or no result, show nothing.
	 */
	Handler appointmentHandler = new Handler() {
		public void handleMessage(Message msg) {
			ResultObject obj = (ResultObject) msg.getData().getSerializable(
					"data");
			if (obj == null) {
				return;
			}
			int errcode = obj.getCode();
			Object data = obj.getData();
			String message = obj.getMessage();
			switch (errcode) {
			case 0:
				mYongjin.setText("已预约");
				mMessage.setVisibility(View.GONE);
				ToastManager.getInstance(StudentDetailsActivity1.this).showText(
						"预约成功");
				break;
			}
		};
	};

	/**
	 * Dialog where the user types a notice about this joinid. It reads the activity's user_id,
	 * ticket and joinid fields when sending.
	 */
	public class MyDialog1 extends Dialog implements
			View.OnClickListener {
		private EditText edPwd1;
		View viewParent;
		public MyDialog1(Context context, int theme) {
			super(context, theme);
		}

		/**
		 * super.show runs onCreate on the first display, which finds viewParent, so the background
		 * and fade-in animation are applied after it.
		 */
		@Override
		public void show() {
			super.show();
			if (viewParent != null) {
				viewParent.setBackgroundResource(R.drawable.search_bj);
				viewParent.startAnimation(AnimationUtils.loadAnimation(StudentDetailsActivity1.this, R.anim.gradually_in));
			}
		}
		/**
		 * Resets viewParent's background to the trans colour before the dialog closes.
		 */
		@Override
		public void dismiss() {
			viewParent.setBackgroundColor(getResources().getColor(R.color.trans));
			super.dismiss();
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.dialog_changename);
			findViewById(R.id.confirm).setOnClickListener(this);
			findViewById(R.id.cancel).setOnClickListener(this);
			edPwd1 = (EditText) findViewById(R.id.edPwd1);
			viewParent  = findViewById(R.id.viewParent);

		}

		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			case R.id.cancel:
				dismiss();
				break;
			// Empty text shows a toast and keeps the dialog open. Otherwise the notice is sent and
			// the dialog closes without waiting for the reply.
			case R.id.confirm:
				String content = edPwd1.getText().toString();
				if (TextUtils.isEmpty(content)) {
					ToastManager.getInstance(StudentDetailsActivity1.this).showText(
							"通知不能为空");
					return;
				}
				getNotice(content);
				dismiss();
				break;
			}
		}

		/**
		 * Posts the usual user_id, ticket and joinid body plus the typed content. The reply goes
		 * to noticeHandler, which runs on the thread that created the dialog.
		 */
		private void getNotice(String content) {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("user_id", user_id);
				map.put("ticket", ticket);
				map.put("joinid", joinid);
				map.put("content", content);
				new HttpTask(StudentDetailsActivity1.this, noticeHandler).execute(
						"post", "/Api/employment/sendEmploymentInterviewInfo", new Gson().toJson(map));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Confirms only on code 0. Other codes, or no result, do nothing.
		 */
		Handler noticeHandler = new Handler() {
			public void handleMessage(Message msg) {
				ResultObject obj = (ResultObject) msg.getData().getSerializable(
						"data");
				if (obj == null) {
					return;
				}
				int errcode = obj.getCode();
				Object data = obj.getData();
				String message = obj.getMessage();
				switch (errcode) {
				case 0:
					ToastManager.getInstance(StudentDetailsActivity1.this).showText(
							"发送成功");
					break;
				}
			};
		};
	}
}
