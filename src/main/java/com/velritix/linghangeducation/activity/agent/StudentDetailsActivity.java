/*
 * Shows one student's profile to an agent and lets the agent send that student an interview
 * notice. onCreate reads the intent extras and builds the image options. It then calls initView,
 * which binds the views and sets the status badge from "type", and then getData, which posts the
 * request. The response arrives in handler, which parses it into StudentDatails, feeds the photo
 * strip, adds one row per certificate and fills every text field. MyDialog1 posts the notice and,
 * on success, hides the notice button. HorizontalListViewAdapter and the certificate adapter share
 * the activity's image loader and base address.
 */
package com.velritix.linghangeducation.activity.agent;

import com.velritix.linghangeducation.global.GlobalConstants;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.velritix.linghangeducation.net.HttpTask;
import com.velritix.linghangeducation.net.ResultObject;
import com.velritix.linghangeducation.utils.GsonUtils;
import com.velritix.linghangeducation.utils.Log;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.utils.ToastManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//代理商招聘-学员详情
public class StudentDetailsActivity extends Activity implements View.OnClickListener{
	private Button mBack;
	/**
	 * Session token read from preferences; every request sends it together with user_id.
	 */
	private String ticket;
	private String user_id;
	/**
	 * Selects the screen mode. initView parses it with Integer.parseInt, so it must be a decimal
	 * string. The handler compares it as the text "2" or "3".
	 */
	private String type;
	private String uid;
	private ImageView mHeadimg;
	private ImageView mHeadimgMark;
	private TextView mName,mHeight, mWeight, mProfessional,mType,mEmploymentArea;
	private TextView mAge, mTraining, mNational,mYongjin,mJiguan,mXueli,mLanguage,mComputer;
	private TextView mContext;
	private LinearLayout ll_liscenser;
	private HorizontalListView mHorizontalListView;
	
    /**
     * Base address put in front of the relative image paths the server returns, for both the head
     * image and the photo thumbnails.
     */
    private String url=GlobalConstants.host("https://app.education.example/");

	/**
	 * Read from the intent only when type is "2". The value "1" shows 可预约, and any other value
	 * shows 已预约.
	 */
	private String status;
	/**
	 * Identifies the join record that getNotice sends when the agent submits a notice.
	 */
	private String joinid;
	private String statusappointment;
	private TextView mNotice;
	private TextView mMessage;
    /**
     * Shared by the head image and by HorizontalListViewAdapter, so every image uses the same
     * optioncTruck settings.
     */
    ImageLoader imageLoader ;  
    DisplayImageOptions optioncTruck ; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studentdetails);
		
		// Extras are read before initView because initView branches on type and statusappointment.
		type = getIntent().getStringExtra("type");
		uid = getIntent().getStringExtra("uid");
		joinid = getIntent().getStringExtra("joinid");
		statusappointment = getIntent().getStringExtra("statusappointment");
		//加载初始化
		imageLoader = ImageLoader.getInstance();  
		    // The same placeholder drawable covers loading, an empty URI and a failed load, so a
		    // missing photo always shows that picture. Images are cached both in memory and on
		    // disk.
		    optioncTruck = new DisplayImageOptions.Builder() 
		    	.showImageOnLoading(R.drawable.gaochengtup)     //设置图片在下载期间显示的图片
		    	.showImageForEmptyUri(R.drawable.gaochengtup)  //设置图片Uri为空或是错误的时候显示的图片  
		    	.showImageOnFail(R.drawable.gaochengtup)    //设置图片加载/解码过程中错误时候显示的图片
		    	.cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
		    	.cacheOnDisk(true)                          //设置下载的图片是否缓存在SD卡中
		    	.considerExifParams(true)                   //是否考虑JPEG图像EXIF参数（旋转，翻转）
		    	.resetViewBeforeLoading(true)               // 设置图片在下载前是否重置，复位
		    	.build();  

		// initView must run before getData: the response handler writes into the views that
		// initView looks up.
		initView();
		user_id = PrefUtils.getUserInfo(this, "user_id", "");
		ticket = PrefUtils.getUserInfo(this, "ticket", "");
		getData();
		
	}
	//获取学员详情
	private void getData() {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("user_id", user_id);
			map.put("ticket", ticket);
			map.put("uid", uid);
			// 获取当前程序的线程来发送结果
			HttpTask httpTask = new HttpTask(this, handler);
			httpTask.execute("post", "/Api/recruit/getStudentsOneInfo",
					new Gson().toJson(map));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 接收服务器传来的数据
	Handler handler = new Handler() {
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			ResultObject resultObject = (ResultObject) bundle
					.getSerializable("data");
			// Code 0 is the success path. Code 505 goes through ToastManager and code -1 through a
			// long Toast. A null result or any other code changes nothing on screen.
			if (resultObject != null && resultObject.getCode() == 0) {
				// The ResultObject is serialized back to JSON and parsed again as StudentDatails,
				// which turns the untyped data field into typed nested objects.
				String jsonString = GsonUtils.objectToJson(resultObject);
				Log.i("jsonString", "jsonString == " + jsonString);
				StudentDatails mStudentDatailsData = GsonUtils.parserJsonToArrayBean(jsonString,StudentDatails.class);
				
				StudentDatails.Data data=mStudentDatailsData.getData();
				
				List<StudentDatails.Data.student_pics> student_pics1 = data.getStudent_pics();
				   for (int i = 0; i < student_pics1.size(); i++) {
					   	StudentDatails.Data.student_pics info = student_pics1.get(i);
	        	  
	               	}
				   List<StudentDatails.Data.student_certificates> student_certificates1 = data.getStudent_certificates();
				   for (int i = 0; i < student_certificates1.size(); i++) {
					   	StudentDatails.Data.student_certificates info = student_certificates1.get(i);
	       	  
	              	}
				   
				
				
				// The horizontal strip shows the student's photo thumbnails, one item per
				// student_pics entry.
				HorizontalListViewAdapter mAdapter = new HorizontalListViewAdapter(StudentDetailsActivity.this,mStudentDatailsData);
				mHorizontalListView.setAdapter(mAdapter);
				
			 	StudentDetailsAdapter mTitleAdapter = new StudentDetailsAdapter(StudentDetailsActivity.this,mStudentDatailsData);
			 	
			 	List<StudentDatails.Data.student_certificates> mList = mStudentDatailsData.getData().getStudent_certificates();
			 	// Each certificate name becomes a 100-pixel-high TextView appended to ll_liscenser
			 	// in the server's order. The 240-pixel left padding indents the name past the
			 	// section label.
			 	for (int i = 0; i < mList.size(); i++) {
			 		StudentDatails.Data.student_certificates info = mList.get(i);
		 			
		 			TextView tv = new TextView(getApplicationContext());
		 			tv.setText(info.getCertificates_name());
		 			tv.setBackgroundResource(R.color.white);
		 			tv.setTextSize(14);
		 			tv.setTextColor(R.color.black);
		 			tv.setPadding(240, 20, 30, 10);
		 			tv.setHeight(100);
		 			ll_liscenser.addView(tv);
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
			 	
			 	// Default badge text, for example an amount of "300" gives "佣金：300元". Types 2 and
			 	// 3 overwrite it just below.
			 	mYongjin.setText("佣金："+agent_recommended_amount+"元");
			 	// Repeats the choice initView made for type 2, because the commission text set
			 	// just above would otherwise replace it.
			 	if(type.equals("2")){
		               status = getIntent().getStringExtra("status");
		               if(status.equals("1")){
		            	   mYongjin.setText("可预约");
		               }
		               else
		               {
		            	   mYongjin.setText("已预约");
		               }
		               
		         }
				
				 // Maps the appointment code to badge text. Codes 2 and 4 also show the notice
				 // button and 3 hides it. Codes 5 to 7 keep the visibility that initView set.
				 // Example: "4" shows 重新推荐 with the notice button visible. A code outside 2 to 7
				 // leaves the commission text in place.
				 if(type.equals("3")){
					  statusappointment = getIntent().getStringExtra("statusappointment");
			          switch(Integer.parseInt(statusappointment)){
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
			          
			          	}	   
					  
			  	 }
			 	
			 	mName.setText(realname);
			 	
			 	// The head image URL is the base address followed by the relative headimg path.
			 	imageLoader.displayImage(url+headimg, mHeadimg, optioncTruck);		//加载头像
			 	mAge.setText("年龄："+age+"岁");
			 	// Only the exact string "男" selects the male mark. Any other gender value,
			 	// including empty, shows the female mark.
			 	if(gender.equals("男"))
					{
			 			mHeadimgMark.setImageResource(R.drawable.nanhai);
					}
				else
					{
					mHeadimgMark.setImageResource(R.drawable.nvhai);
					}
			 	mHeight.setText("身高："+height+"CM");
			 	mWeight.setText("体重："+weight+"KG");
			 	// The spaces pad two-character labels to line up with four-character ones such as
			 	// 就业区域.
			 	mProfessional.setText("专业：        "+category_name);
			 	mType.setText("类型：        "+class_type);
				mEmploymentArea.setText("就业区域："+work);
				mTraining.setText("培训周期："+training);
				mNational.setText("民族：        "+student_nation);
				mJiguan.setText("籍贯：        "+student_provinces_name);
				mXueli.setText("学历：        "+data.getEducation_name());
				mContext.setText(data.getTeacher_comment());
				mLanguage.setText(data.getEnglish_name());
				mComputer.setText(data.getComputer_name());
			
			}
			else if(resultObject != null && resultObject.getCode() == 505){
				ToastManager.getInstance(StudentDetailsActivity.this).showText( resultObject.getMessage());
			}
			else if(resultObject != null && resultObject.getCode() == -1){
				Toast.makeText(StudentDetailsActivity.this, resultObject.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}
	};
	
  /**
   * Looks up every view and wires the click listeners, then styles the badge by type. Type 1 hides
   * the message link and uses white text on blue. Type 2 hides the message link and shows the
   * reservation state. Type 3 shows the notice button, relabels the link 查看消息 and shows the
   * appointment state.
   */
  @SuppressLint("ResourceAsColor")
  private void initView() {
        // tv_checkmessage gets its listener in every mode, but types 1 and 2 hide it, so only type
        // 3 can use it.
        findViewById(R.id.tv_checkmessage).setOnClickListener(this);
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
	  	mMessage= (TextView) findViewById(R.id.tv_checkmessage);
	  	
	  	mLanguage = (TextView) findViewById(R.id.tv_language);
	  	mComputer = (TextView) findViewById(R.id.tv_computer);
	  	
	  	
	  	
	  	mBack.setOnClickListener(this);
	  	// A type other than 1, 2 or 3 leaves the layout defaults in place.
	  	switch(Integer.parseInt(type)){
		  	case 1:
		  			mMessage.setVisibility(View.GONE);
			  		mYongjin.setBackgroundResource(R.color.blue);
			  		mYongjin.setTextColor(Color.WHITE);
			  		break;
		  	case 2:
		        	mMessage.setVisibility(View.GONE);
		            status = getIntent().getStringExtra("status");
		            if(status.equals("1")){
		            	mYongjin.setText("可预约");
		            }
		            else
		            {
		            	mYongjin.setText("已预约");
		            }
		            break;
		  	case 3:
		  			mNotice.setVisibility(View.VISIBLE);
		  			mMessage.setText("查看消息");
					statusappointment = getIntent().getStringExtra("statusappointment");
					switch(Integer.parseInt(statusappointment)){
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

					}
	  		
	  			break;
	  }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
				
			case R.id.tv_notice:
				MyDialog1 mDialog1 = new MyDialog1(StudentDetailsActivity.this,R.style.myDialogTheme);
				mDialog1.show();
				break;
				
			case R.id.tv_checkmessage:
				Intent intent = new Intent(StudentDetailsActivity.this,MessageDetailsActivity2.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("uid", uid);
				intent.putExtras(mBundle);
				startActivity(intent);
				break;
		}
	}

	
	
	
	 /**
	  * Dialog that collects the notice text and sends it. It uses the outer activity's user_id,
	  * ticket and joinid, and hides the activity's notice button once the send succeeds.
	  */
	 public class MyDialog1 extends Dialog implements View.OnClickListener {
			private EditText edPwd1;
			View viewParent;

		public MyDialog1(Context context, int theme) {
			super(context, theme);
		}

		@Override
		public void show() {
			super.show();
			if (viewParent != null) {
				viewParent.setBackgroundResource(R.drawable.search_bj);
				viewParent.startAnimation(AnimationUtils.loadAnimation(StudentDetailsActivity.this,R.anim.gradually_in));
			}
		}

		@Override
		public void dismiss() {
			viewParent.setBackgroundColor(StudentDetailsActivity.this.getResources().getColor(R.color.trans));
			super.dismiss();
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_changename);
			findViewById(R.id.confirm).setOnClickListener(this);
			findViewById(R.id.cancel).setOnClickListener(this);
			edPwd1 = (EditText) findViewById(R.id.edPwd1);
			viewParent = findViewById(R.id.viewParent);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.confirm:
				String content = edPwd1.getText().toString();
				if (TextUtils.isEmpty(content)) {
					ToastManager.getInstance(StudentDetailsActivity.this).showText("通知不能为空");
				} else {
					getNotice(content);
					dismiss();
				}
				break;
			case R.id.cancel:
				dismiss();
				break;
			}
		}
		
		
		  /**
		   * Posts user_id, ticket, joinid and the typed content as JSON. The result goes to
		   * handler5.
		   */
		  private void getNotice(String content) {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("user_id", user_id);
					map.put("ticket", ticket);
					map.put("joinid", joinid);
					map.put("content", content);
					// 获取当前程序的线程来发送结果
					HttpTask httpTask = new HttpTask(StudentDetailsActivity.this, handler5);
					httpTask.execute("post", "/Api/employment/sendEmploymentInterviewInfo",
							new Gson().toJson(map));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		  /**
		   * Acts only on code 0: it confirms with a toast and hides the notice button so the same
		   * screen cannot send the notice again. Any other code, or a null result, is ignored.
		   */
		  Handler handler5=new Handler(){
			  
			  public void handleMessage(Message msg) {
					Bundle bundle = msg.getData();
					ResultObject resultObject = (ResultObject) bundle
							.getSerializable("data");
					if (resultObject != null) {
						int code = resultObject.getCode();
						Object data=resultObject.getData();
						String message=resultObject.getMessage();
						switch (code) {
						case 0:
						
							ToastManager.getInstance(StudentDetailsActivity.this)
									.showText("发送成功");
							mNotice.setVisibility(View.GONE);
						
									
							break;
						}
					
					}
					
					}
		  };
		
		
		
	 }

	 /**
	  * Adapter for the horizontal photo strip. It takes the student_pics list once at
	  * construction, so the item count equals that list's size.
	  */
	 public class HorizontalListViewAdapter extends BaseAdapter{

		    private LayoutInflater mInflater; 
		    private List<StudentDatails.Data.student_pics> student_pics;
			private Context context;
			private StudentDatails jsonData;

		    public HorizontalListViewAdapter(Context context,StudentDatails mStudentDatailsData){
		        this.context = context;
		        jsonData=mStudentDatailsData;
		        student_pics = jsonData.getData().getStudent_pics();
		        
		    }

		    @Override
		    public int getCount() 
		    {
		        return student_pics.size();
		    }

		    @Override
		    public Object getItem(int position) 
		    {
		        return student_pics.get(position);
		    }

		    @Override
		    public long getItemId(int position) 
		    {
		        return position;
		    }

		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		    	View v = convertView;
		    	ViewHolder mViewHolder = null;
		    	try {
			        if(v == null){
			        	mViewHolder = new ViewHolder();
			            v = LayoutInflater.from(StudentDetailsActivity.this).inflate(R.layout.item_horizontal_list, null);
			            mViewHolder.mImage = (ImageView)v.findViewById(R.id.img_list_item);
			            v.setTag(mViewHolder);
			        }else{
			            mViewHolder = (ViewHolder) v.getTag();
			        }
				    StudentDatails.Data.student_pics info = student_pics.get(position);

				    imageLoader.displayImage(url+info.getPics_sm_url(), mViewHolder.mImage, optioncTruck);
				   
				} catch (Exception e) {
					e.printStackTrace();
				}
		        return v;
		    }
		    
		    class ViewHolder {
		        private ImageView mImage;
		        
		    }

	}
	 
	/**
	 * Adapter whose rows show certificate names from item_studentdetails, built from the same
	 * parsed response as the photo strip.
	 */
	public class StudentDetailsAdapter extends BaseAdapter{
		
		    private List<StudentDatails.Data.student_certificates> student_certificates;
			private Context context;
			private StudentDatails jsonData;
		
		    public StudentDetailsAdapter(Context context,StudentDatails mStudentDatailsData){
		        this.context = context;
		        jsonData=mStudentDatailsData;
		        jsonData.getData().getStudent_certificates();
		        
		    }
		
		    @Override
		    public int getCount() 
		    {
		    	System.out.println("444444444444444444444444444444444444"+student_certificates.size()+"444444444444444444444444444444444444");
		        return student_certificates.size();
		    }
		
		    @Override
		    public Object getItem(int position) 
		    {
		        return student_certificates.get(position);
		    }
		
		    @Override
		    public long getItemId(int position) 
		    {
		        return position;
		    }
		
		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		    	View v = convertView;
		    	ViewHolder mViewHolder = null;
		    	try {
			        if(v == null){
			        	mViewHolder = new ViewHolder();
			            v = LayoutInflater.from(StudentDetailsActivity.this).inflate(
			                    R.layout.item_studentdetails, null);
			            mViewHolder.mName = (TextView)v.findViewById(R.id.tv_name);
			            v.setTag(mViewHolder);
			        }else{
			            mViewHolder = (ViewHolder) v.getTag();
			        }
				    	StudentDatails.Data.student_certificates info = student_certificates.get(position);
				    	mViewHolder.mName.setText(info.getCertificates_name());
				        
				} catch (Exception e) {
					e.printStackTrace();
				}
		        return v;
		    }
		    
		    class ViewHolder {
		        private TextView mName;
		    }
		}
	 
	
	 


}
