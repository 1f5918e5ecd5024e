/*
 * Builds per-channel ad position tags, starts the ad SDK, and loads and shows full-screen video,
 * interstitial and reward ads for numbered scenes. Each tag getter reads the UMENG_CHANNEL
 * meta-data and passes it to buildChannelAdTag, which turns the channel into a two-digit code
 * through CHANNEL_CODE_MAP. A scene number picks which position label is requested and what
 * happens around the ad. On a show, recordAdShow bumps a per-scene counter in shared preferences
 * and sends analytics. On a quit, onAdQuit reports it and then calls closeAdAndFinish, which
 * empties the full-video response and the scene's interstitial slot held by DecorateConfigManager.
 * Callers hear back through AdCallback: onAdResponse with a loaded ad, or callback() after an
 * error or dismissal.
 */
package com.quateno.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.fragment.utils.Constants;
import com.common.android.library_common.util_common.AppUtils;
import com.common.android.library_common.util_common.DensityUtils;
import com.common.android.library_common.log.LogUtil;
import com.common.android.library_common.util_common.SpUtil;
import com.quateno.bean.eventtypes.ET_HomePageDataSpecailLogic;
import com.quateno.bean.eventtypes.ET_RecommendSpecialLogic;
import com.quateno.listener.AdShowListener;
import com.quateno.listener.RewardAdListener;
import com.qb.adsdk.AdConfig;
import com.qb.adsdk.AdFacade;
import com.qb.adsdk.AdParam;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.callback.AdResponse;

import java.util.HashMap;
import java.util.Map;

import com.common.android.library_common.util_common.screen.ScreenUtil;

public class AdManager {
    public static boolean sdkReady;

    /**
     * Code used for any channel not in CHANNEL_CODE_MAP, including a null channel, so every tag
     * still gets a two-digit middle part.
     */
    private static final String DEFAULT_CODE = "10";
    private static final String CHANNEL_TOUTIAO_01 = "toutiao_01";
    private static final String CODE_TOUTIAO_01 = "20";
    private static final String CHANNEL_TOUTIAO_02 = "toutiao_02";
    private static final String CODE_TOUTIAO_02 = "30";
    private static final String CHANNEL_TOUTIAO_03 = "toutiao_03";
    private static final String CODE_TOUTIAO_03 = "40";
    /**
     * Type prefixes open a tag and are one or two characters long, so tags differ in length: a
     * splash tag such as "s101" has four characters, a reward tag such as "rv101" has five.
     */
    public static final String TYPE_SPLASH = "s";
    public static final String TYPE_BANNER = "b";
    public static final String TYPE_NATIVE = "n";
    public static final String TYPE_INTERSTITIAL = "i";
    public static final String TYPE_DRAW_VIDEO = "dv";
    public static final String TYPE_REWARD_VIDEO = "rv";

    /**
     * Scene suffixes close a tag; they are single digits, so a tag always ends with exactly one
     * scene character.
     */
    public static final String SCENE_1 = "1";
    public static final String SCENE_2 = "2";
    public static final String SCENE_3 = "3";
    public static final String SCENE_4 = "4";

    /**
     * Filled once in the static block below and afterwards only read by getChannelCode.
     */
    private static final HashMap<String, String> CHANNEL_CODE_MAP = new HashMap<>();

    static {
        CHANNEL_CODE_MAP.put(CHANNEL_TOUTIAO_01, CODE_TOUTIAO_01);
        CHANNEL_CODE_MAP.put(CHANNEL_TOUTIAO_02, CODE_TOUTIAO_02);
        CHANNEL_CODE_MAP.put(CHANNEL_TOUTIAO_03, CODE_TOUTIAO_03);
    }

    // Tag layout: ad type + channel code + scene
    private static String buildChannelAdTag(String channel, String type, String scene) {
        // For example, channel "toutiao_02"
        // with TYPE_NATIVE and SCENE_2 gives "n302", and an unlisted or missing channel with
        // TYPE_SPLASH and SCENE_1 gives "s101".
        String tag = type + getChannelCode(channel) + scene;
        LogUtil.log("渠道名称 = " + channel + " 广告类型 = " + type + " 广告类型标识 = " + tag);
        return tag;
    }

    /**
     * HashMap accepts a null key, so a channel missing from the meta-data makes containsKey return
     * false and the method returns DEFAULT_CODE instead of throwing.
     */
    private static String getChannelCode(String umengChannel) {
        return CHANNEL_CODE_MAP.containsKey(umengChannel) ? CHANNEL_CODE_MAP.get(umengChannel) : DEFAULT_CODE;
    }

    /**
     * Starts the SDK with the application context and the given channel. The outcome reaches only
     * the log in the two callbacks, so callers get no success or failure signal from this method.
     */
    public static void initAdSdk(String channel) {
        AdSdk.getInstance().init(BaseApplication.getContext(),
                new AdConfig.Builder()
                        .setAppId("YOUR_APP_ID")
                        .setPackageName("com.example.app")
                        .setChannel(channel)
                        .setInitMode(4)
                        .setAppVersion("1.2.0")
                        .setEnableSafe(false)
                        .setTestMode(false)
                        .setDeviceId(AppUtils.getDeviceId(BaseApplication.getContext()))
                        .setDebug(false)
                        .build(),
                new AdSdk.InitCallback() {
                    @Override
                    public void onFailure() {
                        LogUtil.log("初始化失败");
                    }

                    @Override
                    public void onSuccess() {
                        LogUtil.log("初始化成功 " + AdSdk.getInstance().getVersion());
                    }
                });
        // Logs the stored isVip flag from USER_INFO (false when absent); the value takes no part
        // in the SDK configuration above.
        LogUtil.log("isvip", "" + new SpUtil(BaseApplication.getContext(), "USER_INFO").getBoolean("isVip", false));
    }

    /**
     * True for 1 and above; zero and negative frequencies give false.
     */
    public static boolean isPositive(int adFrequency) {
        return adFrequency > 0;
    }

    /**
     * The getters below differ only in type and scene, and each one reads UMENG_CHANNEL again on
     * every call instead of keeping a result. With channel "toutiao_01" this one returns "s201".
     */
    public static final String getSplashTag() {
        return buildChannelAdTag(AppUtils.getMetaData(BaseApplication.getContext(), "UMENG_CHANNEL"), TYPE_SPLASH, SCENE_1);
    }

    public static final String getNativeSecondTag() {
        return buildChannelAdTag(AppUtils.getMetaData(BaseApplication.getContext(), "UMENG_CHANNEL"), TYPE_NATIVE, SCENE_2);
    }

    public static final String getDvTag() {
        return buildChannelAdTag(AppUtils.getMetaData(BaseApplication.getContext(), "UMENG_CHANNEL"), TYPE_DRAW_VIDEO, SCENE_1);
    }

    /**
     * Reward tags carry the two-character prefix, so channel "toutiao_03" gives "rv401".
     */
    public static final String getRewardTag() {
        return buildChannelAdTag(AppUtils.getMetaData(BaseApplication.getContext(), "UMENG_CHANNEL"), TYPE_REWARD_VIDEO, SCENE_1);
    }

    public static final String getNativeTag() {
        return buildChannelAdTag(AppUtils.getMetaData(BaseApplication.getContext(), "UMENG_CHANNEL"), TYPE_NATIVE, SCENE_1);
    }

    public static final String getInstallTag() {
        return buildChannelAdTag(AppUtils.getMetaData(BaseApplication.getContext(), "UMENG_CHANNEL"), TYPE_INTERSTITIAL, SCENE_1);
    }

    public static final String getBannerTag() {
        return buildChannelAdTag(AppUtils.getMetaData(BaseApplication.getContext(), "UMENG_CHANNEL"), TYPE_BANNER, SCENE_1);
    }

    public static final String getBannerSecondTag() {
        return buildChannelAdTag(AppUtils.getMetaData(BaseApplication.getContext(), "UMENG_CHANNEL"), TYPE_BANNER, SCENE_2);
    }

    /**
     * Reward scenes 2 to 4 share the channel code and differ only in the last character, e.g.
     * "rv102", "rv103" and "rv104" for an unlisted channel.
     */
    public static final String getRewardSecondTag() {
        return buildChannelAdTag(AppUtils.getMetaData(BaseApplication.getContext(), "UMENG_CHANNEL"), TYPE_REWARD_VIDEO, SCENE_2);
    }

    public static final String getRewardThirdTag() {
        return buildChannelAdTag(AppUtils.getMetaData(BaseApplication.getContext(), "UMENG_CHANNEL"), TYPE_REWARD_VIDEO, SCENE_3);
    }

    public static final String getRewardFourthTag() {
        return buildChannelAdTag(AppUtils.getMetaData(BaseApplication.getContext(), "UMENG_CHANNEL"), TYPE_REWARD_VIDEO, SCENE_4);
    }

    /**
     * Hands every interstitial and other response held by DecorateConfigManager to the SDK cache
     * through storeToCache, then clears the manager.
     */
    public static void storeAdsToCache() {
        Map<Integer, AdInterstitialResponse> interstitialMap = com.quateno.ttldx.DecorateConfigManager.getInstance().getInterstitialMap();
        Map<String, AdResponse> responseMap = com.quateno.ttldx.DecorateConfigManager.getInstance().getResponseMap();
        if (interstitialMap != null) {
            for (Integer key : interstitialMap.keySet()) {
                AdInterstitialResponse response = interstitialMap.get(key);
                // Entries can be null because closeAdAndFinish puts null for a finished scene;
                // those are skipped.
                if (response != null) {
                    response.storeToCache();
                }
            }
        }
        if (responseMap != null) {
            for (String key : responseMap.keySet()) {
                responseMap.get(key).storeToCache();
            }
        }
        // Runs only after both loops have passed their responses to the cache.
        com.quateno.ttldx.DecorateConfigManager.getInstance().clear();
    }

    /**
     * Requests a full-screen video for a scene. Both onError and onAdDismiss call callback() and
     * then clear state (directly or through onAdQuit). onAdResponse is never called on this path,
     * and a null activity returns without telling the callback.
     */
    protected static void loadFullVideoAd(Activity activity, int scene, AdCallback callback) {
        if (activity == null) {
            return;
        }
        // Scene to position label: 0 home, 1 video back, 2 wallpaper back, 3 its own constant, 4
        // gives "fv701", 275 gives "fv203". Any other scene, e.g. 5, requests the empty label "".
        String sceneLabel = scene == 0 ? Constants.FULL_VIDEO_POS_HOME :
                scene == 275 ? "fv203" :
                        scene == 1 ? Constants.FULL_VIDEO_POS_VIDEO_BACK :
                                scene == 2 ? Constants.FULL_VIDEO_POS_WALLPAPER_BACK :
                                        scene == 3 ? Constants.FULL_VIDEO_POS_SCENE_3 :
                                                scene == 4 ? "fv701" : "";

        AdSdk.getInstance().loadFullVideoAd(activity, sceneLabel, true, new AdSdk.FullVideoAdListener() {
            @Override
            public void onAdLoad(String ad_id) {

                // Only scene 4 reacts to the load itself, by posting a TASKID_PAUSE_VIDEO event on
                // the default EventBus.
                if (scene == 4) {
                    LogUtil.log("scroll", "ad scroll load");
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ET_RecommendSpecialLogic(ET_RecommendSpecialLogic.TASKID_PAUSE_VIDEO));
                }
            }

            @Override
            public void onError(String ad_id, int code, String message) {
                if (callback != null) {
                    callback.callback();
                }
                // The error path goes straight to closeAdAndFinish without onAdQuit, so no quit
                // analytics are sent; scene 1 still finishes the activity.
                closeAdAndFinish(activity, scene);
            }

            @Override
            public void onAdClick(String ad_id) {
            }

            @Override
            public void onAdShow(String ad_id) {
                // Counted with fullVideo true, so scenes 1 and 2 send the "_fv" show events.
                recordAdShow(scene, true);
            }

            @Override
            public void onAdDismiss(String ad_id) {
                if (callback != null) {
                    callback.callback();
                }
                // callback() runs before onAdQuit, so the caller hears the dismissal before the
                // activity may be finished for scene 1.
                onAdQuit(activity, scene, true);
            }

            @Override
            public void onSkip(String ad_id) {
                reportAdSkip(scene);
            }

            @Override
            public void onVideoComplete(String ad_id) {

                // For scene 0 the completed video posts the "home_skip_fv" statistics key.
                if (scene == 0) {
                    ET_HomePageDataSpecailLogic logic = new ET_HomePageDataSpecailLogic(ET_HomePageDataSpecailLogic.TASKID_SERVER_STATICS);
                    logic.key = "home_skip_fv";
                    org.greenrobot.eventbus.EventBus.getDefault().post(logic);
                }
            }

            @Override
            public void onReward(String ad_id) {
            }
        });


    }


    public static void loadAdListener(Activity activity, final AdShowListener listener) {
    }


    /**
     * Only scenes 1 and 2 send a skip event; every other scene is silent.
     */
    public static void reportAdSkip(int scene) {
        if (scene == 1) {
            Analytics.onEvent(BaseApplication.getContext(), "fullscreen_video_back_skip_fv");
        } else if (scene == 2) {
            Analytics.onEvent(BaseApplication.getContext(), "wallpaper_back_skip_fv");
        }
    }

    /**
     * Counts one show for the scene and sends its statistics. Scene 0 posts "home_show_fv" and
     * bumps HOME_AD_SHOW_COUNT. Scenes 275, 3, 1, 2 and 4 each bump their own counter, and scenes
     * 1 and 2 also send an analytics event whose suffix fullVideo picks ("_fv" or "_t"). Scenes
     * not listed, such as 273 or 20, are neither counted nor reported.
     */
    public static void recordAdShow(int scene, boolean fullVideo) {

        if (scene == 0) {
            ET_HomePageDataSpecailLogic logic = new ET_HomePageDataSpecailLogic(ET_HomePageDataSpecailLogic.TASKID_SERVER_STATICS);
            logic.key = "home_show_fv";
            org.greenrobot.eventbus.EventBus.getDefault().post(logic);
        }

        // A fresh SpUtil over AD_SHOW_COUNT_FILE is built on each call; the counters live in that
        // preference file, not in this class.
        SpUtil aPreferenceManager = new SpUtil(BaseApplication.getContext(), Constants.AD_SHOW_COUNT_FILE);

        if (scene == 0) {
            // Read and write are two separate steps starting from 0; a stored count of 3 becomes
            // 4.
            aPreferenceManager.put(Constants.HOME_AD_SHOW_COUNT, aPreferenceManager.getInt(Constants.HOME_AD_SHOW_COUNT, 0) + 1);
        } else if (scene == 275) {
            aPreferenceManager.put(Constants.SCENE_275_AD_SHOW_COUNT, aPreferenceManager.getInt(Constants.SCENE_275_AD_SHOW_COUNT, 0) + 1);
        } else if (scene == 3) {
            aPreferenceManager.put(Constants.SCENE_3_AD_SHOW_COUNT, aPreferenceManager.getInt(Constants.SCENE_3_AD_SHOW_COUNT, 0) + 1);
        } else if (scene == 1) {
            aPreferenceManager.put(Constants.VIDEO_BACK_AD_SHOW_COUNT, aPreferenceManager.getInt(Constants.VIDEO_BACK_AD_SHOW_COUNT, 0) + 1);

            if (fullVideo) {
                Analytics.onEvent(BaseApplication.getContext(), "fullscreen_video_back_show_fv");
            } else {
                Analytics.onEvent(BaseApplication.getContext(), "fullscreen_video_back_show_t");
            }

        } else if (scene == 2) {
            aPreferenceManager.put(Constants.WALLPAPER_BACK_AD_SHOW_COUNT, aPreferenceManager.getInt(Constants.WALLPAPER_BACK_AD_SHOW_COUNT, 0) + 1);

            if (fullVideo) {
                Analytics.onEvent(BaseApplication.getContext(), "wallpaper_back_show_fv");
            } else {
                Analytics.onEvent(BaseApplication.getContext(), "wallpaper_back_show_t");
            }
        } else if (scene == 4) {
            aPreferenceManager.put(Constants.SCENE_4_AD_SHOW_COUNT, aPreferenceManager.getInt(Constants.SCENE_4_AD_SHOW_COUNT, 0) + 1);
        }

    }

    /**
     * Loads one interstitial for the scene and hands it to callback.onAdResponse without showing
     * it; on error it calls callback(). Unlike the full-video path, neither outcome clears stored
     * state or finishes the activity.
     */
    protected static void loadInterstitialAd(Activity activity, int scene, AdCallback callback) {
        if (activity == null) {
            return;
        }

        float screenWidth = ScreenUtil.getScreenWidth(activity);
        // Leaves a 40 dp margin on each side. If dp2px(40) gives 120 px on a 1080 px screen,
        // maxWidth is 1080 − 240 = 840 px, which px2dp then converts before it is passed as the ad
        // width.
        float maxWidth = screenWidth - DensityUtils.dp2px(activity, 40.0F) * 2.0F;
        float packWidth = DensityUtils.px2dp(activity, maxWidth);

        String sceneLabel = scene == 273 ? Constants.INTERSTITIAL_POS_SCENE_273 :
                scene == 274 ? Constants.INTERSTITIAL_POS_SCENE_274 :
                        scene == 275 ? Constants.INTERSTITIAL_POS_SCENE_275 :
                                scene == 2 ? Constants.INTERSTITIAL_POS_WALLPAPER_BACK :
                                        scene == 20 ? Constants.INTERSTITIAL_POS_SCENE_20 :
                                                scene == 21 ? Constants.INTERSTITIAL_POS_SCENE_21 : "";

        // Scenes 1, 3 and 4 are not in the chain above, so they start as "" and get their label
        // here; scene 3 shares scene 274's position.
        if (scene == 1) {
            sceneLabel = Constants.INTERSTITIAL_POS_VIDEO_BACK;
        } else if (scene == 3) {
            sceneLabel = Constants.INTERSTITIAL_POS_SCENE_274;
        } else if (scene == 4) {
            sceneLabel = "t701";
        }


        // Height 0 is passed with the computed width, and count 1 asks for a single ad.
        AdFacade.loadInterstitial(activity, sceneLabel, AdParam.newBuilder().setSize(packWidth, 0.0F).setCount(1).build(), new AdLoadListener<AdInterstitialResponse>() {
            @Override
            public void onLoaded(AdInterstitialResponse adInterstitialResponse) {
                if (callback != null) {
                    callback.onAdResponse(adInterstitialResponse);
                }
            }

            @Override
            public void onError(String adId, int code, String message) {
                if (callback != null) {
                    callback.callback();
                }
            }
        });
    }

    /**
     * Every request goes to showInterstitialWithFallback; the fullVideo argument does not change
     * the path.
     */
    public static void loadAdInternal(Activity activity, int scene, AdCallback callback, boolean fullVideo) {
        showInterstitialWithFallback(activity, scene, callback);
    }


    public static void showFullVideoAd(Activity activity, int scene, AdCallback callback) {
    }


    /**
     * Passes no callback, so the caller hears nothing back; the ad still goes through the
     * interstitial path.
     */
    public static void showVideoAd(Activity activity, int scene) {
        loadAdInternal(activity, scene, null, true);
    }


    /**
     * Only scene 1 finishes the activity. Every scene drops the full-video response and puts null
     * under its key in the interstitial map, and storeAdsToCache later skips those nulls.
     */
    public static void closeAdAndFinish(Activity activity, int scene) {

        if (scene == 1 && null != activity) {
            activity.finish();
        }

        com.quateno.ttldx.DecorateConfigManager.getInstance().setFullVideoResponse(null);
        Map<Integer, AdInterstitialResponse> map = com.quateno.ttldx.DecorateConfigManager.getInstance().getInterstitialMap();
        if (map != null) {
            map.put(scene, null);
        }
    }

    /**
     * Loads and shows an interstitial for the scene in one SDK call. A show is counted with
     * fullVideo false. A dismissal calls callback() and then onAdQuit. An error calls callback()
     * and then closeAdAndFinish. A null activity returns without any callback.
     */
    protected static void showInterstitialWithFallback(Activity activity, int scene, AdCallback callback) {
        if (activity == null) {
            return;
        }

        float screenWidth = ScreenUtil.getScreenWidth(activity);
        float maxWidth = screenWidth - DensityUtils.dp2px(activity, 40.0F) * 2.0F;
        float packWidth = DensityUtils.px2dp(activity, maxWidth);

        // Same mapping as loadInterstitialAd but in a single chain: scene 21 gives
        // INTERSTITIAL_POS_SCENE_21, scene 4 gives "t701", and scene 0 or any unlisted scene gives
        // "".
        String sceneLabel = scene == 273 ? Constants.INTERSTITIAL_POS_SCENE_273 :
                scene == 274 ? Constants.INTERSTITIAL_POS_SCENE_274 :
                        scene == 275 ? Constants.INTERSTITIAL_POS_SCENE_275 :
                                scene == 2 ? Constants.INTERSTITIAL_POS_WALLPAPER_BACK :
                                        scene == 20 ? Constants.INTERSTITIAL_POS_SCENE_20 :
                                                scene == 21 ? Constants.INTERSTITIAL_POS_SCENE_21 :
                                                        scene == 1 ? Constants.INTERSTITIAL_POS_VIDEO_BACK :
                                                                scene == 3 ? Constants.INTERSTITIAL_POS_SCENE_274 :
                                                                        scene == 4 ? "t701" : "";

        AdSdk.getInstance().loadInterstitialAd(activity, sceneLabel, packWidth, new com.quateno.ttldx.listener.InterstitialAdListener() {

            @Override
            public void onAdShow(String codeId) {
                // Each override calls super first, so the base listener's handling runs before
                // this class records or closes anything.
                super.onAdShow(codeId);
                recordAdShow(scene, false);
            }

            @Override
            public void onAdDismiss(String codeId) {
                super.onAdDismiss(codeId);
                if (callback != null) {
                    callback.callback();
                }

                onAdQuit(activity, scene, false);
            }

            @Override
            public void onError(String adId, int code, String message) {
                super.onError(adId, code, message);
                if (callback != null) {
                    callback.callback();
                }
                closeAdAndFinish(activity, scene);
            }
        });
    }


    /**
     * Sends the quit statistic for scene 0, or an analytics event for scenes 1 and 2 with the
     * suffix picked by fullVideo. It then always calls closeAdAndFinish, which is where scene 1's
     * activity is finished.
     */
    public static void onAdQuit(Activity activity, int scene, boolean fullVideo) {
        if (scene == 0) {
            ET_HomePageDataSpecailLogic logic = new ET_HomePageDataSpecailLogic(ET_HomePageDataSpecailLogic.TASKID_SERVER_STATICS);
            logic.key = "home_quit_fv";
            org.greenrobot.eventbus.EventBus.getDefault().post(logic);
        }

        if (scene == 1) {
            if (fullVideo) {
                Analytics.onEvent(BaseApplication.getContext(), "fullscreen_video_back_quit_fv");
            } else {
                Analytics.onEvent(BaseApplication.getContext(), "fullscreen_video_back_quit_t");
            }
        } else if (scene == 2) {
            if (fullVideo) {
                Analytics.onEvent(BaseApplication.getContext(), "wallpaper_back_quit_fv");
            } else {
                Analytics.onEvent(BaseApplication.getContext(), "wallpaper_back_quit_t");
            }
        }

        closeAdAndFinish(activity, scene);
    }


    protected static void onAdRequestFlow(Activity activity, int scene, AdCallback callback, boolean fullVideo) {
    }

    public static void onAdStart(Activity activity) {
    }

    /**
     * Takes the callback before the scene, unlike the other entry points; it follows the same
     * interstitial path as loadAdInternal.
     */
    public static void showInterstitialWithCallback(Activity activity, AdCallback callback, int scene) {
        loadAdInternal(activity, scene, callback, true);
    }

    /**
     * Calls showInterstitialWithFallback directly with no callback, which matches showVideoAd and
     * showInterstitialAd in effect.
     */
    public static void onAdStep(Activity activity, int scene) {
        showInterstitialWithFallback(activity, scene, null);
    }

    public static void onAdTag(Activity activity, String adTag) {
    }

    /**
     * Loads and shows the reward video of this position; the listener hears show, reward,
     * dismiss and errors.
     */
    public static void onAdListen(Activity activity, String tag, RewardAdListener rewardAdListener) {
        // rewardAdListener is called without a null check in every callback, so it must be
        // non-null.
        AdSdk.getInstance().loadRewardVideoAd(activity, tag, false, new com.quateno.ttldx.adlistener.RewardVideoListener() {
            @Override
            public void onShow(String unitId) {
                rewardAdListener.onAdShow();
            }

            @Override
            public void onReward(String unitId) {
                rewardAdListener.onReward();
            }

            @Override
            public void onClose(String unitId) {
                rewardAdListener.onAdDismiss();
            }

            @Override
            public void onVideoError(String unitId) {
                // A video error reaches the listener as a show error with the fixed code 0.
                rewardAdListener.onAdShowError(0, "video error");
            }

            @Override
            public void onError(String unitId, int code, String message) {
                rewardAdListener.onError(unitId, code, message);
            }
        });
    }

    /** Loads an interstitial of the scene for the caller (onAdResponse), error: callback(). */
    public static void onAdRequest(Activity activity, int scene, AdCallback callback) {
        loadInterstitialAd(activity, scene, callback);
    }

    /**
     * Gives the caller a full-screen video of this position (from the SDK cache, else freshly
     * loaded) through onAdResponse; when none can be had, callback().
     */
    public static void onAdCallback(Activity activity, String adTag, AdCallback callback) {
        // callback must be non-null when activity is non-null, because both outcomes call it
        // unchecked. A null activity returns without calling it.
        if (activity == null) {
            return;
        }
        AdFullVideoResponse cached = AdFacade.loadFullVideoFromCache(activity, new String[]{adTag}, false);
        if (cached != null) {
            // A cache hit is delivered synchronously and returns before any network load starts.
            callback.onAdResponse(cached);
            return;
        }
        AdFacade.loadFullVideo(activity, adTag, null, new AdLoadListener<AdFullVideoResponse>() {
            @Override
            public void onLoaded(AdFullVideoResponse response) {
                callback.onAdResponse(response);
            }

            @Override
            public void onError(String adId, int code, String message) {
                callback.callback();
            }
        });
    }

    /**
     * callback() signals error or dismissal; onAdResponse is used only by loadInterstitialAd and
     * onAdCallback, which deliver an ad without showing it.
     */
    public interface AdCallback {
        void callback();

        void onAdResponse(AdResponse response);
    }

    public interface AdResponseCallback {
        void onAdResponse(AdResponse response);
    }

    /**
     * Identical in effect to showVideoAd, because loadAdInternal ignores the fullVideo flag.
     */
    public static void showInterstitialAd(Activity activity, int scene) {
        loadAdInternal(activity, scene, null, false);
    }

    /**
     * No frequency and no start threshold gives false. When frequency is below the start
     * threshold, a positive end threshold shows the ad for the first bizEndThreshold positions of
     * each cycle. For example, remainder 5, end 2 and clickCount 11 gives 11 % 5 = 1 ≤ 1, so true,
     * while 12 gives 2, so false. Otherwise a positive rate shows from position bizRate onward:
     * remainder 4, rate 2 and click 7 gives 3 > 1, so true. With no rate, a positive end threshold
     * gives true. remainder must be non-zero wherever a modulo is reached.
     */
    public static boolean shouldShowByFrequency(int remainder, int clickCount,
                                                int bizFrequency, int bizStartThreshold,
                                                int bizEndThreshold, int bizRate) {
        if (bizFrequency == 0 && bizStartThreshold == 0) {
            return false;
        } else if (bizFrequency < bizStartThreshold) {
            if (bizEndThreshold > 0) {
                return (clickCount % remainder) <= (bizEndThreshold - 1);
            } else if (bizRate > 0) {
                return false;
            }
        } else {
            if (bizRate > 0) {
                return (clickCount % remainder) > (bizRate - 1);
            } else if (bizEndThreshold > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks in the SDK cache only and never starts a load. On a miss a non-null listener gets
     * onAdShowError with code 0 and an empty message.
     */
    public static void showFullVideoWithListener(Activity activity, String[] adPosIds, AdFullVideoResponse.AdFullVideoInteractionListener
            adInteractionListener) {
        if (activity == null) {
            return;
        }
        AdFullVideoResponse adFullVideoResponse = AdFacade.loadFullVideoFromCache(activity, adPosIds, false);
        if (adFullVideoResponse != null) {
            adFullVideoResponse.show(activity, adInteractionListener);
        } else {
            if (adInteractionListener != null) {
                adInteractionListener.onAdShowError(0, "");
            }
        }
    }

    public static void attachBannerAd(Context context, ViewGroup viewGroup, String adId) {
    }

    /**
     * Shows a cached default-position full video. listener must be non-null, and both a cache miss
     * and a show error reach it as onAdFailed; click, completion and skip are not passed on.
     */
    public static void showNativeFullVideo(Activity activity, final AdShowListener listener) {
        AdFullVideoResponse adFullVideoResponse = AdFacade.loadFullVideoFromCache(activity, new String[]{Constants.FULL_VIDEO_POS_DEFAULT}, false);
        if (adFullVideoResponse != null) {
            adFullVideoResponse.show(activity, new AdFullVideoResponse.AdFullVideoInteractionListener() {
                @Override
                public void onAdShow() {
                    listener.onADShow();
                }

                @Override
                public void onAdShowError(int code, String message) {
                    listener.onAdFailed();
                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onSkip() {

                }

                @Override
                public void onAdDismiss() {
                    listener.onAdDismiss();
                }
            });
        } else {
            listener.onAdFailed();
        }
    }

    /**
     * Shows the first cached ad for the given positions. Otherwise it loads loadAdPos behind a
     * loading dialog and shows the result once it arrives. Load errors reach adListener with the
     * SDK's code and message.
     */
    public static void showFullVideoOrLoad(Activity activity, final String[] fullVideoAdpos, final String loadAdPos, final AdFullVideoResponse.AdFullVideoInteractionListener adListener) {
        if (activity == null) {
            return;
        }
        AdFullVideoResponse adFullVideoResponse = AdFacade.loadFullVideoFromCache(activity, fullVideoAdpos, true);
        if (adFullVideoResponse != null) {
            adFullVideoResponse.show(activity, adListener);
        } else {
            // With an empty loadAdPos the method returns without loading and without telling
            // adListener.
            if (TextUtils.isEmpty(loadAdPos)) {
                return;
            }
            // The dialog goes up before the load, so both onLoaded and onError dismiss it before
            // doing anything else.
            final android.app.Dialog loading = DialogUtils.showLoadingDialog(activity, "请稍等，正在加载中...");
            AdFacade.loadFullVideo(activity, loadAdPos, null, new AdLoadListener<AdFullVideoResponse>() {
                @Override
                public void onLoaded(AdFullVideoResponse adFullVideoResponse) {
                    if (loading != null) {
                        loading.dismiss();
                    }
                    if (activity == null) {
                        adFullVideoResponse.storeToCache();
                    } else {
                        adFullVideoResponse.show(activity, adListener);
                    }
                }

                @Override
                public void onError(String adId, int code, String message) {
                    if (loading != null) {
                        loading.dismiss();
                    }
                    if (null != adListener) {
                        adListener.onAdShowError(code, message);
                    }
                }
            });
        }
    }
}
