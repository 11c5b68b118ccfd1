/*
 * Loads one student's details from the server and shows them, and lets the user send a notice
 * about that student. onCreate reads the intent extras, builds the image options, binds views in
 * initView, reads user_id and ticket from preferences, then getData posts the request. The reply
 * arrives in handler, which parses it into StudentDatails, feeds the photo strip, adds one
 * TextView per certificate, and fills the profile fields and the mYongjin label chosen from type
 * and the intent's status values. Tapping tv_notice opens MyDialog1, which posts the typed text
 * and hides tv_notice when the server answers with code 0. Tapping tv_checkmessage opens
 * MessageDetailsActivity2 with uid.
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
import android.view.animation.Animation;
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
import com.velritix.linghangeducation.net.HttpTask;
import com.velritix.linghangeducation.net.ResultObject;
import com.velritix.linghangeducation.utils.GsonUtils;
import com.velritix.linghangeducation.utils.Log;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.utils.ToastManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener for the back button, tv_notice and tv_checkmessage; onClick
 * tells them apart by view id.
 */
public class StudentDetailsActivity2 extends Activity implements View.OnClickListener {
	private TextView mName;
	private TextView mAge, mHeight, mWeight, mProfessional, mType, mEmploymentArea, mTraining, mNational, mJiguan, mXueli,  mYongjin;
	private LinearLayout ll_liscenser;
	private ImageView mHeadimg, mHeadimgMark;
	private Button mBack;
	private TextView mContext;
	private HorizontalListView mHorizontalListView;
	/**
	 * status and statusappointment are read from the intent in initView and read again in handler
	 * before being used.
	 */
	private String uid, user_id, ticket, type, status,statusappointment;
	private String joinid;
	private TextView mMessage, mLanguage, mComputer,mNotice;
	ImageLoader imageLoader;
	DisplayImageOptions optioncTruck;
	/**
	 * Prefix joined directly to the relative image paths from the reply (headimg and pics_sm_url),
	 * with no separator added between them.
	 */
	private String url = GlobalConstants.host("https://app.example/");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studentdetails2);
		// type must hold an integer string, because initView passes it to Integer.parseInt;
		// handler compares it as the strings "2" and "3".
		type = getIntent().getStringExtra("type");
		uid = getIntent().getStringExtra("uid");
		joinid = getIntent().getStringExtra("joinid");
		statusappointment=getIntent().getStringExtra("statusappointment");
		imageLoader = ImageLoader.getInstance();
		// One placeholder drawable covers loading, an empty URI and a failed load. Images are
		// cached in memory and on disk, and resetViewBeforeLoading clears a reused view before its
		// new image arrives.
		optioncTruck = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.gaochengtup).showImageForEmptyUri(R.drawable.gaochengtup)
				.showImageOnFail(R.drawable.gaochengtup).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(true)

		.build();
		// initView must run before getData: handler writes into the fields bound here when the
		// reply comes back.
		initView();
		// Both values are read before getData, because getData puts them into the request body.
		user_id = PrefUtils.getUserInfo(this, "user_id", "");
		ticket = PrefUtils.getUserInfo(this, "ticket", "");

		getData();
	}

	/**
	 * Builds a JSON body from user_id, ticket and joinid and posts it through HttpTask; the reply
	 * reaches handler as a Message. Any exception is only printed, and no request is sent in that
	 * case.
	 */
	private void getData() {
		try {

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("user_id", user_id);
			map.put("ticket", ticket);
			map.put("joinid", joinid);

			HttpTask httpTask = new HttpTask(StudentDetailsActivity2.this, handler);
			httpTask.execute("post", "/Api/employment/getEmploymentStudentsOneInfo", new Gson().toJson(map));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		mBack = (Button) findViewById(R.id.iv_back);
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
		mMessage = (TextView) findViewById(R.id.tv_checkmessage);
		mLanguage = (TextView) findViewById(R.id.tv_language);
		mComputer = (TextView) findViewById(R.id.tv_computer);
		mNotice = (TextView) findViewById(R.id.tv_notice);
		mBack.setOnClickListener(this);
		mNotice.setOnClickListener(this);
		mMessage.setOnClickListener(this);

		// type 1 hides mMessage. type 2 also hides it and sets the label from status: "1" gives
		// one label and any other value gives the other. type 3 maps statusappointment 2 to 7 onto
		// labels, where 3 and 5 share a label and so do 4 and 6. Any other type leaves the layout
		// as inflated.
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
			statusappointment = getIntent().getStringExtra("statusappointment");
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
			case 7:
				mYongjin.setText("成功");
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
	 * Feeds the horizontal photo strip. The student_pics list is taken once in the constructor, so
	 * getCount and getItem both read that same list.
	 */
	public class HorizontalListViewAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater mInflater;
		private StudentDatails jsonData;
		private List<StudentDatails.Data.student_pics> student_pics;

		public HorizontalListViewAdapter(Context context, StudentDatails mStudentDatailsData) {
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

		/**
		 * Reuses convertView through a ViewHolder kept in its tag, so findViewById runs only when
		 * a new row is inflated. For example, a small-picture path "a.jpg" loads from url +
		 * "a.jpg".
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder = null;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(StudentDetailsActivity2.this).inflate(R.layout.item_horizontal_list, null);
					holder.mImage = (ImageView) convertView.findViewById(R.id.img_list_item);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				StudentDatails.Data.student_pics info = student_pics.get(position);

				imageLoader.displayImage(url + info.getPics_sm_url(), holder.mImage, optioncTruck);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		class ViewHolder {
			private ImageView mImage;
		}
	}

	/**
	 * Shows certificate names, one item_studentdetails row per entry, and reuses rows in the same
	 * way as the photo adapter.
	 */
	public class StudentDetailsAdapter extends BaseAdapter {

		private Context context;
		private StudentDatails jsonData;
		private List<StudentDatails.Data.student_certificates> student_certificates;

		public StudentDetailsAdapter(Context context, StudentDatails mStudentDatailsData) {
			this.context = context;
			this.jsonData = mStudentDatailsData;

			jsonData.getData().getStudent_certificates();

		}

		@Override
		public int getCount() {
			System.out.println("444444444444444444444444444444444444" + student_certificates.size() + "444444444444444444444444444444444444");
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
				ViewHolder holder = null;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(StudentDetailsActivity2.this).inflate(R.layout.item_studentdetails, null);
					holder.mName = (TextView) convertView.findViewById(R.id.tv_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				StudentDatails.Data.student_certificates info = student_certificates.get(position);
				holder.mName.setText(info.getCertificates_name());

			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		class ViewHolder {
			private TextView mName;

		}
	}

	/**
	 * Runs on the thread that created it and handles the getData reply. Code 0 fills the screen,
	 * 505 shows the message through ToastManager, and -1 shows it as a long Toast. A null result
	 * or any other code changes nothing.
	 */
	Handler handler = new Handler() {
		@Override
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			ResultObject resultObject = (ResultObject) bundle.getSerializable("data");

			if (resultObject != null && resultObject.getCode() == 0) {
				// The generic ResultObject is turned back into JSON and parsed again as
				// StudentDatails, so the typed model comes from the same payload.
				String jsonString = GsonUtils.objectToJson(resultObject);
				Log.i("jsonString", "jsonString == " + jsonString);
				StudentDatails mStudentDatailsData = GsonUtils.parserJsonToArrayBean(jsonString, StudentDatails.class);

				StudentDatails.Data data = mStudentDatailsData.getData();

				List<StudentDatails.Data.student_pics> picList = data.getStudent_pics();
				for (int i = 0; i < picList.size(); i++) {
					StudentDatails.Data.student_pics info = picList.get(i);

				}
				List<StudentDatails.Data.student_certificates> certificateList = data.getStudent_certificates();
				for (int i = 0; i < certificateList.size(); i++) {
					StudentDatails.Data.student_certificates info = certificateList.get(i);

				}

				// Setting a new adapter makes the strip show this reply's photos.
				HorizontalListViewAdapter adapter = new HorizontalListViewAdapter(StudentDetailsActivity2.this, mStudentDatailsData);
				mHorizontalListView.setAdapter(adapter);

				StudentDetailsAdapter adapter2 = new StudentDetailsAdapter(StudentDetailsActivity2.this, mStudentDatailsData);

				// Adds one TextView per certificate directly to ll_liscenser. Height and padding
				// are raw pixel values, and the left padding of 240 sets the text in from the
				// edge.
				for (StudentDatails.Data.student_certificates student_certificates : mStudentDatailsData.getData().getStudent_certificates()) {
					TextView textView = new TextView(getApplicationContext());
					textView.setText(student_certificates.getCertificates_name());
					textView.setBackgroundResource(R.color.white);
					textView.setTextSize(14);
					textView.setTextColor(R.color.black);
					textView.setPadding(240, 20, 30, 10);
					textView.setHeight(100);
					ll_liscenser.addView(textView);
				}

				String headimg = data.getHeadimg();
				String realname = data.getRealname();
				String agent_recommended_amount = data.getAgent_recommended_amount();
				String age = data.getAge();
				String gender = data.getGender();
				String height = data.getHeight();
				String weight = data.getWeight();
				String category_name = data.getCategory_name();
				String class_type = data.getClass_type();
				String work = data.getWork_areas_name();
				String training = data.getTraining_time_period();
				String student_nation = data.getStudent_nation();
				String student_provinces_name = data.getStudent_provinces_name();

				// The amount text is set first. For type "2" and "3" it is then overwritten by a
				// status label, so only other types keep the amount.
				mYongjin.setText("佣金：" + agent_recommended_amount+"元");
				if (type.equals("2")) {
					status = getIntent().getStringExtra("status");
					if (status.equals("1")) {
						mYongjin.setText("可预约");
					} else {
						mYongjin.setText("已预约");
					}
				}
				// Besides the label, this switch sets the visibility of mNotice: it is visible for
				// 2 and 4, gone for 3, and left unchanged for 5 to 7. For example, type "3" with
				// statusappointment "4" sets that code's label and shows the notice button.
				if (type.equals("3")) {
					statusappointment = getIntent().getStringExtra("statusappointment");
					switch (Integer.parseInt(statusappointment)) {
					case 2:
						mYongjin.setText("待推荐");
						mNotice.setVisibility(View.VISIBLE);
						break;
					case 3:
						mYongjin.setText("面试中");
						mNotice.setVisibility(View.GONE);
						break;
					case 4:
						mYongjin.setText("重新推荐");
						mNotice.setVisibility(View.VISIBLE);
						break;
					case 5:
						mYongjin.setText("面试中");
						break;
					case 6:
						mYongjin.setText("重新推荐");
						break;
					case 7:
						mYongjin.setText("成功");
						break;
					default:
						break;
					}
				}

				mName.setText(realname);
				// The avatar uses the same placeholder options as the photo strip.
				imageLoader.displayImage(url + headimg, mHeadimg, optioncTruck);
				mAge.setText("年龄：" + age + "岁");
				// Only an exact match with the male value picks the nanhai mark; any other gender
				// string, including an empty one, gets nvhai.
				if (gender.equals("男")) {

					mHeadimgMark.setImageResource(R.drawable.nanhai);
				} else {
					mHeadimgMark.setImageResource(R.drawable.nvhai);
				}
				mHeight.setText("身高：" + height + "CM");
				mWeight.setText("体重：" + weight + "KG");
				mProfessional.setText("专业：        " + category_name);
				mType.setText("类型：        " + class_type);
				mEmploymentArea.setText("就业区域：" + work);
				mTraining.setText("培训周期：" + training);
				mNational.setText("民族：        " + student_nation);
				mJiguan.setText("籍贯：        " + student_provinces_name);

				mXueli.setText("学历：        " + data.getEducation_name());
				mContext.setText(data.getTeacher_comment());
				mLanguage.setText(data.getEnglish_name());
				mComputer.setText(data.getComputer_name());
			} else if (resultObject != null && resultObject.getCode() == 505) {
				ToastManager.getInstance(StudentDetailsActivity2.this).showText(resultObject.getMessage());
			} else if (resultObject != null && resultObject.getCode() == -1) {
				Toast.makeText(StudentDetailsActivity2.this, resultObject.getMessage(), Toast.LENGTH_LONG).show();
			}

		}
	};

	/**
	 * The three ids handled here are the only views registered in initView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_notice:
			// A new dialog is built on each tap, so the text box starts empty every time.
			new MyDialog1(this, R.style.myDialogTheme).show();
			break;
		case R.id.tv_checkmessage:
			// Only uid is passed on; the receiving screen gets none of the other extras.
			Intent intent = new Intent(this, MessageDetailsActivity2.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("uid", uid);
			intent.putExtras(mBundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Notice dialog. Its layout is set in onCreate, show fades in a background on viewParent,
	 * confirm sends the text through getNotice, and handler5 handles the server reply.
	 */
	public class MyDialog1 extends Dialog implements View.OnClickListener{
		public MyDialog1(Context context, int theme) {
			super(context, theme);
		}
		@Override
		public void show() {
			super.show();
			// viewParent is assigned in onCreate, which Dialog runs the first time it is shown. It
			// stays null if the layout has no view with that id.
			if(viewParent!=null){
				viewParent.setBackgroundResource(R.drawable.search_bj);
				Animation mAnimation = AnimationUtils.loadAnimation(StudentDetailsActivity2.this, R.anim.gradually_in);
				viewParent.startAnimation(mAnimation);
			}
		}
		@Override
		public void dismiss() {
			// The background is reset to the transparent colour before the dialog closes.
			viewParent.setBackgroundColor(getResources().getColor(R.color.trans));
			super.dismiss();
		}
		private EditText edPwd1;
		View viewParent;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_changename);
			this.findViewById(R.id.confirm).setOnClickListener(this);
			this.findViewById(R.id.cancel).setOnClickListener(this);
			edPwd1 = (EditText) this.findViewById(R.id.edPwd1);
			viewParent = this.findViewById(R.id.viewParent);
		}
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.confirm:
				// Empty text only shows a toast and returns, so the dialog stays open for the user
				// to type something.
				String content = edPwd1.getText().toString();
				if(TextUtils.isEmpty(content)){
					ToastManager.getInstance(StudentDetailsActivity2.this).showText("通知不能为空");
					return;
				}
	            // The request is sent and the dialog closes at once without waiting for the reply;
	            // handler5 still receives the result after the dismiss.
	            getNotice(content);
				dismiss();
				break;
			case R.id.cancel://点击退出
				dismiss();
				break;
			}
		}
		/**
		 * Sends the same user_id, ticket and joinid as getData, plus the typed content, to the
		 * interview-notice endpoint.
		 */
		private void getNotice(String content) {
			try {
				
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("user_id", user_id);
				map.put("ticket", ticket);
				map.put("joinid", joinid);
				map.put("content", content);
				
				HttpTask httpTask = new HttpTask(StudentDetailsActivity2.this, handler5);
				httpTask.execute("post", "/Api/employment/sendEmploymentInterviewInfo", new Gson().toJson(map));
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}
		/**
		 * Only code 0 is handled: it shows a toast and hides mNotice, so the notice cannot be sent
		 * again from this screen. Other codes are ignored.
		 */
		Handler handler5 = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            Bundle bundle = msg.getData();
	            ResultObject resultObject = (ResultObject) bundle.getSerializable("data");
	            int code = resultObject.getCode();
	            resultObject.getData();
	            String message = resultObject.getMessage();
	            switch (code) {
	            case 0:
					ToastManager.getInstance(StudentDetailsActivity2.this).showText("发送成功");
					mNotice.setVisibility(View.GONE);
					break;
	            }
	        }
	    };
	}
}
