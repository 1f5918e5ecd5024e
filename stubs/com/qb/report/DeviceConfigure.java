// Stand-in for the QB report SDK (com.qb.report): device ids. did and qid are given by the report
// server (POST /qbreport/api/device with the device's details) and kept in SharedPreferences
// "qb_report_device"; IMEI and OAID are not readable here and stay empty.
package com.qb.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeviceConfigure {
    public interface Callback {
        void onValue(String value);
    }

    private static final Map<String, List<Callback>> WAITING = new HashMap<>();
    private static boolean requesting = false;

    private DeviceConfigure() {
    }

    public static String getImei(Context context) {
        return "";
    }

    public static String getImei2(Context context) {
        return "";
    }

    public static String getOaid() {
        return "";
    }

    public static String getAndroidID(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The device id the report server gave ("" until it has answered once).
     */
    public static String getDid() {
        return stored("did");
    }

    public static String getQID() {
        return stored("qid");
    }

    /**
     * Calls back (on the main thread) with the id named key ("did" or "qid"): at once when known,
     * else after the report server has answered. Nothing is called when it does not answer.
     */
    public static void get(String key, Callback callback) {
        String known = stored(key);
        Handler main = new Handler(Looper.getMainLooper());
        if (!TextUtils.isEmpty(known)) {
            main.post(() -> callback.onValue(known));
            return;
        }
        synchronized (WAITING) {
            List<Callback> list = WAITING.get(key);
            if (list == null) {
                list = new ArrayList<>();
                WAITING.put(key, list);
            }
            list.add(callback);
            if (requesting) {
                return;
            }
            requesting = true;
        }
        Context c = ReportServer.context();
        Map<String, Object> body = new HashMap<>();
        body.put("brand", Build.BRAND);
        body.put("model", Build.MODEL);
        body.put("osVersion", Build.VERSION.RELEASE);
        if (c != null) {
            body.put("pkg", c.getPackageName());
            body.put("androidId", getAndroidID(c));
        }
        ReportServer.post(ReportServer.PATH_DEVICE, body, data -> {
            if (data != null) {
                SharedPreferences.Editor editor = prefs().edit();
                for (Map.Entry<String, Object> e : data.entrySet()) {
                    if (e.getValue() != null) {
                        editor.putString(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
                editor.commit();
            }
            Map<String, List<Callback>> ready;
            synchronized (WAITING) {
                requesting = false;
                ready = new HashMap<>(WAITING);
                WAITING.clear();
            }
            for (Map.Entry<String, List<Callback>> e : ready.entrySet()) {
                String value = stored(e.getKey());
                for (Callback cb : e.getValue()) {
                    main.post(() -> cb.onValue(value));
                }
            }
        });
    }

    private static SharedPreferences prefs() {
        Context c = ReportServer.context();
        return c == null ? null : c.getSharedPreferences("qb_report_device", Context.MODE_PRIVATE);
    }

    private static String stored(String key) {
        SharedPreferences sp = prefs();
        String v = sp == null ? null : sp.getString(key, null);
        return v == null ? "" : v;
    }
}
