/*
 * Lets the user pick a work location from a province > city > area hierarchy read from the asset
 * address.json. onCreate shows a progress dialog and starts DataThread, which reads and parses the
 * file off the main thread. It then hands the result to dataHandler, which on the main thread
 * fills the three lists and wires nested click listeners. Each pick is written into the shared
 * bundle, and choosing a higher level clears the lower ones. The save button returns that bundle
 * under "data" with result code 7, but only once a city has been chosen.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.adapter.AreaAdapter;
import com.velritix.linghangeducation.adapter.CityAdapter;
import com.velritix.linghangeducation.adapter.ProvinceAdapter;
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.domain.AddressBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 选择就业地址的界面
 */
public class WorkAddressActivity extends Activity{
	
	private static final String fileName = "address.json";
	
	@ViewInject(R.id.lv_province)
	ListView lv_province;
	@ViewInject(R.id.lv_city)
	ListView lv_city;
	@ViewInject(R.id.lv_area)
	ListView lv_area;
	@ViewInject(R.id.tv_selected_address)
	TextView tv_selected_address;
	
	private ProgressDialog pd;
	
	private Context context = this;
	
	/**
	 * Holds the current selection under work_provinces_*, work_city_* and work_area_* keys, each
	 * with an id and a name. Every click listener writes here and the save button reads it.
	 */
	private Bundle bundle = new Bundle();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workaddress);
		// 加入该Activity
		ExitApplication.getInstance().addActivity(this);
		// Must precede the thread start so the progress dialog is showing before loading begins.
		// dataHandler runs on the main thread, so it cannot handle the message before onCreate has
		// returned.
		initView();
		
		 new DataThread().start();
		//初始化标题
		initTitle();
	}
	private void initData() {
		
	}
	private void initView() {
		// Fills the four @ViewInject fields from the layout set just above, so it has to run after
		// setContentView.
		ViewUtils.inject(this);
		pd = new ProgressDialog(this);
		pd.setMessage("数据加载中……");
		pd.show();
		
	}
	
	/**
	 * 初始化标题
	 */
	private void initTitle() {
		// 中间的文字View
		TextView mTvCenter = (TextView) findViewById(R.id.titleMiddle);
		mTvCenter.setText("选择地址");
		// 左边图标
		Button go_back = (Button) findViewById(R.id.titleLeft);
		// 右边按钮
		Button ok = (Button) findViewById(R.id.titleRight);
		ok.setText("保存");
		ok.setVisibility(View.VISIBLE);
		// 左边图标按钮使其显示
		go_back.setVisibility(View.VISIBLE);
		// |左边图标的点击事件
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WorkAddressActivity.this.finish();
			}
		});
		
		/**
		 * 保存事件，将选择好的省份、市的信息保存在bundle，返回给上个界面
		 */
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//就业城市
				String work_city_name = bundle.getString("work_city_name");
				// A city name exists in the bundle only after a city click. That click is
				// registered inside a province click, and a province click clears the city keys,
				// so a saved bundle always has a province and a city.
				if(work_city_name!=null){
					//就业区域如果为空的话，给其赋值为空字符串
					String work_area_name = bundle.getString("work_area_name");
					// The area is optional. An empty string is stored so the caller always finds
					// the key.
					if(work_area_name==null){
						bundle.putString("work_area_name", "");
					}
					Intent intent  = new Intent();
					intent.putExtra("data", bundle);
					setResult(7, intent);
					WorkAddressActivity.this.finish();
				}
				else{
					Toast.makeText(context, "请选择正确的就业地", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
	/**
	 * Lines are joined without line breaks, which still leaves valid JSON because the breaks were
	 * only whitespace. On IOException it returns whatever text was read before the failure.
	 */
	private String getJson(String fileName) {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			BufferedReader bf = new BufferedReader(new InputStreamReader(
					getAssets().open(fileName)));
			String line;
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}
	
	private AddressBean parseData(String jsonStr) {
		// 使用Gson把一个json字符串转成一个javabean对象
		Gson gson = new Gson();
		
		AddressBean addressBean = gson.fromJson(jsonStr, AddressBean.class);
		return addressBean;
	}
	
	class DataThread extends Thread {
		public void run() {
			String jsonStr = getJson(fileName);
			AddressBean addressBean = parseData(jsonStr);
			// The Handler was created when the activity was built on the main thread, so
			// handleMessage runs there and may touch the views.
			Message msg = new Message();
			msg.obj = addressBean;
			dataHandler.sendMessage(msg);
		}
	}
	
	Handler dataHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			if(pd!=null){
				pd.dismiss();
			}
			final AddressBean addressBean = (AddressBean) msg.obj;
			/**
			 * 刚加载时，默认显示第一个省份的市和该省第一个市的区
			 */
			final ProvinceAdapter provinceAdapter = new ProvinceAdapter(addressBean.province, context);
			// By default the first province's cities and that province's first city's areas are
			// shown. This needs at least one province, and one city in that province.
			final CityAdapter firstCityAdapter = new CityAdapter(addressBean.province.get(0).city, context);
			AreaAdapter firstAreaAdapter = new AreaAdapter(addressBean.province.get(0).city.get(0).area, context);
			lv_province.setAdapter(provinceAdapter);
			lv_city.setAdapter(firstCityAdapter);
			lv_area.setAdapter(firstAreaAdapter);
			
			/**
			 * 省份的监听事件，不同的省份对应不同的市
			 */
			lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int provincePosition, long id) {
					// Choosing a new province clears the city and area of an earlier one, so a
					// city of this province has to be picked before saving.
					bundle.remove("work_city_id");
					bundle.remove("work_city_name");
					bundle.remove("work_area_id");
					bundle.remove("work_area_name");
					bundle.putString("work_provinces_id", addressBean.province.get(provincePosition).linkageid);
					bundle.putString("work_provinces_name", addressBean.province.get(provincePosition).name);
					tv_selected_address.setText(addressBean.province.get(provincePosition).name);
					
					lv_city.setVisibility(View.VISIBLE);
					// The area list is hidden until a city is picked, even though it is loaded
					// below with the first city's areas.
					lv_area.setVisibility(View.INVISIBLE);
					//点击省份，对应选中相应省份的背景色
					provinceAdapter.setSelectedPosition(provincePosition);
					// Invalidating redraws the rows so the highlight moves to the new
					// selectedPosition.
					provinceAdapter.notifyDataSetInvalidated();
					
					final CityAdapter cityAdapter = new CityAdapter(addressBean.province.get(provincePosition).city, context);
					lv_city.setAdapter(cityAdapter);
					
					// Every province needs at least one city, or get(0) has nothing to return.
					AreaAdapter firstCityAreaAdapter = new AreaAdapter(addressBean.province.get(provincePosition).city.get(0).area, context);
					lv_area.setAdapter(firstCityAreaAdapter);
					/**
					 * 市的监听事件，不同的市对应不同的区
					 */
					lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, final int cityPosition, long id) {
							// 换了市，之前选的区不再属于它
							bundle.remove("work_area_id");
							bundle.remove("work_area_name");
							bundle.putString("work_city_id", addressBean.province.get(provincePosition).city.get(cityPosition).linkageid);
							bundle.putString("work_city_name", addressBean.province.get(provincePosition).city.get(cityPosition).name);
							
							tv_selected_address.setText(addressBean.province.get(provincePosition).name+">"+addressBean.province.get(provincePosition).city.get(cityPosition).name);
							lv_area.setVisibility(View.VISIBLE);
							final AreaAdapter areaAdapter = new AreaAdapter(addressBean.province.get(provincePosition).city.get(cityPosition).area, context);
							lv_area.setAdapter(areaAdapter);
							cityAdapter.setSelectedPosition(cityPosition);
							cityAdapter.notifyDataSetInvalidated();
							/**
							 * 区的监听事件
							 */
							lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// An area pick adds only the area keys and leaves the province
									// and city entries as they are.
									bundle.putString("work_area_id", addressBean.province.get(provincePosition).city.get(cityPosition).area.get(position).linkageid);
									bundle.putString("work_area_name", addressBean.province.get(provincePosition).city.get(cityPosition).area.get(position).name);
									tv_selected_address.setText(addressBean.province.get(provincePosition).name+
											">"+addressBean.province.get(provincePosition).city.get(cityPosition).name+
											">"+addressBean.province.get(provincePosition).city.get(cityPosition).area.get(position).name);
									
									areaAdapter.setSelectedPosition(position);
									areaAdapter.notifyDataSetInvalidated();
								}
							});
						}
					});
				}
			});
		}
	};
}
