/*
 * Hosts the main screen: a ViewPager of home, VIP and account pages driven by a bottom tab bar,
 * plus a home-data fragment in its own container outside the pager. onCreate reuses a view
 * prebuilt by the application when there is one, otherwise inflates ac_main. It then binds the
 * views, resets the daily login counter when the date has changed, builds the pager and selects
 * tab 0. Tab clicks and page swipes both go through selectTab, which keeps the pager position and
 * the tab colours in step. Page changes also restyle the system bars and fetch user info when none
 * is cached. EventBus events switch tabs, show network toasts, relaunch this activity with a login
 * flag, or run an ad step for users not marked VIP.
 */
package com.quateno.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.api.main.ApiClient;
import app.main.BtApplication;
import app.data.user.UserInfo;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.callback.HttpCallback;
import com.common.android.library_common.fragment.utils.Constants;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.http.bean.ET_TokenLogic;
import com.common.android.library_common.util_common.ActivityMgr;
import com.common.android.library_common.util_common.DialogStyle;
import com.common.android.library_common.util_common.UiManager;
import com.common.android.library_common.log.LogUtil;
import com.common.android.library_common.util_common.NetworkUtil;
import com.common.android.library_common.util_common.SpUtil;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_common.eventtype.EventBusUtil;
import com.common.android.library_custom_dialog.CustomDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.quateno.activity.home.FG_Home;
import com.quateno.activity.home.FG_Home_Data;
import com.quateno.activity.home.MineFragment;
import com.quateno.activity.home.VipFragment;
import com.quateno.activity.home.adapter.MainPagerAdapter;
import com.quateno.bean.ET_AC_Main_SpecialLogic;
import com.quateno.bean.eventtypes.RefreshUserInfoEvent;
import com.quateno.project.R;
import com.quateno.ttldx.DecorateConfigManager;
import com.quateno.upgrade.UpgradeManager;
import com.quateno.utils.AdManager;
import com.quateno.utils.Analytics;
import com.quateno.utils.DateUtil;
import com.quateno.utils.JsonUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AC_Main extends AC_Main_Base {

    protected static final String TAG = "AC_Main";

    private static final int FULLSCREEN_FLAG = 1024;
    public static final String FROM_NOTIFICATION = "FROM_NOTIFICATION";
    protected static final int REQUEST_CODE_B = 119;
    protected static final int REQUEST_CODE_C = 136;
    protected static final int REQUEST_CODE_A = 102;
    public static final String BACK_TO_HOME = "is_back_to_home";

    public static final String BACK_TO_FIND = "is_back_to_find";

    @BindView(R.id.main_vp)
    ViewPager mainVp;

    private long lastBackPressTime;

    protected int currentTabIndex;


    @BindView(R.id.tab_home_tv)
    TextView tabHomeTv;

    @BindView(R.id.tab_vip_tv)
    TextView tabVipTv;

    @BindView(R.id.tab_mine_tv)
    TextView tabMineTv;

    @BindView(R.id.tab_vip_tag_tv)
    TextView tab_vip_tag_tv;

    @BindView(R.id.tab_vip_rl)
    RelativeLayout tabVipRl;

    Unbinder unbinder;

    private FG_Home homeFragment;

    private VipFragment vipFragment;

    /**
     * Filled in onCreate from the tab_fragment_tag string array resource.
     */
    private String[] tabTags = null;

    private Fragment[] fragments;

    private void initDefaults() {

    }


    /**
     * ButterKnife wires this to the three tab views through AC_Main_ViewBinding. Each id maps to a
     * pager index: home is 0, VIP is 1 and account is 2. For VIP the click target is the
     * surrounding tab_vip_rl layout, not the tab_vip_tv text.
     */
    @OnClick({R.id.tab_home_tv, R.id.tab_vip_rl, R.id.tab_mine_tv})
    public void onClickView(View view) {
        switch (view.getId()) {

            case R.id.tab_home_tv: // 首页

                selectTab(0);
                break;
            case R.id.tab_vip_rl: // VIP
                selectTab(1);
                break;

            case R.id.tab_mine_tv: // 账号

                selectTab(2);
                break;
            default:
                break;
        }


    }


    public void onTabsReady() {

    }

    /**
     * Blocks overlapping user-info requests. It is set before the call and cleared in both
     * callbacks, so onResume or page changes that happen while a request is pending are dropped.
     */
    private boolean isLoadingUserInfo;


    /**
     * 加载用户信息
     */
    private void loadUserInfo() {

        final boolean showDialog = false;
        if (isLoadingUserInfo) {
            return;
        }
        isLoadingUserInfo = true;
        // On success the user info is stored in three places: as JSON under "user_info" in SpUtil,
        // in DecorateConfigManager (which ensureUserInfo checks), and through a
        // RefreshUserInfoEvent posted for subscribers.
        ApiClient.getUserInfo(this, new HttpCallback<UserInfo>(this) {

            @Override
            protected void onSuccess(UserInfo resp) {
                isLoadingUserInfo = false;
                // A null body still clears the flag but caches nothing, so DecorateConfigManager
                // stays empty and the next page change asks again.
                if (resp != null) {
                    SpUtil.getInstance().putString("user_info", JsonUtil.toJson(resp));
                    DecorateConfigManager.getInstance().setUserInfo(resp);
                    EventBus.getDefault().post(new RefreshUserInfoEvent());
                }
            }

            @Override
            protected void onFailure(BN_Exception bnException) {
                // Clearing the flag on failure lets the next onResume or page change retry.
                isLoadingUserInfo = false;
            }



        }, showDialog, lifecycleProvider);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundResource(R.color.color_05);
        
        EventBusUtil.register(this);
        // The application may hold a prebuilt main view. A view can have only one parent, so it is
        // detached from any previous parent before setContentView. Any exception falls back to
        // inflating ac_main.
        View mainView = BtApplication.getInstance().getMainView();
        if (mainView != null) {
            try {
                ViewGroup parent = (ViewGroup) mainView.getParent();
                if (parent != null) {
                    parent.removeView(mainView);
                }
                setContentView(mainView);
            } catch (Exception e) {
                setContentView(R.layout.ac_main);
                e.printStackTrace();
            }
        } else {
            setContentView(R.layout.ac_main);
        }
        // Keeps the screen on for as long as this window is visible.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 设置弹窗样式
        DialogStyle commonAlertDialogBean = new DialogStyle.Builder(this).backgroundColor(android.R.color.white)
                .titleColor(R.color.color_01).alertIcon(android.R.drawable.ic_dialog_alert)
                .infoIcon(android.R.drawable.ic_dialog_info).contentColor(R.color.color_02)
                .buttonColor(R.color.color_01).build();

        // The style is set on the shared UiManager, so dialogs created through it later use these
        // colours, including the exit dialog.
        UiManager.getInstance(this).setDialogStyle(commonAlertDialogBean);
        // Portrait is locked on every API level except 26 (Android 8.0), where the requested
        // orientation is left alone.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Must run after setContentView so the views exist. The returned Unbinder is released in
        // onDestroy.
        unbinder = ButterKnife.bind(this);

        // 绑定tab
        tabTags = getResources().getStringArray(R.array.tab_fragment_tag);

        // 统计启动数
        Analytics.onEvent("main_show_2");
        // The same launch event goes to two analytics sinks.
        Analytics.onEventSelf("main_show_2");

        // 获取上一次登录时间
        SpUtil sugarBean =
                new SpUtil(
                        BaseApplication.getContext(),
                        "sugarBean");
        String lastLoginTime = "";
        lastLoginTime =
                sugarBean.getString(Constants.KEY_LAST_LOGIN_TIME, lastLoginTime);
        // 获取当前日期
        String currentTime = DateUtil.format(new Date(), DateUtil.PATTERN_DATE);
        // Example: a stored date from an earlier day, or none at all, differs from today's
        // formatted date, so the count resets to 0 and today's date is stored. A second launch on
        // the same day leaves both values as they are.
        if (TextUtils.isEmpty(lastLoginTime) || !currentTime.equals(lastLoginTime)) {
            // 重置计数
            sugarBean.put(
                    Constants.KEY_LAST_LOGIN_COUNT_TIME,
                    0);
            // 更新上一次登录时间
            sugarBean.put(Constants.KEY_LAST_LOGIN_TIME, currentTime);
        }

        // Must precede selectTab(0) at the end, which needs the adapter set on mainVp.
        initViewPager();

        // onNewIntent reuses this parsing for intents that arrive later.
        parseIntent(getIntent());
        // 延迟1s执行版本更新数据申请
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UpgradeManager.getInstance(AC_Main.this).checkUpdate(true);
            }
        }, 1000);

        // The home-data fragment sits in ll_home_data, separate from the pager's pages.
        FragmentManager mFragmentManage = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManage.beginTransaction();
        FG_Home_Data homeDataFragment = new FG_Home_Data();
        transaction.replace(R.id.ll_home_data, homeDataFragment);

        // commitAllowingStateLoss does not throw if state is already saved; the transaction is
        // simply lost on restore.
        transaction.commitAllowingStateLoss();

        initDefaults();
        // setCurrentItem(0) on a pager already at 0 does not fire onPageSelected. Calling
        // selectTab directly is therefore what sets the first tab colours.
        selectTab(0);

    }


    /**
     * 初始化ViewPage
     */
    private void initViewPager() {

        // The starting bar style matches the one onPageSelected applies for page 0.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white)
                .navigationBarColor(R.color.color_f8f8f8).statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .init();

        // initFragments
        homeFragment = new FG_Home();
        vipFragment= VipFragment.newInstance(0);
        final MineFragment mineFragment = new MineFragment();

        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(homeFragment);
        fragments.add(vipFragment);
        fragments.add(mineFragment);
        // A limit of size minus 1 (2 for three pages) keeps every page attached while tabs switch.
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed
        // state.
        mainVp.setOffscreenPageLimit(fragments.size() - 1);
        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mainPagerAdapter.setFragments(fragments);
        mainVp.setAdapter(mainPagerAdapter);
        mainVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // By the time this fires the pager already holds this position, so the
                // setCurrentItem inside selectTab returns early. Only the tab colours change, and
                // the listener is not re-entered.
                selectTab(position);


                /**
                 * 如果 没有获取到用户的个人信息，需要重新获取一次
                 */
                ensureUserInfo();

                // Home fits system windows under a white status bar. VIP and account draw under a
                // transparent status bar with light navigation icons. The events logged are
                // nav_home_click_2, nav_member_click_2 and nav_my_click_2.
                switch (position) {
                    case 0: {
                        Analytics
                                .onEvent("nav_home_click_2");
                        ImmersionBar.with(AC_Main.this).fitsSystemWindows(true).statusBarColor(R.color.white)
                                .navigationBarColor(R.color.color_f8f8f8).statusBarDarkFont(true)
                                .navigationBarDarkIcon(true)
                                .init();
                        break;
                    }
                    case 1: {
                        Analytics
                                .onEvent("nav_member_click_2");
                        ImmersionBar.with(AC_Main.this).fitsSystemWindows(false).statusBarColor(R.color.transparent)
                                .navigationBarColor(R.color.color_f8f8f8).statusBarDarkFont(true)
                                .navigationBarDarkIcon(false)
                                .init();
                        break;
                    }
                    case 2: {
                        Analytics
                                .onEvent("nav_my_click_2");


                        ImmersionBar.with(AC_Main.this).fitsSystemWindows(false).statusBarColor(R.color.transparent)
                                .navigationBarColor(R.color.color_f8f8f8).statusBarDarkFont(true)
                                .navigationBarDarkIcon(false)
                                .init();
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 如果 没有获取到用户的个人信息，需要重新获取一次
     */
    private void ensureUserInfo() {
        // A null value in DecorateConfigManager means no successful fetch has happened yet.
        // loadUserInfo's own flag still drops repeat calls.
        if (DecorateConfigManager.getInstance().getUserInfo() == null) {
            loadUserInfo();
        }
    }


    /**
     * Kept in a field so the button listeners created in showExitDialog can dismiss it.
     */
    CustomDialog exitDialog;

    private void setupAdLayout(final RelativeLayout rlAdRoot, final RelativeLayout rlAdLayout, final TextView tvTitle) {


    }


    /**
     * Builds the back-press dialog from dialog_exit_hint through UiManager. It cannot be cancelled
     * by touching outside or by pressing back. tv_sure only dismisses it, while tv_cancel records
     * the quit, cancels notifications and exits the app.
     */
    private void showExitDialog() {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_exit_hint, null);
        final TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        final RelativeLayout rlAdRoot = dialogView.findViewById(R.id.rl_ad_root);
        final RelativeLayout rlAdLayout = dialogView.findViewById(R.id.rl_ad);
        TextView tvSure = dialogView.findViewById(R.id.tv_sure);
        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
        // If the dialog cannot be created or shown, the error is only printed and the activity
        // stays open.
        try {
            exitDialog = UiManager.getInstance(this).createDialog(null, null,
                    null, null, null,
                    dialogView, null, null);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.setCancelable(false);
            exitDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                SpUtil sugarBean =
                        new SpUtil(
                                BaseApplication.getContext(),
                                "sugarBean");
                // KEY_ISQUIT is stored in the sugarBean preferences before analytics logs
                // quit_app_2.
                sugarBean.put(Constants.KEY_ISQUIT, true);

                Analytics.onEvent(
                        BaseApplication.getContext(),
                        "quit_app_2");
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                BtApplication.getInstance().setEnabled(true);
                ActivityMgr.getInstance().exitApp(true);

            }
        });

        setupAdLayout(rlAdLayout, rlAdRoot, tvTitle);
    }

    /**
     * Gives callers the VIP tab's tag label so they can change it.
     */
    public TextView getTabVipTagTv() {
        return tab_vip_tag_tv;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(AC_Main.class.getSimpleName() + " requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);

    }

    /**
     * Back never finishes this activity directly; it always opens the exit dialog.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onDestroy() {

        try {
            // The prebuilt view belongs to the application, not this activity, so it is detached
            // from this activity's hierarchy before destruction.
            View mainView = BtApplication.getInstance().getMainView();
            if (mainView != null) {
                ViewGroup parent = (ViewGroup) mainView.getParent();
                if (parent != null) {
                    parent.removeView(mainView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // super.onDestroy unregisters from EventBus in AC_Main_Base. The unbinder can still be
        // null if onCreate failed before binding.
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }

    }



    /**
     * Handles token and network events. An invalid token does nothing. A network failure shows the
     * server-error toast, with the event's error description appended only when the network is
     * available.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_TokenLogic eventLogic) {
        final int taskId = eventLogic.taskId;
        if (taskId == ET_TokenLogic.TASKID_TOKEN_INVALIDE) {

        } else if (taskId == ET_TokenLogic.TASKID_NETWORK_INVALIDE) {
            boolean isNetWorkEnable = NetworkUtil.isNetworkAvailable(this);
            if (isNetWorkEnable) {
                ToastUtil.show(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.server_error) + eventLogic.getErrorDesc());
            } else {
                ToastUtil.show(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.server_error));
            }
        } else if (taskId == ET_TokenLogic.TASKID_TOKEN_LESS) {
            // The application flag is cleared only for a user not logged in. It is read before the
            // USER_INFO store is wiped on the next lines.
            if (!new SpUtil(AC_Main.this, "USER_INFO").getBoolean("isLogin", false)) {
                BtApplication.getInstance().setFlag(false);
            }
            SpUtil sugarBean = new SpUtil(AC_Main.this, "USER_INFO");
            sugarBean.clear();
            // Relaunches this same activity with CLEAR_TOP and SINGLE_TOP, so an existing instance
            // gets the intent in onNewIntent rather than a new instance being created. The intent
            // carries BACK_TO_HOME and needLogin.
            Intent goLogin = new Intent(AC_Main.this, AC_Main.class);
            goLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            goLogin.putExtra(BACK_TO_HOME, true);
            goLogin.putExtra("needLogin", true);
            startActivity(goLogin);

        }
    }

    private void parseIntent(Intent intent) {
        // A null intent is ignored. Missing extras default to false, and linkType defaults to 0.
        if (intent == null) {
            return;
        }
        boolean isBackToFind = intent.getBooleanExtra(BACK_TO_FIND, false);
        boolean isFromNotification = intent.getBooleanExtra(FROM_NOTIFICATION, false);
        int linkType = intent.getIntExtra("linkType", 0);
        boolean first = intent.getBooleanExtra("first", false);

    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent, which parseIntent then
        // reads.
        setIntent(intent);
        parseIntent(getIntent());
    }

    @Override
    protected void onResume() {

        super.onResume();
        // The info is refetched on every resume. isLoadingUserInfo collapses resumes that arrive
        // while a request is pending.
        loadUserInfo();
    }

    /**
     * Handles the main-screen special events. Switching pages here fires onPageSelected, so the
     * tab colours, bar style and user-info check follow the same path as a swipe.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_AC_Main_SpecialLogic eventLogic) {

        int taskId = eventLogic.taskId;
        if (taskId == ET_AC_Main_SpecialLogic.TASKID_CHECK_PRIVATE_DIALOG) {

        } else if (taskId == ET_AC_Main_SpecialLogic.TASKID_SHOW_HOT_LAUNCHER_AD) {
            LogUtil.d("展示热启动【插屏or全屏】");


            SpUtil sharedUtils = new SpUtil(BaseApplication.getContext(), "USER_INFO");
            // Users with isVip set in USER_INFO skip the hot-launch ad step. A missing value
            // counts as not VIP.
            if (sharedUtils.getBoolean("isVip", false)) {
                return;
            }
            AdManager.onAdStep(AC_Main.this, 273);


        } else if (taskId == ET_AC_Main_SpecialLogic.TASKID_SWITCH_VIP_TAB) {


        } else if (taskId == ET_AC_Main_SpecialLogic.TASKID_SWITCH_VIP_TAB_NO_AD) {
            // mainVp is nulled once the binding is released, so the event is ignored at that
            // point.
            if (mainVp != null) {
                mainVp.setCurrentItem(1);
            }
        } else if (taskId == ET_AC_Main_SpecialLogic.TASKID_SWITCH_VIP_TAB_BUY) {

        } else if (taskId == ET_AC_Main_SpecialLogic.TASKID_SWITCH_HOME_TAB) {
            if (mainVp != null) {
                mainVp.setCurrentItem(0);
            }
        }

    }

    /**
     * Called both from tab clicks and from onPageSelected. ViewPager clamps an out-of-range index.
     * An index outside 0 to 2 therefore still moves the pager but leaves the tab colours
     * unchanged.
     */
    public void selectTab(int index) {
        mainVp.setCurrentItem(index);
        switch (index) {
            case 0:

                // The chosen tab gets color_fe4660 and the others get color_black_65. setSelected
                // drives any selected-state drawables. On the VIP tab it is tabVipTv that is
                // recoloured, not its tab_vip_rl container.
                tabHomeTv.setTextColor(ContextCompat.getColor(this, R.color.color_fe4660));
                tabVipTv.setTextColor(ContextCompat.getColor(this, R.color.color_black_65));
                tabMineTv.setTextColor(ContextCompat.getColor(this, R.color.color_black_65));

                tabHomeTv.setSelected(true);
                tabVipTv.setSelected(false);
                tabMineTv.setSelected(false);

                break;
            case 1:

                tabHomeTv.setTextColor(ContextCompat.getColor(this, R.color.color_black_65));
                tabVipTv.setTextColor(ContextCompat.getColor(this, R.color.color_fe4660));
                tabMineTv.setTextColor(ContextCompat.getColor(this, R.color.color_black_65));

                tabHomeTv.setSelected(false);
                tabVipTv.setSelected(true);
                tabMineTv.setSelected(false);

                break;
            case 2:

                tabHomeTv.setTextColor(ContextCompat.getColor(this, R.color.color_black_65));
                tabVipTv.setTextColor(ContextCompat.getColor(this, R.color.color_black_65));
                tabMineTv.setTextColor(ContextCompat.getColor(this, R.color.color_fe4660));

                tabHomeTv.setSelected(false);
                tabVipTv.setSelected(false);
                tabMineTv.setSelected(true);

                break;
        }
    }
}
