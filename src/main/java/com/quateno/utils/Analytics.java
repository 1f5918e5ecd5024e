/*
 * Funnels every event variant into one debug log line tagged "Analytics". The overloads differ
 * only in how they build the text: values are joined to the event name with colons. For example,
 * onEventValues("buy", "vip", "month") logs "buy:vip:month". The logEvent forms delegate to the
 * value variants.
 */
package com.quateno.utils;

import android.content.Context;

import com.common.android.library_common.log.LogUtil;

/**
 * Event statistics of the app. Each event is written to the log (name plus optional values).
 */
public class Analytics {
    public static void onEvent(String event) {
        record(event);
    }

    /**
     * context is accepted but unused, so this logs exactly like onEvent(event).
     */
    public static void onEvent(Context context, String event) {
        record(event);
    }

    /** 自有统计（与 onEvent 同名事件） */
    public static void onEventSelf(String event) {
        record(event);
    }

    public static void onEventWithValue(String event, String value) {
        // A null value is concatenated as the text "null".
        record(event + ":" + value);
    }

    public static void onEventValue(String event, String value) {
        record(event + ":" + value);
    }

    public static void onEventValues(String event, String type, String category) {
        record(event + ":" + type + ":" + category);
    }

    public static void logEvent(String event, String type) {
        onEventValue(event, type);
    }

    public static void logEvent(String event, String type, String category) {
        onEventValues(event, type, category);
    }

    private static void record(String entry) {
        LogUtil.debug("Analytics", entry);
    }
}
