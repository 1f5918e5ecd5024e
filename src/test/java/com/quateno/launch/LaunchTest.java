/*
 * Robolectric tests cover application start and LaunchActivity. Without stored consent only
 * pre-init runs; with consent in the sugarBean preferences, onCreate inits the SDKs and starts
 * DecorateService once decorate info is set. Launch goes from the network check to the privacy
 * dialog; agreeing stores the flags, logs the device in against the stub server and opens AC_Main,
 * and a failed login or missing network leads to a retry dialog. Tests set state by writing
 * preferences directly, redirecting the server through a system property, holding a report server
 * on a latch and changing the network info. The test object itself subscribes to ET_WindowTouch.
 */
package com.quateno.launch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.library_common.fragment.utils.Constants;
import com.common.android.library_common.util_common.AppGlobal;
import com.common.android.library_common.util_common.RequestConfig;
import com.common.android.library_common.util_common.SpUtil;
import com.common.android.library_common.util_common.eventtype.ET_WindowTouch;
import com.quateno.TestApp;
import com.quateno.activity.AC_Main;
import com.quateno.activity.LaunchActivity;
import com.quateno.activity.my.HtmlWebActivity;
import com.quateno.project.R;
import com.quateno.service.DecorateService;
import com.quateno.ttldx.service.LdxWallpaperService;
import com.quateno.utils.QqGroupJoiner;
import com.quateno.utils.SdkInitHelper;
import com.qb.report.DeviceConfigure;

import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.main.BtApplication;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Application start, launch (privacy, no network, device login) and the agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Window-touch task ids in the order posted; filled only in the test that registers this
     * object.
     */
    private final List<Integer> windowTouch = new ArrayList<>();

    @Subscribe
    public void onEvent(ET_WindowTouch event) {
        windowTouch.add(event.taskId);
    }

    @After
    public void tearDown() {
        // Runs after every test, including those that never registered; greenrobot EventBus only
        // logs in that case.
        EventBus.getDefault().unregister(this);
    }

    private SharedPreferences sugarBean() {
        // The same file that SpUtil(app, "sugarBean") writes, where the consent flag lives.
        return app.getSharedPreferences("sugarBean", 0);
    }

    private static long loginRequests(StubServer server) {
        // startsWith on the request line counts only POSTs to the login path, never other requests
        // that mention it.
        return server.requests().stream().filter(r -> r.startsWith("POST /gqztbz-service/api/user/login")).count();
    }

    /** Without consent only pre-init runs; going to the background and back sets the wallpaper play state. */
    @Test
    public void appStartsAndTracksForeground() {
        assertSame(app, BtApplication.getInstance());
        assertFalse(AppGlobal.privacyAgreed);
        // No consent stored, so no service has been started.
        assertNull(shadowOf(app).getNextStartedService());
        EventBus.getDefault().register(this);
        ActivityController<HtmlWebActivity> page = Robolectric.buildActivity(HtmlWebActivity.class).setup();
        // Pausing and stopping the only started activity sends the app to the background.
        page.pause().stop();
        assertTrue(sugarBean().getBoolean("WALLPAPER_BECOME_BACK", false));
        // The last broadcast is the play-state message; its extra is true when the app leaves the
        // foreground.
        Intent play = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertTrue(play.getBooleanExtra(LdxWallpaperService.EXTRA_PLAY_VALUE, false));
        page.start();
        assertFalse(sugarBean().getBoolean("WALLPAPER_BECOME_BACK", true));
        // Background posts the remove-touch-window task and foreground posts the touch-window
        // task, in that order.
        assertEquals(List.of(ET_WindowTouch.TASK_REMOVE_TOUCH_WINDOW, ET_WindowTouch.TASK_TOUCH_WINDOW), windowTouch);
    }

    /** With consent stored the SDKs init, and the decorate service starts once it was set up. */
    @Test
    public void consentedStartInitsSdksAndDecorateService() {
        // Called for its side of making the stub server answer the init requests.
        TestApp.server();
        // Without this reset, init from an earlier test in the same process would make onCreate
        // skip the SDK init.
        ReflectionHelpers.setStaticField(SdkInitHelper.class, "initDone", false); // once a process
        sugarBean().edit().putBoolean("AGREE_PRIVATE_FLAG", true).commit();
        BtApplication.getInstance().onCreate();
        assertTrue(AppGlobal.privacyAgreed);
        // init fetched the ad switches
        TestApp.runUntil(() -> app.getSharedPreferences(Constants.SP_AD_CONFIG, 0).contains(Constants.KEY_AD_CONFIG), 20000);
        // Decorate info is not set yet, so no service starts.
        assertNull(shadowOf(app).getNextStartedService());
        SpUtil.getInstance().put("decorate_already_set_info", true);
        BtApplication.getInstance().onCreate();
        // The second onCreate finds the decorate flag and starts DecorateService.
        assertEquals(DecorateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** First start shows the privacy dialog; agree stores consent, reports the channel, logs in and opens AC_Main. */
    @Test
    public void agreeLogsInAndOpensMain() {
        StubServer server = TestApp.server();
        long before = loginRequests(server);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TestApp.resetClicks();
        dialog.findViewById(R.id.tv_sure).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(sugarBean().getBoolean("AGREE_PRIVATE_FLAG", false));
        // Agreeing sets protocol_status_flag to 1, the same value the later tests write to skip
        // the dialog.
        assertEquals(1, SpUtil.getInstance().getInt("protocol_status_flag", 0));
        assertTrue(AppGlobal.privacyAgreed);
        assertTrue(SpUtil.getInstance().getBoolean("channel_flag_default"));
        // Both must hold: navigation done and the login answer's config applied.
        TestApp.runUntil(() -> launch.isFinishing() && AppGlobal.serviceEmail != null, 10000);
        Intent main = shadowOf(launch).getNextStartedActivity();
        assertEquals(AC_Main.class.getName(), main.getComponent().getClassName());
        // AC_Main is opened with from 4 after a launch.
        assertEquals(4, main.getIntExtra("from", 0));
        // Exactly one login per agree.
        assertEquals(before + 1, loginRequests(server));
        // The login body carries the device id from DeviceConfigure.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("\"did\":\"" + DeviceConfigure.getDid() + "\"")));
        // The token in memory is also persisted under token_key.
        assertEquals(RequestConfig.token, SpUtil.getInstance().getString("token_key"));
        assertEquals("support@backend.example", AppGlobal.serviceEmail);
        // The configured email reaches both AppGlobal and the stored app config.
        assertEquals("support@backend.example", QqGroupJoiner.getConfigValue("app", "email"));
    }

    /** A device id that comes after the 3 s fallback login does not log in and navigate again. */
    @Test
    public void lateDeviceIdDoesNotLogInTwice() throws Exception {
        StubServer server = TestApp.server();
        long before = loginRequests(server);
        sugarBean().edit().putBoolean("AGREE_PRIVATE_FLAG", true).commit();
        SpUtil.getInstance().put("protocol_status_flag", 1);
        // Clearing the cached device report forces the device id to be fetched from the held
        // server.
        app.getSharedPreferences("qb_report_device", 0).edit().clear().commit();
        // a report server that answers the device id only when let go
        CountDownLatch letGo = new CountDownLatch(1);
        HttpServer slow = TestApp.heldServer(letGo, () -> "{\"code\":1,\"data\":{\"did\":\"late-did\",\"qid\":\"late-qid\"}}".getBytes(StandardCharsets.UTF_8));
        // Only create(), so the launch flow starts without the later lifecycle steps.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).create().get();
        TestApp.server();
        // Three seconds of virtual time pass the fallback wait, so login goes ahead without a
        // device id.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // Now the held server answers with the late device id.
        letGo.countDown();
        TestApp.runUntil(() -> launch.isFinishing() && "late-did".equals(DeviceConfigure.getDid()), 10000);
        TestApp.runUntil(() -> true, 0);
        slow.stop(0);
        assertEquals(AC_Main.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        // A second AC_Main start would appear here; null means the late id triggered none.
        assertNull(shadowOf(launch).getNextStartedActivity());
        // Still exactly one login despite the late id.
        assertEquals(before + 1, loginRequests(server));
    }

    /** A configured privacy copy without room for the two links gives way to the built-in one. */
    @Test
    public void privacyCopyWithoutLinksFallsBack() {
        QqGroupJoiner.saveConfig(java.util.Map.of("copy", "{\"privacy\":\"请阅读并同意条款\"}"));
        Robolectric.buildActivity(LaunchActivity.class).setup();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_private_content);
        // The fallback copy still yields the two clickable links.
        assertEquals(2, ((Spanned) content.getText()).getSpans(0, content.getText().length(), ClickableSpan.class).length);
        QqGroupJoiner.saveConfig(null); // SpUtil's file outlives the test
    }

    /** A failed login offers a retry, which logs in and opens the main page. */
    @Test
    public void failedLoginOffersRetry() {
        StubServer server = TestApp.server();
        long before = loginRequests(server);
        sugarBean().edit().putBoolean("AGREE_PRIVATE_FLAG", true).commit();
        SpUtil.getInstance().put("protocol_status_flag", 1);
        // The login fails, which raises the retry dialog awaited below.
        System.setProperty("app.server", "http://127.0.0.1:9"); // nothing answers there
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // With consent stored no privacy dialog shows, so the first AlertDialog is the retry
        // offer.
        TestApp.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("网络请求超时，请稍后重试", shadowOf(retry).getMessage().toString());
        TestApp.server();
        // The retry reaches the stub server, as the single counted login below shows.
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.runUntil(launch::isFinishing, 10000);
        assertEquals(AC_Main.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before + 1, loginRequests(server));
    }

    /** The two links open the agreement pages, which load their URL and go back; cancel closes. */
    @Test
    public void linksOpenAgreementPagesAndCancelCloses() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.tv_private_content);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Link 1 is privacy and link 0 the user agreement, in the order the copy places them.
        links[1].onClick(content);
        Intent privacy = shadowOf(launch).getNextStartedActivity();
        HtmlWebActivity page = Robolectric.buildActivity(HtmlWebActivity.class, privacy).setup().get();
        assertEquals(launch.getString(R.string.my_hint_13), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://www.app-site.example/protocol/privacy.html", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The page never allows mixed HTTP content inside its HTTPS page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) page.findViewById(R.id.web_view)).getSettings().getMixedContentMode());
        assertEquals(R.drawable.icon_back, shadowOf(((ImageView) page.findViewById(R.id.iv_back)).getDrawable()).getCreatedFromResId());
        // Back finishes the page.
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
        links[0].onClick(content);
        // Only the intent's url extra is checked for the second page; no page is built.
        assertEquals("https://www.app-site.example/protocol/user.html", shadowOf(launch).getNextStartedActivity().getStringExtra("url"));
        dialog.findViewById(R.id.tv_cancel).performClick();
        // Cancel closes launch without storing consent.
        assertTrue(launch.isFinishing());
        assertFalse(sugarBean().getBoolean("AGREE_PRIVATE_FLAG", false));
    }

    /** Without network a retry dialog shows; retry offline shows it again, retry online goes on; exit closes. */
    @Test
    public void noNetworkShowsRetryDialog() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // A null active network reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("网络不可用，请检查网络设置", shadowOf(retry).getMessage().toString());
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // Retrying offline dismisses the old dialog and shows a new one instead of going on.
        assertTrue(again != retry && again.isShowing() && !retry.isShowing());
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // Now online, retry goes on to the privacy dialog while launch stays open.
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull(privacy.findViewById(R.id.tv_sure));
        assertFalse(launch.isFinishing());
        // Dismissed so the next latest-dialog lookup finds the second launch's retry dialog.
        privacy.dismiss();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity second = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
    }
}
