/*
 * Robolectric tests for the chat-background feature. The list screen pages wallpapers from the
 * stub server. The detail screen turns its checkboxes and alpha slider into a DecorateBean plus
 * prefs and starts DecorateService. The permission screen edits those same prefs, and the service
 * shows an overlay window while the chosen chat app is in front. The screens and the service share
 * state only through the process-wide SpUtil and DecorateConfigManager singletons, so setUp clears
 * both before each test. Results are read from Robolectric shadows: started intents, toasts,
 * dialogs, window-manager views and usage events.
 */
package com.quateno.decorate;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.common.android.library_common.util_common.SpUtil;
import com.google.gson.Gson;
import com.quateno.TestApp;
import com.quateno.activity.decorate.DecorateDetailActivity;
import com.quateno.activity.decorate.DecorateListActivity;
import com.quateno.activity.decorate.DecoratePermissionActivity;
import com.quateno.bean.DecorateBean;
import com.quateno.bean.wallpager.BN_Wallpager;
import com.quateno.project.R;
import com.quateno.service.DecorateService;
import com.quateno.ttldx.DecorateConfigManager;
import com.quateno.ttldx.service.LdxWallpaperService;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat backgrounds: list, detail/apply, permission screen and the overlay service. */
@RunWith(RobolectricTestRunner.class)
public class DecorateTest {
    /**
     * The shadows used below for power, app ops, usage stats and the window manager all come from
     * this application, so grantAll and windowViews act on the same services the screens and the
     * service query.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // SpUtil and DecorateConfigManager are process-wide: start each test with this app's prefs and no bean.
        ReflectionHelpers.setStaticField(SpUtil.class, "instance", null);
        DecorateConfigManager.getInstance().setDecorate(null);
    }

    /**
     * Gson fills only id, the dynamic flag and the source URL. With dynamic true the detail screen
     * previews in its video view, as applyRefusedWithoutAppOrPermission checks.
     */
    private static BN_Wallpager wallpaper(boolean dynamic) {
        return new Gson().fromJson("{\"id\":\"pf_01\",\"dynamic\":" + dynamic
                + ",\"sourceUrl\":\"http://127.0.0.1:1/media/img/pf_01_src.png\"}", BN_Wallpager.class);
    }

    /**
     * Lists every view added through the window manager. An empty list means the overlay is down,
     * and one view means it is up.
     */
    private List<View> windowViews() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * Grants or denies all three permissions the screens check at once: battery-optimisation
     * exemption, drawing over other apps, and the usage-stats app op. For the app op, denial is
     * MODE_IGNORED rather than a removed entry.
     */
    private void grantAll(boolean granted) {
        shadowOf((android.os.PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), granted);
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(granted);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** "pf_default" 10 a page, load more brings the next page, a tap opens the detail, the menu the permission screen. */
    @Test
    public void listPagesTapAndMenu() {
        StubServer server = TestApp.server();
        DecorateListActivity activity = Robolectric.buildActivity(DecorateListActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.decorateListRv);
        // Pages arrive asynchronously. The wait ends once the first page of 10 is in the adapter,
        // or fails after 5000 ms.
        TestApp.runUntil(() -> rv.getAdapter().getItemCount() == 10, 5000);
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("category=pf_default") && r.contains("page=1") && r.contains("size=10")));
        SmartRefreshLayout srl = activity.findViewById(R.id.decorateListSrl);
        // SmartRefreshLayout keeps its load-more switch in a private field, so it is read by
        // reflection here and after the last page.
        assertTrue(ReflectionHelpers.<Boolean>getField(srl, "mEnableLoadMore"));
        activity.onLoadMore(srl);
        TestApp.runUntil(() -> rv.getAdapter().getItemCount() == 20, 5000);
        // a load-more that fails ends its loading state; the next one asks for the same page
        System.setProperty("app.server", "http://127.0.0.1:9");
        // Puts the layout into its loading state directly by reflection. The test then waits for
        // the failed request to end that state.
        ReflectionHelpers.callInstanceMethod(srl, "setStateDirectLoading", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        assertTrue(srl.isLoading());
        TestApp.runUntil(() -> !srl.isLoading(), 5000, 100);
        // Calling TestApp.server() again before the retry lets the next request reach the stub
        // server.
        TestApp.server();
        activity.onLoadMore(srl);
        // The retry asks for the page that failed and gets the last 5 items (20 + 5 = 25). A page
        // shorter than 10 ends paging, so load-more is then off.
        TestApp.runUntil(() -> rv.getAdapter().getItemCount() == 25, 5000);
        assertFalse(ReflectionHelpers.<Boolean>getField(srl, "mEnableLoadMore"));

        // The RecyclerView has no child views to click until it is measured and laid out, here in
        // a 1080 by 1920 frame.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DecorateDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped cell travels as a serializable BN_Wallpager under "wallpaperEntity", and it
        // keeps the list's category.
        assertEquals("pf_default", ((BN_Wallpager) detail.getSerializableExtra("wallpaperEntity")).getCategory());

        // backIv and menuIv are read as TextViews here, and their two texts are joined for one
        // comparison.
        assertEquals("返回更多", ((TextView) activity.findViewById(R.id.backIv)).getText() + "" + ((TextView) activity.findViewById(R.id.menuIv)).getText());
        activity.findViewById(R.id.menuIv).performClick();
        Intent menu = shadowOf(activity).getNextStartedActivity();
        assertEquals(DecoratePermissionActivity.class.getName(), menu.getComponent().getClassName());
        // from=1 is the value permissionScreenSwitchesAndAlpha uses to open the permission screen
        // without the voice row.
        assertEquals(1, menu.getIntExtra("from", 0));
    }

    /** The chosen boxes and alpha become the bean and prefs, and the service is started. */
    @Test
    public void applySavesBeanAndStartsService() {
        // Every permission is granted, so applying goes straight through without the permission
        // dialog.
        grantAll(true);
        Intent intent = new Intent(app, DecorateDetailActivity.class).putExtra("wallpaperEntity", wallpaper(false));
        DecorateDetailActivity activity = Robolectric.buildActivity(DecorateDetailActivity.class, intent).setup().get();
        ((SeekBar) activity.findViewById(R.id.decorateAlphaSeekBar)).setProgress(95);
        // The label shows the raw progress (95 gives "95%"), but the preview's alpha is 0.8, and
        // the saved qqAlpha below is 0.8 as well, while the prefs keep the progress 95.
        assertEquals("95%", ((TextView) activity.findViewById(R.id.alphaValueTv)).getText().toString());
        assertEquals(0.8f, activity.findViewById(R.id.decorateDetailFloatIv).getAlpha(), 0.001f);
        ((CheckBox) activity.findViewById(R.id.wechatCb)).setChecked(false);
        ((CheckBox) activity.findViewById(R.id.qqCb)).setChecked(true);
        activity.findViewById(R.id.decorateDetailSetTv).performClick();

        DecorateBean bean = DecorateConfigManager.getInstance().getDecorateBean();
        assertFalse(bean.wechat);
        assertTrue(bean.qq);
        assertEquals(0.8f, bean.qqAlpha, 0.001f);
        SpUtil sp = SpUtil.getInstance();
        // Each default is the opposite of the expected value, so a pass proves the key was
        // written.
        assertFalse(sp.getBoolean("decorate_wechat_switch_info", true));
        assertTrue(sp.getBoolean("decorate_qq_switch_info", false));
        assertEquals(95, sp.getInt("decorate_qq_alpha_info", 0));
        assertTrue(sp.getBoolean("decorate_already_set_info", false));
        // Besides the single switches, the whole bean is stored as JSON under "decorate_info". The
        // URL round-trips through it.
        assertEquals(bean.url, new Gson().fromJson(sp.getString("decorate_info"), DecorateBean.class).url);
        assertEquals(DecorateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.decorate_detail_set_success_text), ShadowToast.getTextOfLatestToast());
    }

    /** Applying, error paths: no app chosen, then permissions missing (dialog rows); nothing is saved. A video previews muted in its player view. */
    @Test
    public void applyRefusedWithoutAppOrPermission() {
        grantAll(false);
        Intent intent = new Intent(app, DecorateDetailActivity.class).putExtra("wallpaperEntity", wallpaper(true));
        DecorateDetailActivity activity = Robolectric.buildActivity(DecorateDetailActivity.class, intent).setup().get();
        // A dynamic wallpaper shows the video player view in the detail screen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.decorateDetailFloatVideoView).getVisibility());
        assertEquals("返回", ((TextView) activity.findViewById(R.id.backIv)).getText().toString());
        assertEquals(R.drawable.icon_decorate_menu, shadowOf(((ImageView) activity.findViewById(R.id.menuIv)).getDrawable()).getCreatedFromResId());
        ((CheckBox) activity.findViewById(R.id.wechatCb)).setChecked(false);
        // With no chat app checked, applying stops at a toast, before any permission check.
        activity.findViewById(R.id.decorateDetailSetTv).performClick();
        assertEquals(app.getString(R.string.decorate_detail_no_select_app_text), ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.wechatCb)).setChecked(true);
        // With an app chosen but the permissions denied, applying shows the status dialog instead
        // of saving.
        activity.findViewById(R.id.decorateDetailSetTv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView floatRow = dialog.findViewById(R.id.floatWindowStatusTv);
        assertEquals(app.getString(R.string.decorate_detail_dialog_not_open_text), floatRow.getText().toString());
        assertEquals("关闭", ((TextView) dialog.findViewById(R.id.dialogCloseIv)).getText().toString());
        // The denied colour is kept so it can be compared with the colour after the grant.
        int notGranted = assertReadable(floatRow);
        floatRow.performClick();
        // The overlay row opens the system overlay-permission settings for a result, and that
        // intent is later fed back.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // While permissions are still missing, "next" leaves the dialog up, and neither the bean
        // nor the service is touched.
        dialog.findViewById(R.id.nextTv).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(DecorateConfigManager.getInstance().getDecorateBean());
        assertNull(shadowOf(app).getNextStartedService());

        grantAll(true);
        // Delivering the settings result after granting makes the open dialog refresh the row's
        // text and colour in place.
        shadowOf(activity).receiveResult(settings, android.app.Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.decorate_detail_dialog_already_open_text), floatRow.getText().toString());
        assertNotEquals(notGranted, assertReadable(floatRow));
    }

    /** The status button's text is readable on its solid background (contrast at least 3); answers the background colour. */
    private static int assertReadable(TextView button) {
        // The status button's background must be a GradientDrawable with a solid colour. Its
        // default state colour is what the text is measured against.
        int background = ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
        // ColorUtils.calculateContrast gives a ratio from 1 to 21 and throws if the background is
        // not opaque. On failure, the message shows the button text.
        assertTrue(button.getText().toString(), ColorUtils.calculateContrast(button.getCurrentTextColor(), background) >= 3);
        return background;
    }

    /** Permission screen from=1: a never-set switch shows on and the first tap turns it off; the alpha slider updates the bean; a granted row reads. */
    @Test
    public void permissionScreenSwitchesAndAlpha() {
        // A bean is already present, so the alpha slider below has one to update. No switch pref
        // has been written yet.
        DecorateConfigManager.getInstance().setDecorate(new DecorateBean("u", false, true, true, 0.3f, 0.3f));
        grantAll(true);
        Intent intent = new Intent(app, DecoratePermissionActivity.class).putExtra("from", 1);
        DecoratePermissionActivity activity = Robolectric.buildActivity(DecoratePermissionActivity.class, intent).setup().get();
        assertEquals("返回", ((TextView) activity.findViewById(R.id.backIv)).getText().toString());
        assertReadable(activity.findViewById(R.id.floatWindowStatusTv));
        // With from=1 the wallpaper voice row stays hidden. from=2 shows it.
        assertEquals(View.GONE, activity.findViewById(R.id.voiceCl).getVisibility());
        ImageView wechat = activity.findViewById(R.id.wechatSwitchIv);
        // A switch that was never stored reads as on. The first tap writes false, and the second
        // writes true.
        assertEquals(R.drawable.ic_switch_open, shadowOf(wechat.getDrawable()).getCreatedFromResId());
        wechat.performClick();
        assertEquals(R.drawable.ic_switch_close, shadowOf(wechat.getDrawable()).getCreatedFromResId());
        assertFalse(SpUtil.getInstance().getBoolean("decorate_wechat_switch_info", true));
        wechat.performClick();
        assertTrue(SpUtil.getInstance().getBoolean("decorate_wechat_switch_info", false));

        ((SeekBar) activity.findViewById(R.id.qqAlphaSeekBar)).setProgress(60);
        // Here progress 60 is stored as 60 and written into the bean JSON as 0.6, alongside the
        // single pref.
        assertEquals(60, SpUtil.getInstance().getInt("decorate_qq_alpha_info", 0));
        assertEquals(0.6f, new Gson().fromJson(SpUtil.getInstance().getString("decorate_info"), DecorateBean.class).qqAlpha, 0.001f);
    }

    /** Permission screen from=2: the wallpaper voice switch is stored under the key the wallpaper service reads and sent to it. */
    @Test
    public void voiceSwitchReachesPrefsAndWallpaperService() {
        Intent intent = new Intent(app, DecoratePermissionActivity.class).putExtra("from", 2);
        DecoratePermissionActivity activity = Robolectric.buildActivity(DecoratePermissionActivity.class, intent).setup().get();
        assertEquals("功能开关", ((TextView) activity.findViewById(R.id.titleTv)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.voiceCl).getVisibility());
        activity.findViewById(R.id.voiceTv).performClick();
        // The voice flag lives in the "sugarBean" prefs file under KEY_WALLPAPER_SOUND, which is
        // read directly with a fresh SpUtil for that file.
        assertTrue(new SpUtil(app, "sugarBean").getBoolean(com.common.android.library_common.fragment.utils.Constants.KEY_WALLPAPER_SOUND, false));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The newest broadcast is the volume intent for LdxWallpaperService, carrying the new
        // value as a boolean extra.
        Intent vol = sent.get(sent.size() - 1);
        assertEquals(LdxWallpaperService.ACTION_VOL_SET, vol.getAction());
        assertTrue(vol.getBooleanExtra(LdxWallpaperService.EXTRA_VOL_VALUE, false));
        assertEquals(R.drawable.ic_voice_open, shadowOf(((ImageView) activity.findViewById(R.id.voiceIv)).getDrawable()).getCreatedFromResId());
    }

    /** The overlay shows while the chosen chat app is in front (at its alpha) and goes when it leaves or the switch is off. */
    @Test
    public void serviceShowsOverlayOverChosenChatApp() {
        // Only overlay drawing is granted. The usage events are added straight to the shadow
        // UsageStatsManager.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        DecorateConfigManager.getInstance().setDecorate(new DecorateBean("http://127.0.0.1:1/x.png", false, true, false, 0.4f, 0.4f));
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // QQ came to the front 3 s ago, but the bean chooses only WeChat, so no overlay may
        // appear.
        shadowOf(usm).addEvent(DecorateService.PKG_QQ, now - 3000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        ServiceController<DecorateService> controller = Robolectric.buildService(DecorateService.class).create().startCommand(0, 1);
        // Runs the work the service posted on start, including its first foreground check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(windowViews().isEmpty());   // QQ not chosen

        shadowOf(usm).addEvent(DecorateService.PKG_WECHAT, now - 2000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // A newer WeChat foreground event is seen once the clock moves one second. The overlay is
        // an ImageView at the bean's 0.4 alpha.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, windowViews().size());
        View overlay = windowViews().get(0);
        assertTrue(overlay instanceof ImageView);
        assertEquals(0.4f, overlay.getAlpha(), 0.001f);

        // Turning the WeChat switch off in prefs removes the overlay on a later check without
        // restarting the service, and turning it on brings the overlay back.
        SpUtil.getInstance().putBoolean("decorate_wechat_switch_info", false);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(windowViews().isEmpty());
        SpUtil.getInstance().putBoolean("decorate_wechat_switch_info", true);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, windowViews().size());

        // A launcher event newer than WeChat's means WeChat left the front, so the overlay goes.
        shadowOf(usm).addEvent("com.android.launcher", now - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(windowViews().isEmpty());

        // A video background plays in the overlay.
        DecorateConfigManager.getInstance().setDecorate(new DecorateBean("http://127.0.0.1:1/v.mp4", true, true, false, 0.4f, 0.4f));
        shadowOf(usm).addEvent(DecorateService.PKG_WECHAT, now - 500, UsageEvents.Event.MOVE_TO_FOREGROUND);
        controller.startCommand(0, 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, windowViews().size());
        View video = windowViews().get(0);
        assertTrue(video instanceof TXCloudVideoView);
        // Destroying the service takes its overlay out of the window manager.
        controller.destroy();
        assertFalse(windowViews().contains(video));
    }
}
