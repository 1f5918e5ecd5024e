/*
 * Forwards funnel events to Analytics, turning an optional value map into the logged value text.
 */
package com.quateno.utils;

import java.util.HashMap;

/**
 * Funnel events (preview / set / succeed ...), recorded through Analytics.
 */
public class EventLogger {
    public static void onEvent(String event) {
        Analytics.onEvent(event);
    }

    public static void onEvent(String event, HashMap<String, String> values) {
        // The map is logged through HashMap.toString: {"id"→"7"} gives "event:{id=7}", with no
        // fixed entry order. A null map gives "event:".
        Analytics.onEventWithValue(event, values == null ? "" : values.toString());
    }
}
