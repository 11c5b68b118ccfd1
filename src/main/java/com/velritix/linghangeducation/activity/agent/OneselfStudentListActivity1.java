/*
 * Shows the students tied to the uid passed in the Intent, with a header (photo, name, student
 * count, commission) above an unpaged list. onCreate binds the views, reads user_id and ticket
 * from PrefUtils, and calls getData, which posts them with the uid and a fixed page 1 through
 * HttpTask. handler receives the ResultObject reply. Code 0 fills the header and sets a new
 * adapter built from the parsed StudentList, while codes 505 and -1 only show the server's message
 * in a toast. The request is made once, in onCreate.
 */
package com.velritix.linghangeducation.activity.agent;

import com.velritix.linghangeducation.global.GlobalConstants;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.data.StudentList;
import com.velritix.linghangeducation.data.StudentList.Data.Student_list_info;
import com.velritix.linghangeducation.net.HttpTask;
import com.velritix.linghangeducation.net.ResultObject;
import com.velritix.linghangeducation.utils.DateUtils;
import com.velritix.linghangeducation.utils.GsonUtils;
import com.velritix.linghangeducation.utils.Log;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.view.list.PullableListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneselfStudentListActivity1 extends Activity {
    private ListView circleListView;
    private StudentListAdapter mAdapter;
	private TextView mName;
	private TextView mStudents;
	private TextView mMoney;
	private String uid;
	private String user_id;
	private String ticket;
	ImageLoader imageLoader;
	DisplayImageOptions optioncTruck;
	private ImageView mHead;
	/**
	 * Prefix joined to each headimg path, both for the header photo and for every row.
	 */
	private String url=GlobalConstants.host("https://app.edu-platform.example/");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oneselfstudentlist);
        uid = getIntent().getStringExtra("uid");
        
        imageLoader = ImageLoader.getInstance();
        // Shared by the header photo and every row. ic_error is shown while loading, for an empty
        // URI and on failure. resetViewBeforeLoading clears a recycled row's old photo.
        optioncTruck = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_error)
                .showImageForEmptyUri(R.drawable.ic_error)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .resetViewBeforeLoading(true).build();
        initTitle();
        // Views must be bound before getData, since handler writes to the header views and
        // circleListView.
        initView();
        user_id = PrefUtils.getUserInfo(this, "user_id", "");
		ticket = PrefUtils.getUserInfo(this, "ticket", "");
        getData();
        
	}

	/**
	 * Gson writes page as the number 1 here, not the string "1". If building or starting the task
	 * throws, the exception is printed and no request goes out.
	 */
	private void getData() {
		try {
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("user_id", user_id);
			map.put("ticket", ticket);
			map.put("uid", uid);
			map.put("page", 1);
			HttpTask httpTask = new HttpTask(this, handler);
			httpTask.execute("post", "/Api/recruit/getUserRecruitListInfo", new Gson()
					.toJson(map));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		mHead = (ImageView) findViewById(R.id.iv_head);
		
		mStudents = (TextView) findViewById(R.id.tv_students);
		mMoney = (TextView) findViewById(R.id.tv_money);
		
		mName = (TextView) findViewById(R.id.tv_name);
		
		// Cast to PullableListView but held as a plain ListView; only setAdapter is used on it.
		circleListView =(PullableListView) findViewById(R.id.lv);  
		
	}

	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.titleMiddle);
		title.setText("学员列表");
		TextView titleLeft = (TextView) findViewById(R.id.titleLeft);

		titleLeft.setVisibility(View.VISIBLE);
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OneselfStudentListActivity1.this.finish();
			}
		});
	}
	/**
	 * Built with the no-argument constructor on the thread that creates the activity, so replies
	 * run on that thread's looper, where views may be touched.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			ResultObject result = (ResultObject) data
					.getSerializable("data");
			// A message without a ResultObject under "data", or with a code other than 0, 505 and
			// -1, changes nothing on screen.
			if (result != null && result.getCode() == 0) {
				// The result is turned back into JSON and parsed again as StudentList to get typed
				// fields.
				String responseString = GsonUtils.objectToJson(result);
				StudentList jsonData = GsonUtils.parserJsonToArrayBean(
						responseString, StudentList.class);
				StudentList.Data data1=jsonData.getData();
				String student_people_num = data1.getStudent_people_num();
				// Count and amount arrive as strings, and parseFloat plus an int cast truncate
				// toward zero: "12.0" shows as 12 and "99.9" as 99. A non-numeric value throws
				// NumberFormatException out of handleMessage.
				float student_people_num1 = Float.parseFloat(student_people_num);
				int student_people_num2 = (int) student_people_num1;
				String agent_recommended_amount = data1.getAgent_recommended_amount();
				float agent_recommended_amount1 = Float.parseFloat(agent_recommended_amount);
				int agent_recommended_amount2 = (int) agent_recommended_amount1;
				
				imageLoader.displayImage(url + data1.getHeadimg(), mHead, optioncTruck);
				mStudents.setText(student_people_num2+"个学员");
				mMoney.setText(agent_recommended_amount2+"元佣金");
				mName.setText(data1.getRealname());
				List<Student_list_info> student_list_info = data1.getStudent_list_info();
				// The loop only logs each name; a missing list is skipped, as the adapter
				// tolerates a null list.
				for(int i=0;student_list_info!=null&&i<student_list_info.size();i++){
					Student_list_info student_list_infobean = student_list_info.get(i);
					String realname = student_list_infobean.getRealname();
					Log.i("777777777777777777777777", realname);
				}
				
				// A fresh adapter over the whole parsed response is set on every code-0 reply, so
				// nothing from an earlier reply is kept.
				StudentListAdapter adapter =new StudentListAdapter(OneselfStudentListActivity1.this,jsonData);
            	
				circleListView.setAdapter(adapter);
			}
			else if(result != null &&result.getCode() == 505){
				Toast.makeText(OneselfStudentListActivity1.this, result.getMessage(), Toast.LENGTH_LONG)
				.show();
			}
			else if (result != null && result.getCode() == -1) {
				Toast.makeText(OneselfStudentListActivity1.this, result.getMessage(), Toast.LENGTH_LONG)
						.show();
			} 

		}
	};
	
	/**
	 * Takes the whole StudentList and keeps only its row list. jsonData.getData() must not be
	 * null, or the constructor throws.
	 */
	public class StudentListAdapter extends BaseAdapter {
		
		private Context context;
		private StudentList jsonData;
		private List<Student_list_info> student_list_info1;
		
		public StudentListAdapter(Context context, StudentList jsonData) {
            this.context = context;
            this.jsonData =jsonData;
            this.student_list_info1 = jsonData.getData().getStudent_list_info();
        }

			
			@Override
			public int getCount() {
				 // A null row list counts as empty, so the ListView shows no rows instead of
				 // failing.
				 return student_list_info1 == null ? 0 : student_list_info1.size();

			}

			@Override
			public Object getItem(int position) {
				
				return student_list_info1.get(position);
			}

			@Override
			public long getItemId(int position) {
				
				return position;
			}

			@SuppressLint("SimpleDateFormat")
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				
				// Any exception while binding is printed, and the view is returned as it stands,
				// possibly still showing the previous row's text.
				try {
					ViewHolder viewHolder;
					// The row layout is inflated once and its children are cached in a ViewHolder
					// tag, which a recycled convertView reuses.
					if (convertView == null) {
						viewHolder = new ViewHolder();
						convertView = LayoutInflater.from(OneselfStudentListActivity1.this).inflate(R.layout.item_onestudentlist, null);

						viewHolder.mTouxiang = (ImageView) convertView.findViewById(R.id.iv_touxiang);
						
						viewHolder.mName = (TextView) convertView.findViewById(R.id.tv_name);
						viewHolder.mRecommendGold = (TextView) convertView.findViewById(R.id.tv_recommendGold);
						viewHolder.mProfessional = (TextView) convertView.findViewById(R.id.tv_professional);
						viewHolder.mYongjin = (TextView) convertView.findViewById(R.id.tv_yongjin);
						

						convertView.setTag(viewHolder);
					} else {
						viewHolder = (ViewHolder) convertView.getTag();
					}

					final Student_list_info info = student_list_info1.get(position);

					imageLoader.displayImage(url + info.getHeadimg(), viewHolder.mTouxiang, optioncTruck);
					viewHolder.mName.setText(info.getRealname());
					String text = "推荐金："+info.getAgent_recommended_amount()+"元";
					SpannableStringBuilder builder =new SpannableStringBuilder(text);
					ForegroundColorSpan redSpan =new ForegroundColorSpan(Color.RED);
					// Index 4 skips the label 推荐金：, and text.length()-1 stops before the final 元.
					// For an amount of 50 the text is 推荐金：50元, and the red span covers 4 to 6.
					builder.setSpan(redSpan, 4, text.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 

					viewHolder.mRecommendGold.setText(builder);

					viewHolder.mProfessional.setText("专业："+info.getCategory_name());
					viewHolder.mYongjin.setText("时间："+DateUtils.timeStamp2Date(info.getAgent_recommended_time(), "yyyy.MM.dd"));

					// The listener is set again on every bind, so a recycled row opens the student
					// it now shows, passing that uid and type "1" to StudentDetailsActivity.
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(OneselfStudentListActivity1.this,StudentDetailsActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putString("uid", info.getUid());
							mBundle.putString("type", "1");
							intent.putExtras(mBundle);
							startActivity(intent);
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
				return convertView;

			}

			/**
			 * Caches the five child views of one item_onestudentlist row.
			 */
			class ViewHolder {
				private ImageView mTouxiang;
				private TextView mName;
				private TextView mRecommendGold;
				private TextView mProfessional;
				private TextView mYongjin;
			}

		}
}
