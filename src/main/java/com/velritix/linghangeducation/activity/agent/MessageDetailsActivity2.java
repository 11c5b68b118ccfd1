/*
 * Shows a chat with one other party, identified by the "uid" intent extra, and lets the user post
 * new messages to it. onCreate reads the stored user_id and ticket, then requests page 1.
 * Pull-to-refresh reloads page 1 and load-more asks for the next page; both go through getData,
 * and the replies arrive in handler. handler replaces the list for page 1 and adds older messages
 * for later pages. Sending goes through getSendMessage and handler1, which appends the posted
 * message, and the adapter draws each row on one side or the other depending on whether its sender
 * is the logged-in user.
 */
package com.velritix.linghangeducation.activity.agent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.data.MessageBean;
import com.velritix.linghangeducation.data.MessageData;
import com.velritix.linghangeducation.data.MessageDetailsListData;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.http.Log;
import com.velritix.linghangeducation.net.HttpTask;
import com.velritix.linghangeducation.net.ResultObject;
import com.velritix.linghangeducation.utils.DateUtils;
import com.velritix.linghangeducation.utils.GsonUtils;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.utils.ToastManager;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息详情聊天
 */

public class MessageDetailsActivity2 extends Activity implements View.OnClickListener {
    /**
     * Pull-to-refresh container; each request path ends with refreshFinish or loadmoreFinish so
     * its spinner stops.
     */
    private PullToRefreshLayout ptrl;
    /**
     * Kept as a string because it is sent as-is in the request; handler compares it to "1" when
     * the reply arrives to choose between replacing and prepending, so it must still hold the
     * requested page then.
     */
    private String page = "1";
    private ListView circleListView;
    /**
     * uid comes from the intent and user_id and ticket from stored login info, and all three go
     * into every request; user_id also decides on which side a row is drawn.
     */
    private String uid, user_id, ticket;
    private EditText mContent;// 评论内容
    ImageLoader imageLoader;
    DisplayImageOptions optioncTruck;
    /**
     * Static, so the list is shared by every instance of this activity; page 1 replaces the
     * reference, while later pages and sent messages change it in place.
     */
    private static List<MessageData> data = new ArrayList<MessageData>();
    private Button mSend;
    /**
     * Static adapter over data; it is rebuilt for page 1 and on each send, and only notified
     * otherwise.
     */
    private static MessageDetailsListAdapter adapter;
    private String url = GlobalConstants.host("https://www.example");
    private static ArrayList<String> uids;
    int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_appoint);
        uid = getIntent().getStringExtra("uid");
        //初始图片加载
        imageLoader = ImageLoader.getInstance();
        // The same drawable is shown while loading, for an empty URI and on failure; images are
        // cached in memory and on disk, and the view is reset before loading so a reused row does
        // not keep an earlier avatar.
        optioncTruck = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_error)
                .showImageForEmptyUri(R.drawable.ic_error)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(true)
                .build();
        initTitle();
        initView();
        // Credentials are read before the first request because getData puts them into its
        // parameters.
        user_id = PrefUtils.getUserInfo(this, "user_id", "");
        ticket = PrefUtils.getUserInfo(this, "ticket", "");
        // The first load asks for page "1", so handler takes the replace branch.
        getData(uid, page);

    }

    private void initView() {
        circleListView = (ListView) findViewById(R.id.lv);
        mContent = (EditText) findViewById(R.id.et_content);
        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        findViewById(R.id.btn_send).setOnClickListener(this);
        ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Resetting to "1" makes handler replace the list instead of prepending to it.
                page = "1";
                getData(uid, page);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The counter is raised before the request is sent. If the reply is empty or
                // fails, the handler lowers it again.
                int i = Integer.parseInt(page);
                // Example: from "2" this sends "3"; if page 3 comes back empty, handler sets the
                // counter back to "2", so the next load-more asks for page 3 again.
                page = "" + (i + 1);
                getData(uid, page);

            }
        });
    }

    private void initTitle() {
        TextView textMiddle = (TextView) findViewById(R.id.titleMiddle);
        textMiddle.setText("消息详情");

        TextView textBack = (TextView) findViewById(R.id.titleLeft);
        textBack.setVisibility(View.VISIBLE);
        // The left title label works as a back button and closes the screen.
        textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获得数据
     *
     * @param uid
     * @param page
     */
    private void getData(String uid, String page) {
        // The parameters are sent as one JSON body, and the reply is delivered to handler rather
        // than returned here.
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("user_id", user_id);
            params.put("ticket", ticket);
            params.put("uid", uid);
            params.put("page", page);
            HttpTask task = new HttpTask(this, handler);
            task.execute("post", "/Api/employment/getendEmploymentChatListInfo", new Gson().toJson(params));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 异步回调Handler
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The task puts its ResultObject into the message bundle under the key "data"; a null
            // result falls through to the last else.
            Bundle mBundle = msg.getData();
            ResultObject resultObject = (ResultObject) mBundle.getSerializable("data");
            // Code 0 is success; 505 and -1 show the server message; every other code, and a null
            // result, only ends the loaders and steps the page back.
            if (resultObject != null && resultObject.getCode() == 0) { // 如果有数据显示
                // The result is written back to JSON and parsed again as MessageDetailsListData to
                // get a typed message list.
                String jsonString = GsonUtils.objectToJson(resultObject);
                Log.i("ffffffffffffffffffff", jsonString);
                MessageDetailsListData myjsonData = GsonUtils.parserJsonToArrayBean(jsonString, MessageDetailsListData.class);

                //请求第一页时替换数据
                if ("1".equals(page)) {

                    // Page 1 replaces the list reference, so a new adapter is built around the new
                    // list and set on the view; notifying the old adapter would leave it showing
                    // the previous list.
                    data = myjsonData.getData();

                    adapter = new MessageDetailsListAdapter(MessageDetailsActivity2.this, data);
                    circleListView.setAdapter(adapter);
                    // This handler passes 0 to the finish calls on success, 1 on failure and 2
                    // when a later page is empty.
                    ptrl.refreshFinish(0);

                }
                //加载更多时数据添加进集合里面
                // Later pages hold older messages and go in front of the current list.
                if (!"1".equals(page) && myjsonData.getData().size() > 0) {
                    // Example: with page 1's 10 messages shown, a page 2 of 10 is inserted at
                    // index 0, giving 20 with page 2's messages first.
                    data.addAll(0, myjsonData.getData());
                    adapter.notifyDataSetChanged();
                    ptrl.loadmoreFinish(0);

                }
                // An empty later page means there is nothing older to show; stepping the counter
                // back makes the next load-more retry the same page.
                if (!"1".equals(page) && myjsonData.getData().size() <= 0) {
                    int i = Integer.parseInt(page);
                    page = "" + (i - 1);
                    ptrl.loadmoreFinish(2);
                }
            } else if (resultObject != null && resultObject.getCode() == 505) {
                // For 505 the message goes through ToastManager, while -1 below uses a long system
                // Toast.
                ToastManager.getInstance(MessageDetailsActivity2.this).showText(resultObject.getMessage());
                ptrl.loadmoreFinish(1);
                ptrl.refreshFinish(1);
                // Every failure ends both loaders and steps a raised page counter back.
                if (!"1".equals(page)) page = "" + (Integer.parseInt(page) - 1);

            } else if (resultObject != null && resultObject.getCode() == -1) {
                Toast.makeText(MessageDetailsActivity2.this, resultObject.getMessage(), Toast.LENGTH_LONG).show();
                ptrl.loadmoreFinish(1);
                ptrl.refreshFinish(1);
                if (!"1".equals(page)) page = "" + (Integer.parseInt(page) - 1);
            } else {
                // Reached for a null result and for any code other than 0, 505 and -1.
                ptrl.loadmoreFinish(1);
                ptrl.refreshFinish(1);
                if (!"1".equals(page)) page = "" + (Integer.parseInt(page) - 1);
            }

        }


    };
    /**
     * 异步回调Handler1
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reads the send result from the same "data" bundle key that handler uses.
            Bundle mBundle = msg.getData();
            ResultObject resultObject = (ResultObject) mBundle.getSerializable("data");
            int code = resultObject.getCode();
            resultObject.getData();
            String message = resultObject.getMessage();
            if (resultObject != null && resultObject.getCode() == 0) { // 如果有数据显示
                String jsonString = GsonUtils.objectToJson(resultObject);

                // On success the reply is parsed as a MessageBean whose data field is the posted
                // message; it is appended at the end, so it shows as the newest.
                MessageBean jsonData = GsonUtils.parserJsonToArrayBean(jsonString, MessageBean.class);
                System.out.println("json" + jsonData.data.toString());
                data.add(jsonData.data);
                // The adapter set in onClick wraps the same list, so notifying it shows the
                // appended message.
                adapter.notifyDataSetChanged();
                // Writes each message's content to standard output.
                for (int i = 0; i < data.size(); i++) {
                    System.out.println("data:" + data.get(i).content);
                }
                //发布成功后清空编辑框内容
                mContent.setText("");
                ToastManager.getInstance(MessageDetailsActivity2.this).showText("发送成功");
            }
            // Runs after the success block; codes 505, 170 and 171 show the server message, and
            // other nonzero codes show nothing.
            switch (code) {
                case 505:
                    ToastManager.getInstance(MessageDetailsActivity2.this).showText(message);
                    break;
                case 170:
                    ToastManager.getInstance(MessageDetailsActivity2.this).showText(message);
                    break;
                case 171:
                    ToastManager.getInstance(MessageDetailsActivity2.this).showText(message);
                    break;
            }
        }


    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {            //发送的点击事件
            case R.id.btn_send:
                String content = mContent.getText().toString();
                // Only the exact empty string is rejected; text made only of spaces is still sent.
                if (content.equals("")) {
                    ToastManager.getInstance(this).showText("输入内容不能为空");
                } else {
                    // The request is asynchronous, so the list rebuilt below does not hold the new
                    // message yet; handler1 adds it when the reply comes.
                    getSendMessage(content);
                    //重新设置适配器
                    adapter = new MessageDetailsListAdapter(this, data);
                    circleListView.setAdapter(adapter);
                    //直接显示最下面的item数据
                    circleListView.setSelection(adapter.getCount() - 1);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 发送聊天数据
     *
     * @param content
     */
    private void getSendMessage(String content) {
        // Same parameters as getData, but with content in place of page; the reply goes to
        // handler1.
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("user_id", user_id);
            params.put("ticket", ticket);
            params.put("uid", uid);
            params.put("content", content);
            HttpTask task1 = new HttpTask(this, handler1);
            task1.execute("post", "/Api/employment/addendEmploymentChatInfo", new Gson().toJson(params));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 数据适配器
     */
    public class MessageDetailsListAdapter extends BaseAdapter {
        /**
         * Keeps the caller's list reference rather than a copy, so changes to data show after
         * notifyDataSetChanged.
         */
        private List<MessageData> list;
        private Context context;

        public MessageDetailsListAdapter(Context context, List<MessageData> data) {
            this.context = context;
            this.list = data;
        }

        @Override
        public int getCount() {
            // Rows are read straight from list in getView; getItem and getItemId return fixed
            // values.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Caches the row's views so findViewById runs only when a row is first inflated.
         */
        public class ListViewHolder {

            public LinearLayout ll_msg_content_hf;
            public LinearLayout ll_msg_content_hf1;

            public ImageView iv_duifang_hf_l;
            public ImageView iv_duifang_hf_r;
            public TextView tv_msg_content_hf;
            public TextView tv_month_l;
            public TextView tv_month_r;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new holder is made on each call, but it is replaced by the tagged one when
            // convertView is reused.
            ListViewHolder viewHolder = new ListViewHolder();
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_listview_msg, null);
                viewHolder.iv_duifang_hf_l = (ImageView) convertView.findViewById(R.id.iv_duifang_hf_l);
                viewHolder.iv_duifang_hf_r = (ImageView) convertView.findViewById(R.id.iv_duifang_hf_r);
                viewHolder.ll_msg_content_hf = (LinearLayout) convertView.findViewById(R.id.ll_msg_content_hf);
                viewHolder.ll_msg_content_hf1 = (LinearLayout) convertView.findViewById(R.id.ll_msg_content_hf1);
                viewHolder.tv_msg_content_hf = (TextView) convertView.findViewById(R.id.tv_msg_content_hf);
                viewHolder.tv_month_l = (TextView) convertView.findViewById(R.id.tv_month_l);
                viewHolder.tv_month_r = (TextView) convertView.findViewById(R.id.tv_month_r);


                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ListViewHolder) convertView.getTag();
            }
            // The row's sender id is compared with the logged-in user_id to decide which side it
            // is drawn on.
            String userId = list.get(position).user_id;
            // user_id is the receiver of equals, so a null sender id in the row gives false and
            // takes the else branch.
            if (user_id.equals(userId)) {  //如果聊天中user_id和登陆中user_id相同
                //加载文字
                viewHolder.tv_month_r.setVisibility(View.GONE);
                viewHolder.tv_month_l.setVisibility(View.VISIBLE);
                // The pattern "MM.dd\nHH:mm:ss" puts the date and the time on two lines.
                String timeStamp2Date = DateUtils.timeStamp2Date(list.get(position).create_time, "MM.dd\nHH:mm:ss");
                viewHolder.tv_month_l.setText(timeStamp2Date);


                // INVISIBLE keeps the unused avatar's space in the layout, while the unused time
                // label is set to GONE and takes none.
                viewHolder.iv_duifang_hf_l.setVisibility(View.INVISIBLE);
                viewHolder.iv_duifang_hf_r.setVisibility(View.VISIBLE);
                viewHolder.ll_msg_content_hf1.setBackgroundResource(R.drawable.blue_button_bg);
                //加载内容
                viewHolder.tv_msg_content_hf.setText(list.get(position).content);
                //加载网络头像
                imageLoader.displayImage(GlobalConstants.SERVER_URL+list.get(position).user_id_headimg, viewHolder.iv_duifang_hf_r, optioncTruck);


            } else {
                // Another party's message: the time goes on the right label and the avatar on the
                // left image.
                viewHolder.tv_month_l.setVisibility(View.GONE);
                viewHolder.tv_month_r.setVisibility(View.VISIBLE);
                String timeStamp2Date = DateUtils.timeStamp2Date(list.get(position).create_time, "MM.dd\nHH:mm:ss");
                viewHolder.tv_month_r.setText(timeStamp2Date);
                viewHolder.iv_duifang_hf_r.setVisibility(View.INVISIBLE);
                viewHolder.iv_duifang_hf_l.setVisibility(View.VISIBLE);
                viewHolder.ll_msg_content_hf1.setBackgroundResource(R.drawable.alert_bg);
                viewHolder.tv_msg_content_hf.setText(list.get(position).content);
                //加载网络头像
                imageLoader.displayImage(GlobalConstants.SERVER_URL+list.get(position).user_id_headimg, viewHolder.iv_duifang_hf_l, optioncTruck);
            }

            // The row is returned with every visibility set on each call, so a reused view never
            // keeps the previous row's side.
            return convertView;
        }
    }
}
