/*
 * Sets up process-wide state for the app. A static block registers the default header and footer
 * for every SmartRefreshLayout. onCreate records the singleton, reads the stored privacy consent
 * and chooses which setup to run from the process name. Only the main process configures SDKs,
 * starts the decorate service when consent and settings allow, registers the foreground/background
 * listener and logs build info; a process ending in :channel gets only pre-initialisation. The
 * listener keeps inBackground current, sends the wallpaper service a play state and posts EventBus
 * events; views and flags are exposed through plain accessors.
 */
package app.main;

import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.fragment.utils.FragmentUtils;
import com.common.android.library_common.log.LogUtil;
import com.common.android.library_common.util_common.AppUtils;
import com.common.android.library_common.util_common.AppGlobal;
import com.common.android.library_common.util_common.SpUtil;
import com.common.android.library_common.util_common.eventtype.ET_WindowTouch;
import com.quateno.bean.ET_AC_Main_SpecialLogic;
import com.quateno.project.R;
import com.quateno.service.DecorateService;
import com.quateno.ttldx.service.LdxWallpaperService;
import com.quateno.utils.ProcessUtil;
import com.quateno.utils.SdkInitHelper;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

public class BtApplication extends BaseApplication implements AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "BtApplication";

    static {
        // Runs when the class loads, so the creators are in place before any refresh layout is
        // built; each layout gets a MaterialHeader with a transparent/dark primary colour pair and
        // a two-colour spinner.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            layout.setPrimaryColorsId(R.color.transparent, R.color.color_333333);
            MaterialHeader materialHeader = new MaterialHeader(context);
            materialHeader.setColorSchemeColors(ContextCompat.getColor(context, R.color.color_fe4662), ContextCompat.getColor(context, R.color.clean_yellow_1));
            return materialHeader;
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(
                (context, layout) -> new ClassicsFooter(context).setDrawableSize(20.0F));//指定为经典Footer
    }

    private static final int LIMIT = 18;
    /**
     * Assigned at the start of onCreate; getInstance returns null if called before that.
     */
    private static BtApplication instance;
    public String label;
    protected boolean enabled = true;
    /**
     * In this class, only lifecycleListener writes it: true after the app goes to background and
     * false when it returns.
     */
    protected boolean inBackground = false;
    protected View mainView, sideView;
    private long startTime;
    private int firstCounter = 0;
    private int secondCounter = 0;
    private boolean flag = false;

    /**
     * Starts DecorateService only when setup has already been done and at least one of the two
     * per-app switches is on. The switches default to true and the setup flag defaults to false,
     * so nothing starts until that flag is stored.
     */
    private void startDecorateService() {
        boolean decorate_wechat = SpUtil.getInstance().getBoolean("decorate_wechat_switch_info", true);
        boolean decorate_qq = SpUtil.getInstance().getBoolean("decorate_qq_switch_info", true);
        boolean decorate_already_set_info = SpUtil.getInstance().getBoolean("decorate_already_set_info", false);
        boolean decorate_switch_info = decorate_wechat || decorate_qq;
        if (decorate_already_set_info && decorate_switch_info) {
            Intent intent = new Intent(this, DecorateService.class);
            startService(intent);
        }
    }

    /**
     * Makes the String constructor of PackageParser$Package accessible. It then gets the current
     * ActivityThread and sets its mHiddenApiWarningShown field to true, so the system's hidden-API
     * warning counts as already shown. Each step has its own try, so a failure in the first still
     * lets the second run, and exceptions are only printed.
     */
    private void disableHiddenApiWarning() {
        try {
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor constructor = clazz.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static BtApplication getInstance() {
        return instance;
    }

    /**
     * Writes fixed build and configuration values to the log under the BaseInfo tag; onCreate
     * calls it only in the main process.
     */
    private void logBuildInfo() {
        LogUtil.info("BaseInfo", "BUILD_TIME:2023_03_14_17_39");
        LogUtil.info("BaseInfo", "VERSION_NAME:1.2.0");
        LogUtil.info("BaseInfo", "VERSION_CODE:120");
        LogUtil.info("BaseInfo", "QBAD_APP_ID:<QBAD_APP_ID>");
        LogUtil.info("BaseInfo", "UMENG_KEY:<UMENG_KEY>");
        LogUtil.info("BaseInfo", "BUGLY_ID:<BUGLY_ID>");
        LogUtil.info("BaseInfo", "BUGLY_APP_KEY:<BUGLY_APP_KEY>");
        LogUtil.info("BaseInfo", "ADSDK_VERSION:3.6.2");
        LogUtil.info("BaseInfo", "REPORT_SDK_VERSION:2.1.3");
        LogUtil.info("BaseInfo", "QB_ADAPTER_VERSION:2.1.3");
        LogUtil.info("BaseInfo", "USER_AGREEMENT_URL:https://www.agreements.example/protocol/cjdtbz/user.html");
        LogUtil.info("BaseInfo", "PRIVACY_AGREEMENT_URL:https://www.agreements.example/protocol/cjdtbz/privacy.html");
        LogUtil.info("BaseInfo", "PAY_AGREEMENT_URL:https://www.agreements.example/protocol/cjdtbz/zzfw.html");
        LogUtil.info("BaseInfo", "COPYRIGHT_URL:https://www.agreements.example/protocol/cjdtbz/copyright.html");
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    public View getMainView() {
        return mainView;
    }

    public boolean getInBackground() {
        return inBackground;
    }

    public boolean getEnabled() {
        return enabled;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        startTime = System.currentTimeMillis();
        // The process name decides what runs: null matches no branch, the package name marks the
        // main process, and a name ending in :channel gets only pre-init.
        String processName = ProcessUtil.getProcessName(BtApplication.instance);
        String channelId = AppUtils.getMetaData(this, "UMENG_CHANNEL");
        SpUtil sugarBean = new SpUtil(BaseApplication.getContext(), "sugarBean");
        boolean isAgreePrivacy = sugarBean.getBoolean("AGREE_PRIVATE_FLAG", false);
        // Consent is read from the sugarBean preferences file with false as the default, and is
        // copied to AppGlobal.privacyAgreed before any SDK call, so a first launch runs without
        // consent.
        AppGlobal.privacyAgreed = isAgreePrivacy;
        boolean isMainProcess = processName != null && processName.equals(getPackageName());
        if (isMainProcess || (processName != null && processName.endsWith(":channel"))) {
            SdkInitHelper.preInit(this, channelId, isAgreePrivacy);
        }

        //只在主进程中进行
        {
            // Without consent, SDKs here are only configured, not initialised, and the decorate
            // service is not started.
            if (isMainProcess) {
                SdkInitHelper.configure(channelId, isAgreePrivacy);
                if (isAgreePrivacy) {
                    SdkInitHelper.init(this, channelId);
                    startDecorateService();
                }

                //注册应用前后台切换监听
                try {
                    // AppLifecycle.init must come before getInstance; an exception here is printed
                    // and startup continues, but then no background/foreground listener is
                    // registered.
                    AppLifecycle.init(this);
                    AppLifecycle.getInstance().addListener(lifecycleListener);
                    FragmentUtils.init();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                logBuildInfo();
            }

        }

    }

    public void setSideView(View sideView) {
        this.sideView = sideView;
    }

    public View getSideView() {
        return sideView;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Held in an instance field, and this is the exact object registered in onCreate.
     */
    AppLifecycle.LifecycleListener lifecycleListener = new AppLifecycle.LifecycleListener() {
        @Override
        public void onBecameBackground() {
            // Going to background sets inBackground, sends play state true to the wallpaper
            // service and asks for the touch window to be removed.
            LogUtil.log("playevent", "onBecameBackground");
            inBackground = true;
            LdxWallpaperService.sendPlayState(BtApplication.this, true);
            EventBus
                    .getDefault().post(new ET_WindowTouch(ET_WindowTouch.TASK_REMOVE_TOUCH_WINDOW));
        }

        @Override
        public void onBecameForeground() {
            LogUtil.log("playevent", "onBecameForeground");
            // Mirrors the background branch with false and the task that shows the touch window,
            // then posts the event for the main page.
            inBackground = false;
            LdxWallpaperService.sendPlayState(BtApplication.this, false);
            EventBus
                    .getDefault().post(new ET_WindowTouch(ET_WindowTouch.TASK_TOUCH_WINDOW));
            // 回到前台：主页面展示热启动广告
            EventBus.getDefault().post(new ET_AC_Main_SpecialLogic(ET_AC_Main_SpecialLogic.TASKID_SHOW_HOT_LAUNCHER_AD));
        }
    };

}
