/*
 * Lets the user type one message and send it to every id in the launching Intent's "uid" list. The
 * message goes out as a single request with the stored user_id and ticket, and the reply arrives
 * on handler1. On success handler1 parses the stored message from the reply, adds it to the end of
 * the shared data list and notifies the adapter. onClick installs that adapter right after
 * starting the request. The inner adapter draws each row, placing messages whose user_id matches
 * the logged-in user on the own-avatar side and all others on the opposite side.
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
 * Chat screen that posts one message to several recipients; the message list is static, and each
 * new visit starts it empty.
 */
public class MessageDetailsActivity extends Activity implements View.OnClickListener{
    private String url=GlobalConstants.host("https://app.example");
    private String user_id;
    private String ticket;
    int mPosition;

    private String page="1";
    /**
     * Recipient ids from the Intent's "uid" string-list extra, which onClick joins into one
     * comma-separated value for the request.
     */
    private static ArrayList<String> uids;
    private Button mSend;
    private EditText mContent;
    private ListView circleListView;
    private PullToRefreshLayout ptrl;

    /**
     * The list that both the adapter and handler1 read; handler1 adds each sent message here on
     * the main thread.
     */
    private static  List<MessageData> data=new ArrayList<MessageData>();
    /**
     * onClick builds a new adapter on every send, and handler1 notifies whichever instance is
     * current when the reply comes back.
     */
    private static MessageDetailsListAdapter adapter;
    private String uid;
    ImageLoader imageLoader;
    /**
     * getView uses these options for every avatar: ic_error is shown while loading, for an empty
     * URI and on failure, and images are cached in memory and on disk.
     */
    DisplayImageOptions optioncTruck;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagedetails);

        // Read first in onCreate because onClick joins these ids each time the user sends.
        uids=this.getIntent().getStringArrayListExtra("uid");
        // A new visit starts with an empty list, however the last one was left; a re-created
        // screen keeps the messages it showed.
        if (savedInstanceState == null) data.clear();
        imageLoader = ImageLoader.getInstance();
        //图片加载配置
        optioncTruck = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_error).showImageForEmptyUri(R.drawable.ic_error).showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(true).build();
        initTitle();//初始化标题
        initView();
        // user_id and ticket go into every request; getView also compares each row's sender
        // against user_id.
        user_id = PrefUtils.getUserInfo(MessageDetailsActivity.this, "user_id", "");
        ticket = PrefUtils.getUserInfo(MessageDetailsActivity.this, "ticket", "");
    }

    private void initView(){
        circleListView = (ListView) findViewById(R.id.lv);
        mContent = (EditText) findViewById(R.id.et_content);
        // The button is not stored in mSend; this activity is the listener, and onClick tells the
        // views apart by id.
        findViewById(R.id.btn_send).setOnClickListener(this);
    }

    //初始化标题
    private void initTitle(){
        TextView text = (TextView) findViewById(R.id.titleMiddle);
        text.setText("消息详情");
        TextView textBack = (TextView) findViewById(R.id.titleLeft);
        textBack.setVisibility(View.VISIBLE);
        // The left title text works as the back control for this screen.
        textBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                // The list is static; the next visit clears it again in onCreate.
                data.clear();
            }
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send://发送按钮
                String content = mContent.getText().toString();
                if (content.equals("")) {
                    ToastManager.getInstance(this).showText("输入内容不能为空");
                }else {
                    StringBuffer sb=new StringBuffer();
                    for (int i=0;i<uids.size();i++){
                        sb=sb.append(uids.get(i)).append(",");
                    }
                    // Each id is followed by a comma and the last one is cut off, so ["3","7","9"]
                    // becomes "3,7,9," and then "3,7,9".
                    String uid=sb.substring(0,sb.length()-1);
                    // The request runs asynchronously, so the lines below set up the adapter
                    // before handler1 can need it.
                    getSendMessage(content,uid);
                    // A new adapter over the same static list; setSelection scrolls to the last
                    // message already present, because the new one is only added when handler1
                    // runs.
                    adapter = new MessageDetailsListAdapter(MessageDetailsActivity.this, data);
                    circleListView.setAdapter(adapter);
                    circleListView.setSelection(adapter.getCount() - 1);
                    adapter.notifyDataSetChanged();

                }
                break;
            default:
                break;
        }
    }
    /**
     * Built on the main thread, so handleMessage runs there. It reads the HttpTask result from the
     * "data" entry of the message bundle as a serialized ResultObject.
     */
    Handler handler1 = new Handler() {
        public void handleMessage(Message msg) {
            ResultObject resultObject = (ResultObject) msg.getData().getSerializable("data");
            int code=resultObject.getCode();
            resultObject.getData();
            String mess=resultObject.getMessage();
            // Code 0 means success: the result is serialized back to JSON and parsed as a
            // MessageBean, whose data field holds the stored message.
            if (resultObject != null && resultObject.getCode() == 0) {
                String totalJson = GsonUtils.objectToJson(resultObject);
                Log.i("ffffffffffffffffffff",totalJson);
                MessageBean jsonData = GsonUtils.parserJsonToArrayBean(totalJson,MessageBean.class);
                System.out.println("json" + jsonData.data.toString());
                // Adding at the end puts the newest message in the last row, the order getView
                // reads.
                data.add(jsonData.data);
                 adapter.notifyDataSetChanged();

                for (int i=0;i<data.size();i++){
                    System.out.println("data:" + data.get(i).content);
                }
                // The input is cleared only on success, so a failed send keeps what the user
                // typed.
                mContent.setText("");
            }
            // An error code shows the server's message; this screen has no pull layout to
            // finish.
            switch (code) {
                // Code -1 shows a long system Toast; 170, 171 and 505 go through ToastManager; any
                // other non-zero code shows nothing.
                case -1:
                    Toast.makeText(MessageDetailsActivity.this, mess, Toast.LENGTH_LONG).show();
                    break;
                case 170:
                    ToastManager.getInstance(MessageDetailsActivity.this).showText(mess);
                    break;

                case 171:
                    ToastManager.getInstance(MessageDetailsActivity.this).showText(mess);
                    break;
                case 505:
                    ToastManager.getInstance(MessageDetailsActivity.this).showText(mess);
                    break;
            }


        }

        ;
    };
    /**
     * Puts user_id, ticket, the comma-joined uid and the content into a JSON body and posts it to
     * the agent multi-chat path; HttpTask sends the reply to handler1. An exception while building
     * or starting the task is only printed.
     */
    private void getSendMessage(final String content,final String uid) {

        try {
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("user_id", user_id);
            maps.put("ticket", ticket);
            maps.put("uid", uid);
            maps.put("content", content);
            HttpTask ht = new HttpTask(MessageDetailsActivity.this, handler1);
            ht.execute(new String[]{"post", "/Api/agent/addAgentMoreChatInfo", new Gson().toJson(maps)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the list it was given by position, so additions to data show up after
     * notifyDataSetChanged; getItem and getItemId return fixed values.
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
            // A fresh holder is made on every call but is replaced by the tagged one when the row
            // view is recycled.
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
            // Rows whose sender equals the logged-in user show the time on the left, the own
            // avatar on the right and the blue background; other rows mirror this with alert_bg.
            if (user_id.equals(user_ids)) {

                viewHolder.tv_month_r.setVisibility(View.GONE);
                viewHolder.tv_month_l.setVisibility(View.VISIBLE);
                // create_time is formatted on two lines, month.day above hour:minute:second.
                newtime = DateUtils.timeStamp2Date((list.get(position).create_time)
                        , "MM.dd\nHH:mm:ss");
                viewHolder.tv_month_l.setText(newtime);

                // INVISIBLE keeps the unused avatar's space in the layout, while GONE on the time
                // view removes the unused one.
                viewHolder.iv_duifang_hf_l.setVisibility(View.INVISIBLE);
                viewHolder.iv_duifang_hf_r.setVisibility(View.VISIBLE);
                viewHolder.ll_msg_content_hf1.setBackgroundResource(R.drawable.blue_button_bg);
                viewHolder.tv_msg_content_hf.setText(list.get(position).content);
                // The avatar URL is SERVER_URL followed by the message's user_id_headimg path.
                imageLoader.displayImage(GlobalConstants.SERVER_URL+list.get(position).user_id_headimg,viewHolder.iv_duifang_hf_r, optioncTruck);
            }else {

                // Both branches set the visibility, text and image of every view they use, so a
                // recycled row keeps nothing from the message it showed before.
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
         * Holds the row's child views in the row's tag, so a recycled row skips findViewById.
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
