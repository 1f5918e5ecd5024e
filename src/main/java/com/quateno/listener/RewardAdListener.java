/*
 * A class rather than an interface, so a subclass overrides only the hooks it needs; onError
 * carries the ad id, while onAdShowError carries only the code and message.
 */
package com.quateno.listener;

/**
 * Result of a reward-video request made through AdManager.onAdListen. Every hook does nothing by
 * default; callers override the ones they need.
 */
public class RewardAdListener {
    /** The ad could not be loaded. */
    public void onError(String adId, int code, String message) {
    }

    public void onAdShow() {
    }

    public void onAdShowError(int code, String message) {
    }

    /** The reward was earned. */
    public void onReward() {
    }

    public void onAdDismiss() {
    }
}
