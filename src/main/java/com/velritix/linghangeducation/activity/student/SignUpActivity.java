/*
 * Shows a student sign-up screen where one radio group picks a category id, a second picks a list
 * type, and a pull-to-refresh list shows the classes the server returns for that pair. Every load
 * goes through getDataFromNet. It posts type, id, page and the stored user id as one JSON string,
 * and hands a matching reply to the static parseJson, which replaces the list on page 1 or appends
 * to it on later pages. The current type, the three lists, their adapters, the list view, the
 * refresh layout and the profile flag are static, so parseJson works on whatever an instance last
 * set. onCreate runs initView before any load, because the views that replies write to are found
 * there.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.activity.LoginActivity;
import com.velritix.linghangeducation.adapter.SignUpListViewOneAdapter;
import com.velritix.linghangeducation.adapter.SignUpListViewThreeAdapter;
import com.velritix.linghangeducation.adapter.SignUpListViewTwoAdapter;
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.domain.ResponseInfoBean;
import com.velritix.linghangeducation.domain.SignUpBean;
import com.velritix.linghangeducation.domain.UserInfoBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.utils.CacheUtils;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.view.list.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SignUpActivity extends Activity {

    /**
     * First buttons of the two groups, taken by position in initView; onCreate checks them to
     * select category 50 and type 1.
     */
    private RadioButton rb_kongcheng;
    private RadioButton rb_xueli;
    private RadioGroup rg_top;
    private static RadioGroup rg_type;
    /**
     * Holds "1", "2" or "3" for the three list kinds; parseJson picks its list by this value, not
     * by the reply, and being static it keeps its value beyond one screen.
     */
    private static String type = "1";
    private static PullToRefreshLayout ptrl;
    private static ListView mPullListView;
    private static SignUpListViewOneAdapter oneAdapter;
    private static SignUpListViewTwoAdapter twoAdapter;
    private static SignUpListViewThreeAdapter threeAdapter;
    public static Context context;
    private Activity activity;
    /**
     * Category id sent with each request; the top group maps its four buttons to "50", "49", "48"
     * and "47".
     */
    private String id = "50";
    /**
     * Page number as a string: refresh and every group change reset it to "1", load-more raises
     * it, and a failed later page lowers it back.
     */
    private String page = "1";
    private static Gson gson = new Gson();
    /**
     * Rows for each type; parseJson replaces the current type's list on page 1 and appends to it
     * on later pages, and the type listener swaps all three for empty lists.
     */
    private static ArrayList<SignUpBean.SignUpData.education_study_list_info> education_study_list = new ArrayList<>();
    private static ArrayList<SignUpBean.SignUpData.short_term_list_info> short_term_list = new ArrayList<>();
    private static ArrayList<SignUpBean.SignUpData.textual_research> textual_research = new ArrayList<>();
    private static ProgressDialog dialog;
    /**
     * Every progress dialog getDataFromNet has shown; any reply, success or failure, dismisses
     * each of them, so dialogs from overlapping requests do not stay open.
     */
    private List<ProgressDialog> dialogLists = new ArrayList<>();
    private String user_id;
    /**
     * True only when the stored profile has both a username and an id card number; adapters take
     * it when built, so a list built before the next parseUsrInfo keeps the older value.
     */
    private static boolean infoIsCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_signup);
        context = this;
        activity = this;
        // Read once here and put into every request body.
        user_id = PrefUtils.getUserInfo(context, "user_id", "");
        ExitApplication.getInstance().addActivity(this);
        initTitle();
        initView();
        // These calls run before initListener, so checking the first buttons fires no listener.
        // initData makes the only initial load, of the first type, which the static type is set
        // back to, as an earlier screen may have left another.
        rb_xueli.setChecked(true);
        rb_kongcheng.setChecked(true);
        type = "1";
        initData(type, id, page, activity);
        initListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Asks the pull layout to refresh when the activity is brought back with a new intent; its
        // refresh listener is set in initView.
        ptrl.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the stored login reply on every resume, so adapters built from then on get the
        // current infoIsCompleted.
        parseUsrInfo();
    }

    /**
     * 解析用户信息
     */
    private void parseUsrInfo() {
        // The key is the login path; the saved login reply JSON is read back and parsed as a
        // UserInfoBean.
        String json = PrefUtils.getUserInfo(context, "/Api/user/login", "");
        UserInfoBean userInfoBean = gson.fromJson(json, UserInfoBean.class);
        String code = userInfoBean.code;
        if ("0".equals(code)) {//请求成功
            String name = userInfoBean.data.username;
            String id_number = userInfoBean.data.student_ldentityid_idcard;
            // Example: a username with an empty id card gives false; both non-empty gives true.
            if (!TextUtils.isEmpty(id_number) && !TextUtils.isEmpty(name)) {
                infoIsCompleted = true;
            } else {
                infoIsCompleted = false;
            }
        } else if ("-1".equals(code)) {
            String message = userInfoBean.message;
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 初始化数据
     *
     * @param type 类型
     * @param id     id
     * @param page     页码
     * @param activity
     */
    private void initData(String type, String id, String page, Activity activity) {
        //先从缓存中拿数据
        String cache = CacheUtils.getCache(GlobalConstants.SIGNUP_URL, this);
        if (!TextUtils.isEmpty(cache)) {//判断是否有缓存
            // The cache is parsed as page 1 of the current type, filling the list at once; a
            // matching page-1 network reply then replaces it.
            parseJson(cache, page, activity);
        }

        //再从网络中拿数据
        getDataFromNet(type, id, page, activity);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        rg_top.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves id unchanged.
                switch (checkedId) {
                    case R.id.rb_kongcheng:
                        id = "50";
                        break;
                    case R.id.rb_gaocheng:
                        id = "49";
                        break;
                    case R.id.rb_jinrong:
                        id = "48";
                        break;
                    case R.id.rb_haicheng:
                        id = "47";
                        break;
                }
                page = "1";
                // Requests type "1" because the next line moves the type group back to its first
                // button. Example: with type 2 shown, checking rb_xueli fires the type listener,
                // which sets type to "1", shows an empty list and sends a second request; with
                // type 1 already checked nothing fires and only this request goes out.
                getDataFromNet("1", id, page, activity);
                rb_xueli.setChecked(true);
            }
        });

        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Fresh empty lists and adapters for all three types make the chosen list blank at
                // once, so a later page is never appended to rows of the old type.
                education_study_list = new ArrayList<>();
                short_term_list = new ArrayList<>();
                textual_research = new ArrayList<>();
                oneAdapter = new SignUpListViewOneAdapter(activity, education_study_list, infoIsCompleted);
                twoAdapter = new SignUpListViewTwoAdapter(activity, short_term_list, infoIsCompleted);
                threeAdapter = new SignUpListViewThreeAdapter(activity, textual_research, infoIsCompleted);

                // An unknown id keeps the old type and adapter; the request below still goes out.
                switch (checkedId) {
                    case R.id.rb_xueli:
                        type = "1";
                        mPullListView.setAdapter(oneAdapter);
                        break;
                    case R.id.rb_duanqi:
                        type = "2";
                        mPullListView.setAdapter(twoAdapter);
                        break;
                    case R.id.rb_kaozheng:
                        type = "3";
                        mPullListView.setAdapter(threeAdapter);
                        break;
                }
                page = "1";
                getDataFromNet(type, id, page, activity);
            }
        });
    }

    /**
     * 请求网络数据
     *
     * @param type
     * @param id
     * @param page
     * @param activity
     */
    public void getDataFromNet(String type, String id, final String page, final Activity activity) {
        // Each request opens its own dialog; the static field points at the latest, while
        // dialogLists keeps all of them for dismissal.
        dialog = ProgressDialog.show(context, null, "系统正在处理您的请求");
        dialog.setCancelable(true);
        // Cancelling only closes the dialog; the request keeps running and its reply is still
        // handled.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        if (dialog != null) {
            dialogLists.add(dialog);
        }

        // 6000 is the timeout in milliseconds given to HttpUtils.
        HttpUtils httpUtils = new HttpUtils(6000);
        RequestParams params = new RequestParams();
        // Everything goes in one body field named data, a JSON object built by joining strings.
        // Example: type "2", id "49", page "3" gives
        // {"type":"2","id":"49","page":"3","user_id":...} with the stored user id.
        params.addBodyParameter("data", "{\"type\":\"" + type + "\",\"id\":\"" + id + "\",\"page\":\"" + page + "\",\"user_id\":\"" + user_id + "\"}");

        httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.SIGNUP_URL, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {

                for (int i = 0; i < dialogLists.size(); i++) {
                    dialogLists.get(i).dismiss();
                }

                Toast.makeText(SignUpActivity.this, "网络问题,过会再试试吧！", Toast.LENGTH_SHORT).show();

                // Both the load-more and the refresh state are ended, since the failed request may
                // have come from either.
                ptrl.loadmoreFinish(1);
                ptrl.refreshFinish(1);
                // A failed later page steps the page back, so the next load-more asks for it again.
                if (!"1".equals(page) && page.equals(SignUpActivity.this.page)) {
                    // Example: load-more raised page to "3" and that request failed, so page
                    // returns to "2" and the next load-more asks for "3" again; if a refresh set
                    // page to "1" in the meantime, the two differ and page is left alone.
                    SignUpActivity.this.page = (Integer.parseInt(page) - 1) + "";
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                // Only code and message are read here; the full reply goes to parseJson, which
                // parses it again as a SignUpBean.
                ResponseInfoBean mResponseInfo = gson.fromJson(json, ResponseInfoBean.class);
                String code = mResponseInfo.code;
                String message = mResponseInfo.message;
                // parseJson reads the list of the current type, so a reply to a request made
                // before the type or category changed is not shown; only its load-more ends.
                if ("0".equals(code) && type.equals(SignUpActivity.type) && id.equals(SignUpActivity.this.id)) {
                    parseJson(responseInfo.result, page, activity);
                } else if ("0".equals(code) && !"1".equals(page)) {
                    ptrl.loadmoreFinish(0);
                } else if ("-1".equals(code)) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    // The handler opens the login screen and closes this one.
                    goLoginHandler.sendEmptyMessage(0);
                }

                // Runs after parsing, whatever the code was.
                for (int i = 0; i < dialogLists.size(); i++) {
                    dialogLists.get(i).dismiss();
                }
            }
        });
    }

    /**
     * 解析json
     *
     * @param json
     * @param activity
     */
    public static void parseJson(String json, String page, Activity activity) {
        SignUpBean signUpBean = gson.fromJson(json, SignUpBean.class);
        String code = signUpBean.code;
        if (signUpBean != null) {
            /**
             * 1	学历	education_study_list
             * 2	短期培训	short_term_list
             * 3	考证	textual_research
             */
            switch (Integer.parseInt(type)) {
                case 1:
                    // Page 1 replaces the list with the reply's rows, builds a new adapter around
                    // it and ends the pull-down refresh.
                    if ("1".equals(page)) {
                        education_study_list = signUpBean.data.education_study_list;
                        oneAdapter = new SignUpListViewOneAdapter(activity, education_study_list, infoIsCompleted);
                        mPullListView.setAdapter(oneAdapter);
                        // 结束刷新
                        ptrl.refreshFinish(0);
                    }

                    // A later page with rows is appended and the load-more ends with 0. Example:
                    // 10 rows shown and page 2 brings 10 more, so the list holds 20.
                    if (!"1".equals(page) && signUpBean.data.education_study_list.size() > 0) {
                        education_study_list.addAll(signUpBean.data.education_study_list);
                        oneAdapter.notifyDataSetChanged();
                        ptrl.loadmoreFinish(0);
                    }

                    // An empty first page leaves an empty list and tells the user the class is
                    // still being set up.
                    if ("1".equals(page) && signUpBean.data.education_study_list.size() <= 0) {
                        Toast.makeText(context, "班级正在开设中", Toast.LENGTH_SHORT).show();
                    }

                    if (!"1".equals(page) && signUpBean.data.education_study_list.size() <= 0) {
                        String s = (Integer.parseInt(page) - 1) + "";
                        // An empty later page ends the load-more with 2 instead of the 0 used when
                        // rows arrive.
                        ptrl.loadmoreFinish(2);
                    }

                    break;
                case 2:
                    // Same four cases as type 1, applied to the short-term training rows.
                    if ("1".equals(page)) {
                        short_term_list = signUpBean.data.short_term_list;
                        twoAdapter = new SignUpListViewTwoAdapter(activity, short_term_list, infoIsCompleted);
                        mPullListView.setAdapter(twoAdapter);
                        // 结束刷新
                        ptrl.refreshFinish(0);
                    }

                    if (!"1".equals(page) && signUpBean.data.short_term_list.size() > 0) {
                        short_term_list.addAll(signUpBean.data.short_term_list);
                        twoAdapter.notifyDataSetChanged();
                        ptrl.loadmoreFinish(0);
                    }

                    if ("1".equals(page) && signUpBean.data.short_term_list.size() <= 0) {
                        Toast.makeText(context, "班级正在开设中", Toast.LENGTH_SHORT).show();
                    }

                    if (!"1".equals(page) && signUpBean.data.short_term_list.size() <= 0) {
                        String s = (Integer.parseInt(page) - 1) + "";
                        ptrl.loadmoreFinish(2);
                    }

                    break;
                case 3:
                    // Type 3 joins its first two cases with else if, which gives the same result,
                    // since page 1 and a later page cannot both hold.
                    if ("1".equals(page)) {
                        textual_research = signUpBean.data.textual_research;
                        threeAdapter = new SignUpListViewThreeAdapter(activity, textual_research, infoIsCompleted);
                        mPullListView.setAdapter(threeAdapter);
                        // 结束刷新
                        ptrl.refreshFinish(0);
                    } else if (!"1".equals(page) && signUpBean.data.textual_research.size() > 0) {
                        textual_research.addAll(signUpBean.data.textual_research);
                        threeAdapter.notifyDataSetChanged();
                        ptrl.loadmoreFinish(0);
                    }

                    if ("1".equals(page) && signUpBean.data.textual_research.size() <= 0) {
                        Toast.makeText(context, "班级正在开设中", Toast.LENGTH_SHORT).show();
                    }

                    if (!"1".equals(page) && signUpBean.data.textual_research.size() <= 0) {
                        String s = (Integer.parseInt(page) - 1) + "";
                        ptrl.loadmoreFinish(2);
                    }

                    break;
            }
        }
    }

    /**
     * Sent by getDataFromNet when the server answers -1; finishing this activity removes the list
     * from the back stack after the login screen opens.
     */
    private Handler goLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    };

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        TextView titleMiddle = (TextView) findViewById(R.id.titleMiddle);
        titleMiddle.setText("报名");
    }

    /**
     * 初始化View
     */
    private void initView() {
        rg_top = (RadioGroup) findViewById(R.id.rg_top);
        // Buttons are taken by position, so the first child of each group in the layout becomes
        // the default selection.
        rb_kongcheng = (RadioButton) rg_top.getChildAt(0);
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        rb_xueli = (RadioButton) rg_type.getChildAt(0);
        mPullListView = (ListView) findViewById(R.id.lv);
        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                page = "1";
                // Refresh asks for page 1 of the current static type and category.
                getDataFromNet(SignUpActivity.type, id, page, activity);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                int i = Integer.parseInt(page);
                // Example: page "2" becomes "3" before the request; if that request fails,
                // onFailure steps it back to "2".
                page = (i + 1) + "";
                getDataFromNet(SignUpActivity.type, id, page, activity);
            }
        });
    }
}
