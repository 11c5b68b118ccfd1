/*
 * Shows a paged list of knowledge articles with pull-to-refresh and load-more, and opens the
 * tapped article in WebActivity. The page number is kept as a string in page and sent with type 2
 * in a POST to MOREDATA. parseJson either replaces list when page is "1" or appends to it
 * otherwise, and tells the PullToRefreshLayout how each refresh or load ended. The first load
 * waits for window focus, first showing any cached reply and then asking the server.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.app.ProgressDialog;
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

public class ProfKnowledgelistActivity extends Activity{

    private PullToRefreshLayout ptrl;
    private ListView mProfessionList;
    private ProfessionAdapter mProfessionAdapter;
    private BitmapUtils mBitmapUtils;
    /**
     * Prefix joined to each item's path to form its image address.
     */
    private String url = GlobalConstants.host("https://app.eduportal.example");
    private String mUrl = GlobalConstants.host("https://app.eduportal.example") + "/Api/index/getPageInfo/id/";
    private ArrayList<MoreListBean.more_list_info> list = new ArrayList<>();
    /**
     * Current page as a string: incremented by load more, reset by refresh, and stepped back when
     * a later page comes back empty or fails.
     */
    private String page = "1";
    /**
     * Lets the first-load block in onWindowFocusChanged run once, since focus changes many times
     * during the activity's life.
     */
    private boolean isFirstIn = true;
    private Gson gson = new Gson();
    private ProgressDialog dialog;
    /**
     * Each request adds its dialog here, and both callbacks dismiss every dialog in the list.
     */
    private List<ProgressDialog> dialogLists = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profesknowlege_list);
        ExitApplication.getInstance().addActivity(this);
        initTitle();
        initView();
        initListener();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isFirstIn) {
            initData(page);
            ptrl.autoRefresh();
            isFirstIn = false;
        }
    }

    private void initView() {
        mProfessionList = (ListView)findViewById(R.id.lv);
        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
    }
    private void initListener() {
        ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                page = "1";
                getDataFromServer(page);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Example: page "2" becomes "3" and page 3 is requested; if that page is empty or
                // fails, page is set back to "2".
                int i = Integer.parseInt(page);
                i++;
                page = i + "";
                getDataFromServer(page);
            }
        });

        mProfessionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProfKnowledgelistActivity.this, WebActivity.class);
                // The address is built from SERVER_URL and the item's id.
                intent.putExtra("url",GlobalConstants.SERVER_URL+"/Api/index/getPageInfo/id/"+list.get(position).id);
                intent.putExtra("title", list.get(position).title);
                startActivity(intent);
            }
        });
    }
    private void initData(String page) {
        // The cache key is MOREDATA with 3 appended as text; a non-empty cached reply is shown at
        // once, before the network reply.
        String cache = CacheUtils.getCache(GlobalConstants.MOREDATA + 3, this);
        if (!TextUtils.isEmpty(cache)) {
            System.out.println("发现缓存");
            // Parsing the cache uses the current page, which is "1" on first entry, so this builds
            // the adapter.
            parseJson(cache);
        }
        getDataFromServer(page);
    }

    private void getDataFromServer(String page) {
        dialog = ProgressDialog.show(this, null, "系统正在处理您的请求");
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        if (null!=dialog) {
            dialogLists.add(dialog);
        }

        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        // For page 2 the data parameter is {"type":"2","page":"2"}.
        params.addBodyParameter("data", "{\"type\":\"2\",\"page\":\"" + page + "\"}");
        utils.send(HttpRequest.HttpMethod.POST, GlobalConstants.MOREDATA, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String msg) {
                        for (int i = 0; i < dialogLists.size(); i++) {
                            dialogLists.get(i).dismiss();
                        }
                        Toast.makeText(ProfKnowledgelistActivity.this, "网络问题,过会再试试吧！", Toast.LENGTH_SHORT).show();
                        // Both finish calls are made with 1 because the failed request may have
                        // been either a refresh or a load more; a failed load more steps the page
                        // back.
                        if (!"1".equals(page)) {
                            ProfKnowledgelistActivity.this.page = Integer.parseInt(page) - 1 + "";
                        }
                        ptrl.loadmoreFinish(1);
                        ptrl.refreshFinish(1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ResponseInfoBean mResponseInfo = gson.fromJson(responseInfo.result, ResponseInfoBean.class);
                        String code = mResponseInfo.code;
                        String message = mResponseInfo.message;
                        // The reply is parsed as a list whatever its code is.
                        parseJson(responseInfo.result);
                        for (int i = 0; i < dialogLists.size(); i++) {
                            dialogLists.get(i).dismiss();
                        }
                    }
                });

    }

    /**
     * Branches on the page field at parse time, not on the page the request was made for.
     */
    private void parseJson(String result) {
        MoreListBean moreListBean = gson.fromJson(result, MoreListBean.class);
        // Page 1 with data replaces list, sets a new adapter and ends the refresh with state 0; if
        // page 1 returns no data, the refresh ends with state 0 and list keeps its earlier
        // contents.
        if (moreListBean.data.size() > 0 && "1".equals(page)) {
            list = moreListBean.data;
            mProfessionAdapter = new ProfessionAdapter();
            mProfessionList.setAdapter(mProfessionAdapter);
            ptrl.refreshFinish(0);
        }
        // A later page with data is appended to the existing list, and the adapter is notified;
        // it is made here when no page 1 with data has made it.
        if (moreListBean.data.size() > 0 && !"1".equals(page)) {
            list.addAll(moreListBean.data);
            if (mProfessionAdapter == null) {
                mProfessionAdapter = new ProfessionAdapter();
                mProfessionList.setAdapter(mProfessionAdapter);
            }
            mProfessionAdapter.notifyDataSetInvalidated();
            mProfessionAdapter.notifyDataSetChanged();
            ptrl.loadmoreFinish(0);
        }
        if (moreListBean.data.size() <= 0 && "1".equals(page)) {
            ptrl.refreshFinish(0);
        }
        // Nothing more to load: step the page counter back
        if (moreListBean.data.size() <= 0 && !"1".equals(page)) {
            int i = Integer.parseInt(page);
            i--;
            page =i+"";
            // Load more ends with state 2; the next load more asks for the same page again.
            ptrl.loadmoreFinish(2);
        }
    }
    private void initTitle() {
        TextView title = (TextView) findViewById(R.id.titleMiddle);
        title.setText("专业知识列表");
        Button go_back = (Button) findViewById(R.id.titleLeft);
        go_back.setVisibility(View.VISIBLE);
        TextView register = (TextView) findViewById(R.id.titleRight);
        register.setVisibility(View.VISIBLE);
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Reads the activity's list directly, so list must be set before the adapter is created, as
     * parseJson does; the constructor also sets the activity's shared BitmapUtils.
     */
    class ProfessionAdapter extends BaseAdapter{
        public ProfessionAdapter() {
            mBitmapUtils = new BitmapUtils(ProfKnowledgelistActivity.this);
        }
        @Override
        public int getCount() {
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
            ViewHolder holder;
            // Inflates item_homemajor only for new views and keeps its three child views in a
            // ViewHolder tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(ProfKnowledgelistActivity.this, R.layout.item_homemajor, null);
                holder = new ViewHolder();
                holder.path = (ImageView)convertView.findViewById(R.id.im_logo);
                holder.title = (TextView)convertView.findViewById(R.id.title);
                holder.content = (TextView)convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MoreListBean.more_list_info info = list.get(position);
            // The image address is url followed by the item's path.
            mBitmapUtils.display(holder.path, url + info.path);
            holder.title.setText(info.title);
            holder.content.setText(info.content);
            return convertView;
        }
    }
    static class ViewHolder {
        public ImageView path;
        public TextView title, content;
    }


}
