/*
 * Process-wide singleton that boots the ad SDK and acts as the hub other ad classes call into.
 * init runs once: it stores the config, the context and a main-thread Handler, wires the cache,
 * event tracker, image loader and platform registry, then requests the policy. initSdk keeps a
 * state flag (0 idle, 1 loading, 2 ready) and queues InitCallback objects until the policy answer
 * arrives, then initializes the vendor platforms the policy lists. runAfterInit and the deprecated
 * load methods build on that gate. The filter, report and post helpers use fields that only init
 * assigns, so init must come first.
 */
package com.qb.adsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import base.core.lib.annotation.Keep;
import base.core.lib.http.HttpParams;
import base.core.lib.image.cache.disk.naming.DefaultDiskCache;
import base.core.lib.image.core.ImageLoader;
import base.core.lib.image.core.ImageLoaderConfig;
import base.core.lib.image.core.assist.QueueProcessingType;
import base.core.lib.log.LogUtils;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdResponse;
import com.qb.adsdk.click.IAdClick;
import com.qb.adsdk.click.handler.CsjClickHandler;
import com.qb.adsdk.click.handler.YlhClickHandler;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.db.ReportHandler;
import com.qb.adsdk.filter.FilterMgr;
import com.qb.adsdk.filter.NewSpDataStore;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.FirstAdECPMManager;
import com.qb.adsdk.internal.Preconditions;
import com.qb.adsdk.internal.ReportSampler;
import com.qb.adsdk.internal.adapter.AdCacheManager;
import com.qb.adsdk.internal.adapter.AdPlatform;
import com.qb.adsdk.internal.adapter.AdPlatformRegistry;
import com.qb.adsdk.internal.adapter.CsjAdPlatform;
import com.qb.adsdk.internal.adapter.InitOptions;
import com.qb.adsdk.internal.adapter.YlhAdPlatform;
import com.qb.adsdk.internal.cache.AdCache;
import com.qb.adsdk.internal.cache.AdCacheImpl;
import com.qb.adsdk.internal.cache.CacheData;
import com.qb.adsdk.internal.cache.ComparatorProvider;
import com.qb.adsdk.internal.click.ClickManager;
import com.qb.adsdk.internal.report.AdReportManager;
import com.qb.adsdk.util.CheckUtils;
import com.qb.adsdk.util.DeviceUtil;
import com.qb.adsdk.util.DeviceUtils;
import com.qb.adsdk.util.HttpUtils;
import com.qb.adsdk.util.NetUtils;
import com.qb.adsdk.util.SPUtils;
import com.qb.adsdk.util.ValueAnimatorUtil;
import com.qb.report.EventCallback;
import com.qb.report.Properties;
import com.qb.report.reyun.ReyunAdapter;
import com.qb.report.tracking.ReyunEventCallback;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 核心模块
 */
@Keep
public class AdSdk {
    public static final String TAG = "AD_SDK";
    public static final String REPORT_TAG = "AD_SDK_REPORT";

    /**
     * Null until init; getConfigChannel, isDebug, getDeviceId and runAfterInit treat null as "not
     * initialized".
     */
    private AdConfig config; //  配置信息
    private Context appContext;
    /**
     * Bound to the main looper in init; post, postDelayed, removeCallbacks and reportAdClick
     * dereference it directly, so they require init to have run.
     */
    private Handler mainHandler;
    /**
     * Created in init over a NewSpDataStore; the request-limit helpers near the end delegate to it
     * and need init first.
     */
    private FilterMgr filterMgr;  // 过滤管理
    /**
     * Replaced on every onActivityResumed and held weakly so a finished Activity can still be
     * collected; getActivity returns null before the first resume or after collection.
     */
    private WeakReference<Activity> activityRef;
    private String packageName;  // 包名
    private EventListener eventListener;
    private AdEventListener adUnitListener;
    private EventCallback trackingCallback;
    private Runnable lazyInitRunnable;  // 懒加载
    private Runnable readyRunnable;  // 广告
    /**
     * Store name passed to SPUtils for the "adLazyInit" flag that runLazyInit checks.
     */
    private String lazyInitSpName = "qa_ad_iuye"; // 懒加载sp

    // 应用切到后台时上报
    ReportLifecycle.BackgroundListener backgroundListener = new ReportLifecycle.BackgroundListener() {
        @Override
        public void onBecameBackground() {
            QBAdLog.d("ReportManager##onBecameBackground:report()");
            AdEventTracker.getInstance().flush();
        }

        @Override
        public void onBecameForeground() {
            QBAdLog.d("Foreground", "onBecameForeground");
        }
    };

    /**
     * Application context; null before init.
     */
    public Context getContext() {
        return appContext;
    }

    public String getPackageName() {
        return packageName;
    }

    @Keep
    public void setEventListener(EventListener callback) {
        this.eventListener = callback;
    }

    private void setTrackingCallback(EventCallback callback) {
        this.trackingCallback = callback;
    }

    @Keep
    public void setAdUnitListener(AdEventListener callback) {
        this.adUnitListener = callback;
    }

    /**
     * Does nothing when no AdEventListener is set; events are not kept for a listener set later.
     */
    public void onAdUnitEvent(int reportType, AdInfo adInfo, int code, String msg, long duration) {
        if (adUnitListener != null) {
            adUnitListener.onEvent(reportType, adInfo, code, msg, duration);
        }
    }

    /**
     * 上报自定义事件
     * @param eventName 自定义事件命名
     */
    @Keep
    public void onCustomEvent(String eventName) {
        AdReportManager.getInstance().onCustomEvent(appContext, eventName);
    }

    /**
     * Unlike onSampledEvent, every event goes straight to the listener without passing
     * ReportSampler.
     */
    public void onEvent(String eventName, Map<String, String> props) {
        if (eventListener != null) {
            eventListener.onEvent(eventName, props);
        }
    }

    /**
     * 按采样规则上报事件
     */
    public void onSampledEvent(String eventName, Map<String, String> props) {
        if (!ReportSampler.getInstance().canReport(eventName)) {
            return;
        }
        if (eventListener != null) {
            eventListener.onEvent(eventName, props);
        }
    }


    /**
     * trackingCallback is set only by initReyunAdapter, so before init, or when that setup threw,
     * events are silently dropped.
     */
    public void onTrackingIOEvent(String eventName, Map<String, String> props) {
        if (trackingCallback != null) {
            trackingCallback.setEvent(eventName, props);
        }
    }

    /**
     * 0 = not initialized or the last policy load failed, 1 = policy load in progress, 2 =
     * platforms initialized; only initSdk and its policy callback change it.
     */
    private int initState = 0;

    /**
     * 获取第三方回调的服务器激活时间
     */
    public long getServerActivateTime() {
        String time = Properties.getProperty("$activateTime", "");
        QBAdLog.d("AdSdk#getServerActivateTime: time " + time);
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            return Long.parseLong(time);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns null before init.
     */
    public String getConfigChannel() {
        if (config == null) {
            if (isDebug()) {
                LogUtils.log(TAG, "sdk is not initialized");
            }
            return null;
        }
        return config.getConfigChannel();
    }

    /**
     * Reports AdPolicyManager.isAdEnable rather than tracking whether a load call finished.
     */
    public boolean isPolicyLoaded() {
        return policyManager.isAdEnable();
    }

    public boolean isCustomFlag() {
        return customFlag;
    }

    @Keep
    public void setCustomFlag(boolean flag) {
        customFlag = flag;
    }

    /**
     * False before init, because config is still null.
     */
    public boolean isDebug() {
        return config == null ? false : config.isDebug();
    }

    /**
     * Runs synchronously on the caller's thread; does nothing until setReadyRunnable has been
     * called.
     */
    public void runReadyRunnable() {
        if (readyRunnable != null) {
            readyRunnable.run();
        }
    }

    /**
     * sdk初始化后，启动懒加载
     */
    @Keep
    public void runLazyInit() {
        if (QBAdLog.isDebug()) {
            QBAdLog.d("AdSdk#runLazyInit: runnable {}", lazyInitRunnable);
        }
        if (!SPUtils.get(getContext(), lazyInitSpName, "adLazyInit", false)) {
            SPUtils.put(lazyInitSpName, getContext(), "adLazyInit", true); //保存激活标识
            if (lazyInitRunnable != null) {
                lazyInitRunnable.run();
            }
        }
    }

    private AdSdk() {
    }

    public Context getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * Holder idiom: the JVM creates the instance when getInstance first touches this class, and
     * class initialization runs only once.
     */
    private static class SingletonHolder {
        private static AdSdk instance = new AdSdk();
    }

    @Keep
    public static AdSdk getInstance() {
        return SingletonHolder.instance;
    }

    @Keep
    public void setReadyRunnable(Runnable runnable) {
        readyRunnable = runnable;
    }

    /**
     * 注册一个懒加载任务，只在首次调用 runLazyInit 时执行
     */
    @Keep
    public void setLazyInitRunnable(Runnable runnable) {
        this.lazyInitRunnable = runnable;
    }

    /**
     * Set at the top of init and never reset, so any later init call returns at once, even with a
     * different config.
     */
    private boolean initStarted = false;

    /**
     * 策略配置管理
     */
    private AdPolicyManager policyManager = new AdPolicyManager();

    public AdPolicyManager getPolicyManager() {
        return policyManager;
    }

    /**
     * Requires init; when the config has no id, init instead generates one with DeviceUtil.
     */
    public void setDeviceId(String deviceId) {
        CheckUtils.asserts(config != null, "AdSdk is not initialized");
        config.setDeviceId(deviceId);
    }

    @Keep
    public String getDeviceId() {
        return config == null ? "" : config.getDeviceId();
    }

    /**
     * 初始化广告平台,现在广点通、头条、百度聚合在一起的广告位
     */
    public void init(Context context, AdConfig config, InitCallback callback) {
        if (initStarted) {
            return;
        }
        initStarted = true;
        // startTime serves both as the first-open timestamp and as the base for the debug
        // init-duration log at the end.
        long startTime = System.currentTimeMillis();
        // 记录第一次运行时间
        if ( SPUtils.get(context, "qb_ad_key_behaviors", "app_open_time", 0L) == 0) {
            // Written only while the stored value is 0, so app_open_time keeps the time of the
            // first init made with this storage.
            SPUtils.setLong("qb_ad_key_behaviors",
                context, "app_open_time", startTime);
        }

        // 设置日志等级
        LogUtils.setLevel(config.isDebug() ? Log.DEBUG : Log.ERROR);
        CheckUtils.notNull(context, "context");
        this.config = CheckUtils.notNull(config, "config");
        this.packageName = CheckUtils.notNull(config.getPackageName(), "config.packageName");
        if (QBAdLog.isDebug()) {
            QBAdLog.d("QBAdSDK init, version[{}] {}" , AdSdk.getInstance().getVersion(), config.toString());
        }

        // 生成deviceID
        if (TextUtils.isEmpty(config.getDeviceId())) {
            // Generated only when the caller supplied no id, so an explicit device id is kept.
            config.setDeviceId(DeviceUtil.getDeviceId(context));
        }
        // MMKV must be initialized before its stores are used; the returned root directory is only
        // logged.
        QBAdLog.d("Core#preInit rootDir " + MMKV.initialize(context));

        // From here on the application context is stored, so the Activity passed in is not pinned
        // by this singleton.
        this.appContext = context.getApplicationContext();
        AdCacheManager.getInstance().init(this.appContext);
        this.mainHandler = new Handler(Looper.getMainLooper());

        filterMgr = new FilterMgr(new NewSpDataStore(appContext));

        // Debug configs only: checkFileProviders throws on misconfigured FileProvider authorities
        // and stops init here; non-debug configs skip the check.
        if (isDebug()) {
            checkFileProviders(appContext);
        }

        adCache.setContext(appContext);
        // The provider consults the policy on every get, so a policy loaded later takes effect
        // without re-registering: a unit with a show policy is ordered by BidComparator using that
        // unit's show price, any other unit by AdCache.priceComparator.
        adCache.setComparatorProvider(new ComparatorProvider() {
            @Override
            public Comparator<CacheData> get(String unitId) {
                if (AdSdk.getInstance().getPolicyManager().isShowPolicy(unitId)) {
                    return new BidComparator(AdSdk.getInstance().getPolicyManager().getShowPolicyPrice(unitId));
                }
                return AdCache.priceComparator;
            }
        });

        // 1.初始化Reyun事件适配器
        initReyunAdapter();

        // 2. 设置事件队列拥有者
        AdEventTracker.getInstance().setHandler(new ReportHandler(appContext));

        // 3. 构建请求头
        SdkRequestHeaders.getInstance().fillRequestHeaders(appContext, this.config);

        initImageLoader(appContext);

        // 4. 注册平台
        registerAdPlatforms();

        // 5. 生成广告sdk对象
        initSdk(appContext, callback);

        // Must follow registerAdPlatforms, which sets gromoreEnabled; run earlier, the app's own
        // ttAppId and gdtAppId would be used even when the gromore platform is registered.
        initVendorConfigs(appContext);

        // 6. 策略下发请求
        if (config.getInitMode() != 4) {
            // Only initMode 0 goes to AdReportManager.init; any other value, 4 included, reaches
            // policyManager.loadConfig through one branch or the other.
            if (config.getInitMode() == 0) {
                AdReportManager.getInstance().init(appContext, this.config, "");
            } else {
                policyManager.loadConfig(appContext, config, "");
            }
        } else {
            policyManager.loadConfig(appContext, config, "");
        }

        new CrashHandler().install(this.appContext, this.config);
        // 7. reporter后台切换
        Application app = null;
        // Lifecycle hooks need an Application; when the context is neither an Application nor an
        // Activity, background flushing and activity tracking are not set up and getActivity stays
        // null.
        if (this.appContext instanceof Application) {
            app = (Application) this.appContext;
            QBAdLog.d("ReportManager##Application");
        } else if (this.appContext instanceof Activity) {
            app = ((Activity) this.appContext).getApplication();
            QBAdLog.d("ReportManager##Activity");
        } else {
            QBAdLog.d("ReportManager##Other");
        }

        if (app != null) {
            ReportLifecycle.with(app).addListener(backgroundListener);
            registerActivityCallbacks(app);
        }

        QBAdLog.d("ReportManager##init:report()");
        // Event 101 is tracked and flushed right away instead of waiting for the next background
        // flush.
        AdEventTracker.getInstance().track(101);
        AdEventTracker.getInstance().flush();

        NetUtils.calc(this.appContext);

        // 初始化模板
        AdTemplateRegistry.registerTemplate(0, R.layout.qb_ad_native_style_0);
        AdTemplateRegistry.registerTemplate(1, R.layout.qb_ad_native_style_1);
        AdTemplateRegistry.registerTemplate(2, R.layout.qb_ad_native_style_2);
        if (QBAdLog.isDebug()) {
            QBAdLog.d("AdSDK init time {}", (System.currentTimeMillis()  - startTime));
        }
    }

    /**
     * Builds a vendor map from the app's own ids: ttAppId becomes the "csj" entry and gdtAppId the
     * "ylh" entry, each carrying appName. Both ids are ignored when gromoreEnabled is true. When
     * neither id is used the map stays null and nothing is initialized here; the policy-driven
     * initAdPlatforms call in initSdk may still initialize these platforms.
     */
    private void initVendorConfigs(Context context) {
        String ttAppId = config.getTtAppId();
        String gdtAppId = config.getGdtAppId();
        String appName = config.getAppName();

        Map<String, AdPolicyConfig.VendorConfig> vendors = null;
        if (!TextUtils.isEmpty(ttAppId)) {
            if (!gromoreEnabled) {
                AdPolicyConfig.VendorConfig vendor = new AdPolicyConfig.VendorConfig();
                vendor.setAppName(appName);
                vendor.setUnionAppId(ttAppId);
                vendors = new HashMap<>();
                vendors.put("csj", vendor);
            } else {
                QBAdLog.w("AdSdk#initAdPlatform the current environment is gromore ignore app's ttAppId");
            }
        }

        if (!TextUtils.isEmpty(gdtAppId)) {
            if (!gromoreEnabled) {
                AdPolicyConfig.VendorConfig vendor = new AdPolicyConfig.VendorConfig();
                vendor.setAppName(appName);
                vendor.setUnionAppId(gdtAppId);
                if (vendors == null) {
                    vendors = new HashMap<>();
                }
                vendors.put("ylh", vendor);
            } else {
                QBAdLog.w("AdSdk#initAdPlatform the current environment is gromore ignore app's gdtAppId");
            }
        }

        if (vendors != null) {
            initAdPlatforms(context, vendors);
        }
    }

    /**
     * Configures the shared ImageLoader: thread priority 3, one cached size per image in memory, a
     * disk cache of 52428800 bytes (50 × 1024 × 1024, i.e. 50 MiB), and LIFO ordering so the most
     * recently queued image loads first; debug configs also enable loader logs.
     */
    private void initImageLoader(Context context) {
        ImageLoaderConfig.Builder builder = new ImageLoaderConfig.Builder(context);
        builder.threadPriority(3);
        builder.denyCacheImageMultipleSizesInMemory();
        builder.diskCache(new DefaultDiskCache());
        builder.diskCacheSize(52428800);
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        if (config.isDebug()) {
            builder.writeDebugLogs();
        }
        ImageLoader.getInstance().init(builder.build());
    }

    /**
     * Keyed "ylh" or "csj"; filled by initAdClicks after a successful policy load and read by
     * reportAdClick.
     */
    private Map<String, IAdClick> adClickHandlers = new HashMap<>();
    /**
     * Created with the singleton; init supplies its context and comparator provider, and
     * getAdCache returns this same instance for every T.
     */
    private AdCacheImpl adCache = new AdCacheImpl<>();
    /**
     * Callbacks waiting on the policy load in flight; each is answered once, and the list is
     * cleared in the policy callback.
     */
    private List<InitCallback> pendingInitCallbacks = new ArrayList<>();
    /**
     * Trace: a first call with callback A (state 0) queues A, sets 1 and starts loadPolicy; a call
     * with B meanwhile queues B and returns. On success both get onSuccess and the state becomes
     * 2; later calls get onSuccess at once and trigger a refresh loadPolicy with no callback. On
     * failure every queued callback gets onFailure and the state returns to 0, so the next call
     * retries. A null callback still starts a load.
     */
    private void initSdk(Context context, InitCallback callback) {

        if (2 == initState) { //广告sdk初始化成功
            if (callback != null) {
                callback.onSuccess();
            }

            policyManager.loadPolicy(context, config, HttpUtils.SDK_VERSION, null);
            return;
        } else if (callback != null) { //正在初始化当中，把回调传进来，后续处理
            pendingInitCallbacks.add(callback);
        }

        if (1 == initState) { //广告sdk正在初始化当中
            return;
        }

        // Marked before loadPolicy is called, so calls that arrive during the load queue their
        // callback instead of starting a second load.
        initState = 1;

        policyManager.loadPolicy(context, config, HttpUtils.SDK_VERSION, new AdPolicyManager.PolicyLoadCallback() {
            @Override
            public void onPolicyLoaded(AdPolicyConfig config) {
                if (config != null) {
                    if (QBAdLog.isDebug()) {
                        QBAdLog.d("AdSdk#onLoad: ad is enable with channel [{}] = {}", AdSdk.this.config.getChannel(), AdSdk.this.isPolicyLoaded());
                    }
                    // Platforms come from the vendors in the returned policy, then click handlers
                    // are built from policyManager's vendors, all before state 2 is published.
                    initAdPlatforms(context, config.getVendors());
                    initAdClicks();
                    //广告sdk初始化成功
                    initState = 2;
                    if (QBAdLog.isDebug()) {
                        QBAdLog.d("AdSdk#onLoad: sdk init success");
                    }
                    // The state is already 2 here, so a callback that calls initSdk again gets
                    // onSuccess directly instead of being added to the list being iterated.
                    for (InitCallback callback : pendingInitCallbacks) {
                        callback.onSuccess();
                    }
                } else {
                    //广告sdk初始化失败
                    initState = 0;
                    if (QBAdLog.isDebug()) {
                        QBAdLog.d("AdSdk#onLoad: sdk init failure");
                    }
                    for (InitCallback callback : pendingInitCallbacks) {
                        callback.onFailure();
                    }
                }
                // Cleared after either outcome, so each queued callback is answered exactly once.
                pendingInitCallbacks.clear();
            }
        });
    }

    /**
     * 等待sdk初始化完成后执行任务，失败时回调错误
     */
    public void runAfterInit(Context context, String codeId, AdErrorListener listener, Runnable runnable) {
        if (config == null) {
            if (listener != null) {
                Err err = Err.NOT_INIT;
                listener.onError(codeId, err.code, err.msg);
            }
            return;
        }
        initSdk(context.getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                ValueAnimatorUtil.resetDurationScale();
                runnable.run();
            }

            @Override
            public void onFailure() {
                if (listener != null) {
                    Err err = Err.AD_CONFIG_ERR;
                    listener.onError(codeId, err.code, err.msg);
                }
            }
        });
    }

    /**
     * True only when registering GroMoreAdPlatform did not throw; initVendorConfigs reads it to
     * drop the app's own csj and ylh ids.
     */
    private boolean gromoreEnabled = false;

    /**
     * "ylh" and "csj" are registered directly; the others are registered by class name, each in
     * its own try, so a class absent from the build is logged and skipped without stopping the
     * rest. Catching Throwable also covers linkage errors, not just exceptions.
     */
    private void registerAdPlatforms() {
        AdPlatformRegistry.registerPlatform("ylh", new YlhAdPlatform());
        AdPlatformRegistry.registerPlatform("csj", new CsjAdPlatform());

        try {
            AdPlatformRegistry.registerPlatformClass("com.qb.adsdk.internal.adapter.KsAdPlatform");
        } catch (Throwable e) {
            QBAdLog.e(e, "fillAdPlatform");
        }
        try {
            AdPlatformRegistry.registerPlatformClass("com.qb.adsdk.internal.adapter.BdAdPlatform");
        } catch (Throwable e) {
            QBAdLog.e(e, "fillAdPlatform");
        }
        try {
            AdPlatformRegistry.registerPlatformClass("com.qb.adsdk.internal.adapter.GroMoreAdPlatform");
            gromoreEnabled = true;
        } catch (Throwable e) {
            QBAdLog.e(e, "fillAdPlatform");
        }

        try {
            AdPlatformRegistry.registerPlatformClass("com.qb.adsdk.internal.adapter.MintegralAdPlatform");
        } catch (Throwable e) {
            QBAdLog.e(e, "fillAdPlatform");
        }

        try {
            AdPlatformRegistry.registerPlatformClass("com.qb.adsdk.internal.adapter.SigmobAdPlatform");
        } catch (Throwable e) {
            QBAdLog.e(e, "fillAdPlatform");
        }
    }

    /**
     * Vendor keys are matched by prefix, so keys such as "ylh" and "ylh_b" share one
     * YlhClickHandler stored under "ylh"; other vendors get no handler, and reportAdClick then
     * does nothing for them. Handlers that already exist are kept across repeated policy loads.
     */
    private void initAdClicks() {
        for (String vendor : policyManager.getVendors().keySet()) {
            if (vendor.startsWith("ylh")) {
                if (!adClickHandlers.containsKey("ylh")) {
                    adClickHandlers.put("ylh", new YlhClickHandler());
                }
            } else if (vendor.startsWith("csj")) {
                if (!adClickHandlers.containsKey("csj")) {
                    adClickHandlers.put("csj", new CsjClickHandler());
                }
            }
        }
        if (isDebug()) {
            LogUtils.log(TAG, "init c success  " + adClickHandlers.keySet().toString());
        }
    }

    /**
     * Only onActivityResumed does work, so activityRef always points at the most recently resumed
     * Activity.
     */
    private void registerActivityCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                activityRef = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Precondition: vendor must name a platform registered by registerAdPlatforms, because the
     * lookup result is used directly.
     */
    public void registerSuccessListener(String vendor, AdPlatform.InitSuccessListener listener) {
        AdPlatform platform = getAdPlatform(vendor);
        platform.registerSuccessListener(listener);
    }

    public AdPlatform getAdPlatform(String vendor) {
        return AdPlatformRegistry.getPlatform(vendor);
    }

    // 聚合平台初始化
    private void initAdPlatforms(Context context, Map<String, AdPolicyConfig.VendorConfig> vendors) {
        InitOptions options = new InitOptions.InitOptionsBuilder()
                                .setTag(config.getChannel())
                                .setDebug(config.isDebug())
                                .setEnableSafe(config.isEnableSafe()).build();
        StringBuilder builder = new StringBuilder();

        //初始化格龙更聚合
        initGroMorePlatform(context, vendors, options, builder);

        //初始化csj
        initCsjPlatform(context, vendors, options, builder);

        for (Map.Entry<String, AdPolicyConfig.VendorConfig> entry : vendors.entrySet()) {
            String vendor = entry.getKey();
            if ("gromore".equals(vendor) || "csj".equals(vendor)) { //忽略gromore和csj
                continue;
            }

            AdPlatform platform = AdPlatformRegistry.getPlatform(vendor);
            if (null != platform) {
                platform.init(context, entry.getValue(), options);
                if (QBAdLog.isDebug()) {
                    builder.append(vendor);
                    builder.append("[");
                    builder.append(platform.getAdVersion());
                    builder.append("] ");
                }
            } else if (QBAdLog.isDebug()){
                builder.append(vendor);
                builder.append("[no found] ");
            }
        }

        if (QBAdLog.isDebug()) {
            QBAdLog.d("init Ad Platform Check {}", builder.toString());
        }
    }

    /**
     * Returns true only when the map has a "gromore" config and a platform is registered under
     * that key.
     */
    private boolean initGroMorePlatform(Context context, Map<String, AdPolicyConfig.VendorConfig> vendors, InitOptions options, StringBuilder builder) {
        AdPolicyConfig.VendorConfig vendor = vendors.get("gromore");
        if (null != vendor) {
            AdPlatform platform = AdPlatformRegistry.getPlatform("gromore");
            if (platform != null) {
                platform.init(context, vendor, options);
                if (QBAdLog.isDebug()) {
                    builder.append("gromore");
                    builder.append("[");
                    builder.append(platform.getAdVersion());
                    builder.append("] ");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as initGroMorePlatform, for the "csj" key.
     */
    private boolean initCsjPlatform(Context context, Map<String, AdPolicyConfig.VendorConfig> vendors, InitOptions options, StringBuilder builder) {
        AdPolicyConfig.VendorConfig vendor = vendors.get("csj");
        if (null != vendor) {
            AdPlatform platform = AdPlatformRegistry.getPlatform("csj");
            if (platform != null) {
                platform.init(context, vendor, options);
                if (QBAdLog.isDebug()) {
                    builder.append("csj");
                    builder.append("[");
                    builder.append(platform.getAdVersion());
                    builder.append("] ");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * getExtras returns this live map, so every caller shares and mutates this one instance.
     */
    private HashMap<String, String> extraProps = new HashMap<>();

    /**
     * Requires init; writes into the config held since init.
     */
    @Deprecated
    public void setProperties(HashMap<String,String> allProperties){
        CheckUtils.asserts(config != null, "AdSdk is not initialized");
        config.setProperties(allProperties);
    }

    /**
     * Each deprecated load method wraps the caller's listener in a matching load listener that
     * shows the ad as soon as it loads. Here the container goes to SplashLoadListener and the
     * width to AdFacade.loadSplashWithTimeout.
     */
    @Deprecated
    public void loadSplashAd(Activity activity, String codeId, ViewGroup container, int width, SplashAdListener listener) {
        listener = Preconditions.checkNotNull(listener, "loadSplashAd listener not null");
        AdFacade.loadSplashWithTimeout(activity, codeId, width, new SplashLoadListener(this, listener, codeId, container));
    }

    /**
     * The ad is shown in activity right after onAdLoad; AdFacade receives a null AdParam.
     */
    @Deprecated
    public void loadRewardVideoAd(Activity activity, String codeId, boolean playAgain, RewardVideoAdListener listener) {
        listener = Preconditions.checkNotNull(listener, "loadRewardVideoAd listener not null");
        AdFacade.loadRewardVideo(activity, codeId, null, new RewardVideoLoadListener(this, listener, codeId, activity));
    }

    /**
     * As with reward video, the ad is shown in activity right after onAdLoad, with a null AdParam.
     */
    @Deprecated
    public void loadFullVideoAd(Activity activity, String codeId, boolean playAgain, FullVideoAdListener listener) {
        listener = Preconditions.checkNotNull(listener, "loadFullVideoAd listener not null");
        AdFacade.loadFullVideo(activity, codeId, null, new FullVideoLoadListener(this, listener, codeId, activity));
    }

    /**
     * width and height become the AdParam size; the banner is shown in container after
     * onBannerAdLoad hands the caller a BannerAd.
     */
    @Deprecated
    public void loadBannerAd(Activity activity, String codeId, ViewGroup container, float width, float height, BannerAdListener listener) {
        listener = Preconditions.checkNotNull(listener, "loadBannerAd listener not null");
        AdFacade.loadBanner(activity, codeId, AdParam.newBuilder().setSize(width, height).build(), new BannerLoadListener(this, listener, codeId, container));
    }

    /**
     * Height is AdParam.WRAP_CONTENT and count asks for that many ads; each is delivered as a
     * NativeExpressAd that the caller shows itself.
     */
    @Deprecated
    public void loadNativeExpressAd(Activity activity, String codeId, float width, int count, NativeExpressAdListener listener) {
        listener = Preconditions.checkNotNull(listener, "loadNativeExpressAd listener not null");
        AdFacade.loadNativeExpress(activity, codeId, AdParam.newBuilder().setSize(width, AdParam.WRAP_CONTENT).setCount(count).build(), new NativeExpressLoadListener(this, listener, codeId));
    }

    /**
     * Width is fixed and height is AdParam.WRAP_CONTENT; the ad is shown in activity right after
     * onAdLoad.
     */
    @Deprecated
    public void loadInterstitialAd(Activity activity, String codeId, float width, InterstitialAdListener listener) {
        listener = Preconditions.checkNotNull(listener, "loadInterstitialAd listener not null");
        AdFacade.loadInterstitial(activity, codeId, AdParam.newBuilder().setSize(width, AdParam.WRAP_CONTENT).build(), new InterstitialLoadListener(this, listener, codeId, activity));
    }

    /**
     * Only count is set, with no size; the caller shows each delivered DrawVideoAd itself.
     */
    @Deprecated
    public void loadDrawVideoAd(Activity activity, String codeId, int count, DrawVideoAdListener listener) {
        listener = Preconditions.checkNotNull(listener, "loadDrawVideoAd listener not null");
        AdFacade.loadDrawVideo(activity, codeId, AdParam.newBuilder().setCount(count).build(), new DrawVideoLoadListener(this, listener, codeId));
    }

    /**
     * Resolves a test file under each expected download directory through the app's FileProvider
     * authorities (package name plus ".GDTFileProvider" and ".TTFileProvider") and checks the
     * suffix of the URI path. Any exception from getUriForFile is swallowed and leaves the URI
     * null, which then raises IllegalArgumentException just as a wrong path does. The second check
     * accepts either "/tt_external_files_download/test" or "/external_files_path/test".
     */
    private void checkFileProviders(Context context) {
        // check gdt provider
        File fg = new File(context.getExternalCacheDir() + "/com_qq_e_download/test");
        Uri ug = null;
        try {
            ug = FileProvider.getUriForFile(context, context.getPackageName() + ".GDTFileProvider", fg);
            if (isDebug()) {
                LogUtils.log(TAG, "check file provider: uri = " + ug);
            }
        } catch (Exception e) {

        }

        if (isDebug()) {
            LogUtils.log(TAG, "context = " + context.getPackageName() + " ug = " + ug + "\nfg = " + fg.getAbsolutePath());
        }

        if (ug == null || !ug.toString().endsWith("/gdt_sdk_download_path1/test")) {
            throw new IllegalArgumentException("FileProvider 未正确配置，请参照 AdSdk 接入文档【全局配置】之【provider 配置】进行配置");
        }

        // check tt provider

        File ft = new File(context.getExternalFilesDir(null) + "/Download/test");
        Uri ut = null;
        try {
            ut = FileProvider.getUriForFile(context, context.getPackageName() + ".TTFileProvider", ft);
            if (isDebug()) {
                LogUtils.log(TAG, "check file provider: uri = " + ut);
            }
        } catch (Exception e) {

        }

        if (ut == null || !(ut.toString().endsWith("/tt_external_files_download/test") || ut.toString().endsWith("/external_files_path/test"))) {
            throw new IllegalArgumentException("FileProvider 未正确配置，请联系 AdSdk 技术人员");
        }
    }

    /**
     * 删除回调
     */
    public void removeCallbacks(Runnable runnable) {
        // Needs the mainHandler created in init.
        mainHandler.removeCallbacks(runnable);
    }

    /**
     * 广告内部使用
     */
    public void saveRequestInterval(String key, int limitCount, int limitInterval) {
        // These filter helpers delegate straight to FilterMgr, which exists only after init; the
        // returned codes come from FilterMgr unchanged.
        filterMgr.saveReqInterval(key, limitCount, limitInterval);
    }

    /**
     * 广告内部使用
     */
    public void saveRequestTime(String key, String reqTime) {
        filterMgr.saveReqInterval(key, reqTime);
    }

    /**
     * 广告内部使用
     */
    public int checkIntCondition(String key, int limitCount, int limitInterval) {
        return filterMgr.checkAllCondition(key, limitCount, limitInterval);
    }

    /**
     * 广告内部使用
     */
    public int checkStringCondition(String codeId, String reqTime) {
        return filterMgr.checkAllCondition(codeId, reqTime);
    }

    /**
     * 广告内部使用
     */
    public List<AdPolicyConfig.VendorUnit> modifyOrder(String codeId, List<AdPolicyConfig.VendorUnit> units) {
        return filterMgr.modifyOrder(codeId, units);
    }

    public void saveImpressionTime(String key, AdInfo adInfo) {
        filterMgr.saveImpressionTime(key, adInfo);
    }

    private IAdClick getAdClick(String vendor) {
        return adClickHandlers.get(vendor);
    }

    /**
     * 在主线程上报广告点击
     */
    public void reportAdClick(Context context, String adId, AdPolicyConfig.VendorUnitConfig unitConfig, Object... args) {
        // The handler is looked up by the unit's exact vendor string on the calling thread, and
        // the click is handled on the main thread. Nothing happens when args is empty or no
        // handler exists for that vendor. Only args[0] is converted, through genClickAdItem with
        // adId, and the click config and policy are read when the Runnable runs, not when it is
        // posted.
        IAdClick adClick = getAdClick(unitConfig.getVendor());
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (args != null && args.length > 0 && adClick != null) {
                    ClickManager.getInstance().handleClick(context, policyManager.getClickConfig(), policyManager.getClickPolicy(), unitConfig, adClick.genClickAdItem(args[0], adId));
                }
            }
        });
    }

    /**
     * Only set by setCustomFlag and read by isCustomFlag; nothing else in this class uses it.
     */
    private boolean customFlag = false;

    public String getStrategyId(String unitId) {
        AdPolicyConfig.UnitConfig config = policyManager.getUnitConfig(unitId);
        // Empty string when the unit has no config in the current policy.
        return config != null ? config.getStrategyId() : "";
    }

    public boolean isUnitEnabled(String unitId) {
        AdPolicyConfig.UnitConfig config = policyManager.getUnitConfig(unitId);
        // False when the unit has no config in the current policy.
        boolean unitEnabled = config != null && config.isEnable();
        if (isDebug()) {
            LogUtils.log(TAG, "类型【" + unitId + "】对应的广告位是否可用 = " + unitEnabled);
        }
        return unitEnabled;
    }

    /**
     * 热云适配器初始化
     */
    private void initReyunAdapter() {
        try {
            QBAdLog.d("AdSdk#reyunAdapterInit: 热云适配器设置开始");
            ReyunAdapter.getInstance().setActivateRunnable(new Runnable() {
                @Override
                public void run() {
                    setChannel(Properties.getProperty("$ryAppKey", ""));
                }
            });
            setTrackingCallback(new ReyunEventCallback());
        } catch (Throwable e) {
            QBAdLog.e(e, "AdSdk#reyunAdapterInit: 热云适配器设置激活完成回调");
        }
    }

    /**
     * 设置渠道号
     */
    @Keep
    public void setChannel(String channel) {
        AdReportManager.getInstance().setChannel(getContext(), channel);
    }

    public <T extends AdResponse> AdCache<T> getAdCache() {
        return adCache;
    }

    @Keep
    public static interface InitCallback {
        void onSuccess();
        void onFailure();
    }

    /**
     * 返回百度 unionAppId
     */
    public String getBdUnionId() {
        return policyManager == null ? "" : policyManager.getUnionAppId("bd");
    }

    public String getVersion() {
        return "3.6.2";
    }

    @Keep
    public boolean isPlatformSupported(String platform) {
        return new AdPlatformRegistry().isAdActivity(platform);
    }

    public HashMap<String,String> getAppInfoMap(){
        return SdkRequestHeaders.getInstance().getRequestParams(appContext);
    }

    public int getSdkCachePolicy() {
        return policyManager.getSdkCachePolicy();
    }

    @Keep
    public int getSdkCacheSize() {
        return AdReportManager.getInstance().forContext(AdSdk.getInstance().getContext()).size();
    }

    @Keep
    public Map<String, String> getEcpmMap() {
        return FirstAdECPMManager.get();
    }

    public AdPolicyConfig.ActCfg getActCfg() {
        return policyManager.getActCfg();
    }

    public AdPolicyConfig.AdCfg getAdCfg() {
        return policyManager.getAdCfg();
    }

    @Keep
    public static interface AdErrorListener {
        void onError(String codeId, int code, String msg);
    }

    @Keep
    public static interface BannerAdListener extends AdErrorListener {
        void onBannerAdLoad(String codeId, BannerAd ad);

        void onAdClick(String codeId);

        void onAdShow(String codeId);

        void onAdDismiss(String codeId);
    }

    @Keep
    public static interface BannerAd {
        void setRefreshInterval(int interval);

        void destroy();
    }

    @Keep
    public static interface InterstitialAdListener extends AdErrorListener {

        void onAdLoad(String codeId);

        void onAdClick(String codeId);

        void onAdShow(String codeId);

        void onAdDismiss(String codeId);
    }

    @Keep
    public static interface RewardVideoAdListener extends AdErrorListener {

        void onAdLoad(String codeId);

        void onAdClick(String codeId);

        void onAdShow(String codeId);

        void onAdDismiss(String codeId);

        void onVideoComplete(String codeId);

        void onVideoError(String codeId);

        void onReward(String codeId);
    }

    @Keep
    public static interface FullVideoAdListener extends AdErrorListener {

        void onAdLoad(String codeId);

        void onAdClick(String codeId);

        void onAdShow(String codeId);

        void onAdDismiss(String codeId);

        void onVideoComplete(String codeId);

        void onSkip(String codeId);

        void onReward(String codeId);
    }

    @Keep
    public static interface SplashAdListener extends AdErrorListener {
        void onAdLoad(String codeId);

        void onAdClick(String codeId);

        void onAdShow(String codeId);

        void onAdDismiss(String codeId);
    }

    @Keep
    public static interface NativeExpressAdListener extends AdErrorListener {
        void onNativeExpressAdLoad(List<NativeExpressAd> ad);

        void onAdClick(String codeId);

        void onAdShow(String codeId);

        void onAdDismiss(String codeId);
    }

    @Keep
    public static interface NativeExpressAd {

        void show(ViewGroup container);

        void destroy();

        String getId();
    }

    @Keep
    public static interface DrawVideoAdListener extends AdErrorListener {
        void onDrawAdLoad(List<DrawVideoAd> ad);

        void onAdShow(String codeId);

        void onAdClick(String codeId);

        void onAdDismiss(String codeId);

        void onVideoStart(String codeId);

        void onVideoError(String codeId);

        void onVideoPause(String codeId);
    }

    @Keep
    public static interface DrawVideoAd {
        void show(ViewGroup container);

        void destroy();

        String getId();

        void startVideo();

        void stopVideo();

        void pauseVideo();

        void resumeVideo();
    }

    public HashMap<String, String> getExtras() {
        return extraProps;
    }

    /**
     * Runs the runnable on the main thread, so callers can post from any thread; requires init.
     */
    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    /**
     * Message codes that reportRequestLimit passes to trackError.
     */
    private static final int REASON_MIN_INTERVAL = 20;
    private static final int REASON_REQ_LIMITED = 21;

    /**
     * 广告位请求受限上报
     */
    public void reportRequestLimit(String codeId, AdInfo adInfo, int reason, long requestTime) {
        int msgCode = 0;
        int errCode = 0;
        String errMsg = null;
        if (reason == FilterMgr.COUNT_LIMITED) {
            msgCode = REASON_REQ_LIMITED;
            errCode = -101;
            errMsg = "广告展示次数已满";
        } else {
            msgCode = REASON_MIN_INTERVAL;
            errCode = -100;
            errMsg = "广告请求时间间隔太短";
        }
        AdEventTracker.getInstance().trackError(codeId, adInfo, msgCode, errCode, errMsg, 0);
    }

    /**
     * Copies every config extra param into requestParams, then adds userCreateTime from the first
     * install date. Because that key is put last, an extra param named userCreateTime is
     * overwritten. Before init only userCreateTime is added.
     */
    public void fillReportParams(HttpParams requestParams){
        //上报初始化信息

        if(config != null){
            HashMap<String, String> extraParamsMap=config.getExtraParams();
            if (extraParamsMap != null && extraParamsMap.isEmpty() == false) {
                Iterator<String> it = extraParamsMap.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = extraParamsMap.get(key);
                    requestParams.put(key, value);
                }
            }
        }

        requestParams.put("userCreateTime", DeviceUtils.getFirstInstallDate(appContext));
    }
}
