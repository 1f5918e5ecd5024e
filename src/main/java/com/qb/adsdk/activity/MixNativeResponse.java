/*
 * Shows a native express ad as a rewarded experience inside MixActivity. show starts a six-second
 * countdown displayed in tvTips, then shows the ad in the native container with a listener that
 * forwards events to the caller's reward listener, if there is one. When the countdown ends,
 * reward hides the tip, reveals the close button and calls onReward once. Closing, dismissal and a
 * show error finish the activity, and so does the first resume after a click.
 */
package com.qb.adsdk.activity;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qb.adsdk.AdTemplateRegistry;
import com.qb.adsdk.R;
import com.qb.adsdk.callback.AdNativeExpressResponse;
import com.qb.adsdk.callback.AdResponse;
import com.qb.adsdk.callback.AdRewarResponse;

public class MixNativeResponse extends MixResponseProxy {

    protected AdNativeExpressResponse mNativeResponse;
    /**
     * This is null when the caller's listener is not a reward listener, and every forward checks
     * it, so events are then dropped.
     */
    protected AdRewarResponse.AdRewardInteractionListener mRewardInteractionListener;
    private boolean isClicked = false;

    private CountDownTimer mCountDownTimer;
    /**
     * Guards reward so that onReward fires at most once, even if both onTick and onFinish call it.
     */
    private boolean isReward = false;

    private TextView tvTips;
    private ViewGroup adContainer;
    private ViewGroup adNativeContainer;

    public MixNativeResponse(AdNativeExpressResponse response, AdResponse.AdInteractionListener listener) {
        this.mNativeResponse = response;
        if (listener instanceof AdRewarResponse.AdRewardInteractionListener) {
            this.mRewardInteractionListener = (AdRewarResponse.AdRewardInteractionListener) listener;
        }
    }

    private void reward() {
        if (isReward) {
            return;
        }

        isReward = true;
        tvTips.setVisibility(View.GONE);
        activity.findViewById(R.id.iv_close).setVisibility(View.VISIBLE);

        if (mRewardInteractionListener != null) {
            mRewardInteractionListener.onReward();
        }
    }

    @Override
    public void initView() {
        super.initView();
        adContainer = activity.findViewById(R.id.rl_native);
        adNativeContainer = activity.findViewById(R.id.rl_native_ad_container);
        tvTips = activity.findViewById(R.id.tvTips);
        // Tapping close finishes the activity and reports a dismiss to the reward listener.
        activity.findViewById(R.id.iv_close).setOnClickListener(v -> {
            finish();
            if (mRewardInteractionListener != null) {
                mRewardInteractionListener.onAdDismiss();
            }
        });
        adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A click sets isClicked, so the next resume after it closes the activity and reports a
        // dismiss; resumes before any click do nothing here.
        if (isClicked) {
            finish();
            if (mRewardInteractionListener != null) {
                mRewardInteractionListener.onAdDismiss();
            }
        }
    }

    @Override
    public void show() {
        // Any earlier countdown is cancelled so that repeated show calls do not leave two timers
        // running.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        mCountDownTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onFinish() {
                reward();
            }

            @Override
            @SuppressLint("DefaultLocale")
            public void onTick(long l) {
                // Integer division truncates, so a tick with 5990 ms left shows 5, and one with
                // 800 ms left shows 0 and grants the reward before onFinish.
                long seconds = l / 1000;
                tvTips.setText(String.format("奖励将于 %d 秒后获得", seconds));
                if (seconds <= 0) {
                    reward();
                }
            }
        };

        mCountDownTimer.start();
        AdTemplateRegistry.bindKey(mNativeResponse.getAdInfo().adId, 2);
        mNativeResponse.show(adNativeContainer, scenario, new AdNativeExpressResponse.AdNativeExpressInteractionListener() {
            @Override
            public void onAdClick() {
                // The click is only remembered here; the activity is closed later, in onResume.
                isClicked = true;
                if (mRewardInteractionListener != null) {
                    mRewardInteractionListener.onAdClick();
                }
            }

            @Override
            public void onAdDismiss(AdNativeExpressResponse response) {
                finish();
                if (mRewardInteractionListener != null) {
                    mRewardInteractionListener.onAdDismiss();
                }
            }

            @Override
            public void onAdShow() {
                if (mRewardInteractionListener != null) {
                    mRewardInteractionListener.onAdShow();
                }
            }

            @Override
            public void onAdShowError(int code, String message) {
                finish();
                if (mRewardInteractionListener != null) {
                    mRewardInteractionListener.onAdShowError(code, message);
                }
            }
        });
    }
}
