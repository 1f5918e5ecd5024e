/*
 * Contract for a reward video shown from an Activity. Its listener adds video completion and two
 * reward callbacks: one bare, one carrying the platform's verification flag, amount and reward
 * name.
 */
package com.qb.adsdk.callback;

import android.app.Activity;

/**
 * Reward video (the name's spelling is the SDK's own).
 */
public interface AdRewarResponse extends AdResponse {

    void show(Activity activity, AdRewardInteractionListener listener);

    void show(Activity activity, String scenario, AdRewardInteractionListener listener);

    void destroy();

    interface AdRewardInteractionListener extends AdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdDismiss();

        void onVideoComplete();

        /**
         * The reward was earned.
         */
        void onReward();

        /**
         * The platform's reward verification result.
         */
        void onReward(boolean rewardVerify, int rewardAmount, String rewardName);
    }
}
