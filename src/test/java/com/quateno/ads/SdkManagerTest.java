/*
 * Drives the ad SDK end to end under Robolectric: ads created through AdFacade.getSdkManager() and
 * AdFacade's load calls, against a local ad server (AdEndpoints) and test ad networks that answer
 * on the main looper. Every test shares one Rec, which implements all the load and interaction
 * listener interfaces and turns each callback into a short string in one log, so assertions
 * compare the exact order of callbacks. Work moves forward through until, which runs the main
 * looper with its clock until a condition holds, and untilServer, which also flushes the SDK's
 * event queue so server records can be checked. The start method runs before each test: it brings
 * up the server, initialises the SDK through AdManager and waits for the policy before any ad is
 * created.
 */
package com.quateno.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qb.adsdk.AdEventTracker;
import com.qb.adsdk.AdFacade;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.CrashHandler;
import com.qb.adsdk.R;
import com.qb.adsdk.activity.MixActivity;
import com.qb.adsdk.api.QBAdResponse;
import com.qb.adsdk.api.QBBaseAd;
import com.qb.adsdk.api.QBInterstitialAd;
import com.qb.adsdk.api.QBNativeAd;
import com.qb.adsdk.api.QBRewardAd;
import com.qb.adsdk.api.QBSplashAd;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.callback.AdNativeExpressResponse;
import com.qb.adsdk.callback.AdRewarResponse;
import com.qb.adsdk.callback.AdSplashResponse;
import com.qb.adsdk.constant.Err;
import com.qb.report.QBReporter;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.quateno.TestApp;
import com.quateno.utils.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.ads.AdNetworkStandIn;
import stubserver.AdEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad SDK's SDKManager API (AdFacade.getSdkManager()) as an app uses it, with MixActivity,
 * templates, scene, click and crash reports.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {
    /**
     * Built fresh in start once the policy is in; full-screen ads show over it as dialogs, and
     * box() replaces its content view.
     */
    private Activity activity;
    /**
     * One object serves every listener role in a test, so load, show and interaction callbacks
     * land in a single ordered log; tests clear it between phases.
     */
    private final Rec rec = new Rec();

    @Before
    public void start() {
        TestApp.server();
        AdManager.initAdSdk("test");
        // Tests create and load ads right after setup, so they wait here until the policy is
        // loaded.
        until(() -> AdSdk.getInstance().isPolicyLoaded());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void splashLoadsAndShowsInContainer() {
        QBSplashAd ad = AdFacade.getSdkManager().createSplashAd("s101", null);
        load(ad);
        // Rec logs "loaded <platform> <unitId>", so this pins both the network that filled
        // (sigmob) and the network unit sm-splash-1 behind the placement s101.
        assertEquals("loaded sigmob sm-splash-1", rec.log.get(0));
        assertTrue(ad.isReady());
        FrameLayout box = box();
        // The returned response reports the network unit id, not the placement id that created the
        // ad.
        QBAdResponse shown = ad.show(box, "launch", rec);
        until(() -> rec.log.contains("show"));
        assertEquals("sm-splash-1", shown.getAdUnitId());
        assertEquals("AD sigmob splash", ((TextView) box.getChildAt(0)).getText().toString());
        box.getChildAt(0).performClick();
        // subList(1, 3) skips the loaded entry at index 0 and checks that show came before click.
        assertEquals(Arrays.asList("show", "click"), rec.log.subList(1, 3));
        // A shown ad is used up: isReady is false after the show.
        assertFalse(ad.isReady());
        // the show and the click reach the ad server as events 3 and 5
        untilServer(() -> !serverEvents("s101", 3).isEmpty() && !serverEvents("s101", 5).isEmpty());
        // events 1 and 2 of the load (the placement's, then the unit's) come once more for the first show
        assertEquals(3, serverEvents("s101", 1).size());
        assertEquals(3, serverEvents("s101", 2).size());
    }

    @Test
    public void rewardVideoRewardsAfterPlaying() {
        QBRewardAd ad = AdFacade.getSdkManager().createRewardAd("rv101", null);
        load(ad);
        // Full-screen ads appear as a dialog over the activity, which ShadowDialog.getLatestDialog
        // finds for the click helper.
        ad.show(activity, "unlock", rec);
        until(() -> rec.log.contains("show"));
        // The click goes to the text starting with AD in the dialog; the reward only follows once
        // the video has played, so the next wait has to move the looper clock on.
        click(ShadowDialog.getLatestDialog(), "AD");
        until(() -> rec.log.contains("reward"));
        click(ShadowDialog.getLatestDialog(), "关闭");
        // Complete comes before reward, and dismiss only comes from pressing the 关闭 button.
        assertEquals(Arrays.asList("loaded sigmob sm-reward-1", "show", "click", "complete", "reward", "dismiss"), rec.log);
    }

    @Test
    public void fullVideoAndInterstitialShowOverTheActivity() {
        load(AdFacade.getSdkManager().createFullVideoAd("fv101", null));
        // A second ad object, not the one that loaded, does the show, so the loaded fv101 ad stays
        // with the placement rather than with the object.
        AdFacade.getSdkManager().createFullVideoAd("fv101", null).show(activity, "detail", rec);
        until(() -> rec.log.contains("show"));
        // Pressing 跳过 ends the ad with dismiss alone; onSkip does not appear in the expected list.
        click(ShadowDialog.getLatestDialog(), "跳过");
        assertEquals(Arrays.asList("loaded sigmob sm-full-1", "show", "dismiss"), rec.log);

        // Cleared so the interstitial's sequence starts from its own load entry.
        rec.log.clear();
        QBInterstitialAd inter = AdFacade.getSdkManager().createInterstitialAd("i001", null);
        load(inter);
        inter.show(activity, "detail", rec);
        until(() -> rec.log.contains("show"));
        click(ShadowDialog.getLatestDialog(), "AD");
        // The dialog is looked up again after the click before pressing 关闭.
        click(ShadowDialog.getLatestDialog(), "关闭");
        assertEquals(Arrays.asList("loaded sigmob sm-inter-1", "show", "click", "dismiss"), rec.log);
    }

    @Test
    public void nativeExpressAndTemplateNativeShowInContainer() {
        QBNativeAd ad = AdFacade.getSdkManager().createNativeAd("n101", null);
        load(ad);
        FrameLayout box = box();
        // find matches by text prefix, so "AD ks feed" picks the network-drawn title and "×" the
        // close mark.
        ad.show(box, "feed", rec);
        until(() -> rec.log.contains("show"));
        find(box, "AD ks feed").performClick();
        find(box, "×").performClick();
        // The filled unit 90000017 is from ks, so n101 is served by ks, not sigmob.
        assertEquals(Arrays.asList("loaded ks 90000017", "show", "click", "dismiss"), rec.log);

        // a native of unit type 2 is drawn by the SDK with the template asked for
        rec.log.clear();
        QBNativeAd tpl = AdFacade.getSdkManager().createNativeAd("nt101", null);
        load(tpl);
        FrameLayout box2 = box();
        // The extra argument 1 picks the template; the SDK inflates its own layout, which is why
        // the views are then found by the SDK's R ids.
        tpl.show(box2, "feed", 1, rec);
        until(() -> rec.log.contains("show"));
        TextView subtitle = box2.findViewById(R.id.qb_ad_native_subtitle_text);
        // The subtitle carries the native data's text for unit 90000070 and the title the text AD,
        // so the template was filled from the loaded native ad.
        assertEquals("stand-in native ad 90000070#0", subtitle.getText().toString());
        assertEquals("AD", ((TextView) box2.findViewById(R.id.qb_ad_native_title_text)).getText().toString());
        box2.findViewById(R.id.qb_ad_native_cta).performClick();
        assertTrue(rec.log.contains("click"));
    }

    @Test
    public void loadAndShowErrorsReachTheListener() {
        // rv101 is a reward placement, so asking for it as a splash ends in AD_PHY_TYPE_NOT_MATCH.
        QBBaseAd wrongType = AdFacade.getSdkManager().createSplashAd("rv101", null);
        load(wrongType);
        // x999 is not in the policy, giving AD_PHY_NOT_FOUND.
        QBBaseAd unknown = AdFacade.getSdkManager().createInterstitialAd("x999", null);
        load(unknown);
        // Both units behind i002 are set to return no fill with code 40020, so the whole placement
        // ends in AD_NO_FILL; the finally sets them back to 0 so later loads fill again.
        AdNetworkStandIn.setNoFill("sm-inter-2", 40020);
        AdNetworkStandIn.setNoFill("90000007", 40020);
        try {
            load(AdFacade.getSdkManager().createInterstitialAd("i002", null));
        } finally {
            AdNetworkStandIn.setNoFill("sm-inter-2", 0);
            AdNetworkStandIn.setNoFill("90000007", 0);
        }
        // Nothing was cached for i002, so show returns null and reports AD_SHOW_ERROR_NO_CACHE
        // through onAdShowError.
        assertNull(AdFacade.getSdkManager().createInterstitialAd("i002", null).show(activity, "detail", rec));
        // Each failed load adds exactly one error entry, which is also what load's wait counts on,
        // so the log holds only the four failures.
        assertEquals(Arrays.asList("error " + Err.AD_PHY_TYPE_NOT_MATCH.code, "error " + Err.AD_PHY_NOT_FOUND.code,
                "error " + Err.AD_NO_FILL.code, "showerr " + Err.AD_SHOW_ERROR_NO_CACHE.code), rec.log);
    }

    @Test
    public void mixActivityShowsSplashAndNativeWithRewardCountdown() {
        List<AdSplashResponse> splash = new ArrayList<>();
        // Listener fails the test on any load error, so a splash that does not fill stops here.
        AdFacade.loadSplash(activity, "s102", null, new Listener<>(splash::add));
        until(() -> !splash.isEmpty());
        // open starts MixActivity through an Intent from the activity and returns true; startedMix
        // then builds that activity from the recorded Intent.
        assertTrue(MixActivity.open(activity, "mix", splash.get(0), rec));
        MixActivity mix = startedMix();
        ViewGroup splashBox = mix.findViewById(R.id.rl_splash_ad_container);
        until(() -> rec.log.contains("show"));
        find(splashBox, "AD").performClick();
        // the splash ends after its display time and closes the activity
        until(() -> rec.log.contains("dismiss"));
        assertEquals(Arrays.asList("show", "click", "dismiss"), rec.log);
        // The dismiss closed MixActivity itself, which isFinishing confirms.
        assertTrue(mix.isFinishing());

        rec.log.clear();
        List<List<AdNativeExpressResponse>> feed = new ArrayList<>();
        AdFacade.loadNativeExpress(activity, "nt101", null, new Listener<>(feed::add));
        until(() -> !feed.isEmpty());
        // The first ad of the loaded list is handed to MixActivity.
        assertTrue(MixActivity.open(activity, "mix", feed.get(0).get(0), rec));
        MixActivity mixNative = startedMix();
        View close = mixNative.findViewById(R.id.iv_close);
        until(() -> rec.log.contains("show"));
        // For a native ad the close view starts hidden while a tips text counts down to the
        // reward.
        assertEquals(View.GONE, close.getVisibility());
        TextView tips = mixNative.findViewById(R.id.tvTips);
        assertTrue(tips.getText().toString().startsWith("奖励将于"));
        // Seven seconds of looper clock let the countdown run out, which logs reward and makes the
        // close view visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(mixNative.isFinishing());
        // No click is logged, since the native ad was never clicked, and reward comes before
        // dismiss.
        assertEquals(Arrays.asList("show", "reward", "dismiss"), rec.log);
    }

    @Test
    public void sceneReportsReachTheServers() {
        QBInterstitialAd ad = AdFacade.getSdkManager().createInterstitialAd("i020", null);
        // An entry before the load is recorded with ready false, as asserted on the 201 events
        // below.
        ad.entryAdScenario("detail_enter");
        // This sends the separate entry_scene_ad_not_ready report that the last line waits for.
        AdFacade.reportAdNotReady("i020", "interstitial", ad.isReady());
        load(ad);
        ad.showAdScenario("detail_show");
        // With detail_off marked inactive, its entry must not reach the server, as asserted below.
        AdFacade.setSceneActive("detail_off", false);
        ad.entryAdScenario("detail_off");
        // the queued scene events go out on the flush the SDK does when the app goes to the background
        untilServer(() -> !serverEvents(null, 202).isEmpty());
        // Event 201 holds scene entries and event 202 scene shows, each with the ready flag taken
        // at the time of the call.
        List<Map<String, Object>> entries = serverEvents(null, 201);
        assertTrue(entries.stream().anyMatch(e -> "detail_enter".equals(e.get("scene")) && Boolean.FALSE.equals(e.get("ready"))));
        assertFalse(entries.stream().anyMatch(e -> "detail_off".equals(e.get("scene"))));
        assertTrue(serverEvents(null, 202).stream().anyMatch(e -> "detail_show".equals(e.get("scene")) && Boolean.TRUE.equals(e.get("ready"))));
        // This report is read from AdEndpoints.reports, not from the event list, so no flush is
        // involved.
        until(() -> AdEndpoints.reports().stream().anyMatch(e -> "entry_scene_ad_not_ready".equals(e.get("event"))));
    }

    @Test
    public void clicksAreReportedInBatches() {
        List<NativeUnifiedADData> ads = new ArrayList<>();
        // The ylh network's own native loader provides the NativeUnifiedADData that reportAdClick
        // takes.
        new NativeUnifiedAD(activity, "ylh-feed-1", new NativeADUnifiedListener() {
            @Override
            public void onNoAD(AdError error) {
            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                ads.addAll(list);
            }
        }).loadData(1);
        until(() -> !ads.isEmpty());
        // The first unit of the first vendor of b101 in the loaded policy; its vendor and unit id
        // appear as v2 and v3 in each click report.
        AdPolicyConfig.VendorUnitConfig unit = AdSdk.getInstance().getPolicyManager().getUnitConfig("b101").getVendors().get(0).getUnits().get(0);
        // Click reports already recorded are counted first so the check after the four clicks sees
        // only new ones.
        long reported = QBReporter.events().stream().filter(e -> "ad_click".equals(e.get("event"))).count();
        for (int i = 0; i < 4; i++) {
            AdSdk.getInstance().reportAdClick(activity, "b101", unit, ads.get(0));
        }
        // Idling runs the work the four calls posted, so the count below is taken after they were
        // handled.
        shadowOf(Looper.getMainLooper()).idle();
        // the four wait for the batch
        assertEquals(reported, QBReporter.events().stream().filter(e -> "ad_click".equals(e.get("event"))).count());
        // The fifth click completes the batch and all five go out.
        AdSdk.getInstance().reportAdClick(activity, "b101", unit, ads.get(0));
        until(() -> clickReports().size() == 5);
        assertTrue(clickReports().stream().allMatch(e -> "b101".equals(e.get("v1")) && "ylh".equals(e.get("v2"))));
        // v3 carries the unit id ylh-banner-1 taken from the policy.
        assertTrue(clickReports().stream().anyMatch(e -> "ylh-banner-1".equals(e.get("v3"))));
    }

    @Test
    public void uncaughtCrashIsUploaded() throws Exception {
        // The SDK has installed its CrashHandler as the default handler during init, which the
        // cast relies on.
        CrashHandler sdk = (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();
        Object before = ReflectionHelpers.getField(sdk, "defaultHandler");
        List<Throwable> passedOn = new ArrayList<>();
        // defaultHandler is swapped so the crash is recorded in passedOn instead of reaching the
        // runtime's handler; finally puts the old one back.
        ReflectionHelpers.setField(sdk, "defaultHandler", (Thread.UncaughtExceptionHandler) (t, e) -> passedOn.add(e));
        try {
            // The crash happens on its own thread so the uncaught exception reaches the default
            // handler without failing the test thread; join waits for the handler to finish.
            Thread crashing = new Thread(SdkManagerTest::crashInAdCode);
            crashing.start();
            crashing.join();
        } finally {
            ReflectionHelpers.setField(sdk, "defaultHandler", before);
        }
        // the crash went on to the handler before the SDK's before the crashed thread ended
        assertEquals(1, passedOn.size());
        // the trace goes up as JSON frames, the throwing method first
        until(() -> AdEndpoints.crashes().stream().anyMatch(c -> String.valueOf(c.get("crashInfo"))
                .startsWith("【[{\"declaringClass\":\"com.quateno.ads.SdkManagerTest\",\"methodName\":\"crashInAdCode\"")));
    }

    /**
     * Its class and method name are matched as the first frame of the uploaded trace.
     */
    private static void crashInAdCode() {
        throw new IllegalStateException("ad sdk crash");
    }

    // ---- helpers ----

    private void load(QBBaseAd ad) {
        // The wait ends on any new log entry, loaded or error, so callers can assert either
        // outcome.
        int before = rec.log.size();
        ad.load(activity, rec);
        until(() -> rec.log.size() > before);
    }

    private FrameLayout box() {
        FrameLayout box = new FrameLayout(activity);
        // Setting it as the content view attaches the box to the window, so ads added to it are
        // laid out and can show.
        activity.setContentView(box);
        return box;
    }

    private MixActivity startedMix() {
        // The shadow records the Intent the activity started; the assertion makes sure it targets
        // MixActivity before it is built.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MixActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MixActivity.class, intent).setup().get();
    }

    /**
     * A null adId matches every unit, which scene events need since they are selected by event
     * number only.
     */
    private static List<Map<String, Object>> serverEvents(String adId, int event) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : AdEndpoints.events()) {
            // The event field is read through Number, so any numeric type the server record holds
            // compares correctly.
            if (((Number) e.get("event")).intValue() == event && (adId == null || adId.equals(e.get("adId")))) {
                out.add(e);
            }
        }
        return out;
    }

    private static List<Map<String, Object>> clickReports() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : AdEndpoints.reports()) {
            if ("ad_click".equals(e.get("event"))) {
                out.add(e);
            }
        }
        return out;
    }

    private static void click(Dialog dialog, String text) {
        // Idling after the click runs the callbacks it posted, so the log is complete when click
        // returns.
        find(dialog.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first TextView whose text starts with the given text, or null;
     * Buttons match too since they are TextViews.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper, its clock included (the stand-in networks answer after a delay). */
    static void until(BooleanSupplier done) {
        TestApp.runUntil(done, 8000, 50);
    }

    /**
     * Waits for what the ad server gets. The SDK's event queue sends on a flush (real-time ad
     * events, the app going to the background); one asked while a batch is on its way is dropped
     * and waits for the next, so the wait asks again.
     */
    static void untilServer(BooleanSupplier done) {
        until(() -> {
            AdEventTracker.getInstance().flush();
            return done.getAsBoolean();
        });
    }

    /**
     * Passes the loaded response on; onError throws, failing the test at once instead of letting
     * the wait time out.
     */
    private static class Listener<T> implements AdLoadListener<T> {
        private final java.util.function.Consumer<T> loaded;

        Listener(java.util.function.Consumer<T> loaded) {
            this.loaded = loaded;
        }

        @Override
        public void onLoaded(T response) {
            loaded.accept(response);
        }

        @Override
        public void onError(String unitId, int code, String msg) {
            throw new AssertionError(code + " " + msg);
        }
    }

    private static class Rec implements AdLoadListener<QBAdResponse>, AdSplashResponse.AdSplashInteractionListener,
            AdRewarResponse.AdRewardInteractionListener, AdFullVideoResponse.AdFullVideoInteractionListener,
            AdInterstitialResponse.AdInterstitialInteractionListener, AdNativeExpressResponse.AdNativeExpressInteractionListener {
        /**
         * Entries are fixed words with the platform, unit, code or verify flag appended, so tests
         * compare whole lists.
         */
        final List<String> log = new ArrayList<>();

        @Override public void onLoaded(QBAdResponse r) { log.add("loaded " + r.getAdPlatform() + " " + r.getAdUnitId()); }
        @Override public void onError(String unitId, int code, String msg) { log.add("error " + code); }
        @Override public void onAdShow() { log.add("show"); }
        @Override public void onAdClick() { log.add("click"); }
        @Override public void onAdDismiss() { log.add("dismiss"); }
        /**
         * The native express dismiss logs the same word as the other ad types, so one expected
         * list shape fits every type.
         */
        @Override public void onAdDismiss(AdNativeExpressResponse response) { log.add("dismiss"); }
        @Override public void onVideoComplete() { log.add("complete"); }
        @Override public void onSkip() { log.add("skip"); }
        @Override public void onReward() { log.add("reward"); }
        @Override public void onReward(boolean verify, int amount, String name) { log.add("reward " + verify); }
        @Override public void onAdShowError(int code, String msg) { log.add("showerr " + code); }
    }
}
