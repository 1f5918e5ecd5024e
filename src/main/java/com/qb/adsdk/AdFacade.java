/*
 * Static entry points for requesting each ad format by unit id, for taking a cached ad directly,
 * and for forwarding scene and readiness events. Each load method builds an anonymous
 * AdStartController. Its adType string tags the format, and its createLoadListener wraps every raw
 * response in a format-specific wrapper bound to the controller's AdLoadCallback, so later show
 * events on that response report back through the callback. The caller's listener is wrapped with
 * the unit id, options are set, and only then is startLoad called. The two FromCache methods
 * instead use AdCacheController and return the wrapped ad synchronously, with no listener.
 */
package com.qb.adsdk;

import android.content.Context;

import com.qb.adsdk.api.SDKManager;
import com.qb.adsdk.callback.AdBannerResponse;
import com.qb.adsdk.callback.AdDrawVideoResponse;
import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.callback.AdNativeExpressResponse;
import com.qb.adsdk.callback.AdRewarResponse;
import com.qb.adsdk.callback.AdSplashResponse;
import com.qb.adsdk.internal.AdBannerResponseWrapper;
import com.qb.adsdk.internal.AdCacheController;
import com.qb.adsdk.internal.AdDrawVideoResponseWrapper;
import com.qb.adsdk.internal.AdFullVideoResponseWrapper;
import com.qb.adsdk.internal.AdInterstitialResponseWrapper;
import com.qb.adsdk.internal.AdLoadWrapperListener;
import com.qb.adsdk.internal.AdNativeExpressResponseWrapper;
import com.qb.adsdk.internal.AdRewardVideoResponseWrapper;
import com.qb.adsdk.internal.AdSplashResponseWrapper;
import com.qb.adsdk.internal.IAdShowController;
import com.qb.adsdk.internal.ResponseWrapper;
import com.qb.adsdk.internal.controller.AdLoadCallback;
import com.qb.adsdk.internal.controller.AdStartController;
import com.qb.adsdk.internal.report.AdReportManager;
import com.qb.report.base.EventReporter;

import java.util.ArrayList;
import java.util.List;

public class AdFacade {

    /**
     * Created once when the class is initialized and shared process-wide; getSdkManager returns
     * this same instance on every call.
     */
    private static SDKManager sdkManager = new DefaultSdkManager();

    public static SDKManager getSdkManager() {
        return sdkManager;
    }

    /**
     * The draw-feed result is a list, so each element gets its own wrapper, and every wrapper in
     * one batch shares the same AdInfo and load callback.
     */
    public static void loadDrawVideo(final Context context, final String unitId, final AdParam adParam,
                                     final AdLoadListener<List<AdDrawVideoResponse>> listener) {
        AdStartController<List<AdDrawVideoResponse>> loadAdController = new AdStartController<List<AdDrawVideoResponse>>() {
            @Override
            public com.qb.adsdk.internal.AdLoadListener<List<AdDrawVideoResponse>> createLoadListener(AdLoadListener<List<AdDrawVideoResponse>> listListener, final AdLoadCallback callback) {
                return AdLoadWrapperListener.wrap(listListener, callback, new ResponseWrapper<List<AdDrawVideoResponse>>() {
                    @Override
                    public List<AdDrawVideoResponse> wrap(AdInfo adInfo, List<AdDrawVideoResponse> adResponses) {
                        // Presized from the input so the wrapped list keeps the provider's order
                        // and count. An empty input yields an empty list, and adResponses must be
                        // non-null because size() is called on it.
                        List<AdDrawVideoResponse> ret = new ArrayList<>(adResponses.size());
                        for (AdDrawVideoResponse response : adResponses) {
                            ret.add(new AdDrawVideoResponseWrapper(response, adInfo, callback));
                        }
                        return ret;
                    }
                });
            }
            @Override
            public String adType() {
                // Format key handed to the controller for this request; it is the only method here
                // that uses the draw_feed tag.
                return "draw_feed";
            }
        };
        // The listener is wrapped with the unit id so callbacks can be attributed to it. The
        // listener and options are set before startLoad so the request begins with both in place.
        loadAdController.setLoadListener(AdLoadListenerWrapper.wrap(unitId, listener));
        loadAdController.setAdOptions(adParam);
        loadAdController.startLoad(context, unitId);
    }

    /**
     * Single-response variant: the one full-screen video response is wrapped so its show events go
     * back through the controller's load callback.
     */
    public static void loadFullVideo(final Context context, final String unitId, final AdParam adParam,
                                     final AdLoadListener<AdFullVideoResponse> listener) {
        AdStartController<AdFullVideoResponse> loadController = new AdStartController<AdFullVideoResponse>() {
            @Override
            public com.qb.adsdk.internal.AdLoadListener<AdFullVideoResponse> createLoadListener(AdLoadListener<AdFullVideoResponse> adLoadListener, final AdLoadCallback callback) {
                return AdLoadWrapperListener.wrap(adLoadListener, callback, new ResponseWrapper<AdFullVideoResponse>() {
                    @Override
                    public AdFullVideoResponse wrap(AdInfo adInfo, AdFullVideoResponse response) {
                        return new AdFullVideoResponseWrapper(response, adInfo, callback);
                    }
                });
            }
            @Override
            public String adType() {
                // Same tag as loadFullVideoFromCache and FullVideoAd's boot loader use for this
                // format.
                return "full_video";
            }
        };
        loadController.setLoadListener(AdLoadListenerWrapper.wrap(unitId, listener));
        loadController.setAdOptions(adParam);
        loadController.startLoad(context, unitId);
    }


    /**
     * Same flow as the other single-response loaders; only the wrapper type and the interstitial
     * tag differ.
     */
    public static void loadInterstitial(final Context context, final String unitId, final AdParam adParam,
                                        final AdLoadListener<AdInterstitialResponse> listener) {

        AdStartController<AdInterstitialResponse> loadController = new AdStartController<AdInterstitialResponse>() {
            @Override
            public com.qb.adsdk.internal.AdLoadListener<AdInterstitialResponse> createLoadListener(AdLoadListener<AdInterstitialResponse> adLoadListener, final AdLoadCallback callback) {
                return AdLoadWrapperListener.wrap(adLoadListener, callback, new ResponseWrapper<AdInterstitialResponse>() {
                    @Override
                    public AdInterstitialResponse wrap(AdInfo adInfo, AdInterstitialResponse response) {
                        return new AdInterstitialResponseWrapper(response, adInfo, callback);
                    }
                });
            }
            @Override
            public String adType() {
                return "interstitial";
            }
        };
        loadController.setLoadListener(AdLoadListenerWrapper.wrap(unitId, listener));
        loadController.setAdOptions(adParam);
        loadController.startLoad(context, unitId);
    }

    /**
     * Native express ads arrive as a list and, like draw feed, each item is wrapped on its own
     * with the shared AdInfo and callback.
     */
    public static void loadNativeExpress(final Context context, final String unitId, final AdParam adParam,
                                         final AdLoadListener<List<AdNativeExpressResponse>> listener) {
        AdStartController<List<AdNativeExpressResponse>> loadController = new AdStartController<List<AdNativeExpressResponse>>() {
            @Override
            public com.qb.adsdk.internal.AdLoadListener<List<AdNativeExpressResponse>> createLoadListener(AdLoadListener<List<AdNativeExpressResponse>> adLoadListener, final AdLoadCallback callback) {
                return AdLoadWrapperListener.wrap(adLoadListener, callback, new ResponseWrapper<List<AdNativeExpressResponse>>() {
                    @Override
                    public List<AdNativeExpressResponse> wrap(AdInfo adInfo, List<AdNativeExpressResponse> responses) {
                        // The input list must be non-null. The result has the same size and order
                        // as the input, and each item is wrapped with this batch's adInfo and
                        // callback.
                        List<AdNativeExpressResponse> ret = new ArrayList<>(responses.size());
                        for (AdNativeExpressResponse expressResponse : responses) {
                            ret.add(new AdNativeExpressResponseWrapper(expressResponse, adInfo, callback));
                        }
                        return ret;
                    }
                });
            }
            @Override
            public String adType() {
                return "native";
            }
        };
        loadController.setLoadListener(AdLoadListenerWrapper.wrap(unitId, listener));
        loadController.setAdOptions(adParam);
        loadController.startLoad(context, unitId);
    }


    /**
     * Reward video loader; the response is wrapped as an AdRewardVideoResponseWrapper while it
     * keeps the AdRewarResponse type for callers.
     */
    public static void loadRewardVideo(final Context context, final String unitId, final AdParam adParam,
                                       final AdLoadListener<AdRewarResponse> listener) {
        AdStartController<AdRewarResponse> loadController = new AdStartController<AdRewarResponse>() {
            @Override
            public com.qb.adsdk.internal.AdLoadListener<AdRewarResponse> createLoadListener(AdLoadListener<AdRewarResponse> adLoadListener, final AdLoadCallback callback) {
                return AdLoadWrapperListener.wrap(adLoadListener, callback, new ResponseWrapper<AdRewarResponse>() {
                    @Override
                    public AdRewarResponse wrap(AdInfo adInfo, AdRewarResponse response) {
                        return new AdRewardVideoResponseWrapper(response, adInfo, callback);
                    }
                });
            }
            @Override
            public String adType() {
                return "reward_video";
            }
        };
        loadController.setLoadListener(AdLoadListenerWrapper.wrap(unitId, listener));
        loadController.setAdOptions(adParam);
        loadController.startLoad(context, unitId);
    }

    /**
     * Splash loader that takes full AdParam options; loadSplashWithTimeout below builds the same
     * controller from a timeout alone.
     */
    public static void loadSplash(final Context context, final String unitId, final AdParam adParam,
                                  final AdLoadListener<AdSplashResponse> listener) {
        AdStartController<AdSplashResponse> loadController = new AdStartController<AdSplashResponse>() {
            @Override
            public com.qb.adsdk.internal.AdLoadListener<AdSplashResponse> createLoadListener(AdLoadListener<AdSplashResponse> adLoadListener, final AdLoadCallback callback) {
                return AdLoadWrapperListener.wrap(adLoadListener, callback, new ResponseWrapper<AdSplashResponse>() {
                    @Override
                    public AdSplashResponse wrap(AdInfo adInfo, AdSplashResponse response) {
                        return new AdSplashResponseWrapper(response, adInfo, callback);
                    }
                });
            }
            @Override
            public String adType() {
                return "splash";
            }
        };
        loadController.setLoadListener(AdLoadListenerWrapper.wrap(unitId, listener));
        loadController.setAdOptions(adParam);
        loadController.startLoad(context, unitId);
    }

    /**
     * 请使用loadSplash(final Context context, final String unitId, final AdParam adParam, final AdLoadListener<AdSplashResponse> listener)
     */
    @Deprecated
    public static void loadSplashWithTimeout(final Context context, final String unitId,
                                             final int timeout,
                                             final AdLoadListener<AdSplashResponse> listener) {
        // Identical controller to loadSplash; the only difference is how the options are built.
        AdStartController<AdSplashResponse> loadController = new AdStartController<AdSplashResponse>() {
            @Override
            public com.qb.adsdk.internal.AdLoadListener<AdSplashResponse> createLoadListener(AdLoadListener<AdSplashResponse> adLoadListener, final AdLoadCallback callback) {
                return AdLoadWrapperListener.wrap(adLoadListener, callback, new ResponseWrapper<AdSplashResponse>() {
                    @Override
                    public AdSplashResponse wrap(AdInfo adInfo, AdSplashResponse response) {
                        return new AdSplashResponseWrapper(response, adInfo, callback);
                    }
                });
            }
            @Override
            public String adType() {
                return "splash";
            }
        };
        loadController.setLoadListener(AdLoadListenerWrapper.wrap(unitId, listener));
        // Builds a new AdParam that carries only the timeout, so no other option can be passed
        // through this entry point.
        loadController.setAdOptions(AdParam.newBuilder().setTimeout(timeout).build());
        loadController.startLoad(context, unitId);
    }


    /**
     * Synchronous cache lookup across several unit ids. A null array is rejected at once with a
     * NullPointerException, before any controller is created.
     */
    public static AdInterstitialResponse loadInterstitialFromCache(Context context, String[] unitIds, boolean onlyHighPrice) {
        if (unitIds == null) throw new NullPointerException("loadFullVideoFromCache 物理位列表不能位Null.");
        AdCacheController<AdInterstitialResponse> controller = new AdCacheController<AdInterstitialResponse>() {
            @Override
            public AdInterstitialResponse wrap(IAdShowController showStateListener, AdInfo adInfo, AdInterstitialResponse adResponse) {
                return new AdInterstitialResponseWrapper(adResponse, adInfo, showStateListener);
            }

            @Override
            public String adType() {
                return "interstitial";
            }
        };
        // Set before load so the lookup runs with the caller's onlyHighPrice choice.
        controller.setHighPrice(onlyHighPrice);
        return controller.load(context, unitIds);
    }

    public static void loadBanner(final Context context, final String unitId, final AdParam adParam, final AdLoadListener<AdBannerResponse> listener) {
        AdStartController<AdBannerResponse> loadController = new AdStartController<AdBannerResponse>() {
            @Override
            public com.qb.adsdk.internal.AdLoadListener<AdBannerResponse> createLoadListener
                    (AdLoadListener<AdBannerResponse> adLoadListener, final AdLoadCallback callback) {
                return AdLoadWrapperListener.wrap(adLoadListener, callback, new ResponseWrapper<AdBannerResponse>() {
                    @Override
                    public AdBannerResponse wrap(AdInfo adInfo, AdBannerResponse response) {
                        return new AdBannerResponseWrapper(response, adInfo, callback);
                    }
                });
            }

            @Override
            public String adType() {
                return "banner";
            }
        };
        loadController.setLoadListener(AdLoadListenerWrapper.wrap(unitId, listener));
        loadController.setAdOptions(adParam);
        loadController.startLoad(context, unitId);
    }


    /**
     * Forwards to the shared AdEventTracker; it keeps no state here.
     */
    public static void setSceneActive(String scene, boolean isActive) {
        AdEventTracker.getInstance().setSceneActive(scene, isActive);
    }

    /**
     * Full-video counterpart of loadInterstitialFromCache, with the same null check and the same
     * high-price flag handling.
     */
    public static AdFullVideoResponse loadFullVideoFromCache(Context context, String[] unitIds, boolean onlyHighPrice) {
        if (unitIds == null) throw new NullPointerException("loadFullVideoFromCache 物理位列表不能位Null.");
        AdCacheController<AdFullVideoResponse> controller = new AdCacheController<AdFullVideoResponse>() {
            @Override
            public AdFullVideoResponse wrap(IAdShowController showStateListener, AdInfo adInfo, AdFullVideoResponse adResponse) {
                // As in the interstitial case, the show controller supplied by the cache
                // controller becomes the wrapper's show-state callback.
                return new AdFullVideoResponseWrapper(adResponse, adInfo, showStateListener);
            }
            @Override
            public String adType() {
                return "full_video";
            }
        };
        controller.setHighPrice(onlyHighPrice);
        return controller.load(context, unitIds);
    }

    /**
     * Passes the runnable to AdReportManager's execute, so where and when it runs is up to that
     * manager.
     */
    public static void executeTask(Runnable runnable) {
        AdReportManager.getInstance().execute(runnable);
    }


    /**
     * Records a scene entry together with its readiness, the same tracker call that
     * BaseAd.entryAdScenario makes.
     */
    public static void setSceneReady(String scene, boolean ready) {
        AdEventTracker.getInstance().onSceneEntry(scene, ready);
    }

    /**
     * Sends one event only when isReady is false; a ready ad sends nothing. For example, with
     * isReady false and no extras entry for the unit id, the event carries "unknown" as its scene.
     */
    public static void reportAdNotReady(String adUnitId, String adType, boolean isReady) {
        // The extras entry for this unit id is cast to String and is null when absent, which the
        // ternary below handles.
        String scene = (String) AdSdk.getInstance().getExtras().get(adUnitId);
        if (!isReady) {
            EventReporter.onEvent(AdSdk.getInstance().getContext(), "entry_scene_ad_not_ready", scene == null ? "unknown" : scene);
        }
    }
}
