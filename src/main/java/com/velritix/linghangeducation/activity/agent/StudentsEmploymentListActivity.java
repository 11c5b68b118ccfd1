/*
 * Lists students who found work through the agent. onCreate reads the stored user_id and ticket
 * and posts them with a page number to the employment list endpoint through HttpTask, and the
 * handler parses the reply as StudentsEmploymentList. Page one builds a new adapter over the
 * returned rows, later pages append to the static data list that the adapter already holds, and an
 * empty result at page one shows a notice. The page field is shared: MyListener resets or raises
 * it, and the handler steps it back after an empty page or a failure. Each row shows the job, a
 * red recommendation amount and the class type, and opens a detail screen.
 */
package com.velritix.linghangeducation.activity.agent;

import com.velritix.linghangeducation.global.GlobalConstants;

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
import com.velritix.linghangeducation.data.StudentsEmploymentList;
import com.velritix.linghangeducation.net.HttpTask;
import com.velritix.linghangeducation.net.ResultObject;
import com.velritix.linghangeducation.utils.DateUtils;
import com.velritix.linghangeducation.utils.GsonUtils;
import com.velritix.linghangeducation.utils.Log;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.utils.ToastManager;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;
import com.velritix.linghangeducation.view.list.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 就业学生列表
 *
 */
public class StudentsEmploymentListActivity extends Activity{
    private ListView circleListView;//学员列表
	private	String	user_id;
	private	String	ticket;
	private	PullToRefreshLayout	ptrl;//下拉刷新视图
	/**
	 * Base prepended to each row's headimg path in getView.
	 */
	private	String	url	=	GlobalConstants.host("https://app.training-portal.example/");
	/**
	 * Current page as a decimal string; the handler compares it with "1" to choose between
	 * replacing and appending.
	 */
	private	String	page	=	"1";
	/**
	 * Static, so these are shared by every instance of this screen; once page one has arrived,
	 * data is the list the adapter reads.
	 */
	private	static	StudentsEmploymentListAdapter	adapter;
	private	static	List<StudentsEmploymentList.Data>	data	=	new	ArrayList<StudentsEmploymentList.Data>();
	DisplayImageOptions optioncTruck ;
	ImageLoader imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout must provide refresh_view, lv and the title bar ids looked up in initView
		// and initTitle.
		setContentView(R.layout.activity_makeappointmentstudentlist);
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
		// initView has to run before getdata so that ptrl and circleListView exist when the
		// handler uses them.
		initTitle();
		initView();
		user_id	=	PrefUtils.getUserInfo(this, "user_id", "");
		ticket	=	PrefUtils.getUserInfo(this, "ticket", "");
		getdata(page);
		
	}
	private	void	getdata(String page) {
		try {
			// The body carries only the credentials and the page; no tag filter is sent here.
			Map<String, Object> map	=	new	HashMap<String, Object>();
			map.put("user_id", user_id);
			map.put("ticket", ticket);
			map.put("page", page);
			// The reply is delivered to handler, which expects a ResultObject under the "data" key
			// of the message bundle.
			HttpTask	httpTask	=	new	HttpTask(StudentsEmploymentListActivity.this,handler);
			httpTask.execute("post", "/Api/employment/getEmploymentUserObtainEmploymentListInfo",new Gson().toJson(map));
		} catch (Exception e) {
			// An exception here is only printed, so neither refresh nor load-more is told to
			// finish for this request.
			e.printStackTrace();
		}		
	}
	Handler	handler	=	new	Handler()	{
		public	void	handleMessage(Message	message)	{
			// A missing entry gives null, which takes the failure branch without showing any
			// message.
			ResultObject	result	=	(ResultObject)message.getData().getSerializable("data");
			if (result!=null&&result.getCode()==0) {
             	// The result is turned back into JSON and parsed again so that its data field
             	// becomes a typed list of rows.
             	String	jsonString	=	GsonUtils.objectToJson(result);
             	final	StudentsEmploymentList	myjsonData	=	GsonUtils.parserJsonToArrayBean(jsonString, StudentsEmploymentList.class);
				// Page one, whether from onCreate or from a pull-down, replaces the list and the
				// adapter, even when the list is null.
				if ("1".equals(page)) {
					data	=	myjsonData.getData();
					adapter	=	new	StudentsEmploymentListAdapter(StudentsEmploymentListActivity.this, myjsonData);
					circleListView.setAdapter(adapter);
					ptrl.refreshFinish(0);
				}
				// Later pages append to the shared list, which must be the adapter's list since
				// page one; otherwise notifyDataSetChanged shows nothing new. A page without a
				// list counts as an empty one.
				if (!"1".equals(page)&&myjsonData.getData()!=null&&myjsonData.getData().size()>0) {
					data.addAll(myjsonData.getData());
					adapter.notifyDataSetChanged();
					ptrl.loadmoreFinish(0);
				}
				// An empty or missing later page undoes the increment from onLoadMore, e.g. "4"
				// goes back to "3", and ends load-more with state 2 instead of 0.
				if (!"1".equals(page)&&(myjsonData.getData()==null||myjsonData.getData().size()<=0)) {
					int	current	=	Integer.parseInt(page);
					page	=	current-1+"";
					ptrl.loadmoreFinish(2);
				}   
     			// Runs after the page checks, so it fires when the list is empty or missing at page
     			// "1", also after an empty page two has stepped the page back to "1".
     			if ("1".equals(page)&&(data==null||data.size()==0)) {
					ToastManager.getInstance(StudentsEmploymentListActivity.this).showText("暂无就业成功的学生");
				}
     		}else {
     			// Any failure ends both refresh and load-more as failed (state 1), since the caller
     			// cannot tell which gesture started the request, and undoes a load-more's increment
     			// so the next pull asks for the same page again.
     			if (!"1".equals(page)) page = Integer.parseInt(page)-1+"";
     			if (result!=null&&result.getCode()==505) {
     				ToastManager.getInstance(StudentsEmploymentListActivity.this).showText(result.getMessage());
     				ptrl.loadmoreFinish(1);
					ptrl.refreshFinish(1);
				}else {
					if (result!=null&&result.getCode()==-1) {
						Toast.makeText(StudentsEmploymentListActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
					}
					ptrl.loadmoreFinish(1);
					ptrl.refreshFinish(1);
				}
			}
        };
	};
	private	void	initView()	{
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(new MyListener());
		circleListView = ((PullableListView) findViewById(R.id.lv));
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
    		getdata(page);//设置刷新视图
    	}
    	
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// page is parsed as a decimal and raised by one before the request, e.g. "2"
				// becomes "3"; the handler lowers it again if that page is empty or fails.
				int	current	=	Integer.parseInt(page);
				page	=	current+1+"";
				getdata(page);//设置加载更多
		}
    }
	private	void	initTitle()	{
		// Sets the shared title bar's middle caption and turns its left item into a back button
		// that finishes this screen.
		TextView	mTitleText;
		mTitleText	=	(TextView)	findViewById(R.id.titleMiddle);
		mTitleText.setText("就业学生");
		TextView	mLeft	=	(TextView)	findViewById(R.id.titleLeft);
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Takes the whole parsed reply but reads only its data list. It keeps that reference, so rows
	 * appended to the list show up after notifyDataSetChanged, and a null list counts as zero
	 * rows.
	 */
	public	class	StudentsEmploymentListAdapter	extends	BaseAdapter	{
		
		private	List<StudentsEmploymentList.Data>	data;
		private	StudentsEmploymentList	jsonData;
		private	Context	context;

		public	StudentsEmploymentListAdapter(Context context,StudentsEmploymentList	jsonData){
			this.context	=	context;
			this.jsonData	=	jsonData;
			this.data	=	jsonData.getData();
		}
		@Override
		public int getCount() {
			return data	==	null?0:data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View	view	=	convertView;
			try {
				ViewHolder	holder;
				// Row views are inflated and looked up only when no recycled view is given; a
				// recycled view brings its ViewHolder back through the tag.
				if (view	==	null) {
					holder	=	new	ViewHolder();
					view	=	LayoutInflater.from(StudentsEmploymentListActivity.this).inflate(R.layout.item_mi, null);
					holder.mTouxiang	=	(ImageView) view.findViewById(R.id.iv_touxiang);
					holder.mName	=	(TextView) view.findViewById(R.id.tv_name);
					holder.mRecommended	=	(TextView) view.findViewById(R.id.tv_recommended);
					holder.mRecommendGold	=	(TextView) view.findViewById(R.id.tv_recommendGold);
					holder.mProfessional	=	(TextView) view.findViewById(R.id.tv_professional);
					holder.mType	=	(TextView) view.findViewById(R.id.tv_yongjin);
					holder.mWork_recommended_name	=	(TextView) view.findViewById(R.id.tv_work_recommended_name);
					holder.mWork_recommended_position	=	(TextView) view.findViewById(R.id.tv_work_recommended_position);
					holder.mWork_time	=	(TextView) view.findViewById(R.id.tv_work_time);
					view.setTag(holder);
				}else {
					holder	=	(ViewHolder) view.getTag();
				}
				final	StudentsEmploymentList.Data	info	=	data.get(position);
				// The image address is the base url followed by the headimg path exactly as
				// returned.
				imageLoader.	displayImage(url+	info.getHeadimg(), holder.mTouxiang,optioncTruck);
				holder.mName.setText(info.getRealname());
				String	text	=	"推荐金："+info.getWork_recommended_amount()+"元";
				SpannableStringBuilder style	=	new	SpannableStringBuilder(text);
				// The prefix "推荐金：" is four characters long, so the span starts right after it and
				// stops before the closing "元". For example, an amount of "300" gives an
				// eight-character text in which indexes 4 to 7 ("300") turn red.
				style.setSpan(new	ForegroundColorSpan(Color.RED),4,text.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.mRecommendGold.setText(style);
				holder.mProfessional.setText("专业："+info.getCategory_name());
				holder.mWork_recommended_name.setText("公司："+info.getWork_recommended_name());
				holder.mWork_recommended_position.setText("职位："+info.getWork_recommended_position());
				// Work time goes through DateUtils.timeStamp2Date with the same dotted year, month
				// and day pattern.
				holder.mWork_time.setText("时间："+DateUtils.timeStamp2Date(info.getWork_time(),"yyyy.MM.dd"));
				// Logs the joinid of each row as it is bound.
				Log.i("78999999999999999", info.getJoinid());
				// A new listener is set on every bind, so a click opens the detail screen with the
				// status and joinid of the row now shown, together with type "2".
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent	intent	=	new	Intent(StudentsEmploymentListActivity.this,StudentDetailsActivity1.class);
						Bundle mBundle =	new Bundle();
						mBundle.putString("status", info.getStatus());
						mBundle.putString("type","2");
						mBundle.putString("joinid",	info.getJoinid());
						intent.putExtras(mBundle);
						startActivity(intent);

					}
				});
				// class_type is parsed as an integer, and 1, 2 and 3 map to their labels while any
				// other value sets no text. A non-numeric value throws after the click listener
				// has already been set.
				switch (Integer.parseInt(info.getClass_type())) {
				case 1:
					holder.mType.setText("类型：学历培训");
					break;
				case 2:
					holder.mType.setText("类型：短期培训");
					break;
				case 3:
					holder.mType.setText("类型：考证培训班");
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		class ViewHolder {
		    private ImageView mTouxiang;//头像
		    private TextView mName;//学员姓名
		    private TextView mRecommended;//推荐
		    private TextView mRecommendGold;//推荐金
		    private TextView mProfessional;//专业
		    private TextView mType;//类型
		    private TextView mWork_recommended_name;//公司
		    private TextView mWork_recommended_position;//职位
		    private TextView	mWork_time;//就业时间
		}
		
	}
}
