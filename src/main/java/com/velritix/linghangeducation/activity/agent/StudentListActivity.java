/*
 * Shows an agent's recruited students for one tag. onCreate reads the tagsid extra and the stored
 * user_id and ticket, then posts them with a page number to the recruit list endpoint through
 * HttpTask, whose reply arrives in the handler. The handler fills the header with the name,
 * student count and commission. For page one it builds a new adapter over the returned list, and
 * for later pages it appends to that same static list. The page field is shared state: MyListener
 * resets it to "1" on pull-down or raises it on load-more, and the handler steps it back after an
 * empty page or a failure. Tapping a row opens a detail screen for that student.
 */
package com.velritix.linghangeducation.activity.agent;

import com.velritix.linghangeducation.global.GlobalConstants;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.velritix.linghangeducation.data.StudentList.Data;
import com.velritix.linghangeducation.net.HttpTask;
import com.velritix.linghangeducation.net.ResultObject;
import com.velritix.linghangeducation.utils.GsonUtils;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.utils.ToastManager;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;
import com.velritix.linghangeducation.view.list.PullableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 代理学员列表
 *
 */
public class StudentListActivity extends Activity{
	private	ImageView	mHead;
	private	TextView	mStudents;
	private	TextView	mMoney;
	private	TextView	mArea;
	private String user_id;
	private String ticket;
	/**
	 * Base prepended to each student's headimg path in getView.
	 */
	private	String	url	=	GlobalConstants.host("https://app.training-portal.example/");
	private String tagsid;
	private	PullToRefreshLayout ptrl;
	private	ListView	circleListView;//学员列表
	/**
	 * Current page as a decimal string; the handler compares it with "1" to choose between
	 * replacing and appending, so it must stay in exactly that form.
	 */
	private	String	page	=	"1";
	private	StudentListAdapter mAdapter;//学员适配
	
	/**
	 * Built once in onCreate and passed to every displayImage call in getView.
	 */
	DisplayImageOptions optioncTruck ;
	ImageLoader imageLoader;
	/**
	 * Static, so these outlive one instance of the screen; page one replaces both, while load-more
	 * appends to student_list_info and notifies adapter.
	 */
	private	static	StudentListAdapter	adapter;
	private	static	List<StudentList.Data.Student_list_info>	student_list_info	=	new ArrayList<StudentList.Data.Student_list_info>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studentlist);
		tagsid	=	getIntent().getStringExtra("tagsid");
		imageLoader = ImageLoader.getInstance();
		optioncTruck = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_error)      //默认图片
		.showImageForEmptyUri(R.drawable.ic_error)   //url爲空會显示该图片
		.showImageOnFail(R.drawable.ic_error)       //加载失败显示的图片
		.cacheInMemory(true)                         //缓存于内存
		.cacheOnDisk(true)                           //缓存于sd卡
		.considerExifParams(true)
		.resetViewBeforeLoading(true)
		.build();
		// initView must run before getData, because the handler writes to the header views and to
		// ptrl, which initView looks up.
		initTitle();
		initView();
		// Both credentials fall back to the empty string when nothing is stored, and are sent as
		// they are.
		user_id = PrefUtils.getUserInfo(this,"user_id","");
		ticket = PrefUtils.getUserInfo(this,"ticket","");
		getData(page);//学员信息
	}

	
	/**
	 * 学员信息统计列表
	 * @param page
	 */
	private void getData(String page) {
		try {
			// The body is built from the four fields. The handler reads the page field rather than
			// this argument, and every caller passes that field, so the two match.
			Map<String, Object> map	=	new	HashMap<String, Object>();
			map.put("user_id", user_id);
			map.put("ticket", ticket);
			map.put("tagsid", tagsid);
			map.put("page", page);
			// The reply is delivered to handler, which expects a ResultObject under the "data" key
			// of the message bundle.
			HttpTask	httpTask	=	new	HttpTask(StudentListActivity.this, handler);
			httpTask.execute("post", "/Api/recruit/getTagsRecruitListInfo",new Gson().toJson(map));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, which
	 * is the main thread, so handleMessage can update views directly.
	 */
	Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
     		ResultObject	result	=	(ResultObject) msg.getData().getSerializable("data");
     		if (result!=null&&result.getCode()==0) {
     			// The result is turned back into JSON and parsed again as StudentList so that its
     			// data field gets the typed structure.
     			String	jsonString	=	GsonUtils.objectToJson(result);
     			final StudentList myjsonData = GsonUtils.parserJsonToArrayBean(jsonString, StudentList.class); //泛型不能是基礎類型，如String  Integer
     			Data data	=	myjsonData.getData();
     			String peopleNumText	=	data.getStudent_people_num();
     			// Counts and amounts arrive as decimal strings and are truncated toward zero, e.g.
     			// "12.8" becomes 12 and shows "12个学员"; a null or non-numeric value throws out of
     			// handleMessage.
     			float	peopleNumFloat	=	Float.parseFloat(peopleNumText);
     			int	peopleNum	=	(int) peopleNumFloat;
     			String amountText	=	data.getAgent_recommended_amount();
     			float	amountFloat	=	Float.parseFloat(amountText);
     			int	amount	=	(int) amountFloat;
     			String	real	=	data.getRealname();
     			mArea.setText(real);
     			mStudents.setText(peopleNum+"个学员");
     			mMoney.setText(amount+"元佣金");
     			// Page one, whether from onCreate or from a pull-down, replaces the list reference
     			// and builds a new adapter, even when the list is null.
     			if ("1".equals(page)) {
     				student_list_info = myjsonData.getData().getStudent_list_info();
						adapter = new StudentListAdapter(StudentListActivity.this, student_list_info);
						circleListView.setAdapter(adapter);
						ptrl.refreshFinish(0);
					}
     			// Appending to the static list shows new rows only because the adapter holds that
     			// same list from page one. A page without a list counts as an empty one.
     			if (!"1".equals(page)&&myjsonData.getData().getStudent_list_info()!=null&&myjsonData.getData().getStudent_list_info().size()>0) {
						student_list_info.addAll(myjsonData.getData().getStudent_list_info());
						adapter.notifyDataSetChanged();
						ptrl.loadmoreFinish(0);
					}
     			// An empty or missing later page undoes the increment from onLoadMore, e.g. "3"
     			// goes back to "2", and ends load-more with state 2 instead of 0.
     			if (!"1".equals(page)&&(myjsonData.getData().getStudent_list_info()==null||myjsonData.getData().getStudent_list_info().size()<=0)) {
     				int	current	=	Integer.parseInt(page);
						page	=	current-1+"";
     					ptrl.loadmoreFinish(2);
     			}   
     		}else {
     			// Any failure ends both refresh and load-more as failed (state 1) and steps a raised
     			// page back, so the next load-more asks for the same page again; code 505 and -1
     			// also show the server message.
     			if (!"1".equals(page)) page = Integer.parseInt(page)-1+"";
     			if (result!=null&&result.getCode()==505) {
     				ToastManager.getInstance(StudentListActivity.this).showText(result.getMessage());
     				ptrl.loadmoreFinish(1);
					ptrl.refreshFinish(1);
				}else {
					if (result!=null&&result.getCode()==-1) {
						Toast.makeText(StudentListActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
					}
					ptrl.loadmoreFinish(1);
					ptrl.refreshFinish(1);
				}
			}
        };

     };

	/**
	 * Holds the list passed in by reference, and getItem and getView index straight into it; a
	 * null list counts as zero rows.
	 */
	public	class	StudentListAdapter	extends	BaseAdapter	{
		
		private	List<Data.Student_list_info> student_list_info;
		private	Context	context;

		public	StudentListAdapter(Context context,List<Data.Student_list_info>student_list_info){
			this.context	=	context;
			this.student_list_info	=	student_list_info;
		}
		@Override
		public int getCount() {
			return student_list_info	==	null?0:student_list_info.size();
		}

		@Override
		public Object getItem(int position) {
			return student_list_info.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SimpleDateFormat") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View	view	=	convertView;
			try {
				ViewHolder	holder;
				// Row views are inflated and looked up only when no recycled view is given; a
				// recycled view brings its ViewHolder back through the tag.
				if (view	==	null) {
					holder	=	new ViewHolder();
					view	=	LayoutInflater.from(StudentListActivity.this).inflate(R.layout.item_onestudentlist, null);
					holder.mTouxiang	=	(ImageView) view.findViewById(R.id.iv_touxiang);
					holder.mName	=	(TextView) view.findViewById(R.id.tv_name);
					holder.mRecommendGold	=	(TextView) view.findViewById(R.id.tv_recommendGold);
					holder.mProfessional	=	(TextView) view.findViewById(R.id.tv_professional);
					holder.mYongjin	=	(TextView) view.findViewById(R.id.tv_yongjin);
					view.setTag(holder);
				}else {
					holder	=	(ViewHolder) view.getTag();
				}
				final	Data.Student_list_info	info	=	student_list_info.get(position);
				// The image address is the base url followed by the headimg path exactly as
				// returned.
				imageLoader.	displayImage(url+	info.getHeadimg(), holder.mTouxiang,optioncTruck);
				holder.mName.setText(info.getRealname());
				holder.mRecommendGold.setText("推荐金："+info.getAgent_recommended_amount()+"元");
				holder.mProfessional.setText("专业："+info.getCategory_name());
				String	beginDate	=	info.getAgent_recommended_time();
				// agent_recommended_time is read as epoch milliseconds and formatted in the
				// device's time zone as a four-digit year, month and day joined by dots. A null or
				// non-numeric value throws and is caught below, so this bind sets no date or click
				// listener.
				SimpleDateFormat sdf	= new SimpleDateFormat("yyyy.MM.dd");
				String sd = sdf.format(new Date(Long.parseLong(beginDate)));
				holder.mYongjin.setText("时间："+sd);
				// A new listener is set on every bind, so a click follows the student now shown in
				// a recycled view.
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent	intent	=	new	Intent(StudentListActivity.this,StudentDetailsActivity.class);
						Bundle	mBundle	=	new	Bundle();
						// The detail screen gets the student's uid and type "1", while the
						// employment list sends type "2" with a joinid instead.
						mBundle.putString("uid",info.getUid());
						mBundle.putString("type","1");
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		class ViewHolder {
		    private ImageView mTouxiang;//头像
		    private TextView mName;//学员姓名
		    private TextView mRecommendGold;//推荐金金额
		    private TextView mProfessional;//专业
		    private TextView mYongjin;//时间
		}
		
	}

	private	void	initView()	{
		mHead	=	(ImageView)	findViewById(R.id.iv_head);
		mStudents	=	(TextView) findViewById(R.id.tv_students);
		mMoney	=	(TextView) findViewById(R.id.tv_money);
		mArea	=	(TextView) findViewById(R.id.tv_area);
		// Refresh and load-more gestures on ptrl drive paging through MyListener.
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		circleListView = ((PullableListView) findViewById(R.id.lv));
		ptrl.setOnRefreshListener(new MyListener());
	}
	/**
     * 刷新監聽,下拉刷新，下拉加載更多
     */
    private class MyListener implements PullToRefreshLayout.OnRefreshListener {
    	@Override
    	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    		// Pull-down always restarts at page one, which makes the handler rebuild the adapter
    		// instead of appending.
    		page	=	"1";
    		getData(page);//设置刷新视图
    	}
    	
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// page is a decimal string; load-more adds one and the handler rolls it back if
				// the page is empty or fails.
				int	current	=	Integer.parseInt(page);
				page	=	current+1+"";
				getData(page);//设置加载更多
		}
    }
	private	void	initTitle()	{
		// Sets the shared title bar's middle caption and turns its left item into a back button
		// that finishes this screen.
		TextView	mTitleText;
		mTitleText	=	(TextView)	findViewById(R.id.titleMiddle);
		mTitleText.setText("学员列表");
		TextView	mLeft	=	(TextView)	findViewById(R.id.titleLeft);
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
