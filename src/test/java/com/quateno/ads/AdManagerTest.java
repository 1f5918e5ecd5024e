/*
 * Robolectric tests that boot the real application against the stub server and AdNetworkStandIn,
 * then follow ad flows from consent to what appears on screen. The flows covered are policy
 * loading, the detail pager's entry interstitial and its every-N-pages video, reward callbacks,
 * the hot-launch ad, draw ads and list ad cells. setUp clears the recorded ad events, shortens the
 * video, resets click timing, and replaces the AdSdk singleton along with the init helper's done
 * flag. tearDown destroys every activity the test opened and restores these settings. Most tests
 * call startWithConsent, which stores the consent flag and runs the application's onCreate again,
 * and then drive the main looper with a moving clock until a condition holds, because answers and
 * ad callbacks arrive as delayed posts.
 */
package com.quateno.ads;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.common.android.library_common.fragment.utils.Constants;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.qb.adsdk.AdSdk;
import com.quateno.TestApp;
import com.quateno.activity.AC_Main;
import com.quateno.activity.LaunchActivity;
import com.quateno.activity.wallpager.FG_Avator_Detail_Recycle;
import com.quateno.activity.wallpager.FG_Wallpager_Detail_Recycle;
import com.quateno.listener.RewardAdListener;
import com.quateno.ttldx.adlistener.DrawVideoAdListener;
import com.quateno.project.R;
import com.quateno.utils.AdManager;
import com.quateno.utils.QqGroupJoiner;
import com.quateno.utils.SdkInitHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.main.BtApplication;
import standin.ads.AdNetworkStandIn;
import stubserver.AdEndpoints;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AdManager and SdkInitHelper as the app's start and screens call them. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Every activity a test builds is added here, so tearDown can pause, stop and destroy them in
     * the order they were created.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
        app = RuntimeEnvironment.getApplication();
        AdEndpoints.clear();
        // A 100 ms video keeps reward tests short; tearDown puts back 1000.
        AdNetworkStandIn.setVideoMs(100);
        // process-wide state from earlier tests: the click debounce, the SDK and its init helper
        TestApp.resetClicks();
        freshSdk();
        // sdkReady is a public static flag on AdManager. The pager tests read it as the sign that
        // the interstitial is showing, so it must start false.
        AdManager.sdkReady = false;
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        AdNetworkStandIn.setVideoMs(1000);
        // These undo the no-fill that noFillLetsThePagerGoOn sets, and they run even when that
        // test fails.
        AdNetworkStandIn.setNoFill("sm-inter-2", 0);
        AdNetworkStandIn.setNoFill("90000007", 0);
        freshSdk();
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static void freshSdk() throws Exception {
        TestApp.freshAdSdk();
        // Reset together with the new AdSdk instance: the SDK starts uninitialised, and initDone
        // goes back to false alongside it.
        setStatic(SdkInitHelper.class, "initDone", false);
    }

    /** The next start of the app, after the privacy consent was stored. */
    private void startWithConsent() {
        // commit writes synchronously, so the onCreate on the next line already reads the flag.
        app.getSharedPreferences("sugarBean", 0).edit().putBoolean("AGREE_PRIVATE_FLAG", true).commit();
        ((BtApplication) app).onCreate();
        run(() -> AdSdk.getInstance().isPolicyLoaded(), 20000);
    }

    /** Runs the main looper, its clock moving along (stand-in answers come delayed), until done. */
    private static void run(BooleanSupplier done, long millis) {
        TestApp.runUntil(done, millis, 10);
    }

    private static void idle(long millis) {
        // Moves the looper clock forward by millis in one go and runs everything that comes due,
        // with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The stand-in network's full-screen ad on screen, or null. */
    private static Dialog adDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it is showing and its decor view contains the text
        // the tests click to close ads. Any other dialog, such as the consent dialog, gives null.
        return d != null && d.isShowing() && TestApp.viewWithText(d.getWindow().getDecorView(), "关闭") != null ? d : null;
    }

    /** The wallpaper detail pager as the lists open it, on page 0 of the category's first wallpapers. */
    private AC_ContainFGBase openDetail(int count) {
        storeList(count);
        Intent intent = AC_ContainFGBase.createIntent(app, FG_Wallpager_Detail_Recycle.class.getName(), "");
        intent.putExtras(FG_Wallpager_Detail_Recycle.buildArguments(0, 1, "s_scenery"));
        return start(intent);
    }

    private AC_ContainFGBase start(Intent intent) {
        ActivityController<AC_ContainFGBase> c = Robolectric.buildActivity(AC_ContainFGBase.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    private void storeList(int count) {
        StringBuilder list = new StringBuilder("[");
        for (int i = 1; i <= count; i++) {
            // %02d pads the ids, so 1 becomes s_scenery_01 and 8 becomes s_scenery_08. Each
            // sourceUrl points at the stub server's media path.
            String id = String.format("s_scenery_%02d", i);
            list.append(i > 1 ? "," : "").append("{\"id\":\"").append(id).append("\",\"categoryName\":\"风景\",\"sourceUrl\":\"")
                    .append(server.base()).append("/media/img/").append(id).append("_src.png\"}");
        }
        // Stored as a JSON array under KEY_WALLPAPER_LIST, which the pager reads when it opens.
        app.getSharedPreferences("sugarBean", 0).edit().putString(Constants.KEY_WALLPAPER_LIST, list.append("]").toString()).commit();
    }

    private Activity plainActivity() {
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        opened.add(c);
        return c.get();
    }

    @Test
    public void initRunsOnlyAfterConsentAndReachesTheAdServer() {
        ((BtApplication) app).onCreate(); // a start without consent
        // Half a second of looper time without consent must send no request to the ad endpoints.
        idle(500);
        assertTrue(AdEndpoints.requests().isEmpty());
        // The version name is changed before the consented start, so the cfg request is expected
        // to carry it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.3.0";
        startWithConsent();
        assertTrue(AdEndpoints.requests().stream().anyMatch(r -> "/adsdk/api/control/v3/ads".equals(r.get("path"))));
        // the app's ad switches are fetched and kept for the detail pager
        run(() -> app.getSharedPreferences(Constants.SP_AD_CONFIG, 0).contains(Constants.KEY_AD_CONFIG), 20000);
        assertTrue(app.getSharedPreferences(Constants.SP_AD_CONFIG, 0).getString(Constants.KEY_AD_CONFIG, "").contains("\"f3\""));
        // with the app's own version
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("adsdk/api/control/cfg?") && r.contains("version=1.3.0")));
    }

    @Test
    public void agreeingOnTheFirstStartInitsTheSdk() {
        ActivityController<LaunchActivity> c = Robolectric.buildActivity(LaunchActivity.class).setup();
        opened.add(c);
        // Clicks the confirm button of the consent dialog that the launch page shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        run(() -> AdSdk.getInstance().isPolicyLoaded(), 10000);
        assertTrue(AdEndpoints.requests().stream().anyMatch(r -> "/adsdk/api/control/v3/ads".equals(r.get("path"))));
    }

    @Test
    public void detailEntryShowsTheInterstitialAndThePagerHearsIt() {
        startWithConsent();
        AC_ContainFGBase pager = openDetail(3);
        run(() -> adDialog() != null, 20000);
        // sdkReady is true while the ad shows, and the close click below must turn it false
        // without finishing the pager.
        assertTrue(AdManager.sdkReady); // the pager's own show listener
        TestApp.viewWithText(adDialog().getWindow().getDecorView(), "关闭").performClick();
        assertFalse(AdManager.sdkReady);
        assertFalse(pager.isFinishing());
    }

    @Test
    public void fullScreenVideoEveryNPages() throws Exception {
        startWithConsent();
        // Waits for the ad config first, so the page interval is known before the pager opens.
        run(() -> app.getSharedPreferences(Constants.SP_AD_CONFIG, 0).contains(Constants.KEY_AD_CONFIG), 20000); // f3.n = 5
        AC_ContainFGBase pager = openDetail(8);
        run(() -> adDialog() != null, 20000);
        TestApp.viewWithText(adDialog().getWindow().getDecorView(), "关闭").performClick(); // the entry interstitial
        RecyclerView rv = pager.findViewById(R.id.recyclerview);
        // Swipes one page at a time until the counter reaches 5. No ad may appear before then, and
        // p < 8 bounds the loop to the eight stored wallpapers, so a counter that never reaches 5
        // fails instead of looping forever.
        for (int p = 1; pagesCounted(pager) < 5; p++) { // swipes; the pager counts the pages it shows
            assertNull(adDialog());
            assertTrue(p < 8);
            idle(600);
            rv.smoothScrollToPosition(p);
            idle(600);
        }
        // Only after the fifth counted page must the full-screen video appear.
        run(() -> adDialog() != null, 20000);
        assertEquals(5, pagesCounted(pager));
    }

    private static int pagesCounted(AC_ContainFGBase pager) throws Exception {
        // adCounter is read by reflection from the fragment hosted in ll_fragment.
        Field f = FG_Wallpager_Detail_Recycle.class.getDeclaredField("adCounter");
        f.setAccessible(true);
        return f.getInt(pager.getSupportFragmentManager().findFragmentById(R.id.ll_fragment));
    }

    @Test
    public void avatarDownloadShowsTheInterstitial() {
        // This pay group makes avatar downloads free, so the wait below also requires shouldPay to
        // be false.
        server.setConfigGroup("pay", "{\"avatar\":\"0\"}"); // free avatar downloads, loaded by the launch page
        opened.add(Robolectric.buildActivity(LaunchActivity.class).setup());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        run(() -> AdSdk.getInstance().isPolicyLoaded() && !QqGroupJoiner.shouldPay(), 20000);
        // Storage permissions are granted so the download click can go ahead.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        storeList(3);
        Intent intent = AC_ContainFGBase.createIntent(app, FG_Avator_Detail_Recycle.class.getName(), "");
        intent.putExtras(FG_Avator_Detail_Recycle.buildArguments(0, 1, "s_scenery", "风景"));
        AC_ContainFGBase pager = start(intent);
        run(() -> adDialog() != null, 20000);
        TestApp.viewWithText(adDialog().getWindow().getDecorView(), "关闭").performClick(); // the entry interstitial
        idle(600);
        RecyclerView rv = pager.findViewById(R.id.recyclerview);
        // Clicks the download button on the first page.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_wallpager_download).performClick();
        run(() -> adDialog() != null, 20000); // scene 21 through showInterstitialWithCallback
        assertFalse(pager.isFinishing());
    }

    @Test
    public void rewardVideoCallsOnReward() {
        startWithConsent();
        List<String> heard = new ArrayList<>();
        AdManager.onAdListen(plainActivity(), Constants.AD_POSITION_REWARD_VIDEO, new RewardAdListener() {
            @Override
            public void onAdShow() {
                heard.add("show");
            }

            @Override
            public void onReward() {
                heard.add("reward");
            }

            @Override
            public void onAdDismiss() {
                heard.add("dismiss");
            }
        });
        run(() -> heard.contains("show"), 20000);
        run(() -> heard.contains("reward"), 20000); // the stand-in video has played
        TestApp.viewWithText(adDialog().getWindow().getDecorView(), "关闭").performClick();
        // The exact order is asserted: show, then reward, then dismiss, with nothing repeated.
        assertEquals(List.of("show", "reward", "dismiss"), heard);
    }

    @Test
    public void hotLaunchAdShowsWhenTheAppComesBack() {
        startWithConsent();
        ActivityController<AC_Main> main = Robolectric.buildActivity(AC_Main.class).setup();
        opened.add(main);
        // Two seconds of looper time let the start-up dialogs come and go before the app goes to
        // the background.
        idle(2000); // the start's own dialogs (update check) come first
        main.pause().stop(); // to the background
        main.start().resume(); // and back: AC_Main asks AdManager for the hot-launch ad
        run(() -> adDialog() != null, 20000);
        TestApp.viewWithText(adDialog().getWindow().getDecorView(), "关闭").performClick();
        assertFalse(main.get().isFinishing());
    }

    @Test
    public void drawCellThroughTheAppsListener() {
        startWithConsent();
        List<AdSdk.DrawVideoAd> loaded = new ArrayList<>();
        Activity activity = plainActivity();
        AdSdk.getInstance().loadDrawVideoAd(activity, Constants.AD_DRAW_WALLPAPER, 1, new DrawVideoAdListener() {
            @Override
            public void onDrawVideoAdLoad(List<AdSdk.DrawVideoAd> ads) {
                loaded.addAll(ads);
            }
        });
        run(() -> !loaded.isEmpty(), 20000);
        android.widget.FrameLayout cell = new android.widget.FrameLayout(activity);
        loaded.get(0).show(cell);
        // show must add exactly one child view to the empty cell.
        assertEquals(1, cell.getChildCount());
    }

    /** Swipes the pager page by page: the pages that showed a list ad cell from the stand-in network. */
    private List<Integer> adCellsSwipingTo(AC_ContainFGBase pager, int last) {
        RecyclerView rv = pager.findViewById(R.id.recyclerview);
        List<Integer> cells = new ArrayList<>();
        for (int p = 1; p <= last; p++) {
            rv.smoothScrollToPosition(p);
            idle(600);
            // The page is looked up after 600 ms of looper time. If that page were not laid out,
            // the view holder would be null and this line would throw.
            ViewGroup ad = rv.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.frame_ad_container);
            // A page counts as an ad page only when its container is visible and holds at least
            // one child.
            if (ad.getVisibility() == View.VISIBLE && ad.getChildCount() > 0) cells.add(p);
        }
        return cells;
    }

    @Test
    public void listAdCellJoinsThePagerPastTheInterval() {
        startWithConsent();
        run(() -> app.getSharedPreferences(Constants.SP_AD_CONFIG, 0).contains(Constants.KEY_AD_CONFIG), 20000); // f3.n = 5
        AC_ContainFGBase pager = openDetail(8);
        idle(1500); // the native ad is asked for as the page of wallpapers arrives
        // Swiping from page 0 to page 7, only page 3 is expected to show a cell.
        assertEquals(List.of(3), adCellsSwipingTo(pager, 7));
    }

    /** On the next-to-last page, with no ad in the list yet: the ad (native, then draw for videos) is appended and reported there. */
    @Test
    public void listAdNearTheEndIsReportedWhereItIs() {
        startWithConsent();
        run(() -> app.getSharedPreferences(Constants.SP_AD_CONFIG, 0).contains(Constants.KEY_AD_CONFIG), 20000); // f3.n = 5
        // The same scenario runs once for still wallpapers and once for dynamic ones.
        for (boolean dynamic : new boolean[]{false, true}) {
            storeList(8);
            String list = app.getSharedPreferences("sugarBean", 0).getString(Constants.KEY_WALLPAPER_LIST, "");
            // Adds a "dynamic" field to every entry by replacing each "{"; this works because the
            // entries hold no nested objects.
            app.getSharedPreferences("sugarBean", 0).edit().putString(Constants.KEY_WALLPAPER_LIST, list.replace("{", "{\"dynamic\":" + dynamic + ",")).commit();
            Intent intent = AC_ContainFGBase.createIntent(app, FG_Wallpager_Detail_Recycle.class.getName(), "");
            // Opens at position 6 of the eight wallpapers, the next-to-last page.
            intent.putExtras(FG_Wallpager_Detail_Recycle.buildArguments(6, 1, "s_scenery"));
            RecyclerView rv = start(intent).findViewById(R.id.recyclerview);
            List<Integer> inserted = new ArrayList<>();
            // The observer is registered after the activity starts, so insertions made during
            // setup would not be recorded.
            rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    inserted.add(positionStart);
                }
            });
            run(() -> !inserted.isEmpty(), 20000);
            // Exactly one insertion, at position 8: the ad is appended after the eight wallpapers.
            assertEquals(List.of(8), inserted);
        }
    }

    @Test
    public void vipGetsNoEntryAdAndNoListAd() {
        startWithConsent();
        run(() -> app.getSharedPreferences(Constants.SP_AD_CONFIG, 0).contains(Constants.KEY_AD_CONFIG), 20000);
        // VIP is set after the config has arrived and before the pager opens.
        app.getSharedPreferences("USER_INFO", 0).edit().putBoolean("isVip", true).commit();
        AC_ContainFGBase pager = openDetail(8);
        idle(1500);
        assertNull(adDialog());
        assertTrue(adCellsSwipingTo(pager, 7).isEmpty());
    }

    @Test
    public void noFillLetsThePagerGoOn() {
        // Both units return no fill, so neither the entry interstitial nor its other unit can
        // fill.
        AdNetworkStandIn.setNoFill("sm-inter-2", 40020);
        AdNetworkStandIn.setNoFill("90000007", 40020);
        startWithConsent();
        AC_ContainFGBase pager = openDetail(3);
        idle(3000);
        assertNull(adDialog());
        assertFalse(AdManager.sdkReady);
        assertFalse(pager.isFinishing());
        // The pager still has its first page bound after the failed ad.
        assertNotNull(((RecyclerView) pager.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0));
    }
}
