/*
 * Shows the students tied to one uid passed in the Intent, with a header (photo, name, student
 * count, commission) above a paged list. getData posts user_id and ticket from PrefUtils, the uid
 * and a page number through HttpTask, and the reply reaches handler as a ResultObject. The
 * pull-to-refresh listener sets page to "1" or advances it before each request. handler then reads
 * page to decide whether to replace or append student_list_info, and steps page back when a later
 * page fails or comes back empty. handler sees page as it is when the reply arrives, not as it was
 * when the request was sent.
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
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.utils.ToastManager;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneselfStudentListActivity extends Activity {
    private ListView circleListView;
    private StudentListAdapter mAdapter;
    private TextView mName;
    private TextView mStudents;
    private TextView mMoney;
    /**
     * Whose students are listed: read from the Intent extra "uid" and sent as the "uid" field of
     * every request.
     */
    private String uid;
    /**
     * Read from PrefUtils in onCreate, with "" when absent, and sent with every request alongside
     * ticket.
     */
    private String user_id;
    private String ticket;
    /**
     * This screen's list. A page-1 response replaces it, and later pages append to it.
     */
    private List<Student_list_info> student_list_info = new ArrayList<Student_list_info>();
    ImageLoader imageLoader;
    DisplayImageOptions optioncTruck;
    private ImageView mHead;
    /**
     * Prefix joined to each headimg path, both for the header photo and for every row.
     */
    private String url = GlobalConstants.host("https://app.edu-platform.example/");
    /**
     * This screen's adapter over the list. A page-1 response creates it; a later page that comes
     * before any page-1 rows creates it over the list.
     */
    private StudentListAdapter adapter;
    /**
     * Page of the latest request, kept as a string and parsed with Integer.parseInt whenever it is
     * stepped. The value "1" is what handler tests to choose the replace path over the append
     * path.
     */
    private String page = "1";
    private PullToRefreshLayout ptrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oneselfstudentlist);
        uid = getIntent().getStringExtra("uid");

        imageLoader = ImageLoader.getInstance();
        // Shared by the header photo and every row. ic_error is shown while loading, for an empty
        // URI and on failure. resetViewBeforeLoading clears a recycled row's old photo before the
        // new one arrives.
        optioncTruck = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_error)
                .showImageForEmptyUri(R.drawable.ic_error)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .resetViewBeforeLoading(true).build();
        // Views must be bound before getData, since handler writes to ptrl, the header views and
        // circleListView.
        initTitle();
        initView();
        user_id = PrefUtils.getUserInfo(this, "user_id", "");
        ticket = PrefUtils.getUserInfo(this, "ticket", "");
        getData(page);
    }

    /**
     * Builds a JSON body from the four fields, with page as the string passed in, and posts it.
     * The result is seen only through handler. If building or starting the task throws, the
     * exception is printed and no request goes out.
     */
    private void getData(String page) {
        try {
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("user_id", user_id);
            map.put("ticket", ticket);
            map.put("uid", uid);
            map.put("page", page);
            HttpTask httpTask = new HttpTask(this, handler);
            httpTask.execute("post", "/Api/recruit/getUserRecruitListInfo", new Gson()
                    .toJson(map));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {

        // Wraps the list. Its refresh and load-more callbacks below drive paging, and handler ends
        // each gesture with refreshFinish or loadmoreFinish.
        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));

        mHead = (ImageView) findViewById(R.id.iv_head);
        mName = (TextView) findViewById(R.id.tv_name);
        mStudents = (TextView) findViewById(R.id.tv_students);
        mMoney = (TextView) findViewById(R.id.tv_money);
        circleListView = (ListView) findViewById(R.id.lv);
        ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Refresh always goes back to page "1", which makes handler replace the list and
                // adapter instead of appending.
                page = "1";
                getData(page);

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page is advanced before the reply arrives. If the server returns an empty
                // page or an error, handleMessage steps it back, so a second load-more asks for the
                // same page again.
                int i = Integer.parseInt(page);
                // For example, "1" becomes "2", and the next load-more asks for "3".
                page = "" + (i + 1);
                System.out.println("page" + page);
                getData(page);

            }

        });
    }

    /**
     * Sets the centred title and shows the left title view as a back button that only finishes
     * this activity.
     */
    private void initTitle() {
        TextView title = (TextView) findViewById(R.id.titleMiddle);
        title.setText("学员列表");
        TextView titleLeft = (TextView) findViewById(R.id.titleLeft);

        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OneselfStudentListActivity.this.finish();
            }
        });
    }

    /**
     * Built with the no-argument constructor on the thread that creates the activity, so replies
     * are handled on that thread's looper, where views may be touched.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The reply is a ResultObject stored under "data". A message without one changes
            // nothing.
            Bundle data = msg.getData();
            ResultObject result = (ResultObject) data
                    .getSerializable("data");
            if (result == null) {
                return;
            }
            int code = result.getCode();
            Object data_result = result.getData();
            String message = result.getMessage();

            // Each code finishes the pull gesture differently. Code 0 shows an empty toast,
            // finishes with state 0 here, and is then parsed again below. Codes -1 and 505 fail
            // both gestures and step a later page back.
            switch (code) {

                case -1:
                    Toast.makeText(OneselfStudentListActivity.this, message, Toast.LENGTH_LONG)
                            .show();
                    ptrl.loadmoreFinish(1);
                    ptrl.refreshFinish(1);
                    break;
                case 0:
                    ToastManager.getInstance(OneselfStudentListActivity.this).showText(
                            "");

                    //下拉刷新完成
                    ptrl.refreshFinish(0);
                    break;
                case 505:
                    ToastManager.getInstance(OneselfStudentListActivity.this).showText(
                            message);
                    //刷新完成
                    ptrl.loadmoreFinish(1);
                    ptrl.refreshFinish(1);
                    break;
                case 180:
                    //不是你的下属代理
                    ToastManager.getInstance(OneselfStudentListActivity.this).showText("该代理商不属于你的下属代理!");
                    ptrl.refreshFinish(0);
                    break;
            }
            // Runs for every code, after the switch. A failed later page undoes the advance, so
            // "3" becomes "2" and the next load-more asks for "3" again. Page "1" is never stepped
            // down.
            if ((code == -1 || code == 505) && !"1".equals(page)) {
                int i = Integer.parseInt(page);
                page = "" + (i - 1);
            }
            if (result != null && result.getCode() == 0) {
                // The result is turned back into JSON and parsed again as StudentList to get typed
                // fields.
                String responseString = GsonUtils.objectToJson(result);
                StudentList myjsonData = GsonUtils.parserJsonToArrayBean(
                        responseString, StudentList.class);
                StudentList.Data data1=myjsonData.getData();
                String student_people_num = data1.getStudent_people_num();
                // Count and amount arrive as strings. parseFloat and then a cast to int truncate
                // toward zero, so "12.0" shows as 12 and "99.9" as 99. A non-numeric value throws
                // NumberFormatException out of handleMessage.
                float student_people_num1 = Float.parseFloat(student_people_num);
                int student_people_num2 = (int) student_people_num1;
                String agent_recommended_amount = data1.getAgent_recommended_amount();
                float agent_recommended_amount1 = Float.parseFloat(agent_recommended_amount);
                int agent_recommended_amount2 = (int) agent_recommended_amount1;

                // The header is rewritten from every code-0 reply, page 1 or later.
                imageLoader.displayImage(url + data1.getHeadimg(), mHead, optioncTruck);
                mName.setText(data1.getRealname());
                mStudents.setText(student_people_num2 + "个学员");
                mMoney.setText(agent_recommended_amount2 + "元佣金");
                // Page 1 replaces the list and builds a new adapter.
                if("1".equals(page)) {
                student_list_info = myjsonData.getData().getStudent_list_info();
                adapter = new StudentListAdapter(OneselfStudentListActivity.this,student_list_info);
                circleListView.setAdapter(adapter);
                // On code 0 with page "1", refreshFinish(0) has already run in the switch, so it
                // is called a second time here.
                ptrl.refreshFinish(0);
            }
            // A later page that has rows appends to the list. The adapter holds the same list
            // reference, so notifyDataSetChanged is enough to show them.
            if(!"1".equals(page)){
                if (myjsonData.getData().getStudent_list_info().size() > 0) {
                    student_list_info.addAll(myjsonData.getData().getStudent_list_info());
                    if (adapter == null) {
                        adapter = new StudentListAdapter(OneselfStudentListActivity.this,student_list_info);
                        circleListView.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();

                    ptrl.loadmoreFinish(0);
                }

            }
            if (!"1".equals(page)) {
                // A later page with no rows undoes the advance made in onLoadMore. It ends
                // load-more with state 2, unlike the 0 used for rows appended and the 1 used for
                // codes -1 and 505.
                if (myjsonData.getData().getStudent_list_info().size() <= 0) {
                    //没有更多数据，页码回退
                    int i = Integer.parseInt(page);
                    page = "" + (i - 1);
                    ptrl.loadmoreFinish(2);
                }
            }

        }
        }
    };


    /**
     * Binds rows from the list reference it is given. Rows are inflated with the outer activity
     * and draw with its imageLoader, optioncTruck and url.
     */
    public class StudentListAdapter extends BaseAdapter {

        private Context context;
        private StudentList jsonData;
        private List<Student_list_info> student_list_info;

        public StudentListAdapter(Context context, List<Student_list_info> student_list_info) {
            this.context = context;
            this.student_list_info = student_list_info;
        }


        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows instead of failing.
            return student_list_info == null ? 0 : student_list_info.size();

        }

        @Override
        public Object getItem(int position) {

            return student_list_info.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The id is just the position, so ids shift when rows are added before a position.
            return position;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Any exception while binding is printed, and the view is returned as it stands,
            // possibly still showing the previous row's text.
            try {
                ViewHolder viewHolder;
                // The row layout is inflated once and its children are cached in a ViewHolder set
                // as the tag. A recycled convertView reuses that holder without further lookups.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(OneselfStudentListActivity.this).inflate(R.layout.item_onestudentlist, null);

                    viewHolder.mTouxiang = (ImageView) convertView.findViewById(R.id.iv_touxiang);

                    viewHolder.mName = (TextView) convertView.findViewById(R.id.tv_name);
                    viewHolder.mRecommendGold = (TextView) convertView.findViewById(R.id.tv_recommendGold);
                    viewHolder.mProfessional = (TextView) convertView.findViewById(R.id.tv_professional);
                    viewHolder.mYongjin = (TextView) convertView.findViewById(R.id.tv_yongjin);


                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                final Student_list_info info = student_list_info.get(position);

                imageLoader.displayImage(url + info.getHeadimg(), viewHolder.mTouxiang, optioncTruck);
                viewHolder.mName.setText(info.getRealname());
                String text = "推荐金：" + info.getAgent_recommended_amount() + "元";
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                // Index 4 skips the four-character label 推荐金：, and text.length() - 1 stops before
                // the final 元, so only the amount is red. For an amount of 50 the text is 推荐金：50元,
                // seven characters, and the span covers 4 to 6.
                builder.setSpan(redSpan, 4, text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                viewHolder.mRecommendGold.setText(builder);

                viewHolder.mProfessional.setText("专业：" + info.getCategory_name());

                viewHolder.mYongjin.setText("时间：" + DateUtils.timeStamp2Date(info.getAgent_recommended_time(), "yyyy.MM.dd"));

                // The listener is set again on every bind, so a recycled row opens the student it
                // now shows, passing that uid and type "1" to StudentDetailsActivity.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OneselfStudentListActivity.this,StudentDetailsActivity.class);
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
