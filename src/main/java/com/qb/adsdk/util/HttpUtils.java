/*
 * Holds the one shared HttpClient and builds the request data for the ad server. genCommonParams
 * collects fixed SDK fields, values from AdConfig, caller extras, and, when the SDK has a context,
 * the install date and the cached network type. fillHttpHeader adds the default headers to a
 * client. Missing values are handled differently in the two: params send "" for a null value,
 * while headers skip empty values.
 */
package com.qb.adsdk.util;

import android.content.Context;
import android.text.TextUtils;

import base.core.lib.http.HttpClient;
import base.core.lib.http.HttpParams;

import com.qb.adsdk.AdConfig;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.internal.params.CommonParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's one HTTP client (its headers are set once at init by SdkRequestHeaders) and the
 * common request parameters.
 */
public final class HttpUtils {
    public static final String SDK_VERSION = "3.6.2(1)";

    /**
     * Created when the class loads and shared by every caller, so headers added to it apply to all
     * of the SDK's requests.
     */
    private static final HttpClient DEFAULT_CLIENT = new HttpClient();

    private HttpUtils() {
    }

    public static HttpClient getDefaultClient() {
        return DEFAULT_CLIENT;
    }

    /**
     * App, device and SDK parameters sent with every ad server request. latestVersion is the
     * policy version the SDK holds ("" when none), so the server can tell whether to send a new one.
     */
    public static HttpParams genCommonParams(AdConfig adConfig, String latestVersion) {
        CommonParams params = new CommonParams();
        params.put("sdkVersion", SDK_VERSION);
        params.put("os", "android");
        // A null version is sent as "", which tells the server that no policy is held.
        params.put("latestVersion", latestVersion == null ? "" : latestVersion);
        if (adConfig != null) {
            // nonNull turns absent config values into "", so each key is sent even when unset.
            params.put("appId", nonNull(adConfig.getAppId()));
            params.put("pkg", nonNull(adConfig.getPackageName()));
            params.put("channel", nonNull(adConfig.getChannel()));
            params.put("configChannel", nonNull(adConfig.getConfigChannel()));
            params.put("deviceId", nonNull(adConfig.getDeviceId()));
            params.put("appVersion", nonNull(adConfig.getAppVersion()));
            params.put("userId", nonNull(adConfig.getUserId()));
            HashMap<String, String> extra = adConfig.getExtraParams();
            if (extra != null) {
                // Caller extras are put after the fixed keys; a null extra value is sent as "".
                for (Map.Entry<String, String> e : extra.entrySet()) {
                    params.put(e.getKey(), nonNull(e.getValue()));
                }
            }
        }
        // Without an SDK context, userCreateTime and net are left out.
        Context context = AdSdk.getInstance().getContext();
        if (context != null) {
            params.put("userCreateTime", DeviceUtils.getFirstInstallDate(context));
            // net is the value cached by the last NetUtils.calc, or "none" if calc has not run
            // yet.
            params.put("net", NetUtils.getNetType());
        }
        return params;
    }

    /**
     * Default headers of the SDK's requests: SDK version, OS, app id, package and device id.
     */
    public static void fillHttpHeader(HttpClient httpClient, AdConfig adConfig, Context context) {
        httpClient.addHeader("sdkVersion", SDK_VERSION);
        httpClient.addHeader("osType", "android");
        if (context != null) {
            // pkg comes from the context's own package name, not from AdConfig.
            httpClient.addHeader("pkg", context.getPackageName());
        }
        if (adConfig != null) {
            // Empty or null config values add no header, unlike genCommonParams, which sends "".
            if (!TextUtils.isEmpty(adConfig.getAppId())) {
                httpClient.addHeader("appId", adConfig.getAppId());
            }
            if (!TextUtils.isEmpty(adConfig.getDeviceId())) {
                httpClient.addHeader("deviceId", adConfig.getDeviceId());
            }
            if (!TextUtils.isEmpty(adConfig.getChannel())) {
                httpClient.addHeader("channel", adConfig.getChannel());
            }
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
