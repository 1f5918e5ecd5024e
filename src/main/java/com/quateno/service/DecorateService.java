/*
 * onStartCommand clears any overlay and restarts checkTask, which calls checkForeground every
 * second on the main thread. Each check reads the DecorateBean and the latest foreground package,
 * then calls either showOverlay or removeOverlay. showOverlay builds the view once and afterwards
 * only updates its alpha and url; removeOverlay stops the player and detaches the view. The three
 * share overlayView, player and shownUrl.
 */
package com.quateno.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.common.android.library_common.log.LogUtil;
import com.common.android.library_common.util_common.SpUtil;
import com.common.android.library_imageloader.ImageLoaderManager;
import com.quateno.bean.DecorateBean;
import com.quateno.ttldx.DecorateConfigManager;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Shows the chat background chosen on the decorate page over WeChat / QQ: once a second it looks
 * up the app in front (usage stats) and, when it is a chat app whose switch is on, lays the
 * wallpaper over the screen (overlay window, not touchable) with that app's alpha, a video one
 * playing muted in a loop; otherwise the overlay is removed.
 */
public class DecorateService extends Service {
    public static final String PKG_WECHAT = "com.tencent.mm";
    public static final String PKG_QQ = "com.tencent.mobileqq";
    /**
     * Poll period in ms: checkTask schedules itself this long after each check.
     */
    private static final long CHECK_INTERVAL = 1000L;

    /**
     * Main-looper handler, so polling and every window change run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WindowManager windowManager;
    /**
     * The overlay currently in the window, or null; showOverlay reuses it while it exists.
     */
    private View overlayView;
    /**
     * Non-null only while a video overlay is shown; its presence also decides whether a url goes
     * to the player or to the image loader.
     */
    private TXVodPlayer player;
    /**
     * The url already loaded into the overlay, so an unchanged url is not reloaded every second;
     * it is reset whenever the view is rebuilt or removed.
     */
    private String shownUrl;
    /**
     * Last known foreground package, kept across polls because the usage query may find no
     * move-to-front event in its one-minute window.
     */
    private String lastForeground;

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            checkForeground();
            // Rescheduled after each check, so checks never overlap; only removeCallbacks stops
            // the loop.
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 重新开始检查（设置变化后立即生效）
        handler.removeCallbacks(checkTask);
        removeOverlay();
        handler.post(checkTask);
        // START_STICKY asks the system to restart the service if it is killed; the intent may then
        // be null, and it is never read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkTask);
        // The loop is stopped before the overlay is removed, so no later check adds it back.
        removeOverlay();
        super.onDestroy();
    }

    private void checkForeground() {
        DecorateBean bean = DecorateConfigManager.getInstance().getDecorateBean();
        String pkg = getForegroundPackage();
        // A null result keeps the previous package, so the overlay stays while the user remains in
        // the chat app without a new event.
        if (pkg != null) {
            lastForeground = pkg;
        }
        if (bean == null || lastForeground == null) {
            removeOverlay();
            return;
        }
        // Both per-app switches default to true when never saved; the bean's own wechat or qq flag
        // must also be set.
        boolean wechatOn = SpUtil.getInstance().getBoolean("decorate_wechat_switch_info", true);
        boolean qqOn = SpUtil.getInstance().getBoolean("decorate_qq_switch_info", true);
        if (PKG_WECHAT.equals(lastForeground) && bean.wechat && wechatOn) {
            // Both apps get the same overlay; only the alpha differs, and it is reapplied on every
            // check.
            showOverlay(bean.url, bean.dynamic, bean.wechatAlpha);
        } else if (PKG_QQ.equals(lastForeground) && bean.qq && qqOn) {
            showOverlay(bean.url, bean.dynamic, bean.qqAlpha);
        } else {
            removeOverlay();
        }
    }

    /** The package that last came to the front in the past minute, or null. */
    private String getForegroundPackage() {
        try {
            UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            if (usm == null) {
                return null;
            }
            long now = System.currentTimeMillis();
            // Scans the last 60 000 ms of usage events and keeps the package of the last
            // MOVE_TO_FOREGROUND; this needs usage-access permission, and any exception returns
            // null.
            UsageEvents events = usm.queryEvents(now - 60_000L, now);
            String pkg = null;
            UsageEvents.Event event = new UsageEvents.Event();
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    pkg = event.getPackageName();
                }
            }
            return pkg;
        } catch (Exception e) {
            return null;
        }
    }

    private void showOverlay(String url, boolean dynamic, float alpha) {
        // Without overlay permission on Android 6 and later, nothing is shown; the next check
        // tries again, so granting the permission later takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            return;
        }
        // dynamic is read only when the view is created; onStartCommand removes the overlay, so a
        // changed setting gets the new kind of view.
        if (overlayView == null) {
            if (dynamic) {
                TXCloudVideoView videoView = new TXCloudVideoView(this);
                player = new TXVodPlayer(this);
                player.setAutoPlay(true);
                player.setLoop(true);
                player.setMute(true);
                player.setPlayerView(videoView);
                overlayView = videoView;
            } else {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                overlayView = imageView;
            }
            // Full-screen overlay using TYPE_APPLICATION_OVERLAY from Android 8 and TYPE_PHONE
            // before; it is not focusable or touchable, so input passes to the app beneath, and it
            // is translucent, so the alpha shows through.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            try {
                // addView can throw; the fields are reset so the next check starts over.
                windowManager.addView(overlayView, params);
            } catch (Exception e) {
                LogUtil.debug("DecorateService", "addView failed " + e);
                overlayView = null;
                player = null;
                return;
            }
            // A new view has nothing loaded yet, so shownUrl is cleared to force the load below.
            shownUrl = null;
        }
        overlayView.setAlpha(alpha);
        // The view loads only when the url differs from shownUrl; a null url leaves the view
        // empty.
        if (url != null && !url.equals(shownUrl)) {
            shownUrl = url;
            if (player != null) {
                player.startPlay(url);
            } else {
                // A static overlay is an ImageView whenever player is null, so the cast holds.
                ImageLoaderManager.getInstance().getLoader().loadImage(this, url, (ImageView) overlayView, 0);
            }
        }
    }

    private void removeOverlay() {
        if (player != null) {
            // stopPlay(true) also clears the last frame; the player is dropped, so a new one is
            // built next time.
            player.stopPlay(true);
            player = null;
        }
        if (overlayView != null) {
            // removeView can throw if the view is no longer attached; the error is ignored and the
            // fields are cleared anyway.
            try {
                windowManager.removeView(overlayView);
            } catch (Exception ignored) {
            }
            overlayView = null;
            // Cleared together with the view, so the next showOverlay loads its url into the new
            // view.
            shownUrl = null;
        }
    }
}
