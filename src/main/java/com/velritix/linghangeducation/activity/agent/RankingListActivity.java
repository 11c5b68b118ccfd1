/*
 * Shows a paged, pull-to-refresh ranking of agents loaded from the server, and lets the user phone
 * an agent or open that agent's detail screen. onCreate reads user_id and ticket from preferences
 * and requests page "1". The refresh listener either resets the page string or advances it, then
 * calls getData again. getData posts through HttpTask, which reports back to the handler. The
 * handler turns the result into RankingListData and then either replaces the list and adapter
 * (page "1") or appends to the list the adapter already holds and calls notifyDataSetChanged.
 */
package com.velritix.linghangeducation.activity.agent;

import com.velritix.linghangeducation.global.GlobalConstants;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.custom.dialog.CustomDialog;
import com.velritix.linghangeducation.data.RankingListData;
import com.velritix.linghangeducation.net.HttpTask;
import com.velritix.linghangeducation.net.ResultObject;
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
 * 代理商-排行列表
 */
public class RankingListActivity extends Activity {
	private PullToRefreshLayout ptrl;
	private PullableListView circleListView;
	private String user_id;
	private String ticket;
	ImageLoader imageLoader;
	DisplayImageOptions optioncTruck;
	private String url = GlobalConstants.host("https://app.sample-edu.example/");
	/**
	 * Kept as a string: the handler compares it with "1" to choose between replacing and
	 * appending, and it is parsed to an int for the request and for load-more.
	 */
	private String page = "1";
	/** 数据内容 */
	private static List<RankingListData.Data> data = new ArrayList<RankingListData.Data>();
	private static RankingListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rankinglist);
		imageLoader = ImageLoader.getInstance();
		// Every loading state shows ic_error; caching is in memory and on disk, and
		// resetViewBeforeLoading clears a recycled row's old avatar before the new one arrives.
		optioncTruck = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_error).showImageForEmptyUri(R.drawable.ic_error)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(true)
				.build();
		initTitle();
		initView();
		// These must be read before getData, because getData copies them into the request body.
		// initView has already run, so the handler can reach ptrl and circleListView.
		user_id = PrefUtils.getUserInfo(this, "user_id", "");
		ticket = PrefUtils.getUserInfo(this, "ticket", "");
		getData(page);
	}

	/**
	 * The body carries user_id, ticket and the page as an int, so "3" is sent as 3. A parse or
	 * execute exception is only printed, and no request goes out.
	 */
	private void getData(String page) {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("user_id", user_id);
			map.put("ticket", ticket);
			map.put("page", Integer.parseInt(page));
			HttpTask httpTask = new HttpTask(this, handler);
			httpTask.execute("post", "/Api/employment/getendEmploymentUserPriceTopListInfo", new Gson().toJson(map));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		circleListView = ((PullableListView) findViewById(R.id.lv));
		// 设置下拉刷新监听器
		ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Resetting to "1" makes the handler replace the list instead of appending to it.
				RankingListActivity.this.page = "1";
				RankingListActivity.this.getData(RankingListActivity.this.page);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Advances the page by one, e.g. "1" becomes "2", so the handler treats the reply
				// as an append.
				int number = Integer.parseInt(RankingListActivity.this.page);
				number++;
				RankingListActivity.this.page = number + "";
				RankingListActivity.this.getData(RankingListActivity.this.page);
			}
		});
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// HttpTask puts the reply into the message bundle as a serializable ResultObject under
			// the key "data".
			ResultObject resultObject = (ResultObject) msg.getData().getSerializable("data");
			if (resultObject != null && resultObject.getCode() == 0) {
				// Serializes the generic ResultObject back to JSON and parses that JSON as
				// RankingListData to get typed rows.
				String jsonString = GsonUtils.objectToJson(resultObject);
				Log.i("ffffffffffffffffffff", jsonString);
				RankingListData myjsonData = GsonUtils.parserJsonToArrayBean(jsonString, RankingListData.class);
				// First page: the fetched list replaces the old one, a fresh adapter is bound to
				// it, and the refresh header is finished with state 0.
				if ("1".equals(page)) {
					data = myjsonData.getData();
					adapter = new RankingListAdapter(RankingListActivity.this, data);
					circleListView.setAdapter(adapter);
					ptrl.refreshFinish(0);
				}
				// Later page: rows are appended only when the page brought entries. The
				// adapter holds this same list object, so notifyDataSetChanged is enough to show
				// them.
				if (!"1".equals(page) && myjsonData.getData().size() > 0) {
					data.addAll(myjsonData.getData());
					adapter.notifyDataSetChanged();
					ptrl.loadmoreFinish(0);
				}
				// Later page with no entries: the page is moved back one, e.g. "3" becomes "2",
				// so the next load-more asks for the same page again; the footer gets state 2.
				if (!"1".equals(page) && myjsonData.getData().size() <= 0) {
					int number = Integer.parseInt(page);
					number--;
					page = number + "";
					ptrl.loadmoreFinish(2);
				}
				// Checked after every branch above, so an empty first page also shows this toast.
				if (data.size() == 0) {
					ToastManager.getInstance(RankingListActivity.this).showText("暂无排行数据");
				}
			} else if (resultObject != null && resultObject.getCode() == 505) {
				// Code 505 shows the server message and finishes both the header and the footer
				// with state 1. A failed load-more moves the page back one, so the next load-more
				// asks for the same page again.
				ToastManager.getInstance(RankingListActivity.this).showText(resultObject.getMessage());
				if (!"1".equals(page)) {
					page = (Integer.parseInt(page) - 1) + "";
				}
				ptrl.loadmoreFinish(1);
				ptrl.refreshFinish(1);
			} else if (resultObject != null && resultObject.getCode() == -1) {
				// Code -1 shows the message as a long toast and, like 505, moves a load-more's
				// page back and finishes the header and the footer with state 1.
				Toast.makeText(RankingListActivity.this, resultObject.getMessage(), Toast.LENGTH_LONG).show();
				if (!"1".equals(page)) {
					page = (Integer.parseInt(page) - 1) + "";
				}
				ptrl.loadmoreFinish(1);
				ptrl.refreshFinish(1);
			} else {
				// A null result or any other code fails the same way: a load-more's page moves
				// back and the header and the footer finish with state 1.
				if (!"1".equals(page)) {
					page = (Integer.parseInt(page) - 1) + "";
				}
				ptrl.loadmoreFinish(1);
				ptrl.refreshFinish(1);
			}
		};
	};

	/**
	 * 界面标题初始化
	 */
	private void initTitle() {
		TextView barMiddle = (TextView) findViewById(R.id.titleMiddle);
		barMiddle.setText("排行列表");

		// The title's left button closes this screen.
		Button goback = (Button) findViewById(R.id.titleLeft);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RankingListActivity.this.finish();
			}
		});
	}

	/**
	 * Adapter over the list reference it is given. On page "1" that is the same object as the
	 * static list, so appends made by the handler reach it directly.
	 */
	public class RankingListAdapter extends BaseAdapter {
		private Context context;
		private List<RankingListData.Data> data;

		public RankingListAdapter(Context context, List<RankingListData.Data> data) {
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id; no stable id comes from the data.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			try {
				ViewHolder holder = null;
				// A row layout is inflated only when there is no view to recycle. Its holder is
				// kept in the view tag, so recycled rows skip findViewById.
				if (convertView == null) {
					holder = new ViewHolder();
					view = LayoutInflater.from(RankingListActivity.this).inflate(R.layout.item_rankinglist, null);
					holder.mHeadimg = (ImageView) view.findViewById(R.id.iv_headimg);
					holder.mRealname = (TextView) view.findViewById(R.id.tv_realname);
					holder.mMobile = (TextView) view.findViewById(R.id.tv_mobile);
					holder.mTags_name = (TextView) view.findViewById(R.id.tv_tags_name);
					holder.mPeople_num = (TextView) view.findViewById(R.id.tv_people_num);
					holder.mRecommended_amount = (TextView) view.findViewById(R.id.tv_recommended_amount);
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				final RankingListData.Data info = data.get(position);
				// The avatar URL is the base url followed by the row's headimg path.
				imageLoader.displayImage(url + info.getHeadimg(), holder.mHeadimg, optioncTruck);
				holder.mRealname.setText("代理商：" + info.getRealname());
				holder.mMobile.setText("电话：" + info.getMobile());
				// The number is captured per binding, so the listener dials this row's number even
				// after the view is recycled for another row.
				final String mobile = info.getMobile();
				holder.mMobile.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showAlertDialog(mobile);
					}

					// Asks for confirmation first: the positive button starts a CALL intent with a
					// tel: URI and then dismisses the dialog; the negative button only dismisses
					// it.
					public void showAlertDialog(final String mobile) {
						CustomDialog.Builder builder = new CustomDialog.Builder(RankingListActivity.this);
						builder.setMessage(mobile);
						builder.setTitle("拨打电话吗？");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.CALL");
								intent.setData(Uri.parse("tel:" + mobile));
								RankingListActivity.this.startActivity(intent);
								dialog.dismiss();
							}
						});

						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				});
				holder.mTags_name.setText(info.getTags_name());
				holder.mPeople_num.setText("学员数：" + info.getPeople_num() + "人");
				String recommended_amount = info.getRecommended_amount();
				// The amount is parsed as a float and truncated, e.g. "12.8" → 12 → "佣金：12元". A
				// missing or non-numeric value shows as 0, so the rest of the row is still bound.
				float recommended_amount1 = 0;
				try {
					recommended_amount1 = Float.parseFloat(recommended_amount);
				} catch (Exception e) {
					e.printStackTrace();
				}
				int recommended_amount2 = (int) recommended_amount1;
				String text = "佣金：" + recommended_amount2 + "元";
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				// The span runs from index 3 to length-1, which skips the three-character prefix
				// "佣金：" and the final "元", so only the number is red.
				style.setSpan(new ForegroundColorSpan(Color.RED), 3, text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.mRecommended_amount.setText(style);
				// Tapping the row opens AgentsActivity with this row's uid in the extras under
				// "uid".
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(RankingListActivity.this, AgentsActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("uid", info.getUid());
						intent.putExtras(mBundle);
						RankingListActivity.this.startActivity(intent);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		/**
		 * Holds the row's six child views, found once when the row is inflated.
		 */
		class ViewHolder {
			private ImageView mHeadimg;
			private TextView mRealname;
			private TextView mMobile;
			private TextView mTags_name;
			private TextView mPeople_num;
			private TextView mRecommended_amount;
		}
	}
}
