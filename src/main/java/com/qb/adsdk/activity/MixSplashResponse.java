/*
 * Shows a splash ad inside MixActivity. initView reveals the splash container, and show, 500 ms
 * later, shows the ad there with a listener that forwards each event to the caller's splash
 * listener, if there is one. Dismissal and show errors finish the activity before the caller is
 * told.
 */
package com.qb.adsdk.activity;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.qb.adsdk.R;
import com.qb.adsdk.callback.AdResponse;
import com.qb.adsdk.callback.AdSplashResponse;

public class MixSplashResponse extends MixResponseProxy {

    protected AdSplashResponse mSplashResponse;
    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds this
     * object, which is the thread where MixActivity.onCreate runs.
     */
    private final Handler mHandler = new Handler();
    private ViewGroup splashContainer;

    /**
     * This stays null when the caller's listener is not a splash listener, and each forward checks
     * for that.
     */
    AdSplashResponse.AdSplashInteractionListener mAdSplashInteractionListener;

    public MixSplashResponse(AdSplashResponse splashResponse, AdResponse.AdInteractionListener adInteractionListener) {
        this.mSplashResponse = splashResponse;
        if (adInteractionListener instanceof AdSplashResponse.AdSplashInteractionListener) {
            mAdSplashInteractionListener = (AdSplashResponse.AdSplashInteractionListener) adInteractionListener;
        }
    }

    @Override
    public void initView() {
        super.initView();
        splashContainer = activity.findViewById(R.id.rl_splash_ad_container);
        splashContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        // The show runs on the handler 500 ms after this call, so initView must have set
        // splashContainer by then.
        mHandler.postDelayed(() -> mSplashResponse.show(splashContainer, scenario, new AdSplashResponse.AdSplashInteractionListener() {
            @Override
            public void onAdClick() {
                if (mAdSplashInteractionListener != null) {
                    mAdSplashInteractionListener.onAdClick();
                }
            }

            @Override
            public void onAdDismiss() {
                // finish comes first, so the activity is already closing when the caller hears of
                // the dismiss.
                finish();
                if (mAdSplashInteractionListener != null) {
                    mAdSplashInteractionListener.onAdDismiss();
                }
            }

            @Override
            public void onAdShow() {
                if (mAdSplashInteractionListener != null) {
                    mAdSplashInteractionListener.onAdShow();
                }
            }

            @Override
            public void onAdShowError(int code, String message) {
                finish();
                if (mAdSplashInteractionListener != null) {
                    mAdSplashInteractionListener.onAdShowError(code, message);
                }
            }
        }), 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A show still waiting for its 500 ms does not run into the destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }
}
