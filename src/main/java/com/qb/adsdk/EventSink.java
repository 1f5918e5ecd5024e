/*
 * Single-method callback that takes an event name and a map of values.
 */
package com.qb.adsdk;

import java.util.Map;

public interface EventSink {
    void setEvent(String name, Map<String, Object> kv);
}
