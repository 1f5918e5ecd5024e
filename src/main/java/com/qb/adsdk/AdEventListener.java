package com.qb.adsdk;

/**
 * 事件监听
 */
public interface AdEventListener {
    /**
     * Called with an event type code, the ad it concerns, and its placement.
     */
    void onEvent(int type, AdInfo adInfo, int count, String placement, long tid);
}
