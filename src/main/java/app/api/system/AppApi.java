package app.api.system;

import android.content.Context;

import com.common.android.library_common.net.HttpSubscriber;
import com.common.android.library_common.net.LifecycleEvent;
import com.common.android.library_common.net.RetrofitFactory;
import com.quateno.bean.HM_Version;

import app.core.net.BaseApi;

import rx.Observable;

public class AppApi extends BaseApi {
    static String urlPath = "";
    static String urlPathAlt = "";

    /**
     * 重置本地参数
     */
    protected static void reset() {
        urlPath = "";
        urlPathAlt = "";
    }

    /**
     * 上报设备启动
     *
     * @param context            上下文
     * @param subscriber         结果回调
     * @param showDialog         请求期间是否显示加载框
     * @param lifecycle          页面生命周期（可为 null）
     */
    public static void bootDevice(Context context, HttpSubscriber subscriber, boolean showDialog,
                                  Observable<LifecycleEvent> lifecycle) {
        reset();
        BaseApi.request(context, RetrofitFactory.create(SystemApi.class, urlPath).bootDevice(), subscriber,
                showDialog, lifecycle);
    }

    /**
     * 获取最新版本升级的信息
     *
     * @param context            上下文
     * @param appVersion         当前版本
     * @param subscriber         结果回调
     * @param showDialog         请求期间是否显示加载框
     * @param lifecycle          页面生命周期（可为 null）
     */
    public static void fetchUpgradeInfoForVersion(Context context, String appVersion, HttpSubscriber subscriber,
                                                  boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        reset();
        HM_Version version = new HM_Version();
        version.setAppVersion(appVersion);
        BaseApi.request(context, RetrofitFactory.create(SystemApi.class, urlPath).getAppUpgradeInfo("ANDROID", appVersion),
                subscriber,
                showDialog,
                lifecycle);
    }

    /**
     * 注册设备
     */
    public static void registerDevice(Context context, HttpSubscriber subscriber,
                                      boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        reset();
        BaseApi.request(context, RetrofitFactory.create(SystemApi.class, urlPath).registerDevice(), subscriber,
                showDialog, lifecycle);
    }

    /**
     * 获取SDK的配置
     *
     * @param context            上下文
     * @param channel            渠道名称
     * @param version            版本
     * @param sdkVersion         SDK版本
     * @param deviceId           设备id
     * @param appId              应用id
     * @param subscriber         结果回调
     * @param showDialog         请求期间是否显示加载框
     * @param lifecycle          页面生命周期（可为 null）
     */
    public static void fetchAdConfig(Context context, String channel, String version,
                                     String sdkVersion, String deviceId, String appId,
                                     HttpSubscriber subscriber, boolean showDialog,
                                     Observable<LifecycleEvent> lifecycle) {
        reset();
        BaseApi.request(context, RetrofitFactory.create(SystemApi.class, urlPathAlt).getAdConfig(channel,
                version,
                sdkVersion, deviceId,
                appId),
                subscriber, showDialog, lifecycle);
    }
}
