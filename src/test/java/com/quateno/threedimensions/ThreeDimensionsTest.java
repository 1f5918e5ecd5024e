/*
 * Robolectric tests drive the 3D wallpaper list and detail screens, the live wallpaper services
 * and ZipUtils against a local stub server, checking requests, views, files, toasts, started
 * intents and bus events. In setUp each test subscribes itself to the default EventBus, so the
 * OnFuncSetSuccessEvent and WallpaperSetSuccessEvent posts from the code under test land in the
 * shared events list; tearDown unsubscribes it. Asynchronous work is awaited with TestApp.runUntil
 * and flushed with idle(), which runs the tasks queued on the main looper. A live wallpaper choice
 * is made by writing PhoneWallpaperManager.current, and setUp clears that field so a choice made
 * in one test never reaches the next.
 */
package com.quateno.threedimensions;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.android.library_common.devDownload.DLUtil;
import com.common.android.library_common.fragment.utils.Constants;
import com.common.android.library_common.util_common.SpUtil;
import com.google.gson.Gson;
import com.quateno.PhoneWallpaperManager;
import com.quateno.TestApp;
import com.quateno.activity.threedimensions.ThreeDimensionsDetailActivity;
import com.quateno.activity.threedimensions.ThreeDimensionsGLSurfaceView;
import com.quateno.activity.threedimensions.ThreeDimensionsListActivity;
import com.quateno.activity.threedimensions.WallpaperRenderer;
import com.quateno.bean.eventtypes.WallpaperSetSuccessEvent;
import com.quateno.bean.wallpager.BN_Wallpager;
import com.quateno.project.R;
import com.quateno.service.ThreeDimensionsWallpaperService;
import com.quateno.ttldx.event.OnFuncSetSuccessEvent;
import com.quateno.ttldx.service.LdxWallpaperService;
import com.quateno.utils.ZipUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** 3D wallpapers: list, detail (download, unzip, GL preview, set), the live wallpaper service; ZipUtils' rules. */
@RunWith(RobolectricTestRunner.class)
public class ThreeDimensionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every event either subscriber receives, in arrival order; tests read the last element for
     * the newest event, or clear the list before a step whose first event matters.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        PhoneWallpaperManager.current = null;
        // Clearing the static instance makes SpUtil.getInstance() build a fresh object in this
        // test instead of reusing one from an earlier test.
        ReflectionHelpers.setStaticField(SpUtil.class, "instance", null);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Without unregistering, the bus would keep this test object and keep filling its list
        // after the test ends.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(OnFuncSetSuccessEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(WallpaperSetSuccessEvent event) {
        events.add(event);
    }

    /**
     * Runs every task already queued on the main looper, so posted callbacks, toasts and event
     * deliveries happen before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "3d_default" 6 a page, a failed load more ends (the next pull can start), load more brings the rest, a tap opens the detail. */
    @Test
    public void listPagesAndTap() {
        StubServer server = TestApp.server();
        ThreeDimensionsListActivity activity = Robolectric.buildActivity(ThreeDimensionsListActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.threeDimensionsRv);
        assertEquals("返回", ((TextView) activity.findViewById(R.id.backIv)).getText().toString());
        // The first page must fill the adapter with exactly 6 items, matching the size=6 checked
        // in the request below.
        TestApp.runUntil(() -> rv.getAdapter().getItemCount() == 6, 5000);
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("category=3d_default") && r.contains("page=1") && r.contains("size=6")));
        SmartRefreshLayout srl = activity.findViewById(R.id.threeDimensionsSrl);
        // Pointing the server address at port 1 on the local host makes the next load more fail to
        // connect, which produces the toast awaited below.
        System.setProperty("app.server", "http://127.0.0.1:1");
        assertTrue(srl.autoLoadMore());
        TestApp.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000, 100);
        // Advancing the clock two seconds lets the layout finish ending the failed load more; its
        // state must then be back to None, so a new pull can begin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(RefreshState.None, srl.getState());
        // TestApp.server() is called again so that the second load more reaches the stub, as the
        // page=2 check below relies on.
        TestApp.server();
        assertTrue(srl.autoLoadMore());
        TestApp.runUntil(() -> rv.getAdapter().getItemCount() == 8, 5000, 100);
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("category=3d_default") && r.contains("page=2")));
        // The second page adds 2 items, 8 in all; being fewer than the page size of 6, they end
        // paging, so load more must be switched off.
        assertFalse(ReflectionHelpers.<Boolean>getField(srl, "mEnableLoadMore"));

        // A measure and layout pass makes the RecyclerView bind and attach its first child;
        // without it getChildAt(0) would return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThreeDimensionsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3d_default_01", ((BN_Wallpager) detail.getSerializableExtra("wallpaperEntity")).getId());
    }

    /** The zip downloads, unzips into the wallpaper's folder and is deleted; the GL preview's renderer loads the images; set starts the 3D wallpaper. */
    @Test
    public void detailDownloadsUnzipsPreviewsAndSets() throws Exception {
        StubServer server = TestApp.server();
        // Both URLs point at the stub, so the zip and the middle image are served locally; the id
        // names the folder the zip unpacks into.
        BN_Wallpager wallpaper = new Gson().fromJson("{\"id\":\"3d_default_02\",\"sourceUrl\":\"" + server.base()
                + "/media/3d/3d_default_02.zip\",\"middleUrl\":\"" + server.base() + "/media/img/3d_default_02_mid.png\"}", BN_Wallpager.class);
        Intent intent = new Intent(app, ThreeDimensionsDetailActivity.class).putExtra("wallpaperEntity", wallpaper);
        ThreeDimensionsDetailActivity activity = Robolectric.buildActivity(ThreeDimensionsDetailActivity.class, intent).setup().get();
        ViewGroup root = activity.findViewById(R.id.rootView);
        // The GL preview view is added to rootView only after download and unzip finish, so its
        // first child marks the end of that work.
        TestApp.runUntil(() -> root.getChildCount() > 0, 10000);
        assertTrue(root.getChildAt(0) instanceof ThreeDimensionsGLSurfaceView);
        assertEquals(View.GONE, activity.findViewById(R.id.previewIv).getVisibility());
        // The three images must sit directly in the wallpaper's folder, and the zip, saved next to
        // that folder, must be gone.
        File dir = new File(DLUtil.getDirPath(app, "wallpager/3d_default_02"));
        assertEquals(Arrays.asList("1.png", "2.png", "3.png"), sorted(dir.list()));
        assertFalse(new File(dir.getParentFile(), "3d_default_02.zip").exists());

        // What the GL thread does with the renderer (Robolectric has no EGL, so it is driven here): 3 layers, 3 textures.
        WallpaperRenderer renderer = ReflectionHelpers.getField(activity, "renderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        // Counting: this call takes one texture id, the renderer's first frame takes 3 for its 3
        // image layers, and the next call takes the fourth, so a value of 5 here must be 9 after
        // the frame.
        int before = newTextureId();
        renderer.onDrawFrame(null);
        assertEquals(before + 4, newTextureId());

        // Tapping set saves the folder path and starts LdxWallpaperService with from=1, which in
        // turn opens the live wallpaper chooser checked just after.
        activity.findViewById(R.id.decorateDetailSetTv).performClick();
        assertEquals(dir.getAbsolutePath(), SpUtil.getInstance().getString("current_wallpaper_file_path"));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LdxWallpaperService.class.getName(), start.getComponent().getClassName());
        assertEquals(1, start.getIntExtra("from", 0));
        // create() then startCommand(0, 1) delivers the start intent as the system would; the
        // instance is kept so it can be destroyed at the end.
        LdxWallpaperService service = Robolectric.buildService(LdxWallpaperService.class, start).create().startCommand(0, 1).get();
        assertChooserFor(LdxWallpaperService.class);

        // Picked in the chooser: after a restart the service still makes the 3D engine, which reports success.
        chooseLiveWallpaper(LdxWallpaperService.class);
        // A fresh service instance gets no start intent, yet its engine is still expected to be
        // the 3D one.
        LdxWallpaperService restarted = Robolectric.setupService(LdxWallpaperService.class);
        WallpaperService.Engine engine = restarted.onCreateEngine();
        assertTrue(engine instanceof LdxWallpaperService.ThreeDimensionsEngine);
        engine.onCreate(engine.getSurfaceHolder());
        idle();
        // Only the newest event is checked, since events from earlier steps may still be in the
        // list.
        assertTrue(events.get(events.size() - 1) instanceof WallpaperSetSuccessEvent);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        engine.onDestroy();
        service.onDestroy();

        // Before Android 7 (useLdxWallpaper false) the set goes to ThreeDimensionsWallpaperService instead.
        ThreeDimensionsWallpaperService.start(app);
        assertChooserFor(ThreeDimensionsWallpaperService.class);
        chooseLiveWallpaper(ThreeDimensionsWallpaperService.class);
        WallpaperService.Engine oldEngine = Robolectric.setupService(ThreeDimensionsWallpaperService.class).onCreateEngine();
        // Clearing first lets events.get(0) be this engine's event rather than one left by the
        // LdxWallpaperService part.
        events.clear();
        oldEngine.onCreate(oldEngine.getSurfaceHolder());
        // The engine is made visible before idling; the success event is expected once it is
        // shown.
        oldEngine.onVisibilityChanged(true);
        idle();
        assertTrue(events.get(0) instanceof WallpaperSetSuccessEvent);
        oldEngine.onDestroy();
    }

    /** Detail, error path: the zip can't be had: the progress dialog closes and no preview is made. */
    @Test
    public void detailDownloadErrorClosesProgress() {
        StubServer server = TestApp.server();
        // The stub serves no file at this path, so the download fails.
        BN_Wallpager wallpaper = new Gson().fromJson("{\"id\":\"3d_gone\",\"sourceUrl\":\"" + server.base() + "/media/3d/3d_gone.zip\"}", BN_Wallpager.class);
        Intent intent = new Intent(app, ThreeDimensionsDetailActivity.class).putExtra("wallpaperEntity", wallpaper);
        ThreeDimensionsDetailActivity activity = Robolectric.buildActivity(ThreeDimensionsDetailActivity.class, intent).setup().get();
        // Waits until the zip was requested and the progress fragment is removed again, which
        // marks the end of the error path.
        TestApp.runUntil(() -> server.requests().contains("GET /media/3d/3d_gone.zip")
                && activity.getSupportFragmentManager().findFragmentByTag("FG_ProgressViewShow") == null, 5000);
        // After the error the latest dialog must be closed, no GL view added, and the static
        // preview image left visible.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.rootView)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.previewIv).getVisibility());
    }

    /** A screen closed before its zip arrives leaves it alone; a broken zip shows no preview and leaves no files, so the next visit downloads again. */
    @Test
    public void detailClosedEarlyOrBrokenZipShowsNoPreview() throws Exception {
        // A one-element array lets the server's lambda read the body at request time, so replacing
        // body[0] later changes what the next download receives.
        byte[][] body = {Files.readAllBytes(zip(Files.createTempDirectory("3d").toFile(), "3d.zip", "1.png", "2.png", "3.png").toPath())};
        CountDownLatch letGo = new CountDownLatch(1);
        // The held server answers only after letGo is counted down, so the screen can be closed
        // while its download waits.
        HttpServer other = TestApp.heldServer(letGo, () -> body[0]);
        BN_Wallpager wallpaper = new Gson().fromJson("{\"id\":\"3d_default_03\",\"sourceUrl\":\"http://127.0.0.1/media/3d/3d_default_03.zip\"}", BN_Wallpager.class);
        Intent intent = new Intent(app, ThreeDimensionsDetailActivity.class).putExtra("wallpaperEntity", wallpaper);
        File zip = new File(DLUtil.getDirPath(app, "wallpager"), "3d_default_03.zip");
        File dir = new File(DLUtil.getDirPath(app, "wallpager/3d_default_03"));
        try {
            // setup() starts the download; the activity is then destroyed before the server is let
            // go.
            ActivityController<ThreeDimensionsDetailActivity> closed = Robolectric.buildActivity(ThreeDimensionsDetailActivity.class, intent).setup();
            ViewGroup closedRoot = closed.get().findViewById(R.id.rootView);
            closed.pause().stop().destroy();
            letGo.countDown();
            // Waits until the download has left a trace, either the zip file or entries in the
            // folder.
            TestApp.runUntil(() -> zip.exists() || dir.list().length > 0, 10000);
            // The short sleep and idle give the background work and any posted UI step time to
            // finish before checking that nothing was shown and the folder is empty.
            Thread.sleep(100);
            idle();
            assertEquals(0, closedRoot.getChildCount());
            assertEquals(0, dir.list().length);

            // The zip cut short, as a broken download leaves it.
            body[0] = Arrays.copyOf(body[0], 40);
            // Reusing the same intent downloads again, now getting only the first 40 bytes of the
            // zip, which cannot be unpacked.
            ThreeDimensionsDetailActivity activity = Robolectric.buildActivity(ThreeDimensionsDetailActivity.class, intent).setup().get();
            ViewGroup root = activity.findViewById(R.id.rootView);
            // Waits for either the unzip failure toast or a preview, so a wrong outcome fails on
            // the assertions below rather than on a timeout.
            TestApp.runUntil(() -> "解压失败".equals(ShadowToast.getTextOfLatestToast()) || root.getChildCount() > 0, 10000);
            assertEquals(0, root.getChildCount());
            assertEquals(0, dir.list().length);
        } finally {
            // Counting down a latch already at zero does nothing, and this frees the held server
            // thread if the test failed before the first countdown.
            letGo.countDown();
            other.stop(0);
            // TestApp.server() is called again so later tests start from the shared stub server.
            TestApp.server();
        }
    }

    /**
     * Generates one texture name through GLES20 and returns it; comparing two calls shows how many
     * names were handed out in between.
     */
    private static int newTextureId() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        return ids[0];
    }

    /**
     * dir.list() gives no order, so the names are copied into a list and sorted before being
     * compared with a fixed list.
     */
    private static List<String> sorted(String[] names) {
        List<String> list = new ArrayList<>(Arrays.asList(names));
        java.util.Collections.sort(list);
        return list;
    }

    /**
     * Reads the next started activity, so each call consumes one intent; it must be the live
     * wallpaper change action naming the given service as its component.
     */
    private void assertChooserFor(Class<?> service) {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(service.getName(), ((ComponentName) chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)).getClassName());
    }

    /**
     * Setting this static field is how the tests mark a service as the chosen live wallpaper.
     */
    private void chooseLiveWallpaper(Class<?> service) {
        PhoneWallpaperManager.current = new ComponentName(app, service);
    }

    /** The live wallpaper service (also the service side of setting a video wallpaper): the video engine plays the saved path looping, obeys volume and play state, answers a new video with its result and event. */
    @Test
    public void videoEnginePlaysSavedPathAndObeysVolumeAndPlayState() throws Exception {
        File first = video("first.mp4"), second = video("second.mp4");
        // The first path is saved where the video engine reads it; startWithTaskFrom then queues
        // the start intent read on the next line.
        new SpUtil(app, Constants.SP_VIDEO_WALLPAPER).put(Constants.KEY_VIDEO_WALLPAPER_PATH, first.getAbsolutePath());
        LdxWallpaperService.startWithTaskFrom(app, 7, true, 0);
        Intent start = shadowOf(app).getNextStartedService();
        LdxWallpaperService service = Robolectric.buildService(LdxWallpaperService.class, start).create().startCommand(0, 1).get();
        assertChooserFor(LdxWallpaperService.class);

        chooseLiveWallpaper(LdxWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        assertTrue(engine instanceof LdxWallpaperService.VideoEngine);
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        idle();
        MediaPlayer player = ReflectionHelpers.getField(engine, "mediaPlayer");
        ShadowMediaPlayer shadow = shadowOf(player);
        assertEquals(DataSource.toDataSource(first.getAbsolutePath()), shadow.getDataSource());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        // A left volume of 0 means the video starts muted until a volume message arrives.
        assertEquals(0f, shadow.getLeftVolume(), 0f);

        // Volume on is also saved in the sugarBean preferences and play false pauses the player;
        // both reach the engine only after idle().
        LdxWallpaperService.sendVolumeState(app, true);
        LdxWallpaperService.sendPlayState(app, false);
        idle();
        assertFalse(player.isPlaying());
        assertTrue(new SpUtil(app, "sugarBean").getBoolean(Constants.KEY_WALLPAPER_SOUND, false));
        LdxWallpaperService.sendPlayState(app, true);
        idle();
        assertTrue(player.isPlaying());
        // Resuming keeps the earlier volume setting, now heard as a left volume of 1.
        assertEquals(1f, shadow.getLeftVolume(), 0f);

        // A new video set while this service is the wallpaper goes to the running engine; an illegal call on the old player fails, as on a phone.
        shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // With ASSERT set just above, an illegal call on the first player throws; the second path
        // is then saved, and a start command with task 9 and from 0 hands it to the running
        // engine.
        new SpUtil(app, Constants.SP_VIDEO_WALLPAPER).put(Constants.KEY_VIDEO_WALLPAPER_PATH, second.getAbsolutePath());
        service.onStartCommand(new Intent(app, LdxWallpaperService.class).putExtra("taskId", 9).putExtra("from", 0), 0, 2);
        idle();
        // The field is read again because the engine now holds a different player for the second
        // video.
        MediaPlayer secondPlayer = ReflectionHelpers.getField(engine, "mediaPlayer");
        assertEquals(DataSource.toDataSource(second.getAbsolutePath()), shadowOf(secondPlayer).getDataSource());
        assertTrue(secondPlayer.isPlaying());
        // The result goes out as a broadcast, and the task id as an OnFuncSetSuccessEvent.
        assertEquals(LdxWallpaperService.CODE_SUCCESS, lastResultCode());
        assertEquals(9, ((OnFuncSetSuccessEvent) events.get(events.size() - 1)).taskId);

        // Error path: the saved file is gone.
        assertTrue(second.delete());
        // With the saved file deleted, the same kind of start command must answer with the
        // missing-file code.
        service.onStartCommand(new Intent(app, LdxWallpaperService.class).putExtra("taskId", 10), 0, 3);
        idle();
        assertEquals(LdxWallpaperService.CODE_FILE_MISSING, lastResultCode());
        engine.onDestroy();
        service.onDestroy();
    }

    /**
     * Writes an 8-byte file and registers it with ShadowMediaPlayer as 1000 ms long with no
     * preparation delay, so it can be set as a data source and played without real media.
     */
    private File video(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return file;
    }

    /**
     * Scans broadcasts from newest to oldest, so the latest result wins; a missing extra reads as
     * 0, and no result broadcast at all fails the test.
     */
    private int lastResultCode() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("intent_action_response_result".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra(LdxWallpaperService.EXTRA_RESPONSE_CODE, 0);
            }
        }
        throw new AssertionError("no result broadcast");
    }

    /** ZipUtils: entry names (sub-folders) are kept, an entry leaving the folder is refused, a single entry is taken by its name. */
    @Test
    public void zipRules() throws Exception {
        File base = Files.createTempDirectory("zip").toFile();
        // Each file entry holds its own name as bytes, so reading a file back and comparing it
        // with its path shows it landed in the right place.
        File zip = zip(base, "ok.zip", "a/1.png", "2.png");
        File out = new File(base, "out");
        ZipUtils.unzip(zip.getAbsolutePath(), out.getAbsolutePath());
        assertEquals("a/1.png", new String(Files.readAllBytes(new File(out, "a/1.png").toPath())));
        assertEquals("2.png", new String(Files.readAllBytes(new File(out, "2.png").toPath())));

        // An entry starting with ../ would land outside out; unzip must throw IOException and
        // leave no escaped.png beside it.
        File evil = zip(base, "evil.zip", "../escaped.png");
        try {
            ZipUtils.unzip(evil.getAbsolutePath(), out.getAbsolutePath());
            fail("zip-slip accepted");
        } catch (java.io.IOException expected) {
            assertFalse(new File(base, "escaped.png").exists());
        }

        File single = new File(base, "single");
        // Only the named entry is written, keeping its folder b; the directory entry a/ and c.png
        // are skipped, so single holds just b.
        ZipUtils.unzipSingleEntry(zip(base, "dirs.zip", "a/", "b/2.png", "c.png").getAbsolutePath(), single.getAbsolutePath(), "b/2.png");
        assertEquals(Arrays.asList("b"), sorted(single.list()));
        assertEquals("b/2.png", new String(Files.readAllBytes(new File(single, "b/2.png").toPath())));
    }

    /**
     * Builds a zip at dir/name: names ending in / become empty directory entries, others get their
     * name as content; try-with-resources closes the stream, finishing the archive before it is
     * read.
     */
    private static File zip(File dir, String name, String... entries) throws Exception {
        File file = new File(dir, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                if (!entry.endsWith("/")) out.write(entry.getBytes());
                out.closeEntry();
            }
        }
        return file;
    }
}
