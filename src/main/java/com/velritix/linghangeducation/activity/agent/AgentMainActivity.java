/*
 * Hosts five child activities as tabs of a TabActivity and drives its own bottom bar of five
 * clickable RelativeLayouts, each with an icon and a label. A bar click, the back key, or a "tag"
 * extra on a new intent selects a tab; each of these paths repaints all five icons and labels in
 * one pass, then switches the TabHost by tag string. The back key on any tab but home returns to
 * home by reusing onClick; on home it starts a two-press exit that ends the process. onCreate must
 * find the views before tabs are added and before listeners are set.
 */
package com.velritix.linghangeducation.activity.agent;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.activity.student.StudentHomeActivity;
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.utils.SystemUtil;

public class AgentMainActivity extends TabActivity implements View.OnClickListener {

    /**
     * Each tag is both the TabHost lookup key and the indicator text, so onNewIntent's "tag" extra
     * must match one of these strings exactly to switch tabs.
     */
    private static final String TAB_ENROLL = "ENROLL_STUDENT_ACTIVITY";
    private static final String TAB_EMPLOYMENT = "GET_EMPLOYMENT_ACTIVITY";
    private static final String TAB_AGENT = "AGENT_ACTIVITY";
    private static final String TAB_SETTING = "AGENT_SETTING_ACTIVITY";
    private static final String TAB_HOME = "AGENT_HOME_ACTIVITY";
    private ImageView mIvEnroll, mIvGetEmployment, mIvAgent, mIvAgentSetting, mIvAgentHome;
    private TabHost tabHost;
    private RelativeLayout mRlAgentHome, mRlEnroll, mRlGetEmployment, mRlAgent, mRlAgentSetting;
    private TextView mTvEnroll, mTvGetEmployment, mTvAgent, mTvAgentSetting, mTvAgentHome;
    /**
     * Time of the last exit prompt in milliseconds; starting at 0 means the first back press on
     * home always shows the prompt, since the current time is far past 2000.
     */
    private long exitTime = 0;

    /**
     * Intercepts only the first ACTION_DOWN of a back press; repeats while the key is held and the
     * matching ACTION_UP fall through to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = false;
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)
                && event.getRepeatCount() == 0) {
            // On the home tab back means exit; on any other tab it acts as a tap on the home
            // button, which also resets the bar's icons and colours.
            if (TextUtils.equals(tabHost.getCurrentTabTag(), TAB_HOME)) {
                exitApp();
            } else {
                onClick(mRlAgentHome);
            }

            // Returning true consumes the back press, so the default back handling never finishes
            // this activity.
            flag = true;
        } else {
            flag = super.dispatchKeyEvent(event);
        }

        return flag;
    }

    /**
     * Two-press exit: a press more than 2000 ms after the last prompt shows a toast and restarts
     * the window. Example: prompt at 10000, press at 11500 gives 1500, which is not above 2000, so
     * it exits; a press at 12000 gives exactly 2000 and also exits because the test is strict.
     */
    private void exitApp() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            SystemUtil.showToastMsg(this, "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {

            // Finishing first removes this activity before the process is killed.
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with ExitApplication and sets the "isFirst" preference to false before any
        // layout work.
        ExitApplication.getInstance().addActivity(this);
        PrefUtils.putBoolean(AgentMainActivity.this, "isFirst", false);
        setContentView(R.layout.activity_agent_main);
        // The order matters: findWidgets assigns tabHost, which initComponent needs to add tabs,
        // and the views initListener uses; a tab can only be selected by tag after it has been
        // added.
        findWidgets();
        initComponent();
        initListener();
        // Only the TabHost is switched here; the bar's icons and colours are not set by code at
        // this point.
        startHomeActivity(TAB_HOME);
    }

    /**
     * Runs when the activity is brought to front again with a new intent. Without a stored
     * user_id, which isEmpty treats the same whether null or empty, it forces the home tab and
     * ignores any requested tag.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String user_id = PrefUtils.getUserInfo(AgentMainActivity.this, "user_id", "");
        if (TextUtils.isEmpty(user_id)) {
            setBottomNavDrawable(R.drawable.msg_p, R.drawable.users_n, R.drawable.user_add_n,
                    R.drawable.heart_p, R.drawable.folder_create_n);
            setBottomNavTxt(R.color.title_bg_blue, R.color.main_content_text,
                    R.color.main_content_text,
                    R.color.main_content_text, R.color.main_content_text);
            tabHost.setCurrentTabByTag(TAB_HOME);
            return;
        }
        // A missing extra or a tag matching none of the five constants leaves both the tab and the
        // bar unchanged; each branch sets the same icons and colours as the matching onClick case.
        if (intent.getStringExtra("tag") != null) {
            String tag = intent.getStringExtra("tag");
            if (TAB_HOME.equals(tag)) {
                setBottomNavDrawable(R.drawable.msg_p, R.drawable.users_n, R.drawable.user_add_n, R.drawable.heart_p,
                        R.drawable.folder_create_n);
                setBottomNavTxt(R.color.title_bg_blue, R.color.main_content_text, R.color.main_content_text, R.color.main_content_text, R.color.main_content_text);
                tabHost.setCurrentTabByTag(TAB_HOME);
            }
            if (TAB_ENROLL.equals(tag)) {
                setBottomNavDrawable(R.drawable.msg_n, R.drawable.users_p, R.drawable.user_add_n, R.drawable.heart_p,
                        R.drawable.folder_create_n);
                setBottomNavTxt(R.color.main_content_text, R.color.title_bg_blue, R.color.main_content_text, R.color.main_content_text, R.color.main_content_text);
                tabHost.setCurrentTabByTag(TAB_ENROLL);
            }
            if (TAB_EMPLOYMENT.equals(tag)) {
                setBottomNavDrawable(R.drawable.msg_n, R.drawable.users_n, R.drawable.user_add_p, R.drawable.heart_p,
                        R.drawable.folder_create_n);
                setBottomNavTxt(R.color.main_content_text, R.color.main_content_text,
                        R.color.title_bg_blue, R.color.main_content_text, R.color.main_content_text);
                tabHost.setCurrentTabByTag(TAB_EMPLOYMENT);
            }
            if (TAB_AGENT.equals(tag)) {
                setBottomNavDrawable(R.drawable.msg_n, R.drawable.users_n, R.drawable.user_add_n, R.drawable.heart_n,
                        R.drawable.folder_create_n);
                setBottomNavTxt(R.color.main_content_text, R.color.main_content_text,
                        R.color.main_content_text, R.color.title_bg_blue, R.color.main_content_text);
                tabHost.setCurrentTabByTag(TAB_AGENT);
            }
            if (TAB_SETTING.equals(tag)) {
                setBottomNavDrawable(R.drawable.msg_n, R.drawable.users_n, R.drawable.user_add_n, R.drawable.heart_p,
                        R.drawable.folder_create_p);
                setBottomNavTxt(R.color.main_content_text, R.color.main_content_text,
                        R.color.main_content_text, R.color.main_content_text, R.color.title_bg_blue);
                tabHost.setCurrentTabByTag(TAB_SETTING);
            }
        }
    }

    /**
     * Every view id must exist in activity_agent_main, or the later setter calls fail on null.
     */
    private void findWidgets() {
        mRlAgentHome = (RelativeLayout) findViewById(R.id.rl_agent_home);
        mRlEnroll = (RelativeLayout) this.findViewById(R.id.rl_enroll_student);
        mRlGetEmployment = (RelativeLayout) this.findViewById(R.id.rl_get_employment);
        mRlAgent = (RelativeLayout) this.findViewById(R.id.rl_agent);
        mRlAgentSetting = (RelativeLayout) this.findViewById(R.id.rl_agent_setting);

        mIvAgentHome = (ImageView) this.findViewById(R.id.iv_agent_home);
        mIvEnroll = (ImageView) this.findViewById(R.id.iv_enroll_student);
        mIvGetEmployment = (ImageView) this.findViewById(R.id.iv_get_employment);
        mIvAgent = (ImageView) this.findViewById(R.id.iv_agent);
        mIvAgentSetting = (ImageView) this.findViewById(R.id.iv_agent_setting);

        mTvAgentHome = (TextView) this.findViewById(R.id.tv_agent_home);
        mTvEnroll = (TextView) this.findViewById(R.id.tv_enroll_student);
        mTvGetEmployment = (TextView) this.findViewById(R.id.tv_get_employment);
        mTvAgent = (TextView) this.findViewById(R.id.tv_agent);
        mTvAgentSetting = (TextView) this.findViewById(R.id.tv_agent_setting);
        tabHost = getTabHost();
    }

    /**
     * Each tab's content is an Intent, so the TabActivity launches that activity inside the tab;
     * the tabs get indexes 0 to 4 in the order added. The home tab hosts StudentHomeActivity from
     * the student package.
     */
    private void initComponent() {
        Intent homeAtyIntent = new Intent(this, StudentHomeActivity.class);
        Intent enrollAtyIntent = new Intent(this, EnrollStudentActivity.class);
        Intent employmentAtyIntent = new Intent(this, GetEmploymentActivity.class);
        Intent agentAtyIntent = new Intent(this, AgentHome.class);
        Intent agentSettingAtyIntent = new Intent(this, AgentSettingActivity.class);

        tabHost.addTab(tabHost.newTabSpec(TAB_HOME).setIndicator(TAB_HOME)
                .setContent(homeAtyIntent));
        tabHost.addTab(tabHost.newTabSpec(TAB_ENROLL).setIndicator(TAB_ENROLL)
                .setContent(enrollAtyIntent));
        tabHost.addTab(tabHost.newTabSpec(TAB_EMPLOYMENT).setIndicator(TAB_EMPLOYMENT)
                .setContent(employmentAtyIntent));
        tabHost.addTab(tabHost.newTabSpec(TAB_AGENT).setIndicator(TAB_AGENT)
                .setContent(agentAtyIntent));
        tabHost.addTab(tabHost.newTabSpec(TAB_SETTING).setIndicator(TAB_SETTING)
                .setContent(agentSettingAtyIntent));
    }

    /**
     * All five buttons share this activity as listener, and onClick tells them apart by view id.
     */
    private void initListener() {
        mRlAgentHome.setOnClickListener(this);
        mRlEnroll.setOnClickListener(this);
        mRlGetEmployment.setOnClickListener(this);
        mRlAgent.setOnClickListener(this);
        mRlAgentSetting.setOnClickListener(this);
    }

    /**
     * 跳转到谋个Activity
     *
     */
    private void startHomeActivity(String tag) {
        // Selects a tab by its tag string; an unknown tag does not switch tabs.
        tabHost.setCurrentTabByTag(tag);
    }

    /**
     * Each case passes five drawables and five colours in the fixed order home, enroll,
     * employment, agent, setting, marking the chosen slot with a "_p" drawable or title_bg_blue,
     * then switches to the matching tag. dispatchKeyEvent calls this directly with mRlAgentHome.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_agent_home:
                setBottomNavDrawable(R.drawable.msg_p, R.drawable.users_n, R.drawable.user_add_n, R.drawable.heart_p,
                        R.drawable.folder_create_n);
                setBottomNavTxt(R.color.title_bg_blue, R.color.main_content_text,
                        R.color.main_content_text,
                        R.color.main_content_text, R.color.main_content_text);
                tabHost.setCurrentTabByTag(TAB_HOME);
                break;
            case R.id.rl_enroll_student:
                setBottomNavDrawable(R.drawable.msg_n, R.drawable.users_p, R.drawable.user_add_n, R.drawable.heart_p,
                        R.drawable.folder_create_n);
                setBottomNavTxt(R.color.main_content_text, R.color.title_bg_blue,
                        R.color.main_content_text,
                        R.color.main_content_text, R.color.main_content_text);
                tabHost.setCurrentTabByTag(TAB_ENROLL);
                break;
            case R.id.rl_get_employment:
                setBottomNavDrawable(R.drawable.msg_n, R.drawable.users_n, R.drawable.user_add_p, R.drawable.heart_p,
                        R.drawable.folder_create_n);
                setBottomNavTxt(R.color.main_content_text, R.color.main_content_text,
                        R.color.title_bg_blue, R.color.main_content_text, R.color.main_content_text);
                tabHost.setCurrentTabByTag(TAB_EMPLOYMENT);
                break;
            case R.id.rl_agent:
                setBottomNavDrawable(R.drawable.msg_n, R.drawable.users_n, R.drawable.user_add_n, R.drawable.heart_n,
                        R.drawable.folder_create_n);
                setBottomNavTxt(R.color.main_content_text, R.color.main_content_text,
                        R.color.main_content_text, R.color.title_bg_blue, R.color.main_content_text);
                tabHost.setCurrentTabByTag(TAB_AGENT);
                break;
            case R.id.rl_agent_setting:
                setBottomNavDrawable(R.drawable.msg_n, R.drawable.users_n, R.drawable.user_add_n, R.drawable.heart_p,
                        R.drawable.folder_create_p);
                setBottomNavTxt(R.color.main_content_text, R.color.main_content_text,
                        R.color.main_content_text, R.color.main_content_text, R.color.title_bg_blue);
                tabHost.setCurrentTabByTag(TAB_SETTING);
                break;

            // Any other view id does nothing, so the bar and tab stay as they were.
            default:
                break;
        }
    }

    /**
     * Arguments are colour resource ids, not colour values; each is resolved through
     * getResources().getColor before it is applied to the matching label.
     */
    private void setBottomNavTxt(int homeTxtRes, int enrollTxtRes, int employmentTxtRes,
            int agentTxtRes, int agentSettingTxtRes) {
        mTvAgentHome.setTextColor(getResources().getColor(homeTxtRes));
        mTvEnroll.setTextColor(getResources().getColor(enrollTxtRes));
        mTvGetEmployment.setTextColor(getResources().getColor(employmentTxtRes));
        mTvAgent.setTextColor(getResources().getColor(agentTxtRes));
        mTvAgentSetting.setTextColor(getResources().getColor(agentSettingTxtRes));
    }

    /**
     * Takes drawable resource ids in the same slot order as setBottomNavTxt and loads each through
     * getResources().getDrawable, replacing every icon on each call.
     */
    private void setBottomNavDrawable(int homeImgRes, int enrollImgRes, int employmentImgRes,
            int agentImgRes, int agentSettingImgRes) {
        mIvAgentHome.setImageDrawable(getResources().getDrawable(homeImgRes));
        mIvEnroll.setImageDrawable(getResources().getDrawable(enrollImgRes));
        mIvGetEmployment.setImageDrawable(getResources().getDrawable(employmentImgRes));
        mIvAgent.setImageDrawable(getResources().getDrawable(agentImgRes));
        mIvAgentSetting.setImageDrawable(getResources().getDrawable(agentSettingImgRes));
    }
}
