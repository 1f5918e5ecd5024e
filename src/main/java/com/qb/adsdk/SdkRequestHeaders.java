/*
 * Process-wide singleton that gathers identifying values, sets them as default headers on the
 * shared HTTP client, and keeps the same values in a map for request parameters.
 * fillRequestHeaders chooses the base and data URLs from the config's test mode, writes most
 * values under both a long and a short key, and commits the headers. getRequestParams later adds
 * device identifiers to that same map and returns the live map. Until fillRequestHeaders runs with
 * a non-null config, the default URLs stay in place.
 */
package com.qb.adsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import base.core.lib.http.HttpClient;

import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.util.ApplicationUtils;
import com.qb.adsdk.util.DeviceUtil;
import com.qb.adsdk.util.DeviceUtils;
import com.qb.adsdk.util.HttpUtils;
import com.qb.report.DeviceConfigure;

import java.util.HashMap;

public class SdkRequestHeaders {

    /**
     * Shared and mutable; getRequestParams returns it directly. Values written by
     * fillRequestHeaders and putDeviceInfo overwrite any earlier entry with the same key.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Defaults that stay in use unless fillRequestHeaders receives a non-null config.
     */
    private String baseUrl = "https://api.adsdk.example";
    private String dataUrl = "https://data.adsdk.example";

    // "0" for a fresh install, "1" after an update, "-1" if the package can't be read
    private String getUpgradeUserFlag(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            long selfInstallTime = packageInfo.firstInstallTime;
            long lastUpdateTime = packageInfo.lastUpdateTime;
            return selfInstallTime == lastUpdateTime ? "0" : "1";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return "-1";
    }

    /**
     * Lazy-holder singleton: the instance is created the first time getInstance touches this
     * class, and class initialization ensures it is created only once.
     */
    private static class InstanceHolder {
        private static SdkRequestHeaders instance = new SdkRequestHeaders();
    }

    private SdkRequestHeaders() {
    }

    public static SdkRequestHeaders getInstance() {
        return InstanceHolder.instance;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getEventUpUrl() {
        // Built from dataUrl each time it is called, so it reflects the test-mode choice only
        // after fillRequestHeaders has run with a config.
        return dataUrl + "/sdkdata/api/event/up";
    }

    /**
     * Each call refreshes the device fields in the shared map and returns that map itself, so
     * callers see later changes too.
     */
    public HashMap<String, String> getRequestParams(Context context) {
        putDeviceInfo(context, params);
        return params;
    }

    /**
     * With a non-null config, the config's device id, app version, channel and user id replace the
     * locally derived values outright, even when they are null. A null value then skips its header
     * and map entry. For example, if getDeviceId returns null, neither deviceId nor dvId is sent.
     */
    public void fillRequestHeaders(Context context, AdConfig adConfig) {
        //---- put header
        HttpClient httpClient = HttpUtils.getDefaultClient();
        //---- sdk version
        String sdkVersion = HttpUtils.SDK_VERSION;
        //---- os
        String os = "android";
        //---- os version
        String osVersion = Build.BRAND + "-" + Build.MODEL + "-" + Build.VERSION.SDK_INT + "-" + Build.VERSION.RELEASE;
        //---- app id.
        String appId = "";
        String channel = "";
        //---- device id
        String deviceId = DeviceUtil.getDeviceId(context);
        //---- app version
        String appVersion = "";
        String userId = "";
        PackageInfo packageInfo = ApplicationUtils.getPackageInfo(context);
        if (packageInfo != null) {
            // Formats as name and code, for example versionName 2.1 with versionCode 21 gives
            // 2.1(21).
            appVersion = packageInfo.versionName + "(" + packageInfo.versionCode + ")";
        }
        HashMap<String, String> customParam = null;
        if (adConfig != null) {
            appId = adConfig.getAppId();
            deviceId = adConfig.getDeviceId();
            appVersion = adConfig.getAppVersion();
            channel = adConfig.getChannel();
            userId = adConfig.getUserId();
            customParam = adConfig.getCustomHeaders();
            // Test mode switches both the base URL and the data URL together, and a non-test
            // config resets both to their defaults.
            baseUrl = adConfig.isTestMode() ? "https://test.adsdk.example" : "https://api.adsdk.example";
            dataUrl = adConfig.isTestMode() ? "https://test.adsdk.example" : "https://data.adsdk.example";
        }
        StringBuilder sb = new StringBuilder();
        if (deviceId != null) {
            httpClient.addHeader("deviceId", deviceId);
            params.put("deviceId", deviceId);
            sb.append("deviceId = " + deviceId);
        }
        if (appVersion != null) {
            httpClient.addHeader("appVersion", appVersion);
            params.put("appVersion", appVersion);
            sb.append(" appVersion = " + appVersion);
        }
        if (channel != null) {
            httpClient.addHeader("channel", channel);
            params.put("channel", channel);
            sb.append(" channel = " + channel);
        }
        // The SDK version, OS type and OS version are always set, because they never depend on the
        // config.
        httpClient.addHeader("sdkVersion", sdkVersion);
        params.put("sdkVersion", sdkVersion);
        sb.append(" sdkVersion = " + sdkVersion);

        httpClient.addHeader("osType", os);
        params.put("osType", os);
        sb.append(" osType = " + os);
        httpClient.addHeader("osVersion", osVersion);
        params.put("osVersion", osVersion);
        sb.append(" osVersion = " + osVersion);
        if (userId != null) {
            httpClient.addHeader("userId", userId);
            params.put("userId", userId);
            sb.append(" userId = " + userId);
        }
        // Each value is sent a second time under a short alias (dvId, av, sv, os, ov, ch), with
        // the same null checks as its long name.
        if (deviceId != null) {
            httpClient.addHeader("dvId", deviceId);
            params.put("dvId", deviceId);
            sb.append(" dvId = " + deviceId);
        }
        if (appId != null) {
            httpClient.addHeader("appId", appId);
            params.put("appId", appId);
            sb.append(" appId = " + appId);
        }
        if (appVersion != null) {
            httpClient.addHeader("av", appVersion);
            params.put("av", appVersion);
            sb.append(" av = " + appVersion);
        }
        httpClient.addHeader("sv", sdkVersion);
        params.put("sv", sdkVersion);
        sb.append(" sv = " + sdkVersion);
        httpClient.addHeader("os", os);
        params.put("os", os);
        sb.append(" os = " + os);
        httpClient.addHeader("ov", osVersion);
        params.put("ov", osVersion);
        sb.append(" ov = " + osVersion);
        if (channel != null) {
            httpClient.addHeader("ch", channel);
            params.put("ch", channel);
            sb.append(" ch = " + channel);
        }
        // Custom headers go only to the HTTP client and never into params, and they are added
        // after the built-in values.
        if (customParam != null && !customParam.isEmpty()) {
            for (String key : customParam.keySet()) {
                httpClient.addHeader(key, customParam.get(key));
            }
        }

        // Computed on every fill: 0, 1 or -1 depending on how the package info reads.
        String upgradeUserFlag = getUpgradeUserFlag(context);
        params.put("isUpgradeUser", upgradeUserFlag);
        httpClient.addHeader("isUpgradeUser", upgradeUserFlag);
        sb.append(" isUpgradeUser = " + upgradeUserFlag);

        // A constant value that is written to both the headers and the map.
        params.put("userCycleType", "1");
        httpClient.addHeader("userCycleType", "1");
        sb.append(" userCycleType = 1");


        // Added to both the map and the headers, but left out of the debug log string.
        String createTime = DeviceUtils.getFirstInstallDate(context);
        params.put("userCreateTime", createTime);
        httpClient.addHeader("userCreateTime", createTime);

        if (QBAdLog.isDebug()) QBAdLog.d("http请求头信息 = " + sb.toString());
        // Commits the accumulated headers on the client once every value has been added.
        httpClient.commitHeaders(false);

    }

    /**
     * Every key here is always written, with an empty string when the source value is null or
     * empty, so readers of the map always find these keys. activeDate is the one exception.
     */
    private void putDeviceInfo(Context context, HashMap<String, String> params) {
        String imei = DeviceConfigure.getImei(context);
        String oaid = DeviceConfigure.getOaid();
        String androidId = DeviceConfigure.getAndroidID(context);
        String imei2 = DeviceConfigure.getImei2(context);
        String did = DeviceConfigure.getDid();

        String pkg = AdSdk.getInstance().getPackageName();

        String ua = "";
        String ssua = "";

        if (QBAdLog.isDebug()) {
            // The device identifiers appear in the log only when debug logging is on.
            QBAdLog.d("Phone Device Info: devoceId: {} oaid: {} androidId: {} imei2: {} did: {}", imei, oaid, androidId, imei2, did);
            QBAdLog.d("Phone Device Info: ua: {}", ua);
            QBAdLog.d("Phone Device Info: ssua: {}", ssua);


        }
        if (!TextUtils.isEmpty(ua)) {
            params.put("ua", ua);//ua
        } else {
            params.put("ua", "");//ua
        }
        if (!TextUtils.isEmpty(ssua)) {
            params.put("ttua", ssua);
        } else {
            params.put("ttua", "");
        }
        if (!TextUtils.isEmpty(imei)) {
            // The identifiers are stored under numbered keys: pId for the first IMEI, pId1 for
            // OAID, pId2 for the Android ID and pId3 for the second IMEI.
            params.put("pId", imei);
        } else {
            params.put("pId", "");
        }
        if (!TextUtils.isEmpty(oaid)) {
            params.put("pId1", oaid);
        } else {
            params.put("pId1", "");
        }
        if (!TextUtils.isEmpty(androidId)) {
            params.put("pId2", androidId);
        } else {
            params.put("pId2", "");
        }
        if (!TextUtils.isEmpty(imei2)) {
            params.put("pId3", imei2);
        } else {
            params.put("pId3", "");
        }

        if (!TextUtils.isEmpty(did)) {
            params.put("dId", did);
        } else {
            params.put("dId", "");
        }
        if (!TextUtils.isEmpty(pkg)) {
            params.put("pkg", pkg);
        } else {
            params.put("pkg", "");
        }
        //sdk激活的时间.
        long activateTime = AdSdk.getInstance().getServerActivateTime();
        // A zero time skips the put, so any activeDate already in the shared map stays there,
        // because the key is never removed.
        if (activateTime != 0) {
            params.put("activeDate", String.valueOf(activateTime));
        }
    }
}
