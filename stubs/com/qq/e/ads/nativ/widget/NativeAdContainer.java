// Stand-in for the Tencent GDT (Youlianghui) ad SDK, which is not served here: only the members
// the ad SDK adapters call. Loads answer asynchronously on the main looper (see
// standin.ads.AdNetworkStandIn); shows are a plain coloured view.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Root of a native ad's views; exposure is reported once it is attached to a window. */
public class NativeAdContainer extends FrameLayout {
    private Runnable onAttached;

    public NativeAdContainer(Context context) {
        super(context);
    }

    public NativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAttachedListener(Runnable onAttached) {
        this.onAttached = onAttached;
        if (onAttached != null && isAttachedToWindow()) {
            onAttached.run();
            this.onAttached = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Runnable r = onAttached;
        onAttached = null;
        if (r != null) {
            r.run();
        }
    }
}
