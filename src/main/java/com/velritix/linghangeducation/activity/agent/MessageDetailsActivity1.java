/*
 * Shows the chat history with one other user, whose id is the Intent's "uid" string, loads it page
 * by page through a pull-to-refresh layout, and sends replies. getData posts user_id, ticket, uid
 * and page to the history path, and the reply reaches handler. Pulling down reloads page 1 and
 * pulling up requests the next page. handler replaces the list and adapter for page 1, puts a
 * later page in front of the current list, and steps page back when a later page is empty or
 * fails. getSendMessage posts to a separate path, and handler1 adds the sent message to the end of
 * that same list and notifies the adapter.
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
import com.velritix.linghangeducation.view.list.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the send button only; the title and the refresh layout use
 * their own listeners.
 */
public class MessageDetailsActivity1 extends Activity implements View.OnClickListener {
    private String url=GlobalConstants.host("https://app.example");
    private String user_id;
    private String ticket;
    int mPosition;

    /**
     * The last page requested, kept as a decimal string that starts at "1"; the load-more listener
     * and handler parse it and write it back.
     */
    private String page="1";
    /**
     * The other user's id, used for both the history requests and the send requests.
     */
    private static String uid;
    private Button mSend;
    private EditText mContent;
    private PullableListView circleListView;
    private PullToRefreshLayout ptrl;

    /**
     * Replaced with a new list for each visit in initView and again by each page-1 reply; handler1
     * adds to whichever list is current.
     */
    private static  List<MessageData> data=new ArrayList<MessageData>();
    private static MessageDetailsListAdapter adapter;
    ImageLoader imageLoader;
    DisplayImageOptions optioncTruck;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_message);

        // Read before getData uses it at the end of onCreate.
        uid = this.getIntent().getStringExtra("uid");
        imageLoader = ImageLoader.getInstance();
        //图片加载配置
        optioncTruck = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_error).showImageForEmptyUri(R.drawable.ic_error).showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(true).build();
        initTitle();//初始化标题
        initView();
        user_id = PrefUtils.getUserInfo(MessageDetailsActivity1.this, "user_id", "");
        ticket = PrefUtils.getUserInfo(MessageDetailsActivity1.this, "ticket", "");
        // Runs after user_id and ticket are read, since the request carries both.
        getData(uid,page);

    }

    private void initView(){
        circleListView = (PullableListView) findViewById(R.id.lv);
        mContent = (EditText) findViewById(R.id.et_content);
        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        // Starts on an empty list of this visit, so a message sent before the first history page
        // arrives has an adapter to show it.
        circleListView.setAdapter(adapter = new MessageDetailsListAdapter(this, data = new ArrayList<MessageData>()));
        findViewById(R.id.btn_send).setOnClickListener(this);
        ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A refresh resets to page 1, so handler replaces the whole list instead of adding
                // to it.
                page = "1";
                getData(uid,page);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Example: page "2" becomes "3" before the request; handler steps it back to "2"
                // if page 3 comes back empty or fails.
                int pages = Integer.parseInt(page);
                page = (pages + 1) + "";
                getData(uid, page);

            }
        });
    }

    //初始化标题
    private void initTitle(){
        TextView text = (TextView) findViewById(R.id.titleMiddle);
        text.setText("消息详情");
        TextView textBack = (TextView) findViewById(R.id.titleLeft);
        textBack.setVisibility(View.VISIBLE);
        textBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    /**
     * Decides what to do from the page field as it stands when the reply arrives, not from the
     * page value passed to getData.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            ResultObject resultObject = (ResultObject) msg.getData().getSerializable("data");


            if (resultObject != null
                    && resultObject.getCode() == 0) {
                String totalJson = GsonUtils.objectToJson(resultObject);
                Log.i("ffffffffffffffffffff",totalJson);
                // The result is turned back into JSON and parsed as MessageDetailsListData, whose
                // getData is that page's message list.
                MessageDetailsListData myjsonData = GsonUtils.parserJsonToArrayBean(totalJson,
                        MessageDetailsListData.class);
                // For page 1 the server's list becomes data and a new adapter is built over it, so
                // handler1 later adds to this list.
                if ("1".equals(page)) {
                    data = myjsonData.getData();
                    adapter = new MessageDetailsListAdapter(MessageDetailsActivity1.this,data);
                    circleListView.setAdapter(adapter);
                    // State 0 ends the refresh as succeeded.
                    ptrl.refreshFinish(0);
                }
                if (!"1".equals(page)){
                    // Later pages hold older messages and go in front of the current list.
                    if (myjsonData.getData().size() > 0) {
                        // Example: a current list [m5, m6] and page 2 returning [m3, m4] gives
                        // [m3, m4, m5, m6].
                        data.addAll(0, myjsonData.getData());
                        adapter.notifyDataSetChanged();
                        // State 0 ends the load-more as succeeded; this happens only when the page
                        // had messages.
                        ptrl.loadmoreFinish(0);
                    }
                }
                // an empty later page means there is nothing more; step the page counter back
                if (!"1".equals(page)){
                    // Example: page "3" coming back empty sets page to "2", so the next pull asks
                    // for page 3 again.
                    if (myjsonData.getData().size() <= 0) {
                        int page1 = Integer.parseInt(page);
                        page = (page1 - 1) + "";
                        // An empty page ends the load-more with state 2, while the failure
                        // branches below use 1.
                        ptrl.loadmoreFinish(2);
                    }
                }



            } else if (resultObject != null
                    && resultObject.getCode() == 505) {//对应错误信息解析
                ToastManager.getInstance(MessageDetailsActivity1.this).showText(
                        resultObject.getMessage());
                // Both loaders are finished since the reply does not say whether it came from
                // refresh or load-more; a failed later page steps the page counter back, as every
                // failure below does.
                ptrl.loadmoreFinish(1);
                ptrl.refreshFinish(1);
                if (!"1".equals(page)) page = (Integer.parseInt(page) - 1) + "";

            } else if (resultObject != null
                    && resultObject.getCode() == -1) {
                // Code -1 uses a long system Toast instead of ToastManager.
                Toast.makeText(MessageDetailsActivity1.this, resultObject.getMessage(),
                        Toast.LENGTH_LONG).show();
                ptrl.loadmoreFinish(1);
                ptrl.refreshFinish(1);
                if (!"1".equals(page)) page = (Integer.parseInt(page) - 1) + "";

            } else {//断网或无网络的时候解析
                // A null or unrecognised result ends both loaders as failed.
                ptrl.loadmoreFinish(1);
                ptrl.refreshFinish(1);
                if (!"1".equals(page)) page = (Integer.parseInt(page) - 1) + "";
            }
        }

        ;
    };
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send://发送按钮
                String content = mContent.getText().toString();
                if (content.equals("")) {
                    ToastManager.getInstance(this).showText("输入内容不能为空");
                }else {
                    // Sends to the single uid from the Intent; the list changes only when handler1
                    // reports success.
                    getSendMessage(content,uid);

                }
                break;
            default:
                break;
        }
    }
    /**
     * Puts user_id, ticket, uid and page into a JSON body and posts it to the history path, with
     * replies going to handler. An exception while building or starting the task is only printed,
     * and no loader is finished.
     */
    private void getData(final String uid,final String page) {

        try {
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("user_id", user_id);
            maps.put("ticket", ticket);
            maps.put("uid", uid);
            maps.put("page", page);
            HttpTask ht = new HttpTask(MessageDetailsActivity1.this, handler);
            ht.execute(new String[]{"post", "/Api/employment/getendEmploymentChatListInfo", new Gson().toJson(maps)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Handles the send reply; it reuses the adapter on the current list.
     */
    Handler handler1 = new Handler() {
        public void handleMessage(Message msg) {
            ResultObject resultObject = (ResultObject) msg.getData().getSerializable("data");
            int code=resultObject.getCode();
            resultObject.getData();
            String mess=resultObject.getMessage();
            // On code 0 the returned message is parsed as a MessageBean and added at the end of
            // data, after any older pages that were put in front.
            if (resultObject != null && resultObject.getCode() == 0) {
                String totalJson = GsonUtils.objectToJson(resultObject);
                MessageBean jsonData = GsonUtils.parserJsonToArrayBean(totalJson,MessageBean.class);
                System.out.println("json" + jsonData.data.toString());
                data.add(jsonData.data);
                adapter.notifyDataSetChanged();
                // The input is cleared only after a successful send.
                mContent.setText("");
            }
            // An error code shows the server's message.
            switch (code) {
                // Only 170, 171 and 505 show the server's message; -1 and any other non-zero code
                // show nothing on a send.
                case 170:
                    ToastManager.getInstance(MessageDetailsActivity1.this).showText(mess);
                    break;

                case 171:
                    ToastManager.getInstance(MessageDetailsActivity1.this).showText(mess);
                    break;
                case 505:
                    ToastManager.getInstance(MessageDetailsActivity1.this).showText(mess);
                    break;
            }


        }

        ;
    };
    /**
     * Posts user_id, ticket, uid and content to the chat-send path, and HttpTask sends the reply
     * to handler1; an exception is only printed.
     */
    private void getSendMessage(final String content,final String uid) {

        try {
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("user_id", user_id);
            maps.put("ticket", ticket);
            maps.put("uid", uid);
            maps.put("content", content);
            HttpTask ht = new HttpTask(MessageDetailsActivity1.this, handler1);
            ht.execute(new String[]{"post", "/Api/employment/addendEmploymentChatInfo", new Gson().toJson(maps)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Draws rows by position straight from the list it was given; handler builds a new instance
     * for page 1 and calls notifyDataSetChanged on the current one for later pages and sends.
     */
    public class MessageDetailsListAdapter extends BaseAdapter {
        private Context context;
        private List<MessageData> list;

        public MessageDetailsListAdapter(Context context, List<MessageData> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Replaced by the tagged holder whenever a recycled row view is passed in.
            ListViewHolder viewHolder = new ListViewHolder();
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_listview_msg,
                        null);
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

            String newtime="";
            String user_ids=list.get(position).user_id;
            // The side of each row depends on whether its sender equals the logged-in user_id read
            // in onCreate.
            if (user_id.equals(user_ids)) {

                viewHolder.tv_month_r.setVisibility(View.GONE);
                viewHolder.tv_month_l.setVisibility(View.VISIBLE);
                // The two-line pattern puts month.day above hour:minute:second.
                newtime = DateUtils.timeStamp2Date((list.get(position).create_time)
                        , "MM.dd\nHH:mm:ss");
                viewHolder.tv_month_l.setText(newtime);

                // The own message hides the left avatar with INVISIBLE, so its space stays in the
                // layout.
                viewHolder.iv_duifang_hf_l.setVisibility(View.INVISIBLE);
                viewHolder.iv_duifang_hf_r.setVisibility(View.VISIBLE);
                viewHolder.ll_msg_content_hf1.setBackgroundResource(R.drawable.blue_button_bg);
                viewHolder.tv_msg_content_hf.setText(list.get(position).content);
                // The avatar URL is SERVER_URL followed by the sender's user_id_headimg path,
                // loaded with the shared ic_error options.
                imageLoader.displayImage(GlobalConstants.SERVER_URL+list.get(position).user_id_headimg,viewHolder.iv_duifang_hf_r, optioncTruck);
            }else {

                viewHolder.tv_month_l.setVisibility(View.GONE);
                viewHolder.tv_month_r.setVisibility(View.VISIBLE);
                newtime = DateUtils.timeStamp2Date((list.get(position).create_time)
                        , "MM.dd\nHH:mm:ss");
                viewHolder.tv_month_r.setText(newtime);

                viewHolder.iv_duifang_hf_r.setVisibility(View.INVISIBLE);
                viewHolder.iv_duifang_hf_l.setVisibility(View.VISIBLE);
                viewHolder.ll_msg_content_hf1.setBackgroundResource(R.drawable.alert_bg);
                viewHolder.tv_msg_content_hf.setText(list.get(position).content);
                imageLoader.displayImage(GlobalConstants.SERVER_URL +list.get(position).user_id_headimg,viewHolder.iv_duifang_hf_l,optioncTruck);
            }



            return convertView;
        }

        /**
         * Keeps the row's child views in the row's tag so a recycled row skips findViewById.
         */
        public class ListViewHolder {

            public ImageView iv_duifang_hf_l;//对方头像
            public ImageView iv_duifang_hf_r;//自己的头像
            public LinearLayout ll_msg_content_hf;
            public LinearLayout ll_msg_content_hf1;
            public TextView tv_msg_content_hf;
            public TextView tv_month_l;
            public TextView tv_month_r;
        }
    }
    ;


}
