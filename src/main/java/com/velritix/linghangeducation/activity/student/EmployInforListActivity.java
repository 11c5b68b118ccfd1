/*
 * Shows a paged list of employment entries fetched by POST from GlobalConstants.MOREDATA. The
 * first time the window gets focus, the cached first-page JSON is drawn if present, then a request
 * is sent. Pull-down reloads page 1 and pull-up requests the next page. Every response goes
 * through parseJson: page "1" replaces the list and cache, later pages append, and an empty later
 * page steps the page back, as a failed one does. Tapping a row opens WebActivity with the entry's
 * page URL and title.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.domain.MoreListBean;
import com.velritix.linghangeducation.domain.ResponseInfoBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.utils.CacheUtils;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 就业信息列表
 */
public class EmployInforListActivity extends Activity {


    /**
     * Created by the adapter's constructor and shared by every row to load images.
     */
    private BitmapUtils mBitmapUtils;
    private ListView mEmployInfoList;
    private String mUrl = GlobalConstants.host("https://app.edu-portal.example") + "/Api/index/getPageInfo/id/";
    private MoreListBean moreListBean;
    private String url = GlobalConstants.host("https://app.edu-portal.example");
    private PullToRefreshLayout ptrl;
    /**
     * Backing data for the adapter; page 1 replaces it and later pages append to it.
     */
    private ArrayList<MoreListBean.more_list_info> list = new ArrayList<MoreListBean.more_list_info>();
    private EmployinfoAdapter mEmployinfoAdapter;
    /**
     * Current page as a decimal string; parseJson reads this field, not the page it is passed.
     */
    private String page = "1";
    /**
     * Makes the first-focus loading run only once, since focus can change many times.
     */
    private boolean isFirstIn = true;
    private Gson gson = new Gson();
    private ProgressDialog dialog;
    /**
     * Every progress dialog opened is kept here so a callback can dismiss all of them, including
     * ones from overlapping requests.
     */
    private List<ProgressDialog> dialogLists;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogLists = new ArrayList<ProgressDialog>();
        setContentView(R.layout.activity_employmentinformationlist);
        ExitApplication.getInstance().addActivity(this);
        context = EmployInforListActivity.this;
        initTitle();
        initView();
        initListener();

    }

    /**
     * 该窗口第一次获得焦点时，进行网络请求
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Loading waits for the first focus instead of onCreate and runs only on that first time.
        if (isFirstIn) {
            // Draws any cached first page straight away and sends the page 1 request.
            initData(page);
            // 手动刷新
            ptrl.autoRefresh();
            // Cleared so later focus changes do not reload.
            isFirstIn = false;
        }
    }

    private void initView() {
        mEmployInfoList = (ListView) findViewById(R.id.lv);
        // The pull layout calls back into the listener set in initListener for refresh and
        // load-more.
        ptrl = (
                PullToRefreshLayout) findViewById(R.id.refresh_view);
    }

    private void initListener() {
        // 设置刷新和加载的监听
        ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新加载数据
                page = "1";
                // Page is reset first so parseJson treats the reply as a new first page.
                getDataFromServer(page);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 上拉加载更多
                int i = Integer.parseInt(page) + 1;
                // E.g. page "2" becomes "3"; it is stepped back if that page is empty or fails.
                page = i + "";
                getDataFromServer(page);
            }
        });
        mEmployInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EmployInforListActivity.this, WebActivity.class);
                // Builds the entry's URL from the server base and the tapped row's id in list.
                intent.putExtra("url", GlobalConstants.SERVER_URL + "/Api/index/getPageInfo/id/" + list.get(position).id);
                intent.putExtra("title", list.get(position).title);
                startActivity(intent);
            }
        });
    }


    /**
     * The page argument goes only to the request; the cached JSON is parsed under the current page
     * field, "1" on first entry.
     */
    private void initData(String page) {
        // 判断是否有缓存
        String cache_json = CacheUtils.getCache(GlobalConstants.MOREDATA, EmployInforListActivity.this);
        // An empty or missing cache just skips ahead to the network request.
        if (!TextUtils.isEmpty(cache_json)) {
            // 解析缓存数据
            System.out.println("发现缓存");
            parseJson(cache_json);
        }
        // 请求网络数据
        getDataFromServer(page);
    }

    /**
     * Each call opens a new progress dialog and sends one POST; the callback dismisses all dialogs
     * opened so far.
     */
    private void getDataFromServer(String page) {
        // 显示进度
        dialog = ProgressDialog.show(context, null, "系统正在处理您的请求");
        // The user can cancel the dialog; the request keeps running.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        if (dialog != null) {
            dialogLists.add(dialog);
        }

        // A new HttpUtils per call; the callback updates the list through parseJson.
        HttpUtils mHttpUtils = new HttpUtils();
        RequestParams mRequestParams = new RequestParams();
        // The page goes into a JSON string in the "data" field, e.g. page "2" gives
        // {"type":"3","page":"2"}.
        mRequestParams.addBodyParameter("data", "{\"type\":\"3\",\"page\":" + "\"" + page + "\"" + "}");
        // 发送请求
        mHttpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.MOREDATA, mRequestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String msg) {
                // On failure every dialog opened so far is dismissed, not only the latest.
                for (int i = 0; i < dialogLists.size(); i++) {
                    dialogLists.get(i).dismiss();
                }
                Toast.makeText(EmployInforListActivity.this, "网络问题,过会再试试吧！", Toast.LENGTH_SHORT).show();
                // Both pull states are finished, since the failed call may have come from either a
                // refresh or a load-more; a failed load-more steps the page back.
                if (!"1".equals(page)) {
                    EmployInforListActivity.this.page = Integer.parseInt(page) - 1 + "";
                }
                ptrl.loadmoreFinish(1);
                ptrl.refreshFinish(1);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // code and message are read from the reply, but the full reply goes to parseJson
                // either way.
                ResponseInfoBean mResponseInfo = gson.fromJson(responseInfo.result, ResponseInfoBean.class);
                String code = mResponseInfo.code;
                String message = mResponseInfo.message;
                // 解析数据，得到json字段,解析全局数据
                parseJson(responseInfo.result);
                // Dialogs are dismissed only after parsing.
                for (int i = 0; i < dialogLists.size(); i++) {
                    dialogLists.get(i).dismiss();
                }
            }
        });
    }

    /**
     * The same JSON path serves cached and fresh data, and the branch depends on both the number
     * of items and the page field.
     */
    private void parseJson(String result) {
        moreListBean = gson.fromJson(result, MoreListBean.class);
        // Only a non-empty first page is cached, and it replaces the list with a new adapter.
        if (moreListBean.data.size() > 0 && "1".equals(page)) {
            // 缓存第一页的json数据
            CacheUtils.setCache(GlobalConstants.MOREDATA, result, context);
            list = moreListBean.data;
            mEmployinfoAdapter = new EmployinfoAdapter();
            mEmployInfoList.setAdapter(mEmployinfoAdapter);
            // 刷新成功
            ptrl.refreshFinish(0);
        }
        // A non-empty later page is appended to the list, so refreshing page 1 is what resets the
        // list; the adapter is made here when no non-empty first page has made it.
        if (moreListBean.data.size() > 0 && !"1".equals(page)) {
            // 设置list的数据,加载数据
            list.addAll(moreListBean.data);
            if (mEmployinfoAdapter == null) {
                mEmployinfoAdapter = new EmployinfoAdapter();
                mEmployInfoList.setAdapter(mEmployinfoAdapter);
            }
            // Both notify calls make the ListView redraw with the appended rows.
            mEmployinfoAdapter.notifyDataSetInvalidated();
            mEmployinfoAdapter.notifyDataSetChanged();
            // 加载成功
            ptrl.loadmoreFinish(0);
        }

        // An empty first page only ends the refresh, so the list and cache keep their previous
        // contents.
        if (moreListBean.data.size() <= 0 && "1".equals(page)) {
            ptrl.refreshFinish(0);
        }
        if (moreListBean.data.size() <= 0 && !"1".equals(page)) {
            // 加载更多是完成情况，没有更多数据
            int i = Integer.parseInt(page) - 1;
            // E.g. page "3" coming back empty sets page to "2", so the next pull-up asks for page
            // 3 again.
            page = i + "";
            ptrl.loadmoreFinish(2);
        }

        System.out.println();
    }

    // 初始化标题	
    private void initTitle() {
        ((TextView) findViewById(R.id.titleMiddle)).setText("就业信息");
        Button go_back = (Button) findViewById(R.id.titleLeft);
        go_back.setVisibility(View.VISIBLE);
        TextView register = (TextView) findViewById(R.id.titleRight);
        register.setVisibility(View.VISIBLE);
        // 返回的监听事件		
        go_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Reads list, so it is only created after list has been set.
     */
    class EmployinfoAdapter extends BaseAdapter {

        /**
         * Constructing the adapter replaces the activity's shared BitmapUtils.
         */
        public EmployinfoAdapter() {
            mBitmapUtils = new BitmapUtils(EmployInforListActivity.this);
        }

        @Override
        public int getCount() {
            // The row count always follows the current list, including appended pages.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder hold;
            // Rows are inflated only when there is no view to reuse; reused views carry their
            // holder in the tag.
            if (convertView == null) {
                // 没有缓存 加载布局
                convertView = View.inflate(EmployInforListActivity.this, R.layout.item_homeemployment, null);
                hold = new ViewHolder();
                hold.mPath = (ImageView) convertView.findViewById(R.id.iv_company);
                hold.mTitle = (TextView) convertView.findViewById(R.id.tv_nametype);
                hold.mContent = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(hold);
            } else {
                hold = (ViewHolder) convertView.getTag();
            }
            MoreListBean.more_list_info info = list.get(position);
            // 链接网络加载图片
            mBitmapUtils.display(hold.mPath, url + info.path);
            // The image URL is the url field with the entry's path appended.
            hold.mTitle.setText(info.title);
            hold.mContent.setText(info.content);
            return convertView;
        }
    }

    /**
     * Caches the three child views of one row so reused rows skip findViewById.
     */
    static class ViewHolder {
        public ImageView mPath;
        public TextView mTitle;
        public TextView mContent;

    }
}
