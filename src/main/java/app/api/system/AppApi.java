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
     * @param j_base_http_cancel 请求取消控制
     * @param mShowDialog        是否显示对话框
     * @param httpCallback       http 接口请求结果回调
     */
    public static void bootDevice(Context context, HttpSubscriber j_base_http_cancel, boolean mShowDialog,
                                  Observable<LifecycleEvent> httpCallback) {
        reset();
        BaseApi.request(context, RetrofitFactory.create(SystemApi.class, urlPath).bootDevice(), j_base_http_cancel,
                mShowDialog, httpCallback);
    }

    /**
     * 获取最新版本升级的信息
     *
     * @param context            上下文
     * @param appVersion         当前版本
     * @param j_base_http_cancel 请求取消控制
     * @param mShowDialog        是否显示对话框
     * @param httpCallback       http 接口请求结果回调
     */
    public static void fetchUpgradeInfoForVersion(Context context, String appVersion, HttpSubscriber j_base_http_cancel,
                                                  boolean mShowDialog, Observable<LifecycleEvent> httpCallback) {
        reset();
        HM_Version version = new HM_Version();
        version.setAppVersion(appVersion);
        BaseApi.request(context, RetrofitFactory.create(SystemApi.class, urlPath).getAppUpgradeInfo("ANDROID", appVersion),
                j_base_http_cancel,
                mShowDialog,
                httpCallback);
    }

    /**
     * 注册设备
     */
    public static void registerDevice(Context context, HttpSubscriber j_base_http_cancel,
                                      boolean mShowDialog, Observable<LifecycleEvent> httpCallback) {
        reset();
        BaseApi.request(context, RetrofitFactory.create(SystemApi.class, urlPath).registerDevice(), j_base_http_cancel,
                mShowDialog, httpCallback);
    }

    /**
     * 获取SDK的配置
     *
     * @param context            上下文
     * @param channel            渠道名称
     * @param version            版本
     * @param sdkVersiom         SDK版本
     * @param deviceId           设备id
     * @param appId              应用id
     * @param j_base_http_cancel 请求取消控制
     * @param mShowDialog        是否显示对话框
     * @param httpCallback       http 接口请求结果回调
     */
    public static void fetchAdConfig(Context context, String channel, String version,
                                     String sdkVersiom, String deviceId, String appId,
                                     HttpSubscriber j_base_http_cancel, boolean mShowDialog,
                                     Observable<LifecycleEvent> httpCallback) {
        reset();
        BaseApi.request(context, RetrofitFactory.create(SystemApi.class, urlPathAlt).getAdConfig(channel,
                version,
                sdkVersiom, deviceId,
                appId),
                j_base_http_cancel, mShowDialog, httpCallback);
    }
}
