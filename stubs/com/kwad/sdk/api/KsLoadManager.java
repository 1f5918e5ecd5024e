// Stand-in for the Kuaishou (KsAdSDK) ad SDK, which is not served here: only the members the ad SDK
// adapters call. Loads answer asynchronously on the main looper (standin.ads.AdNetworkStandIn);
// shows are a plain coloured view in the given container or a plain full-screen dialog.
package com.kwad.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.ads.AdNetworkStandIn;

public class KsLoadManager {

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> adList);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> adList);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> adList);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> adList);
    }

    private interface Answer {
        void fill();
    }

    private final Context context;

    KsLoadManager(Context context) {
        this.context = context;
    }

    /** Answers asynchronously: error(code) for no fill, else fill. */
    private static void answer(KsScene scene, final ErrorSink error, final Answer fill) {
        final String posId = String.valueOf(scene.getPosId());
        // Fill or no fill comes only from AdNetworkStandIn.noFillCode for the position id, posted
        // to the main looper, with no request sent; the Kuaishou SDK gets its answer from its ad
        // server.
        AdNetworkStandIn.post(() -> {
            int code = AdNetworkStandIn.noFillCode(posId);
            if (code != 0) {
                error.onError(code, "no fill");
            } else {
                fill.fill();
            }
        });
    }

    private interface ErrorSink {
        void onError(int code, String msg);
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        answer(scene, listener::onError, () -> {
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.getPosId()));
        });
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        answer(scene, listener::onError, () -> {
            List<KsFullScreenVideoAd> list = new ArrayList<>();
            list.add(new KsFullScreenVideoAd(scene.getPosId()));
            listener.onRequestResult(list.size());
            listener.onFullScreenVideoAdLoad(list);
        });
    }

    public void loadInterstitialAd(final KsScene scene, final InterstitialAdListener listener) {
        answer(scene, listener::onError, () -> {
            List<KsInterstitialAd> list = new ArrayList<>();
            list.add(new KsInterstitialAd(scene.getPosId()));
            listener.onRequestResult(list.size());
            listener.onInterstitialAdLoad(list);
        });
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        answer(scene, listener::onError, () -> {
            List<KsRewardVideoAd> list = new ArrayList<>();
            list.add(new KsRewardVideoAd(scene.getPosId()));
            listener.onRequestResult(list.size());
            listener.onRewardVideoAdLoad(list);
        });
    }

    public void loadConfigFeedAd(final KsScene scene, final FeedAdListener listener) {
        answer(scene, listener::onError, () -> {
            List<KsFeedAd> list = new ArrayList<>();
            // This stub always fills exactly max(1, adNum) ads, so an adNum of 0 still gives one,
            // while the Kuaishou SDK can return fewer ads than were asked for. The native and draw
            // loads below do the same.
            for (int i = 0; i < Math.max(1, scene.getAdNum()); i++) list.add(new KsFeedAd(scene.getPosId()));
            listener.onFeedAdLoad(list);
        });
    }

    public void loadNativeAd(final KsScene scene, final NativeAdListener listener) {
        answer(scene, listener::onError, () -> {
            List<KsNativeAd> list = new ArrayList<>();
            for (int i = 0; i < Math.max(1, scene.getAdNum()); i++) list.add(new KsNativeAd(scene.getPosId(), i));
            listener.onNativeAdLoad(list);
        });
    }

    public void loadDrawAd(final KsScene scene, final DrawAdListener listener) {
        answer(scene, listener::onError, () -> {
            List<KsDrawAd> list = new ArrayList<>();
            for (int i = 0; i < Math.max(1, scene.getAdNum()); i++) list.add(new KsDrawAd(scene.getPosId()));
            listener.onDrawAdLoad(list);
        });
    }
}
