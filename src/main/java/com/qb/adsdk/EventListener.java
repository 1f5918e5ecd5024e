/*
 * Single callback that receives an event name and its properties as string pairs.
 */
package com.qb.adsdk;

import java.util.Map;

/**
 * The app's sink for SDK events (AdSdk.setEventListener).
 */
public interface EventListener {
    void onEvent(String eventName, Map<String, String> props);
}
