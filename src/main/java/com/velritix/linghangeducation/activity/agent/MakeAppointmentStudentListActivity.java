/*
 * Shows a paged, pull-to-refresh list of the students the stored user has booked, each row with an
 * avatar, a message count, a status icon, a reward amount, a major and a class type. onCreate
 * reads user_id and ticket from saved user info and asks for page 1. Each pull either resets page
 * to "1" or raises it, and getdata posts user_id, ticket and page as JSON through HttpTask. The
 * reply comes back to handler, which replaces the list for page 1, appends later pages, and lowers
 * page again when a later page is empty or fails. Tapping a row opens StudentDetailsActivity for
 * that student.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.data.MakeAppointmentStudentList;
import com.velritix.linghangeducation.net.HttpTask;
import com.velritix.linghangeducation.net.ResultObject;
import com.velritix.linghangeducation.utils.GsonUtils;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.utils.ToastManager;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;
import com.velritix.linghangeducation.view.list.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MakeAppointmentStudentListActivity extends Activity{
	ImageLoader imageLoader;
	DisplayImageOptions optioncTruck;
	private String user_id;
	private String ticket;
	private String url=GlobalConstants.host("https://app.example/");
	private String page="1";
	private PullToRefreshLayout ptrl;
	private PullableListView circleListView;
	/**
	 * These are static, so the list and its adapter belong to the class rather than to one screen.
	 * initView gives both a fresh value each time the screen is created, and every successful page
	 * 1 replaces them again.
	 */
	private static List<MakeAppointmentStudentList.Data> data= new ArrayList<MakeAppointmentStudentList.Data>();
	private static MakeAppointmentStudentListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_makeappointmentstudentlist);
		
		imageLoader = ImageLoader.getInstance();
		
		// One placeholder drawable stands in while an image loads, when its address is empty and
		// when loading fails. Loaded images are cached in memory and on disk.
		optioncTruck = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.gaochengtup)
		.showImageForEmptyUri(R.drawable.gaochengtup)
		.showImageOnFail(R.drawable.gaochengtup).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.resetViewBeforeLoading(true)
		.build();
		
		// handler calls ptrl and circleListView, so the views must exist before any reply arrives.
		// user_id and ticket are read before getdata because it sends them.
		initTitle();
		initView();
		user_id=PrefUtils.getUserInfo(this, "user_id", "");
		ticket=PrefUtils.getUserInfo(this, "ticket", "");
		getdata(page);
	}
	/**
	 * The body is the JSON of user_id, ticket and the given page string. The reply goes to handler
	 * and is not returned here. An exception while building or starting the task is only printed.
	 */
	private void getdata(String page) {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("user_id",user_id);
			map.put("ticket", ticket);
			map.put("page", page);
			HttpTask httpTask = new HttpTask(this,handler);
			httpTask.execute("post", "/Api/employment/getEmploymentUserProfessionalListInfo",new Gson().toJson(map));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void initView() {
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A refresh always restarts at "1", so handler replaces the list instead of
				// appending to it.
				page="1";
				getdata(page);
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// The page field moves forward before the request is sent. If the reply comes back
				// empty or fails, the handler steps it back.
				int current =Integer.parseInt(page);
				// Example: page "2" becomes "3" before the request for page 3 is sent.
				page=(current+1)+"";
				getdata(page);
			}
		});
		circleListView = (PullableListView) findViewById(R.id.lv);
		// Starts on an empty list of this visit, so a later page that arrives after a failed
		// page 1 has an adapter to show it.
		circleListView.setAdapter(adapter = new MakeAppointmentStudentListAdapter(this, data = new ArrayList<MakeAppointmentStudentList.Data>()));
	}
	private void initTitle() {
		TextView textTitle = (TextView) findViewById(R.id.titleMiddle);
		textTitle.setText("预约学生");
		TextView textBack = (TextView) findViewById(R.id.titleLeft);
		textBack.setVisibility(View.VISIBLE);
		textBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Code 0 means success. Any other reply ends both pull gestures as failed and steps a raised
	 * page back; codes 505 and -1 also show the message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The reply is the Serializable stored under the key "data" in the message bundle. If
			// it is missing, it is null and falls through to the last branch.
			ResultObject resultObject = (ResultObject) msg.getData().getSerializable("data");
			if(resultObject != null && resultObject.getCode() == 0){
				// The whole ResultObject is turned back into JSON and read again as
				// MakeAppointmentStudentList, so the typed list comes from the same reply fields.
				String jsonString = GsonUtils.objectToJson(resultObject);
				MakeAppointmentStudentList myjsonData = GsonUtils.parserJsonToArrayBean(jsonString,MakeAppointmentStudentList.class);
				if("1".equals(page)){
				    // data now points at the reply's own list, and the new adapter is built on
				    // that same list, so later addAll calls on data reach this adapter. If the
				    // reply has no list, data becomes null and the adapter reports zero rows.
				    data=myjsonData.getData();
					 adapter = new MakeAppointmentStudentListAdapter(MakeAppointmentStudentListActivity.this, data);
					circleListView.setAdapter(adapter);
					ptrl.refreshFinish(0);
				}
				// A page without a list counts as an empty one.
				if(!"1".equals(page)&&myjsonData.getData()!=null&&myjsonData.getData().size()>0){
					// data is the list the current adapter holds, so appending and then calling
					// notifyDataSetChanged is enough; no new adapter is built.
					data.addAll(myjsonData.getData());
					adapter.notifyDataSetChanged();
					ptrl.loadmoreFinish(0);
				}
				if(!"1".equals(page)&&(myjsonData.getData()==null||myjsonData.getData().size()<=0)){
					// nothing more to load, step back to the last page that had data
					int current =Integer.parseInt(page);
					page=(current-1)+"";
					// Example: an empty reply for page "4" sets page back to "3". ptrl ends
					// load-more with state 2 instead of the 0 used when rows arrive, and the next
					// pull asks for "4" again.
					ptrl.loadmoreFinish(2);
				}
				// Checked after any successful page, so an empty or missing first page shows the "no
				// bookings yet" hint.
				if(data==null||data.size()==0){
					 ToastManager.getInstance(MakeAppointmentStudentListActivity.this).showText("你还未预约学生");
				}
			}else if(resultObject != null && resultObject.getCode() ==505){
				ToastManager.getInstance(MakeAppointmentStudentListActivity.this).showText(resultObject.getMessage());
				ptrl.loadmoreFinish(1);
				ptrl.refreshFinish(1);
				if(!"1".equals(page)) page=(Integer.parseInt(page)-1)+"";
			}else if(resultObject != null && resultObject.getCode() == -1){
				// Code -1 shows the message as a long system Toast, whereas 505 goes through
				// ToastManager.
				Toast.makeText(MakeAppointmentStudentListActivity.this, resultObject.getMessage(), Toast.LENGTH_LONG).show();
				ptrl.loadmoreFinish(1);
				ptrl.refreshFinish(1);
				if(!"1".equals(page)) page=(Integer.parseInt(page)-1)+"";
			}else{
				ptrl.loadmoreFinish(1);
				ptrl.refreshFinish(1);
				if(!"1".equals(page)) page=(Integer.parseInt(page)-1)+"";
			}
		}
	
	};
	/**
	 * Binds booking rows from the list reference it is given. After initView and after each page
	 * 1, that list is the activity's data. Images load through the activity's imageLoader, url and
	 * optioncTruck.
	 */
	public class MakeAppointmentStudentListAdapter extends BaseAdapter {
		private Context context;
	    private List<MakeAppointmentStudentList.Data> data;

		public MakeAppointmentStudentListAdapter(Context context, List<MakeAppointmentStudentList.Data> data) {
			super();
			this.context = context;
			this.data = data;
		}

		public int getCount() {
			// A null list, as left by a page 1 reply without a list, counts as zero rows.
			return data == null ? 0 : data.size();
		}
		public Object getItem(int position) {
			return data.get(position);
		}
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			try {
				// A recycled convertView brings its ViewHolder in the tag, so findViewById runs
				// only when a row is first inflated.
				if (view == null) {
					holder = new ViewHolder();
					LayoutInflater inflater = LayoutInflater.from(MakeAppointmentStudentListActivity.this);
					view = inflater.inflate(R.layout.item_studentlist, null);
					holder.mTouxiang=(ImageView) view.findViewById(R.id.iv_touxiang);
					holder.mMessage=(TextView) view.findViewById(R.id.tv_message);
					holder.mName=(TextView) view.findViewById(R.id.tv_name);
					holder.mRecommended=(ImageView) view.findViewById(R.id.tv_recommended);
					holder.mRecommendGold=(TextView) view.findViewById(R.id.tv_recommendGold);
					holder.mProfessional=(TextView) view.findViewById(R.id.tv_professional);
					holder.mType=(TextView) view.findViewById(R.id.tv_yongjin);
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				final MakeAppointmentStudentList.Data info = data.get(position);
				imageLoader.displayImage(url+info.getHeadimg(), holder.mTouxiang, optioncTruck);
				// Only the exact text "0.0" hides the count. Any other value is parsed as a float
				// and truncated, so "3.0" shows "3条" and "0" still shows "0条".
				if("0.0".equals(info.getMessage_count())){
					holder.mMessage.setVisibility(View.GONE);
					}else{
						holder.mMessage.setVisibility(View.VISIBLE);
					int count =(int)Float.parseFloat(info.getMessage_count());
					holder.mMessage.setText(count+"条");
					}
				holder.mName.setText(info.getRealname());
				// Statuses 2 to 6 choose the icon, and 4 and 6 share one. Any other status sets no
				// image, so a recycled row keeps the icon it had. A non-numeric status throws, and
				// the catch below stops binding at that point.
				int status =Integer.parseInt(info.getStatus());
				switch (status) {
				case 2:
					holder.mRecommended.setImageResource(R.drawable.daituijian);
					break;
				case 3:
					holder.mRecommended.setImageResource(R.drawable.dengdaiqueren);
					break;
				case 4:
					holder.mRecommended.setImageResource(R.drawable.chongxintuijian);
					break;
				case 5:
					holder.mRecommended.setImageResource(R.drawable.mianshizhong);
					break;
				case 6:
					holder.mRecommended.setImageResource(R.drawable.chongxintuijian);
					break;
				default:
					break;
				}
				// The label "推荐金：" is four characters, so the span starts at index 4 and stops
				// before the final "元". Example: amount "200" gives "推荐金：200元" of length 8, and
				// indexes 4 to 7 colour "200".
				String text="推荐金："+info.getWork_recommended_amount()+"元";
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED); 

				// highlight the amount between the label and the trailing unit
				style.setSpan(colorSpan, 4, text.length()-1 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.mRecommendGold.setText(style);
				holder.mProfessional.setText("专业："+info.getCategory_name());
				// Class types 1 to 3 set the text. Any other value sets nothing, so a recycled row
				// keeps its old type text.
				int classType =Integer.parseInt(info.getClass_type());
				switch (classType) {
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
				// The listener captures this row's info, so a click sends that student's status,
				// uid and joinid, with type fixed at "3".
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MakeAppointmentStudentListActivity.this,StudentDetailsActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("statusappointment", info.getStatus());
						mBundle.putString("type", "3");
						mBundle.putString("uid", info.getUid());
						mBundle.putString("joinid", info.getJoinid());
						intent.putExtras(mBundle);
						startActivity(intent);
						
					}
				});
			}catch (Exception e) {
					// Any binding error is only printed, and the view is returned bound as far as
					// it got.
					e.printStackTrace();
			}
			return view;
		}
		class ViewHolder {
			private ImageView mTouxiang;
			private TextView mName;
			private TextView mMessage;
			private ImageView mRecommended;
			private TextView mRecommendGold;
			private TextView mProfessional;
			private TextView mType;
		}
	}
}
