/*
 * A GLSurfaceView using an OpenGL ES 2 renderer that draws only on request. A Timer calls
 * requestRender at a fixed rate to drive it. updateRenderTimer is the single place that starts or
 * stops that timer, and it always cancels the previous timer first, so at most one runs. The timer
 * stops on pause, on detach, on window hide, on surface change and on surface destroy. It restarts
 * on onResume or when the renderer calls resumeRender through DrawListener. The renderer is
 * released when the surface is destroyed.
 */
package com.quateno.activity.threedimensions;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

import com.common.android.library_common.log.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ThreeDimensionsGLSurfaceView extends GLSurfaceView implements WallpaperRenderer.DrawListener {

    private static final String TAG = "ThreeDimensionsGLSurfaceView";
    /**
     * A sentinel value for updateRenderTimer. Any other argument starts the timer, and the number
     * is not used as a rate, which is why callers pass 0.
     */
    public static final int RENDER_STOP = 1;
    /**
     * Written only by setAspectRatio and zero by default.
     */
    private int aspectWidth = 0;
    private int aspectHeight = 0;
    private WallpaperRenderer renderer;
    private Timer renderTimer;

    public ThreeDimensionsGLSurfaceView(Context context, WallpaperRenderer renderer) {
        this(context, renderer, null);
    }

    /**
     * Zero is accepted and only negatives are rejected. Each valid call triggers a new layout
     * pass.
     */
    public void setAspectRatio(int width, int height) {
        LogUtil.d("" +
                "ThreeDimensionsGLSurfaceView setAspectRatio() called with: width = [" + width +
                "], height = [" + height + "]");
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        aspectWidth = width;
        aspectHeight = height;
        requestLayout();
    }

    /**
     * Runs GLSurfaceView's own detach handling without stopping the render timer.
     */
    public void releaseView() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        updateRenderTimer(RENDER_STOP);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public void onPause() {
        updateRenderTimer(RENDER_STOP);
        super.onPause();
    }

    @Override
    public void onResume() {
        updateRenderTimer(0);
        super.onResume();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            updateRenderTimer(RENDER_STOP);
        }
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // A surface change stops frame requests. They resume only after onResume or resumeRender.
        updateRenderTimer(RENDER_STOP);
        super.surfaceChanged(holder, format, w, h);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        updateRenderTimer(RENDER_STOP);
        // The renderer is released before GLSurfaceView tears down its surface.
        renderer.release();
        super.surfaceDestroyed(holder);
    }

    public ThreeDimensionsGLSurfaceView(Context context, WallpaperRenderer renderer, AttributeSet attrs) {
        super(context, attrs);

        /** Important for the render to know the version of openGL */
        setEGLContextClientVersion(2);

        this.renderer = renderer;
        // Registers this view so the renderer can restart the timer through resumeRender.
        this.renderer.setDrawListener(this);
        // setRenderer must come before setRenderMode. WHEN_DIRTY mode makes the timer's
        // requestRender calls the only thing that produces frames.
        setRenderer(this.renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    private void updateRenderTimer(int maxFps) {
        // Stop current timer
        if (renderTimer != null) {
            renderTimer.cancel();
            renderTimer = null;
        }

        if (maxFps == RENDER_STOP) {
            // Stop the render
        } else {
            // Render the view
            renderTimer = new Timer();
            // The first delay is 0, so a frame is requested at once. requestRender may be called
            // from the timer's own thread.
            renderTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    requestRender();
                }
            }, 0, 1000 / 60); // Every 16ms, it will render a frame
        }
    }

    @Override
    public void resumeRender() {
        updateRenderTimer(0);
    }
}
