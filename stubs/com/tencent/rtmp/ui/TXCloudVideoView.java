// Stand-in for the Tencent LiteAV player SDK (not served here): the video surface view. It shows
// a plain black area where the video would play.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private int renderMode;
    private int renderRotation;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * The render mode and rotation are only stored; this view draws nothing with them.
     */
    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        this.renderRotation = rotation;
    }

    /** Stops drawing; clearLastFrame empties the view. */
    public void stop(boolean clearLastFrame) {
        if (clearLastFrame) {
            removeAllViews();
        }
    }

    public void onDestroy() {
        removeAllViews();
    }
}
