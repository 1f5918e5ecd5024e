/*
 * Declares the device, upgrade, ad-config, time and app-config endpoints as a Retrofit interface.
 * AppApi builds it against a base path and hands each Observable to BaseApi.request.
 */
package app.api.system;

import com.common.android.library_common.http.bean.BN_BaseObj;
import com.common.android.library_common.http.bean.HttpResult;
import com.quateno.bean.ad.BN_AdConfig;
import com.quateno.bean.system.BN_AppConfiguration;
import com.quateno.bean.system.BN_AppVersion;
import com.quateno.bean.system.BN_Time;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SystemApi {
    /**
     * The JSON content-type header is attached statically even though there is no body parameter.
     * Retrofit therefore posts an empty body carrying that header.
     */
    @Headers("Content-type: application/json")
    @POST("device")
    Observable<HttpResult<BN_BaseObj>> registerDevice();

    @Headers({"Content-type: application/json"})
    @POST("device/boot")
    Observable<HttpResult<BN_BaseObj>> bootDevice();

    @Headers("Content-type: application/json")
    @POST("device/sync")
    Observable<HttpResult<BN_BaseObj>> syncDevice();

    /**
     * AppApi passes the literal "ANDROID" as appType along with the caller's version string.
     */
    @GET("common/appUpgradeInfo")
    Observable<HttpResult<BN_AppVersion>> getAppUpgradeInfo(@Query("appType") String appType, @Query("appVersion") String appVersion);

    /**
     * AppApi creates this service with urlPathAlt instead of urlPath, so this call can target a
     * different base from the other calls.
     */
    @GET("adsdk/api/control/cfg")
    Observable<HttpResult<BN_AdConfig>> getAdConfig(
            @Query("channel") String channel,
            @Query("version") String version,
            @Query("sdkVersion") String sdkVersion,
            @Query("deviceId") String deviceId,
            @Query("appId") String appId);

    @GET("sys/time")
    Observable<HttpResult<BN_Time>> getSystemTime();

    @GET("sys/appConfig")
    Observable<HttpResult<BN_AppConfiguration>> getAppConfiguration();
}
