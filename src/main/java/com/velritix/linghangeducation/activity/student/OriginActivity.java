/*
 * Lets the user pick a province from the bundled asset address.json and returns the choice to the
 * caller. onCreate shows a progress dialog and starts DataThread, which reads and parses the file
 * off the main thread and posts the AddressBean to dataHandler. The handler dismisses the dialog,
 * shows the provinces through MyAdapter and, on a tap, marks the row, sets the result and
 * finishes.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.domain.AddressBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class OriginActivity extends Activity {

	private ProgressDialog pd;
	private ListView lv_origin;
	/**
	 * Initialized with the activity itself; MyAdapter uses it to inflate rows.
	 */
	private Context context = this;
	private static final String fileName = "address.json";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_origin);
		ExitApplication.getInstance().addActivity(this);
		initView();

		new DataThread().start();

	}

	private void initView() {
		initTitle();
		lv_origin = (ListView) findViewById(R.id.lv_origin);
		pd = new ProgressDialog(OriginActivity.this);
		pd.setMessage("数据加载中……");
		pd.show();
	}

	/**
	 * Created as a field on the main thread, so messages sent from DataThread are handled there
	 * and may touch views.
	 */
	Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (pd != null) {
				pd.dismiss();
			}
			final AddressBean addressBean = (AddressBean) msg.obj;

			final MyAdapter adapter = new MyAdapter(addressBean);

			lv_origin.setAdapter(adapter);

			lv_origin.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// 改变listview item的背景色
					adapter.setSelectedPosition(position); // 传的position是即将被选中项的位置，此处是用于记录选中的位置，点击谁，哪个就变色
					adapter.notifyDataSetInvalidated();

					Intent intent = new Intent();

					// The tapped position indexes the province list directly, which is the same
					// order MyAdapter shows the rows in.
					intent.putExtra("student_provinces_id",
							addressBean.province.get(position).linkageid);
					intent.putExtra("student_provinces_name",
							addressBean.province.get(position).name);
					// The caller receives result code 0 with the province's linkageid and name
					// under the student_provinces_id and student_provinces_name keys.
					setResult(0, intent);
					finish();
				}
			});
		};
	};

	/**
	 * 数据解析的线程
	 */
	class DataThread extends Thread {

		@Override
		public void run() {
			// 1 json
			String jsonStr = getJson(fileName);

			// 2解析Json
			AddressBean addressBean = parseData(jsonStr);

			// 3发送消息
			Message msg = new Message();
			msg.obj = addressBean;
			// The parsed bean goes to the main thread as a message, and handling it also ends the
			// loading dialog.
			dataHandler.sendMessage(msg);
		}

	}

	/**
	 * 解析城市数据
	 * 
	 * @param jsonStr
	 * @return
	 */
	private AddressBean parseData(String jsonStr) {
		Gson gson = new Gson();
		AddressBean addressBean = gson.fromJson(jsonStr, AddressBean.class);
		return addressBean;

	}

	/**
	 * 获取本地json城市的数据
	 * 
	 * @param fileName
	 * @return
	 */
	private String getJson(String fileName) {
		// Lines are joined with no separator, which is fine for JSON; if the asset cannot be
		// opened or read, the text read so far, possibly empty, is returned.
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

	/**
	 * listview的适配器
	 * 
	 */
	private class MyAdapter extends BaseAdapter {
		private AddressBean addressBean;
		// 用来记录选中项的位置
		private int selectedPosition = -1;

		public MyAdapter(AddressBean addressBean) {
			this.addressBean = addressBean;
		}

		@Override
		public int getCount() {
			// One row per province, in the order the JSON lists them.
			return addressBean.province.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a province; the click handler reads
			// provinces from addressBean directly.
			return position;
		}

		/**
		 * position 传的position是即将被选中项的位置，此处是用于记录选中的位置，点击谁，哪个就变色
		 * 
		 * @param position
		 */
		public void setSelectedPosition(int position) {
			selectedPosition = position;

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A holder is made on each call, but for a reused view it is replaced by the one
			// stored in that view's tag.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_origin_listview, null);
				holder.tv_province = (TextView) convertView
						.findViewById(R.id.tv_province);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 改变选中项的背景色
			if (selectedPosition == position) {
				holder.tv_province.setSelected(true);
				holder.tv_province.setPressed(true);
				// The selected row gets orange text, rgb(252, 174, 0), and every other row grey,
				// rgb(142, 142, 142); the reset matters because rows are reused.
				holder.tv_province.setTextColor(Color.rgb(252, 174, 0));
			} else {
				holder.tv_province.setSelected(false);
				holder.tv_province.setPressed(false);
				holder.tv_province.setTextColor(Color.rgb(142, 142, 142));
			}

			// The text is set on every call, so a reused row always shows its own province, e.g.
			// position 2 shows province.get(2).name.
			String linkageid = addressBean.province.get(position).linkageid;
			String name = addressBean.province.get(position).name;

			holder.tv_province.setText(name);

			return convertView;
		}
	}

	class ViewHolder {
		private TextView tv_province;
	}

	private void initTitle() {
		TextView t_title = (TextView) findViewById(R.id.titleMiddle);
		// The back button finishes without setting a result.
		t_title.setText("选择籍贯");
		Button go_back = (Button) findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
