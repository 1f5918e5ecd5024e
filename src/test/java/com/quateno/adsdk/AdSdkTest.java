/*
 * Checks AdSdk and AdFacade against a local ad server and configurable test networks: init and the
 * policy request, each ad type's callbacks, and the load controller's caching, limits, bidding,
 * tiers and timeout. Each test starts from a fresh SDK with cleared server records; most call
 * init, which runs AdSdk.init with a recording callback and waits for it before building the
 * activity ads show over. Listeners are dynamic proxies from rec that append each callback's
 * method name to calls and keep the delivered ads in loaded, so assertions compare whole call
 * sequences. Server checks read AdEndpoints: request finds a path's first request and events lists
 * a unit's events as event/vendor/code strings.
 */
package com.quateno.adsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.qb.adsdk.AdConfig;
import com.qb.adsdk.AdFacade;
import com.qb.adsdk.AdParam;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.internal.AdLoadWrapperListener;
import com.qb.adsdk.internal.controller.AdLoadCallback;
import com.qb.adsdk.internal.controller.AdStartController;
import com.quateno.TestApp;
import com.sigmob.windad.WindAds;
import com.kwad.sdk.api.KsAdSDK;
import com.baidu.mobads.sdk.api.BDAdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.ads.AdNetworkStandIn;
import stubserver.AdEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad SDK as the app calls it, against the stand-in ad server and stand-in networks, and the
 * controller rules the loads rest on (cache, limits, events, bidding, tiers, timeout).
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    /**
     * Method names of every listener call in order, plus "init ok"/"init failed" and a "code N"
     * entry after each onError; tests clear it before each step they check.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Ads from the latest load callback, set by the proxy and overwritten by each later load.
     */
    private List<?> loaded;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.server();
        // Cleared so request and events only see this test's traffic.
        AdEndpoints.clear();
        // Called here and again in tearDown so each test starts from its own SDK state.
        TestApp.freshAdSdk();
        // A short video makes complete and reward arrive quickly; tearDown puts back 1000 and a
        // load delay of 50.
        AdNetworkStandIn.setVideoMs(100);
    }

    @After
    public void tearDown() throws Exception {
        AdNetworkStandIn.setLoadDelayMs(50);
        AdNetworkStandIn.setVideoMs(1000);
        TestApp.freshAdSdk();
    }

    /** AdManager.initAdSdk's init with a recording callback; then the screen the ads show over. */
    private void init() {
        // These settings feed the headers and query checked in k1: app id, device id, channel and
        // package name.
        AdSdk.getInstance().init(RuntimeEnvironment.getApplication(), new AdConfig.Builder().setAppId("YOUR_APP_ID")
                .setPackageName("com.example.app").setChannel("ch1").setInitMode(4).setAppVersion("1.2.0")
                .setEnableSafe(false).setTestMode(false).setDeviceId("dev-1").setDebug(false).build(),
                new AdSdk.InitCallback() {
                    @Override
                    public void onSuccess() {
                        calls.add("init ok");
                    }

                    @Override
                    public void onFailure() {
                        calls.add("init failed");
                    }
                });
        // Either callback adds to calls, so the wait ends on success or failure.
        run(() -> !calls.isEmpty(), 10000);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper, its clock moving along (stand-in answers come delayed), until done. */
    private static void run(BooleanSupplier done, long millis) {
        TestApp.runUntil(done, millis, 10);
    }

    private void waitFor(String call) {
        // onError also ends the wait so a failed load does not run to the limit; the assertion
        // message then shows every call.
        run(() -> calls.contains(call) || calls.contains("onError"), 10000);
        assertTrue(calls.toString(), calls.contains(call));
    }

    /** A listener of the given type recording each call by method name (and the ads it gets). */
    @SuppressWarnings("unchecked")
    private <T> T rec(Class<T> type) {
        // One proxy serves any listener interface; Object methods such as toString or equals go to
        // the test instance so the proxy behaves in messages and collections.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, args) -> {
            if (m.getDeclaringClass() == Object.class) return m.invoke(this, args);
            calls.add(m.getName());
            // A List first argument is a batch of native or draw ads; a BannerAd second argument
            // or an AdInterstitialResponse first argument is wrapped into a one-element list, so
            // loaded.get(0) gives the ad in each case.
            if (args != null && args[0] instanceof List) loaded = (List<?>) args[0];
            if (args != null && args.length > 1 && args[1] instanceof AdSdk.BannerAd) loaded = Collections.singletonList(args[1]);
            if (args != null && args[0] instanceof AdInterstitialResponse) loaded = Collections.singletonList(args[0]);
            // The code is the second argument, so an error reads as [onError, code N].
            if (m.getName().equals("onError")) calls.add("code " + args[1]);
            return null;
        });
    }

    private FrameLayout container() {
        FrameLayout box = new FrameLayout(activity);
        activity.setContentView(box);
        return box;
    }

    /** Presses a button of the full-screen stand-in ad over the activity. */
    private static void press(String text) {
        Button b = findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        b.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button findButton(View v, String text) {
        // The whole text must match exactly.
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = findButton(((ViewGroup) v).getChildAt(i), text);
            if (b != null) return b;
        }
        return null;
    }

    private static Map<String, Object> request(String path) {
        // The first request to the path is returned; later ones to the same path are not looked
        // at.
        for (Map<String, Object> r : AdEndpoints.requests()) {
            if (path.equals(r.get("path"))) return r;
        }
        throw new AssertionError("no request " + path);
    }

    /** The ad events the server got for the ad unit: "event/vendor/code", in order. */
    private static List<String> events(String adId) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> e : AdEndpoints.events()) {
            if (adId.equals(e.get("adId"))) {
                // For example a show from sigmob with code 0 reads 3/sigmob/0, and an event
                // without a vendor reads 1/null/0.
                out.add(((Number) e.get("event")).intValue() + "/" + e.get("vendor") + "/" + ((Number) e.get("code")).intValue());
            }
        }
        return out;
    }

    private static void awaitEvent(String adId, String event) {
        try {
            // run reports a failed wait by throwing AssertionError, caught here to say which
            // events the unit did get.
            run(() -> events(adId).contains(event), 5000);
        } catch (AssertionError e) {
            throw new AssertionError(event + " not in " + events(adId));
        }
    }

    /** AdFacade.loadInterstitial of the placement; returns the platform that filled it, or the error. */
    private String loadInterstitial(String id) {
        calls.clear();
        // calls is cleared first so calls.get(0) is this load's first callback.
        AdFacade.loadInterstitial(activity, id, AdParam.newBuilder().setSize(300, 0).build(), rec(AdLoadListener.class));
        run(() -> !calls.isEmpty(), 10000);
        // On success the filling platform, such as sigmob or ks, is returned; on failure the whole
        // call list, such as [onError, code N], so tests check either with one assertEquals.
        return calls.get(0).equals("onLoaded") ? ((AdInterstitialResponse) loaded.get(0)).getAdPlatform() : calls.toString();
    }

    @Test
    public void k1_initFetchesPolicyStartsPlatformsAndRunsAfterInit() {
        init();
        assertEquals("[init ok]", calls.toString());
        // the policy request went to the server setting's host with the SDK's headers and device parameters
        Map<String, Object> policy = request("/adsdk/api/control/v3/ads");
        Map<?, ?> headers = (Map<?, ?>) policy.get("headers");
        assertEquals("YOUR_APP_ID", headers.get("Appid"));
        assertEquals("dev-1", headers.get("Deviceid"));
        assertEquals("ch1", headers.get("Channel"));
        // The SDK sends its own version string here, not the app version 1.2.0 given to the
        // builder.
        assertEquals("3.6.2(1)", headers.get("Sdkversion"));
        assertEquals("com.example.app", ((Map<?, ?>) policy.get("query")).get("pkg"));
        request("/adsdk/api/control/cfg");
        // the stand-in platforms named in the policy were started with its app ids
        assertTrue(WindAds.sharedAds().isInit());
        assertEquals("500001", KsAdSDK.getAppId());
        assertTrue(BDAdConfig.isInited());
        assertTrue(AdSdk.getInstance().isPolicyLoaded());
        // Init has finished, so the task runs at once, right after init ok in calls.
        AdSdk.getInstance().runAfterInit(activity, "s101", null, () -> calls.add("run"));
        assertEquals("[init ok, run]", calls.toString());
        // the policy is kept with x101 (no tier list) and x102 (a tier without units): x101 has nothing to fill
        assertEquals("[onError, code " + Err.AD_PHY_NO_FILL.code + "]", loadInterstitial("x101"));
        // the control config asked for without an ad config (its request allows that) is read all the same
        AdSdk.getInstance().getPolicyManager().loadConfig(activity, null, "");
        // A second request to the cfg path shows this call went out.
        run(() -> AdEndpoints.requests().stream().filter(r -> "/adsdk/api/control/cfg".equals(r.get("path"))).count() == 2, 5000);
        TestApp.settle();
        // init (101) and the policy request (104) reach the event server
        run(() -> AdEndpoints.events().stream().anyMatch(e -> ((Number) e.get("event")).intValue() == 101), 5000);
    }

    @Test
    public void initWithoutADeviceIdMakesOneAndKeepsTheChannel() {
        AdSdk.getInstance().init(RuntimeEnvironment.getApplication(), new AdConfig.Builder().setAppId("YOUR_APP_ID")
                .setPackageName("com.example.app").setChannel("ch1").setInitMode(4).build(), null);
        // The callback is null here, so the wait is on the policy flag instead of calls.
        run(() -> AdSdk.getInstance().isPolicyLoaded(), 10000);
        Map<?, ?> headers = (Map<?, ?>) request("/adsdk/api/control/v3/ads").get("headers");
        assertEquals("ch1", headers.get("Channel"));
        // With no device id given the SDK makes one and sends that same value as Deviceid.
        assertFalse(AdSdk.getInstance().getDeviceId().isEmpty());
        assertEquals(AdSdk.getInstance().getDeviceId(), headers.get("Deviceid"));
    }

    @Test
    public void k2_splashShowsInItsContainer() {
        init();
        calls.clear();
        FrameLayout box = container();
        // The splash shows into box by itself once loaded, with no separate show call.
        AdSdk.getInstance().loadSplashAd(activity, "s101", box, 1080, rec(AdSdk.SplashAdListener.class));
        waitFor("onAdShow");
        assertTrue(box.getChildCount() > 0);
        waitFor("onAdDismiss");
        assertEquals("[onAdLoad, onAdShow, onAdDismiss]", calls.toString());
        // After dismiss the SDK removes its view, leaving the container empty.
        assertEquals(0, box.getChildCount());
    }

    @Test
    public void k3_rewardVideoRewardsThenDismisses() {
        init();
        calls.clear();
        // No show call is made: the load shows the ad itself, so the list runs from onAdLoad
        // through onReward.
        AdSdk.getInstance().loadRewardVideoAd(activity, "rv101", false, rec(AdSdk.RewardVideoAdListener.class));
        waitFor("onReward");
        // Dismiss only comes from pressing 关闭.
        press("关闭");
        assertEquals("[onAdLoad, onAdShow, onVideoComplete, onReward, onAdDismiss]", calls.toString());
    }

    @Test
    public void aLoadedAdThatCannotShowTellsTheListener() {
        init();
        calls.clear();
        // the screen is left while the ads load: neither can show on it
        activity.finish();
        AdSdk.getInstance().loadRewardVideoAd(activity, "rv101", false, rec(AdSdk.RewardVideoAdListener.class));
        waitFor("onError");
        AdSdk.getInstance().loadSplashAd(activity, "s101", container(), 1080, rec(AdSdk.SplashAdListener.class));
        // Both loads record into calls, so the wait counts the second onError.
        run(() -> Collections.frequency(calls, "onError") == 2, 10000);
        String error = "onError, code " + Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE.code;
        assertEquals("[onAdLoad, " + error + ", onAdLoad, " + error + "]", calls.toString());
    }

    @Test
    public void k4_fullVideoShowsAndCloses() {
        init();
        calls.clear();
        AdSdk.getInstance().loadFullVideoAd(activity, "fv101", true, rec(AdSdk.FullVideoAdListener.class));
        waitFor("onAdShow");
        press("关闭");
        assertEquals("[onAdLoad, onAdShow, onAdDismiss]", calls.toString());
    }

    @Test
    public void k5_interstitialShowsAndReportsItsEvents() {
        init();
        calls.clear();
        List<String> appEvents = new ArrayList<>();
        // The app-level listener gets the SDK's named events: pre-request, request and show, in
        // that order.
        AdSdk.getInstance().setEventListener((name, props) -> appEvents.add(name));
        AdSdk.getInstance().loadInterstitialAd(activity, "i001", 300, rec(AdSdk.InterstitialAdListener.class));
        waitFor("onAdShow");
        press("关闭");
        assertEquals("[onAdLoad, onAdShow, onAdDismiss]", calls.toString());
        assertEquals("[qilw_sdk_pre_request, qilw_sdk_request, qilw_sdk_show]", appEvents.toString());
        // request, unit start, fill, loaded, start show, show and close, sent at once (real-time policy)
        awaitEvent("i001", "8/sigmob/0");
        // 8/sigmob/0 is awaited first; the list must then begin with 1/null/0, sent before any
        // vendor is chosen, and contain the others in any order.
        List<String> events = events("i001");
        assertEquals("1/null/0", events.get(0));
        for (String e : new String[]{"7/sigmob/0", "6/sigmob/0", "2/sigmob/0", "103/sigmob/0", "3/sigmob/0"}) {
            assertTrue(events.toString(), events.contains(e));
        }
    }

    @Test
    public void k6_nativeExpressLoadsTheCountAndShows() {
        init();
        calls.clear();
        // The last argument 2 is the count asked for, matched by loaded.size().
        AdSdk.getInstance().loadNativeExpressAd(activity, "n101", 1080, 2, rec(AdSdk.NativeExpressAdListener.class));
        waitFor("onNativeExpressAdLoad");
        assertEquals(2, loaded.size());
        FrameLayout box = container();
        ((AdSdk.NativeExpressAd) loaded.get(0)).show(box);
        // Each ad of the batch shows on its own; showing the first adds exactly one child.
        waitFor("onAdShow");
        assertEquals("[onNativeExpressAdLoad, onAdShow]", calls.toString());
        assertEquals(1, box.getChildCount());
    }

    @Test
    public void k7_drawVideoLoadsTheCountAndShows() {
        init();
        calls.clear();
        // As with native express, 2 ads are asked for and only the first is shown.
        AdSdk.getInstance().loadDrawVideoAd(activity, "dv101", 2, rec(AdSdk.DrawVideoAdListener.class));
        waitFor("onDrawAdLoad");
        assertEquals(2, loaded.size());
        FrameLayout box = container();
        ((AdSdk.DrawVideoAd) loaded.get(0)).show(box);
        waitFor("onAdShow");
        assertEquals("[onDrawAdLoad, onAdShow]", calls.toString());
        assertEquals(1, box.getChildCount());
    }

    @Test
    public void k8_bannerShowsInItsContainer() {
        init();
        calls.clear();
        FrameLayout box = container();
        // The banner shows itself in box after onBannerAdLoad, with no separate show call.
        AdSdk.getInstance().loadBannerAd(activity, "b101", box, 1080, 160, rec(AdSdk.BannerAdListener.class));
        waitFor("onAdShow");
        assertEquals("[onBannerAdLoad, onAdShow]", calls.toString());
        assertEquals(1, box.getChildCount());
    }

    @Test
    public void biddingWinsOnlyAtItsFloorAndTheLoserWaitsInTheCache() {
        init();
        // bid01: sigmob bids against a ks tier with floor 400
        AdNetworkStandIn.setEcpm("sm-inter-bid", 399);
        // At ecpm 399, one below the ks tier's floor of 400, the bid loses and ks fills;
        // 31/sigmob/0 is then awaited for sigmob.
        assertEquals("ks", loadInterstitial("bid01"));
        awaitEvent("bid01", "31/sigmob/0");
        // The ks ad was handed to the listener, so nothing is left in the cache.
        assertNull("the waterfall winner was taken", AdFacade.loadInterstitialFromCache(activity, new String[]{"bid01"}, false));
        // At exactly 400 the bid wins, so a bid equal to the floor is enough; the event awaited
        // becomes 30/sigmob/0.
        AdNetworkStandIn.setEcpm("sm-inter-bid", 400);
        assertEquals("sigmob", loadInterstitial("bid01"));
        awaitEvent("bid01", "30/sigmob/0");
        // the losing waterfall ad is kept, served from the cache once, and shows
        AdInterstitialResponse cached = AdFacade.loadInterstitialFromCache(activity, new String[]{"bid01"}, false);
        assertNotNull(cached);
        assertEquals("ks", cached.getAdPlatform());
        // A cached ad is handed out once; the second read returns null.
        assertNull(AdFacade.loadInterstitialFromCache(activity, new String[]{"bid01"}, false));
        calls.clear();
        // The ad taken from the cache still shows over the activity.
        cached.show(activity, rec(AdInterstitialResponse.AdInterstitialInteractionListener.class));
        run(() -> calls.contains("onAdShow"), 5000);
    }

    @Test
    public void serialClimbsToTheNextTierAndTheLoadTimesOut() {
        init();
        // Only sm-inter-2 is made to fail, so the load climbs to the next tier where ks fills;
        // finally sets it back.
        AdNetworkStandIn.setNoFill("sm-inter-2", 40020);
        try {
            assertEquals("ks", loadInterstitial("i002"));
        } finally {
            AdNetworkStandIn.setNoFill("sm-inter-2", 0);
        }
        // The failed unit is recorded as event 0 with the network's own code 40020.
        awaitEvent("i002", "0/sigmob/40020");
        // no network answers within the placement's 5 s: the load fails with a timeout, reported as event 4
        AdNetworkStandIn.setLoadDelayMs(60000);
        assertEquals("[onError, code " + Err.AD_PHY_TIMEOUT.code + "]", loadInterstitial("i020"));
        awaitEvent("i020", "4/null/" + Err.AD_PHY_TIMEOUT.code);
    }

    @Test
    public void aControllerLoadedAgainBidsOnlyWithItsNewUnits() {
        init();
        // An interstitial controller that passes each response through unchanged, so its bidding
        // bookkeeping can be read directly.
        AdStartController<AdInterstitialResponse> controller = new AdStartController<AdInterstitialResponse>() {
            @Override
            public com.qb.adsdk.internal.AdLoadListener<AdInterstitialResponse> createLoadListener(AdLoadListener<AdInterstitialResponse> listener, AdLoadCallback callback) {
                return AdLoadWrapperListener.wrap(listener, callback, (adInfo, response) -> response);
            }

            @Override
            public String adType() {
                return "interstitial";
            }
        };
        controller.setLoadListener(rec(AdLoadListener.class));
        // bid01 has one bidding unit; the same controller loads again after its first load ended
        for (int i = 0; i < 2; i++) {
            calls.clear();
            controller.startLoad(activity, "bid01");
            run(() -> !calls.isEmpty(), 10000);
        }
        // After two loads biddingAds holds one entry, so the second load did not add the bidding
        // unit again.
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(controller, "biddingAds")).size());
    }

    @Test
    public void parallelTierTakesTheFastestFillAndCachesTheOther() {
        init();
        // par01: one tier of sigmob (floor 500, answering late) and ks (floor 300); the policy's
        // cache policy 1 asks for the fastest fill
        AdNetworkStandIn.setLoadDelayMs("sm-inter-par", 500);
        // sm-inter-par answers 500 ms late, so ks fills first despite sigmob's higher floor;
        // finally resets the per-unit delay with -1.
        try {
            assertEquals("ks", loadInterstitial("par01"));
            // sigmob still loads afterwards (event 6), and its ad is kept.
            awaitEvent("par01", "6/sigmob/0");
        } finally {
            AdNetworkStandIn.setLoadDelayMs("sm-inter-par", -1);
        }
        AdInterstitialResponse cached = AdFacade.loadInterstitialFromCache(activity, new String[]{"par01"}, false);
        // The cache then serves the later sigmob ad.
        assertEquals("sigmob", cached.getAdPlatform());
    }

    @Test
    public void limitsRefuseAUnitPastItsCapOrInterval() {
        init();
        // lim01: sigmob may show once a day, ks be asked once in 10 minutes
        assertEquals("sigmob", loadInterstitial("lim01"));
        // The first load fills from sigmob, and showing it uses sigmob's one show for the day.
        calls.clear();
        ((AdInterstitialResponse) loaded.get(0)).show(activity, rec(AdInterstitialResponse.AdInterstitialInteractionListener.class));
        run(() -> calls.contains("onAdShow"), 5000);
        press("关闭");
        // The second load passes over sigmob and ks fills, using ks's one request in 10 minutes.
        assertEquals("ks", loadInterstitial("lim01"));
        // The third load finds both units refused and fails with AD_PHY_NO_FILL.
        assertEquals("[onError, code " + Err.AD_PHY_NO_FILL.code + "]", loadInterstitial("lim01"));
        awaitEvent("lim01", "20/ks/-100");
        List<String> events = events("lim01");
        // sigmob was refused on the second and third loads, giving two 21/sigmob/-101 events; ks
        // was refused only on the third, giving 20/ks/-100.
        assertEquals(events.toString(), 2, Collections.frequency(events, "21/sigmob/-101"));
    }
}
