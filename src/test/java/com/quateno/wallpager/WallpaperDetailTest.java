/*
 * Robolectric tests that reach the wallpaper detail pager the way a user does: they build the home
 * list activity for a category, tap a grid item, then build the activity that tap asked to start.
 * They run against the shared stub server from TestApp. setUp resets the clock, the static
 * wallpaper and the first-use flag, then logs in with a new device id and waits for the token.
 * Every controller built goes into `opened`, so tearDown can destroy it. idle() moves the main
 * looper by a fixed time, while runUntil() keeps it running until background work makes a
 * condition true. Checks read the server's request log, the shadows' toasts, dialogs, started
 * activities and services, and the list the app stored in the "sugarBean" preferences.
 */
package com.quateno.wallpager;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.callback.HttpCallback;
import com.common.android.library_common.devDownload.DLManager;
import com.common.android.library_common.fragment.utils.Constants;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.RequestConfig;
import com.common.android.library_common.util_common.SpUtil;
import com.common.android.library_common.util_common.screen.ScreenUtil;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.google.gson.reflect.TypeToken;
import com.quateno.PhoneWallpaperManager;
import com.quateno.TestApp;
import com.quateno.activity.decorate.DecorateDetailActivity;
import com.quateno.activity.wallpager.FG_Wallpager_Detail_Recycle;
import com.quateno.activity.wallpager.FG_Wallpager_List_2;
import com.quateno.bean.eventtypes.ET_WallpagerSpecialLogic;
import com.quateno.bean.wallpager.BN_Wallpager;
import com.quateno.project.R;
import com.quateno.ttldx.service.LdxWallpaperService;
import com.quateno.utils.JsonUtil;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import app.api.main.ApiClient;
import app.data.user.UserInfo;
import app.main.BtApplication;
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallpaper detail pager, opened from the home list as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperDetailTest {

    /**
     * Counts the tests run in this JVM, and setUp moves the clock by that many hours. After three
     * tests the clock has moved 1 + 2 + 3 = 6 hours, so each test always starts after every tap an
     * earlier one made.
     */
    private static int run;
    /**
     * Holds home lists and detail pagers in build order. downloadShowsProgress... removes its last
     * entry and destroys it early, which keeps tearDown from destroying it a second time.
     */
    private final java.util.ArrayList<ActivityController<?>> opened = new java.util.ArrayList<>();
    private Application app;
    private StubServer server;

    /** Pages of earlier tests stay registered with EventBus until they are destroyed. */
    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        // Lets work posted during the destroys run before the next test starts.
        idle(100);
    }

    @Before
    public void setUp() {
        // ClickUtil keeps the last tap time statically; each test starts later than the last one.
        ShadowSystemClock.advanceBy(Duration.ofHours(++run));
        // Cleared so that runUntil(wallpaper != null) waits for this test's own set, not one left
        // by an earlier test.
        PhoneWallpaperManager.wallpaper = null;
        app = RuntimeEnvironment.getApplication();
        // False makes every pager show the first-use guide, which swipeToTheLastPage asserts and
        // setStaticWallpaper taps.
        SpUtil.getInstance().putBoolean("already_show_detail_guide_key", false); // first use
        server = TestApp.server();
        // Granted here so the storage paths run; deniedStoragePermission takes both back before it
        // opens a pager.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ArrayMap<String, Object> device = new ArrayMap<>();
        // Gives each test a different device id for the login.
        device.put("did", UUID.randomUUID().toString());
        device.put("qid", "");
        // Reset before logging in, so the runUntil below waits for this login's answer. onFailure
        // leaves the token null, so a failed login keeps runUntil polling up to its 10000 ms
        // limit.
        RequestConfig.token = null;
        ApiClient.login(app, device, new HttpCallback<UserInfo>(app) {
            @Override
            protected void onSuccess(UserInfo user) {
                RequestConfig.token = user.token;
            }

            @Override
            protected void onFailure(BN_Exception e) {
            }
        }, false, null);
        runUntil(() -> RequestConfig.token != null);
    }

    /** Opens the home list of the category and taps the item: the list opens the detail pager. */
    private AC_ContainFGBase openPager(String category, int position) {
        Intent list = AC_ContainFGBase.createIntent(app, FG_Wallpager_List_2.class.getName(), "");
        // Copies the arguments that newInstance builds onto the intent extras.
        list.putExtras(FG_Wallpager_List_2.newInstance(0, category, "", false).getArguments());
        ActivityController<AC_ContainFGBase> homeController = Robolectric.buildActivity(AC_ContainFGBase.class, list).setup();
        opened.add(homeController);
        AC_ContainFGBase home = homeController.get();
        RecyclerView grid = home.findViewById(R.id.rv_wallpager_list);
        // Waits for the server's first page to reach the position; position 13 needs at least 14
        // items.
        runUntil(() -> grid.getAdapter().getItemCount() > position);
        // Scrolls the item into view and lets layout run. Without that,
        // findViewHolderForAdapterPosition gives null for an off-screen item and the click below
        // throws.
        grid.scrollToPosition(position);
        idle(100);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The click only records the start in the shadow. The detail activity runs only once
        // start() builds it from this intent.
        Intent detail = shadowOf(home).getNextStartedActivity();
        return start(detail);
    }

    private AC_ContainFGBase start(Intent detail) {
        ActivityController<AC_ContainFGBase> controller = Robolectric.buildActivity(AC_ContainFGBase.class, detail).setup();
        opened.add(controller);
        AC_ContainFGBase pager = controller.get();
        idle(600); // the pager scrolls to the start page 500 ms after it is built
        return pager;
    }

    private static void idle(long millis) {
        // idleFor moves the looper's clock and runs whatever falls due, so the app's own delays
        // (the 500 ms scroll, the tap gap) pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (and its clock) while background work (network, files) comes back. */
    private static void runUntil(BooleanSupplier done) {
        TestApp.runUntil(done, 10000, 50);
    }

    private static View page(AC_ContainFGBase pager, int position) {
        // Null while that page has no view holder yet; setStaticWallpaper polls for this before
        // reading the swipe hint.
        RecyclerView.ViewHolder holder = ((RecyclerView) pager.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static void tap(AC_ContainFGBase pager, int position, int button) {
        idle(600); // taps closer than 500 ms are dropped
        page(pager, position).findViewById(button).performClick();
    }

    private static Fragment fragment(AC_ContainFGBase pager) {
        // The detail fragment sits in ll_fragment. Tests use it for child dialogs and for private
        // fields and methods reached by reflection.
        return pager.getSupportFragmentManager().findFragmentById(R.id.ll_fragment);
    }

    private static int drawableRes(View view) {
        // Gives the resource id the ImageView's drawable was made from, so icons can be compared
        // with R.drawable values.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private boolean requested(String part) {
        // Matches by substring on each logged request. The collect tests match method, path and
        // JSON body in one string, so they depend on how StubServer writes each request.
        for (String r : server.requests()) {
            if (r.contains(part)) return true;
        }
        return false;
    }

    private static Dialog dialogWith(String text) {
        // Dismissed dialogs stay in getShownDialogs, hence the isShowing check. findViewsWithText
        // with FIND_VIEWS_WITH_TEXT matches a TextView whose text contains the given text,
        // ignoring case. Null means no such dialog is up.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (d.isShowing() && !found.isEmpty()) return d;
        }
        return null;
    }

    private static List<BN_Wallpager> storedList() {
        // Reads the list the pager pages through, saved under KEY_WALLPAPER_LIST; "[]" gives an
        // empty list when none is stored. Item i is page i, which the tests rely on when they
        // compare ids, authors and URLs.
        return JsonUtil.fromJson(new SpUtil(BaseApplication.getContext(), "sugarBean").getString(Constants.KEY_WALLPAPER_LIST, "[]"),
                new TypeToken<List<BN_Wallpager>>() {
                }.getType());
    }

    @Test
    public void swipeToTheLastPageLoadsTheNextPage() {
        AC_ContainFGBase pager = openPager("s_scenery", 13);
        RecyclerView rv = pager.findViewById(R.id.recyclerview);
        // The pager holds the same 15 items as the list's first page, which was requested with
        // size=15.
        assertEquals(15, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, pager.findViewById(R.id.set_wallpaper_guide_cl).getVisibility()); // first-use guide
        assertEquals("返回更多", ((TextView) pager.findViewById(R.id.iv_back)).getText() + "" + ((TextView) pager.findViewById(R.id.iv_more)).getText());
        pager.findViewById(R.id.iv_back).performClick();
        assertFalse(pager.isFinishing()); // back waits until the guide is gone
        // The start page, item 13, asks the server for s_scenery_14.
        runUntil(() -> requested("/media/img/s_scenery_14_src.png")); // the start page shows
        // Item 14 is the last one. When the scroll goes idle there, IRecyclerView reports load
        // more, and page 2 adds 8 items: 15 + 8 = 23.
        rv.smoothScrollBy(0, rv.getHeight()); // swipe up one page
        runUntil(() -> rv.getAdapter().getItemCount() == 23);
        assertTrue(requested("wallPaper/pageByCategory?category=s_scenery&page=2&size=15"));
        runUntil(() -> requested("/media/img/s_scenery_15_src.png"));
        // A static image page hides the volume button.
        assertEquals(View.GONE, pager.findViewById(R.id.iv_vol).getVisibility());
        rv.smoothScrollBy(0, rv.getHeight());
        // One more page lands on item 15, the first item of page 2.
        runUntil(() -> requested("/media/img/s_scenery_16_src.png"));
    }

    @Test
    public void videoPlaysWithVolumeToggleAndSourcePopup() {
        AC_ContainFGBase pager = openPager("d_nature", 0);
        View page = page(pager, 0);
        ViewGroup root = page.findViewById(R.id.rl_root);
        // The video view is placed as the first child of rl_root.
        assertTrue(root.getChildAt(0) instanceof TXCloudVideoView);
        assertEquals(View.GONE, page.findViewById(R.id.iv_wallpager).getVisibility()); // first frame shown
        ImageView vol = pager.findViewById(R.id.iv_vol);
        assertEquals(View.VISIBLE, vol.getVisibility());
        // Volume toggles BtApplication's enabled flag. The icon then shows the new state: silent
        // when sound had been on, normal when it had been off.
        boolean sound = BtApplication.getInstance().getEnabled();
        vol.performClick();
        assertEquals(!sound, BtApplication.getInstance().getEnabled());
        assertEquals(sound ? R.drawable.icon_vol_slient : R.drawable.icon_vol_normal, drawableRes(vol));
        root.performClick(); // tap pauses
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_play).getVisibility());
        idle(100); // ButterKnife drops a click that follows another in the same frame
        pager.findViewById(R.id.iv_more).performClick();
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView name = popup.getContentView().findViewById(R.id.tv_name);
        // The popup names the author of item 0, the page being shown.
        assertTrue(name.getText().toString().contains(storedList().get(0).getAuthor()));
    }

    /** Native graphics, as the start runs: the file is decoded for real. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void setStaticWallpaperFromTheGuide() throws Exception {
        AC_ContainFGBase pager = openPager("s_scenery", 0);
        // Item 0's source URL. Its path part is later counted in the server log.
        String url = storedList().get(0).getSourceUrl();
        // Tapping the guide both hides it and sets the wallpaper.
        pager.findViewById(R.id.ll_set_wallpaper_guide).performClick();
        assertEquals(View.GONE, pager.findViewById(R.id.set_wallpaper_guide_cl).getVisibility());
        runUntil(() -> PhoneWallpaperManager.wallpaper != null);
        Bitmap set = PhoneWallpaperManager.wallpaper;
        assertEquals(ScreenUtil.getScreenWidth(app), set.getWidth());
        // The set bitmap covers the screen width and the screen height plus the system bar height.
        assertEquals(ScreenUtil.getScreenHeight(app) + ScreenUtil.getSystemBarHeight(app), set.getHeight());
        try (InputStream in = new URL(url).openStream()) {
            // Passes only when the centre of the set bitmap has the decoded source's corner
            // colour, which ties the result to the served file.
            assertEquals(BitmapFactory.decodeStream(in).getPixel(0, 0), set.getPixel(set.getWidth() / 2, set.getHeight() / 2));
        }
        File cache = app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS);
        // The download kept for setting ends in .bz in the external Downloads dir; exactly one
        // exists after the first set.
        File[] cached = cache.listFiles((d, n) -> n.endsWith(".bz"));
        assertEquals(1, cached.length);
        runUntil(() -> dialogWith("壁纸设置成功") != null);
        // a second set takes the cached file: no new download
        long downloads = server.requests().stream().filter(r -> r.contains(url.substring(url.indexOf("/media/")))).count();
        PhoneWallpaperManager.wallpaper = null;
        dialogWith("壁纸设置成功").dismiss();
        tap(pager, 0, R.id.ll_set_wallpaper);
        runUntil(() -> PhoneWallpaperManager.wallpaper != null);
        assertEquals(downloads, server.requests().stream().filter(r -> r.contains(url.substring(url.indexOf("/media/")))).count());
        // a corrupt cached file: the set fails, the "setting" dialog closes and the user is told
        PhoneWallpaperManager.wallpaper = null;
        // Overwrites the cached file with three bytes that cannot decode, so the next set must
        // fail from the cache.
        Files.write(cached[0].toPath(), new byte[]{1, 2, 3});
        tap(pager, 0, R.id.ll_set_wallpaper);
        runUntil(() -> "壁纸设置失败".equals(ShadowToast.getTextOfLatestToast()) && dialogWith("设置中...") == null);
        assertNull(PhoneWallpaperManager.wallpaper);
        assertTrue(cached[0].delete());
        // with the guide gone, the next page shows the one-time swipe hint, and back closes the page
        RecyclerView rv = pager.findViewById(R.id.recyclerview);
        rv.smoothScrollBy(0, rv.getHeight());
        // After the swipe, page 1 must exist and show its hint. KEY_SCROLL_GUIDE_SHOWN is then
        // stored true, which keeps the hint from showing again.
        runUntil(() -> page(pager, 1) != null && page(pager, 1).findViewById(R.id.rl_guide).getVisibility() == View.VISIBLE);
        assertTrue(new SpUtil(app, "sugarBean").getBoolean(Constants.KEY_SCROLL_GUIDE_SHOWN, false));
        // Moves past the 500 ms tap gap so the back tap is not dropped.
        idle(600);
        pager.findViewById(R.id.iv_back).performClick();
        // With the guide gone, back now finishes the page, unlike the first back tap in
        // swipeToTheLastPage.
        assertTrue(pager.isFinishing());
        // the hint shown before a reward ad on the set path carries its words
        ReflectionHelpers.callInstanceMethod(fragment(pager), "showRewardVideoAd");
        idle(1000);
        assertEquals(app.getString(R.string.wallpager_toast_text), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void setVideoWallpaperHandsThePathToTheService() throws Exception {
        // Item 1 of d_nature is a video page.
        AC_ContainFGBase pager = openPager("d_nature", 1);
        tap(pager, 1, R.id.ll_set_wallpaper);
        // The service starts only after the video download. peekNextStartedService polls without
        // consuming, and getNextStartedService then takes the intent.
        runUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LdxWallpaperService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getBooleanExtra("dynamic", false));
        assertEquals(0, service.getIntExtra("from", -1));
        assertEquals(((FG_Wallpager_Detail_Recycle) fragment(pager)).wallpaperTaskId, service.getIntExtra("taskId", 0));
        // Reads the video path the app stored in the service's preferences.
        String path = new SpUtil(app, LdxWallpaperService.SHARED_PREFS_NAME).getString(LdxWallpaperService.PREFS_KEY_VIDEO_PATH, "");
        byte[] video = Files.readAllBytes(new File(path).toPath());
        // Bytes 4 to 7 of an MP4 file hold "ftyp", the type of its first box, so the file is a
        // real video and not an error body.
        assertEquals("ftyp", new String(video, 4, 4, "US-ASCII"));
        assertTrue(requested(storedList().get(1).getSourceUrl().substring(storedList().get(1).getSourceUrl().indexOf("/media/"))));
    }

    @Test
    public void downloadShowsProgressThenSavesToTheGallery() throws Exception {
        AC_ContainFGBase pager = openPager("s_scenery", 0);
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        Uri images = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // Writes the app makes to images + "/1" land in gallery, which is decoded below.
        resolver.registerOutputStream(Uri.parse(images + "/1"), gallery);
        tap(pager, 0, R.id.ll_wallpager_download);
        runUntil(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals(images, resolver.getInsertStatements().get(0).getUri());
        assertEquals("Pictures/wallpager", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/jpeg", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // The update sets IS_PENDING to 0, which makes the saved image visible to other apps.
        assertEquals(0, (int) resolver.getUpdateStatements().get(0).getContentValues().getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        Bitmap saved = BitmapFactory.decodeByteArray(gallery.toByteArray(), 0, gallery.size());
        assertEquals(720, saved.getWidth());
        Dialog progress = null;
        // The last shown dialog holding tv_progress is the download dialog. It must read 100% and
        // be closed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.tv_progress) != null) progress = d;
        }
        assertEquals("100%", ((TextView) progress.findViewById(R.id.tv_progress)).getText().toString());
        assertFalse(progress.isShowing());
        // the closed page lets go of its download handler
        Handler handler = ReflectionHelpers.getField(fragment(pager), "downloadHandler");
        // The last controller is the detail pager (the home list was added first). Removing it
        // keeps tearDown from destroying it again.
        opened.remove(opened.size() - 1).pause().stop().destroy();
        List<WeakReference<Handler>> handlers = ReflectionHelpers.getField(DLManager.getInstance(app), "handlers");
        // DLManager keeps weak handler references; after destroy, none of them may point at the
        // pager's handler.
        assertTrue(handlers.stream().noneMatch(h -> h.get() == handler));
    }

    @Test
    public void pullToRefreshReplacesTheList() {
        IRecyclerView rv = openPager("s_scenery", 0).findViewById(R.id.recyclerview);
        // In the IRecyclerView stub, setRefreshing(true) calls the app's onRefresh. The app
        // reloads and clears the flag.
        rv.setRefreshing(true);
        runUntil(() -> !rv.isRefreshing());
        // Still 15 after the refresh, so the list was replaced; appending would give 30.
        assertEquals(15, rv.getAdapter().getItemCount());
    }

    @Test
    public void failedDownloadsCloseTheirDialogsAndKeepNothing() {
        // A one-item list whose source path this test expects to fail.
        BN_Wallpager gone = JsonUtil.fromJson("{\"id\":\"s_gone\",\"categoryName\":\"风景\",\"sourceUrl\":\"" + server.base() + "/media/img/s_gone_src.png\"}", BN_Wallpager.class);
        // Stored before the pager is built so the pager reads this list rather than one from the
        // server.
        new SpUtil(BaseApplication.getContext(), "sugarBean").put(Constants.KEY_WALLPAPER_LIST, JsonUtil.toJson(java.util.Collections.singletonList(gone)));
        Intent detail = AC_ContainFGBase.createIntent(app, FG_Wallpager_Detail_Recycle.class.getName(), "");
        detail.putExtras(FG_Wallpager_Detail_Recycle.buildArguments(0, 2, "s_scenery"));
        AC_ContainFGBase pager = start(detail);
        tap(pager, 0, R.id.ll_wallpager_download);
        fragment(pager).getChildFragmentManager().executePendingTransactions(); // its progress dialog is up
        ET_WallpagerSpecialLogic again = new ET_WallpagerSpecialLogic(ET_WallpagerSpecialLogic.TASKID_WALL_ITEM_DOWNLOAD);
        EventBus.getDefault().post(again); // a second download at once shares that dialog
        runUntil(() -> {
            DialogFragment progress = (DialogFragment) fragment(pager).getChildFragmentManager().findFragmentByTag("FG_ProgressViewShow");
            // Ends once the failing download has been requested and the shared progress dialog has
            // been removed.
            return requested("/media/img/s_gone_src.png") && progress == null;
        });
        // Nothing was inserted into the gallery and no toast was shown for the failed downloads.
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
        // setting it: the cache download fails, the "setting" dialog closes, nothing is set or cached
        tap(pager, 0, R.id.ll_set_wallpaper);
        // The "setting" dialog is up as soon as the tap is made, before the download answers.
        assertNotNull(dialogWith("设置中..."));
        runUntil(() -> dialogWith("设置中...") == null);
        assertNull(PhoneWallpaperManager.wallpaper);
        // The failed download leaves no .bz file behind.
        assertEquals(0, app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS).listFiles((d, n) -> n.endsWith(".bz")).length);
    }

    @Test
    public void deniedStoragePermissionStopsAndOffersTheSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AC_ContainFGBase pager = openPager("s_scenery", 2);
        tap(pager, 2, R.id.ll_set_wallpaper);
        // The tap asks for permissions instead of setting. Both are answered with -1
        // (PackageManager.PERMISSION_DENIED).
        ShadowActivity.PermissionsRequest request = shadowOf(pager).getLastRequestedPermission();
        assertNotNull(request);
        pager.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        idle(100);
        // After the denial, easypermissions starts its holder activity, which offers the app
        // settings.
        Intent settings = shadowOf(pager).getNextStartedActivity();
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), settings.getComponent().getClassName());
        idle(1000);
        assertNull(PhoneWallpaperManager.wallpaper);
        File[] cached = app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS).listFiles((d, n) -> n.endsWith(".bz"));
        // listFiles gives null when the dir does not exist, which counts as 0.
        assertEquals(0, cached == null ? 0 : cached.length);
    }

    @Test
    public void collectThenUncollect() {
        AC_ContainFGBase pager = openPager("s_scenery", 1);
        String id = storedList().get(1).getId();
        ImageView icon = page(pager, 1).findViewById(R.id.iv_collect);
        tap(pager, 1, R.id.ll_collect);
        // The icon changes only after the server's answer, hence runUntil.
        runUntil(() -> drawableRes(icon) == R.drawable.icon_collected);
        assertTrue(requested("POST /gqztbz-service/api/wallPaper/collect {\"imageId\":\"" + id + "\"}"));
        // A second tap on a collected item sends removeCollect.
        tap(pager, 1, R.id.ll_collect);
        runUntil(() -> drawableRes(icon) == R.drawable.icon_uncollect);
        assertTrue(requested("POST /gqztbz-service/api/wallPaper/removeCollect {\"imageId\":\"" + id + "\"}"));
    }

    @Test
    public void collectRefusedByTheServerKeepsTheIcon() {
        AC_ContainFGBase pager = openPager("s_scenery", 1);
        // Cleared after the pager has loaded, so only the collect request goes out without a
        // token. The app then toasts "请先登录" and the icon is left as it was.
        RequestConfig.token = null;
        ImageView icon = page(pager, 1).findViewById(R.id.iv_collect);
        tap(pager, 1, R.id.ll_collect);
        runUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.icon_uncollect, drawableRes(icon));
    }

    @Test
    public void shareOpensTheShareDialog() {
        AC_ContainFGBase pager = openPager("s_scenery", 0);
        // Posts the share event the page's button would send, with position 0.
        ET_WallpagerSpecialLogic share = new ET_WallpagerSpecialLogic(ET_WallpagerSpecialLogic.TASKID_WALL_ITEM_SHARE);
        share.pos = 0;
        EventBus.getDefault().post(share);
        idle(100);
        // The share dialog is a child DialogFragment tagged FG_WeixinShare.
        DialogFragment dialog = (DialogFragment) fragment(pager).getChildFragmentManager().findFragmentByTag("FG_WeixinShare");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(R.drawable.icon_close, drawableRes(dialog.getDialog().findViewById(R.id.iv_close)));
    }

    @Test
    public void chatBackgroundOpensTheDecorateScreenWithTheWallpaper() {
        AC_ContainFGBase pager = openPager("s_scenery", 0);
        tap(pager, 0, R.id.setDecorateLl);
        Intent decorate = shadowOf(pager).getNextStartedActivity();
        assertEquals(DecorateDetailActivity.class.getName(), decorate.getComponent().getClassName());
        // The decorate screen gets item 0 as the serializable "wallpaperEntity" extra.
        assertEquals(storedList().get(0).getId(), ((BN_Wallpager) decorate.getSerializableExtra("wallpaperEntity")).getId());
        // Building it from that intent checks that it accepts the extra and stays open.
        ActivityController<DecorateDetailActivity> controller = Robolectric.buildActivity(DecorateDetailActivity.class, decorate).setup();
        opened.add(controller);
        DecorateDetailActivity screen = controller.get();
        assertFalse(screen.isFinishing());
    }
}
