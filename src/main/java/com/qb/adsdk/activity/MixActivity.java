/*
 * Hosts a splash or native express ad full-screen for a caller. open parks the response and
 * listener in static fields and starts the activity. onCreate picks them up, clears the fields and
 * wraps the response in a proxy that lays out and shows the ad. Only one hand-off can be pending
 * at a time, and resume and destroy are passed on to the proxy.
 */
package com.qb.adsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.qb.adsdk.R;
import com.qb.adsdk.callback.AdNativeExpressResponse;
import com.qb.adsdk.callback.AdResponse;
import com.qb.adsdk.callback.AdSplashResponse;
import com.qb.adsdk.filter.QBAdLog;

public class MixActivity extends Activity {

    protected String scenario = "";
    /**
     * These are static so the instance created by startActivity can pick them up; only open sets
     * them and only reset clears them.
     */
    private static AdResponse.AdInteractionListener sAdInteractionListener;
    private static AdResponse sAdResponse;
    protected AdSplashResponse mSplashResponse;
    private MixResponseProxy mixResponseProxy;

    private void initAd() {
        if (QBAdLog.isDebug()) {
            QBAdLog.d("MixActivity show[{}] Splash:{}", scenario, (mSplashResponse == null));
        }

        mixResponseProxy.show();
    }

    private void initView() {
        mixResponseProxy.initView();
    }

    public static boolean open(Activity activity, String scenario, AdResponse adResponse, AdResponse.AdInteractionListener adInteractionListener) {
        // A pending hand-off means an earlier open has not reached onCreate yet, so this call
        // fails through the listener and returns false instead of overwriting it.
        if (sAdResponse != null || sAdInteractionListener != null) {
            if (adInteractionListener != null) {
                adInteractionListener.onAdShowError(0, "Mix页面打开异常");
            }
            return false;
        }

        // Handed over to the activity instance through static fields, cleared in onCreate
        sAdResponse = adResponse;
        sAdInteractionListener = adInteractionListener;

        Intent intent = new Intent(activity, MixActivity.class);
        intent.putExtra("scenario", scenario);
        activity.startActivity(intent);
        return true;
    }

    private void reset() {
        sAdResponse = null;
        sAdInteractionListener = null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qb_activity_mix);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("scenario")) {
            scenario = intent.getStringExtra("scenario");
        }

        // Nothing was handed over, so there is nothing to show and the activity closes at once.
        if (sAdResponse == null) {
            reset();
            finish();
            return;
        }

        if (sAdResponse instanceof AdSplashResponse) {
            mixResponseProxy = new MixSplashResponse((AdSplashResponse) sAdResponse, sAdInteractionListener);
        }

        // This is checked after the splash case, so a response of both types ends up with the
        // native proxy.
        if (sAdResponse instanceof AdNativeExpressResponse) {
            mixResponseProxy = new MixNativeResponse((AdNativeExpressResponse) sAdResponse, sAdInteractionListener);
        }

        // The fields are cleared before the proxy runs so that a later open is not refused; the
        // proxy already holds its own references.
        reset();

        if (mixResponseProxy == null) {
            finish();
            return;
        }
        // The activity and scenario must be set first, because initView looks up views through the
        // activity and show passes the scenario on. initView must run before initAd so that the
        // containers exist.
        mixResponseProxy.setActivity(this);
        mixResponseProxy.setScenario(scenario);
        initView();
        initAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mixResponseProxy != null) {
            mixResponseProxy.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        // Passing 0 for both animations turns off the transition as the activity pauses.
        this.overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mixResponseProxy != null) {
            mixResponseProxy.onResume();
        }
    }
}
