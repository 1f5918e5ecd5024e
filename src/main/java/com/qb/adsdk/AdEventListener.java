package com.qb.adsdk;

/**
 * 事件监听
 */
public interface AdEventListener {
    /**
     * Called with an event type, the ad it concerns, its error code and message, and the time it took.
     */
    void onEvent(int type, AdInfo adInfo, int code, String msg, long duration);
}
