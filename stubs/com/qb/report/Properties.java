// Stand-in for the QB report SDK (com.qb.report): properties the report SDK learned ($activateTime
// and $ryAppKey from the activation reply), kept in SharedPreferences "qb_report_props".
package com.qb.report;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Properties {
    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();
    private static volatile boolean loaded = false;

    private Properties() {
    }

    public static String getProperty(String key, String def) {
        load();
        String v = VALUES.get(key);
        return v == null ? def : v;
    }

    public static void setProperty(String key, String value) {
        load();
        if (key == null || value == null) {
            return;
        }
        VALUES.put(key, value);
        Context c = ReportServer.context();
        if (c != null) {
            c.getSharedPreferences("qb_report_props", Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }
    }

    private static void load() {
        if (loaded) {
            return;
        }
        Context c = ReportServer.context();
        if (c == null) {
            return;
        }
        for (Map.Entry<String, ?> e : c.getSharedPreferences("qb_report_props", Context.MODE_PRIVATE).getAll().entrySet()) {
            if (e.getValue() != null) {
                VALUES.putIfAbsent(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        loaded = true;
    }
}
