package app.api.system;

import com.common.android.library_common.http.bean.BN_BaseObj;
import com.common.android.library_common.http.bean.HttpResult;
import com.quateno.bean.ad.BN_AdConfig;
import com.quateno.bean.system.BN_AppConfiguration;
import com.quateno.bean.system.BN_AppVersion;
import com.quateno.bean.system.BN_Time;

import f.c_2;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SystemApi {
    @Headers("Content-type: application/json")
    @POST("device")
    c_2<HttpResult<BN_BaseObj>> registerDevice();

    @Headers({"Content-type: application/json"})
    @POST("device/boot")
    c_2<HttpResult<BN_BaseObj>> bootDevice();

    @Headers("Content-type: application/json")
    @POST("device/sync")
    c_2<HttpResult<BN_BaseObj>> syncDevice();

    @GET("common/appUpgradeInfo")
    c_2<HttpResult<BN_AppVersion>> getAppUpgradeInfo(@Query("appType") String appType, @Query("appVersion") String appVersion);

    @GET("adsdk/api/control/cfg")
    c_2<HttpResult<BN_AdConfig>> getAdConfig(
            @Query("channel") String channel,
            @Query("version") String version,
            @Query("sdkVersion") String sdkVersion,
            @Query("deviceId") String deviceId,
            @Query("appId") String appId);

    @GET("sys/time")
    c_2<HttpResult<BN_Time>> getSystemTime();

    @GET("sys/appConfig")
    c_2<HttpResult<BN_AppConfiguration>> getAppConfiguration();
}
