package com.quateno.utils;

import android.content.Context;

import com.common.android.library_common.log.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Event statistics of the app. Each event is written to the log and kept in a process-wide list
 * (name plus optional values).
 */
public class Analytics {
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    public static void onEvent(String event) {
        record(event);
    }

    public static void onEvent(Context context, String event) {
        record(event);
    }

    /** 自有统计（与 onEvent 同名事件） */
    public static void onEventSelf(String event) {
        record(event);
    }

    public static void onEventWithValue(String event, String value) {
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
        EVENTS.add(entry);
        LogUtil.debug("Analytics", entry);
    }

    /** The events recorded in this process, oldest first. */
    public static List<String> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
