/*
 * Runs a live wallpaper whose engine renders through a GLSurfaceView that is never added to a
 * window: the view borrows the engine's SurfaceHolder, so GL output lands on the wallpaper
 * surface. Once the renderer signals through DrawListener, a Timer asks for a frame every 16 ms.
 * Visibility drives the cycle: showing reloads the stored folder path and resumes the renderer,
 * and hiding stops the timer before pausing it. Destroying stops the timer and detaches the view
 * so its GL thread ends. The renderer must exist before the view is built, because the view's
 * constructor registers itself with it.
 */
package com.quateno.service;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.common.android.library_common.util_common.SpUtil;
import com.quateno.activity.threedimensions.WallpaperRenderer;
import com.quateno.bean.eventtypes.WallpaperSetSuccessEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Live wallpaper of a 3D wallpaper (used where LdxWallpaperService's 3D engine is not): draws the
 * folder in SpUtil "current_wallpaper_file_path" with WallpaperRenderer at about 60 fps while
 * visible.
 */
public class ThreeDimensionsWallpaperService extends WallpaperService {

    /** Opens the system chooser with this wallpaper preselected. */
    public static void start(Context context) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, ThreeDimensionsWallpaperService.class));
        // NEW_TASK is added because callers may pass a non-Activity context; a failure to start
        // the chooser is only printed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Engine onCreateEngine() {
        return new GLEngine();
    }

    public class GLEngine extends Engine {
        private WallpaperRenderer renderer;
        private EngineGLSurfaceView glView;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // The renderer is created first because EngineGLSurfaceView's constructor installs it
            // and sets itself as its DrawListener.
            renderer = new WallpaperRenderer(ThreeDimensionsWallpaperService.this,
                    SpUtil.getInstance().getString("current_wallpaper_file_path"));
            glView = new EngineGLSurfaceView(ThreeDimensionsWallpaperService.this);
            WallpaperInfo info = WallpaperManager.getInstance(ThreeDimensionsWallpaperService.this).getWallpaperInfo();
            // The event is posted only when the system's current live wallpaper is already this
            // service; any other live wallpaper, or none, posts nothing.
            if (info != null && ThreeDimensionsWallpaperService.class.getName().equals(info.getServiceName())) {
                EventBus.getDefault().post(new WallpaperSetSuccessEvent());
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                // The path is read again on every show, so a folder chosen while the wallpaper was
                // hidden is drawn the next time it appears.
                renderer.setImagePath(SpUtil.getInstance().getString("current_wallpaper_file_path"));
                renderer.setNeedUpdate(true);
                renderer.resume();
            } else {
                // The timer is stopped first so no render requests arrive while the renderer is
                // paused.
                glView.stopTimer();
                renderer.pause();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            glView.stopTimer();
            glView.detach();
        }

        class EngineGLSurfaceView extends GLSurfaceView implements WallpaperRenderer.DrawListener {
            private Timer timer;

            EngineGLSurfaceView(Context context) {
                super(context);
                setEGLContextClientVersion(2);
                renderer.setDrawListener(this);
                setRenderer(renderer);
                // With RENDERMODE_WHEN_DIRTY a frame is drawn only on requestRender, so the timer
                // alone sets the frame rate.
                setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            }

            @Override
            public SurfaceHolder getHolder() {
                // Returning the engine's holder makes GLSurfaceView attach its surface callbacks
                // and EGL surface to the wallpaper instead of to a view surface of its own.
                return GLEngine.this.getSurfaceHolder();
            }

            @Override
            public void resumeRender() {
                // Any running timer is cancelled first, so repeated calls keep a single timer; a
                // 16 ms period gives about 62 requests per second, starting at once.
                stopTimer();
                timer = new Timer();
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        requestRender();
                    }
                }, 0L, 16L);
            }

            void stopTimer() {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }

            void detach() {
                // GLSurfaceView stops its GL thread in onDetachedFromWindow, and calling it
                // directly is the only way that happens here, since the view is never attached to
                // a window.
                super.onDetachedFromWindow();
            }
        }
    }
}
