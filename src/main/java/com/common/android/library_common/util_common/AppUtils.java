/*
 * Reads app and device identity from PackageManager and Settings. Each lookup catches failures and
 * falls back: null meta-data, an empty version name, or a stored random id for the device.
 */
package com.common.android.library_common.util_common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 应用信息：manifest meta-data、版本名、设备 id
 */
public class AppUtils {

    private static final String KEY_DEVICE_ID = "app_device_id";

    /**
     * 读取 application 节点下的 meta-data，取不到返回 null
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(key)) {
                return null;
            }
            // A meta-data value in the Bundle may be an integer, boolean or string, and
            // String.valueOf gives text for any of them; for example, an integer 3 returns "3".
            Object value = metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Returns an empty string rather than null, so callers can concatenate it without a
            // check.
            return "";
        }
    }

    /**
     * 设备 id：ANDROID_ID，取不到时生成一个 UUID 并保存，之后一直使用
     */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // ANDROID_ID is used whenever present and is not stored. The fallback is read from key
        // app_device_id in the default preferences file, so later calls return the same value
        // until app data is cleared.
        if (TextUtils.isEmpty(id)) {
            SpUtil sp = new SpUtil(context, SpUtil.DEFAULT_FILE);
            id = sp.getString(KEY_DEVICE_ID);
            if (TextUtils.isEmpty(id)) {
                // Removing the dashes turns the 36-character UUID text into 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                sp.putString(KEY_DEVICE_ID, id);
            }
        }
        return id;
    }
}
