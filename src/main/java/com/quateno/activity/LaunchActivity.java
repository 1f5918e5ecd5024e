/*
 * Runs the startup screen: from the network state and the stored agreement state, it asks for the
 * privacy agreement, offers a retry, or logs in and opens the main page. onCreate sets up a
 * fullscreen window, pre-inflates two layouts into BtApplication, reads the launch extras and
 * prepares a progress animation, then calls checkNetworkAndProceed. With a network,
 * routeByProtocolStatus either shows the agreement dialog or runs startLaunchFlow, which waits up
 * to 3 seconds for a device id before loginWithDevice. A successful login stores the user and
 * token and opens AC_Main; a failed login or no network shows a retry dialog that repeats the
 * check. An ET_LaunchLogic finish event posted on the EventBus also closes the page.
 */
package com.quateno.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import app.api.main.ApiClient;
import app.data.user.UserInfo;
import app.main.BtApplication;

import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.callback.HttpCallback;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.log.LogUtil;
import com.common.android.library_common.util_common.AppGlobal;
import com.common.android.library_common.util_common.ClickUtil;
import com.common.android.library_common.util_common.AppUtils;
import com.common.android.library_common.util_common.NetworkUtil;
import com.common.android.library_common.util_common.RequestConfig;
import com.common.android.library_common.util_common.SpUtil;
import com.common.android.library_common.util_common.ToastConfig;
import com.common.android.library_common.util_common.UiManager;
import com.common.android.library_common.util_ui.AC_Base;
import com.common.android.library_custom_dialog.CustomDialog;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.quateno.activity.my.HtmlWebActivity;
import com.quateno.bean.VideoBean;
import com.quateno.bean.eventtypes.ET_LaunchLogic;
import com.quateno.project.R;
import com.quateno.ttldx.DecorateConfigManager;
import com.quateno.utils.Analytics;
import com.quateno.utils.QqGroupJoiner;
import com.quateno.utils.DialogUtils;
import com.quateno.utils.JsonUtil;
import com.quateno.utils.ChannelUtil;
import com.quateno.utils.EventLogger;
import com.quateno.utils.SdkInitHelper;
import com.qb.adsdk.callback.AdSplashResponse;
import com.qb.report.DeviceConfigure;
import com.qb.report.QBReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * APP启动页面
 */
public class LaunchActivity extends AC_Base {
    /**
     * Intent extra key; onCreate reads it into launchFlag, which defaults to false when the extra
     * is absent.
     */
    public static final String EXTRA_LAUNCH_FLAG = "extra_launch_flag";

    /**
     * Preferences file named "sugarBean", created in onCreate; it holds AGREE_PRIVATE_FLAG, while
     * protocol_status_flag and the login data go to the shared SpUtil.getInstance() store.
     */
    private SpUtil sugarBeanStore = null;//SP存储

    /**
     * Length of the progress animation in milliseconds; the bar climbs from 0 to 98 over this
     * time, and only navigateToMain sets it to 100.
     */
    private static final int SPLASH_DURATION = 5000; // 5秒

    private FrameLayout adContainer;
    private ImageView bottomLogo;

    private Handler mainHandler = new Handler();

    private boolean launchFlag = false;

    private boolean fromNotification;
    private int linkType;
    private VideoBean videoBean;
    private long startTime;

    protected List<AdSplashResponse> adSplashResponses = new ArrayList<>();

    /**
     * 0 means the agreement was never accepted and 1 means it was; routeByProtocolStatus does
     * nothing for any other stored value.
     */
    private int protocolStatus = 0;//用户协议状态

    private ProgressBar progressBar;//进度条
    private ObjectAnimator progressAnimator; // 动画对象
    /**
     * Set when the retry dialog opens and cleared by that dialog's dismiss listener.
     */
    private boolean retryDialogShowing = false;
    private boolean dialogShowing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before setContentView, and the window and system UI
        // flags are set before super.onCreate so the first layout is already fullscreen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //布局延伸到状态栏下方
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_launch);
        try {
            // The two layouts are inflated with the application context and handed to
            // BtApplication for later use; if inflation fails, the error is printed and startup
            // continues.
            LayoutInflater layoutInflater = LayoutInflater.from(BaseApplication.getContext());
            View sideView = layoutInflater.inflate(R.layout.fg_home, null);
            View mainView = layoutInflater.inflate(R.layout.ac_main, null);
            BtApplication.getInstance().setSideView(sideView);
            BtApplication.getInstance().setMainView(mainView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //toast样式初始化
        final ToastConfig config = new ToastConfig.Builder(getApplicationContext())
                .backgroundColor(android.R.color.white)
                .textColor(R.color.color_01)
                .errorIcon(android.R.drawable.ic_dialog_alert)
                .infoIcon(android.R.drawable.ic_dialog_info)
                .errorColor(R.color.color_02)
                .infoColor(R.color.color_01)
                .build();
        UiManager.getInstance(getApplicationContext()).setToastConfig(config);

        startTime = System.currentTimeMillis();
        sugarBeanStore = new SpUtil(this, "sugarBean");
        // Registered here and unregistered in onDestroy, so the finish event can reach this page
        // only while it exists.
        EventBus.getDefault().register(this);
        adContainer = findViewById(R.id.frame_ad_container);
        bottomLogo = findViewById(R.id.iv_bottom_logo);
        // Missing extras fall back to false, null and 0.
        if (getIntent() != null ) {
            launchFlag = getIntent().getBooleanExtra(EXTRA_LAUNCH_FLAG, false);
            videoBean = (VideoBean) getIntent().getSerializableExtra("videoBean");
            linkType = getIntent().getIntExtra("linkType",0);
            fromNotification = getIntent().getBooleanExtra("FROM_NOTIFICATION", false);
        }
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).fullScreen(true).init();

        progressBar = findViewById(R.id.launch_progress_bar);
        //配置进度条动画
        progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, 98);
        progressAnimator.setInterpolator(new DecelerateInterpolator()); // 减速插值器
        progressAnimator.setDuration(SPLASH_DURATION); // 动画时长5秒
        // 检查网络状态
        checkNetworkAndProceed();
    }

    /**
     * Shared entry point: onCreate, the retry dialog and the agree button all call it, so it can
     * run several times on one page.
     */
    private void checkNetworkAndProceed() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            //通过读协议状态路由应该显示哪个页面
            routeByProtocolStatus();
        } else {
            Analytics.onEvent("start_page_no_network_2");
            Analytics.onEventSelf("start_page_no_network_2");
            // false marks the no-network case; the login failure path passes true instead.
            showNetworkRetryDialog(false);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_LaunchLogic event) {
        // Only the finish task id is handled; any other task id is ignored.
        if (event.taskId == ET_LaunchLogic.TASKID_FINISH_PAGE) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key down so the user cannot leave the startup flow that way; all
        // other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 在启动页面，屏蔽后退键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    boolean privacyAgreed;
    protected boolean launchCompleted;
    private boolean adDisplayed;
    private boolean networkError;
    private boolean epidemicShown;
    private boolean tiktokShown;
    protected boolean splashShown;
    CustomDialog privacyDialog;//用户协议弹框

    /**
     * Expects privacyDialog to have been created by showPrivacyDialog. It writes only
     * AGREE_PRIVATE_FLAG and does not touch protocol_status_flag.
     */
    protected void acceptPrivacy() {
        launchCompleted = true;
        sugarBeanStore.put("AGREE_PRIVATE_FLAG", true);
        privacyAgreed = true;
        if (progressAnimator != null) {
            progressAnimator.start();
        }
        privacyDialog.dismiss();
    }

    // 跳转到主页面
    private void navigateToMain() {
        if (progressBar != null) {
            // Completes the bar, because the animator stops at 98.
            progressBar.setProgress(100);
        }
        Intent intent = new Intent();
        intent.putExtra("fromSplash", true);
        intent.putExtra("from", 4);
        intent.setClass(this, AC_Main.class);

        startActivity(intent);
        // The startup page is finished so it is not left behind AC_Main.
        finish();
    }

    /**
     * 读本地的协议状态：
     * 0. 以前没同意过的，显示用户协议的同意/拒绝弹框
     * 1. 已经同意过的，直接获取qid并登录
     */
    private void routeByProtocolStatus() {
        // Read from the shared store, with 0 when the key was never written, such as on a first
        // install.
        protocolStatus = SpUtil.getInstance().getInt("protocol_status_flag",0);
        if (protocolStatus == 0) {
            // 以前没同意过的，显示用户协议栏的同意/拒绝 弹框选择
            showPrivacyDialog();
        } else if (protocolStatus == 1){
            // Status 1 is not enough by itself: the flag in the "sugarBean" file must also be
            // true, or the dialog is shown again. The result is mirrored into AppGlobal.
            privacyAgreed = sugarBeanStore.getBoolean("AGREE_PRIVATE_FLAG", false);
            AppGlobal.privacyAgreed = privacyAgreed;
            if (privacyAgreed) {
                // 获取qid
                startLaunchFlow();
            } else {
                // 显示用户协议栏的同意/拒绝 弹框选择
                showPrivacyDialog();
            }
        }
    }

    /**
     * 获取应用配置，读取客服邮箱和客服信息
     */
    private void loadAppConfig() {
        // Requested right after login is sent, not after it finishes. On success, the whole map is
        // saved first; then the "app" entry is parsed as JSON, and any parsing error is swallowed,
        // leaving the AppGlobal fields as they were. A failed request is ignored.
        ApiClient.getAppConfig(this, new HttpCallback<Map<String, String>>(this) {
            @Override
            protected void onSuccess(Map<String, String> data) {
                QqGroupJoiner.saveConfig(data);
                try {
                    String app = data.get("app");
                    JSONObject jsonObject = new JSONObject(app);
                    AppGlobal.serviceEmail = jsonObject.optString("email");
                    AppGlobal.customerService = jsonObject.optString("customer_service");
                } catch (Exception e) {
                }
            }
            @Override
            protected void onFailure(BN_Exception exception) {
            }
        }, false, null);
    }

    /**
     * 启动流程：获取qid后登录
     */
    private void startLaunchFlow() {
        // 1. 启动5秒进度条动画
        if (progressAnimator != null) {
            // Starts the 5-second bar; it keeps running while the id wait and the login request go
            // on.
            progressAnimator.start();
        }
        if (protocolStatus == 1) {
            // Device info is updated only below Android 10 (API 29).
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                QBReporter.updateDeviceInfo();
            }
            // Fallback timer: if no id arrives within 3000 ms, login goes ahead without it. This
            // handler holds nothing else, so clearing all of its messages cancels only the
            // fallback. An id that arrives after the fallback ran is ignored, so login and
            // navigation happen once.
            Handler debounce = new Handler(Looper.getMainLooper());
            // A one-element array gives both lambdas a flag they can change, since a plain local
            // captured by a lambda must be effectively final.
            final boolean[] fallbackRan = {false};
            debounce.postDelayed(()->{
                fallbackRan[0] = true;
                LogUtil.debug("未获取到qid");
                loginWithDevice();
            }, 3000);
            DeviceConfigure.get("did", value -> {
                if (fallbackRan[0]) {
                    return;
                }
                // Clearing every message on this handler cancels the pending 3000 ms fallback
                // before login.
                debounce.removeCallbacksAndMessages(null);
                LogUtil.debug("qid:" + DeviceConfigure.getQID());
                loginWithDevice();
            });
        } else {
            LogUtil.debug("qid:" + DeviceConfigure.getQID());
            loginWithDevice();
        }
    }

    /**
     * qid获取完成后，登陆
     */
    private void loginWithDevice() {
        // A fixed channel value is placed in RequestConfig before the login request is built.
        String promotionChannel = "9e49beca4490c410";
        RequestConfig.promotionChannel = promotionChannel;

        ArrayMap<String, Object> map = new ArrayMap<>();
        // Both ids are read when the map is built, so after the fallback they hold whatever
        // DeviceConfigure has at that moment.
        map.put("did", DeviceConfigure.getDid());
        map.put("qid", DeviceConfigure.getQID());
        ApiClient.login(this, map, new HttpCallback<UserInfo>(this) {
            @Override
            protected void onSuccess(UserInfo result) {
                // User info and token are saved before navigation, so the main page can read them.
                // A null result leaves the user on this page; a failed request offers a retry.
                if (result != null) {
                    // 保存用户信息
                    SpUtil.getInstance().put("user_info", JsonUtil.toJson(result));
                    // The token is stored under token_key and also copied into RequestConfig.token
                    // and DecorateConfigManager.
                    SpUtil.getInstance().put("token_key", result.token);
                    DecorateConfigManager.getInstance().setUserInfo(result);
                    RequestConfig.token = result.token;
                    // 登录成功后直接跳转到主页面
                    navigateToMain();
                }
            }
            @Override
            protected void onFailure(BN_Exception e) {
                showNetworkRetryDialog(true);
            }
        }, false, requestTag);
        // 获取客服邮箱等配置
        loadAppConfig();
    }

    /**
     * 显示用户协议弹框
     */
    private void showPrivacyDialog() {
        //从配置读取隐私协议文案，为空时使用默认文案
        String configValue = QqGroupJoiner.getConfigValue("copy", "privacy");

        // Inflated without a parent; the dialog created below hosts this view.
        View privacyHint = LayoutInflater.from(this).inflate(R.layout.dialog_private_hint, null, false);

        TextView tvCancel = privacyHint.findViewById(R.id.tv_cancel);
        TextView tvSure = privacyHint.findViewById(R.id.tv_sure);
        TextView tvPrivateContent = privacyHint.findViewById(R.id.tv_private_content);
        // The configured text is used only if it contains "用户协议" and has at least 10 characters
        // from that point on. For example, a match at index 5 in a 12-character string gives 15 >
        // 12, so the fallback text is used.
        if (TextUtils.isEmpty(configValue) || configValue.indexOf("用户协议") < 0 || configValue.indexOf("用户协议") + 10 > configValue.length()) {
            // Fallback copy with the app name filled in, used when the configured text is empty
            // or has no room for the two links below.
            configValue = getResources().getString(R.string.private_hint_3, getResources().getString(R.string.app_name));
        }
        String userTip = configValue;


        // The text is assumed to hold a 4-character term at agreementIndex, one separator
        // character, and then a 5-character term. With the match at index 2, the spans cover [2,6)
        // and [7,12).
        int agreementIndex = userTip.indexOf("用户协议");
        SpannableStringBuilder builder = new SpannableStringBuilder(userTip);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.protocl_color)), agreementIndex, agreementIndex + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.protocl_color)), agreementIndex + 5, agreementIndex + 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // A LinkMovementMethod is needed for taps to reach the ClickableSpans set below.
        tvPrivateContent.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens the user agreement page, titled by my_hint_11, and logs the click.
                HtmlWebActivity.start(LaunchActivity.this, getString(R.string.my_hint_11), "https://www.app-site.example/protocol/user.html");
                Analytics.onEvent("user_agreement_click_2");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.protocl_color));
                // The clickable span repaints the link in the protocol colour and drops the
                // underline that ClickableSpan draws by default.
                ds.setUnderlineText(false);//取消下划线
            }
        }, agreementIndex, agreementIndex + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens the privacy policy page, titled by my_hint_13, and logs the click.
                HtmlWebActivity.start(LaunchActivity.this, getString(R.string.my_hint_13), "https://www.app-site.example/protocol/privacy.html");
                Analytics.onEvent("private_policy_click_2");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.protocl_color));
                ds.setUnderlineText(false);
            }
        }, agreementIndex + 5, agreementIndex + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrivateContent.setText(builder);
        // A transparent highlight hides the background flash that a tapped link would otherwise
        // show.
        tvPrivateContent.setHighlightColor(getResources().getColor(R.color.transparent));

        try {
            // Only the custom view is passed, so all text and buttons come from privacyHint.
            privacyDialog = UiManager.getInstance(this).createDialog(null,
                    null,
                    null,
                    null,
                    null,
                    privacyHint,
                    null,
                    null,
                    false);
            // Neither an outside tap nor Back can dismiss the dialog, so the user must press one
            // of its two buttons.
            privacyDialog.setCanceledOnTouchOutside(false);
            privacyDialog.setCancelable(false);
            Window window = privacyDialog.getWindow();
            // The window stays unfocusable while it is shown and the immersive flags are applied,
            // then focus is restored so the buttons work. Showing it focusable first would let the
            // system bars reappear.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            privacyDialog.show();
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            privacyDialog.getWindow().getDecorView().setSystemUiVisibility(flags);
            privacyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            Analytics.onEvent("start_privacy_policy_show_2");
        } catch (Exception e) {
            // The error is only printed; the button listeners below are still attached to the
            // inflated view.
            e.printStackTrace();
        }

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privacyDialog != null) {
                    privacyDialog.dismiss();
                }
                // Refusing closes the startup page without storing any agreement state.
                finish();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps within ClickUtil's interval are ignored, so the registration steps
                // below run once.
                if (!ClickUtil.isValidClick()) {
                    return;
                }
                sugarBeanStore.put("AGREE_PRIVATE_FLAG", true);
                protocolStatus = 1;
                // Persisting status 1 together with AGREE_PRIVATE_FLAG lets later launches skip
                // the dialog in routeByProtocolStatus.
                SpUtil.getInstance().put("protocol_status_flag",protocolStatus);
                AppGlobal.privacyAgreed = true;
                // The channel name comes from the manifest meta-data UMENG_CHANNEL and is used for
                // the reports and the SDK setup below.
                String channelName = AppUtils.getMetaData(getApplicationContext(), "UMENG_CHANNEL");
                ChannelUtil.reportChannel(LaunchActivity.this ,channelName);
                ChannelUtil.reportChannelInstall(LaunchActivity.this, channelName);
                ChannelUtil.setChannelFlag(channelName, true);
                // The SDKs start now, as BtApplication starts them on later launches.
                SdkInitHelper.configure(channelName, true);
                SdkInitHelper.init(getApplication(), channelName);
                EventLogger.onEvent("app_register");
                // Re-running the check now routes to startLaunchFlow, because the status is 1 and
                // the flag is true; without a network it shows the retry dialog instead.
                checkNetworkAndProceed();
                if (privacyDialog != null) {
                    privacyDialog.dismiss();
                }
            }
        });
    }

    /**
     * 显示网络异常重试弹框
     * @param isTimeout true表示接口超时，false表示网络不可用
     */
    private void showNetworkRetryDialog(boolean isTimeout) {
        retryDialogShowing = true;
        // isTimeout is true when the login request failed and false when no network was found; it
        // picks the dialog variant and which events are logged.
        DialogUtils.showNetworkAnomalyDialog(this, isTimeout, new DialogUtils.DialogActionListener() {
            @Override
            public void onConfirmClick(Dialog dialog) {
                if (isTimeout) {
                    Analytics.onEvent("start_page_network_timeout_retry_2");
                    Analytics.onEventSelf("start_page_network_timeout_retry_2");
                } else {
                    Analytics.onEvent("start_page_no_network_retry_2");
                    Analytics.onEventSelf("start_page_no_network_retry_2");
                }
                dialog.dismiss();
                // Retry starts again from the network check, so the stored agreement state is read
                // once more.
                checkNetworkAndProceed();
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                Analytics.onEvent("start_page_no_network_exit_2");
                Analytics.onEventSelf("start_page_no_network_exit_2");
                dialog.dismiss();
                // Exiting finishes the startup page without logging in.
                finish();
            }
        }).setOnDismissListener(dialog -> retryDialogShowing = false);
    }
}
