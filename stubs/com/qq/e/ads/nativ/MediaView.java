// Stand-in for the Tencent GDT (Youlianghui) ad SDK, which is not served here: only the members
// the ad SDK adapters call. Loads answer asynchronously on the main looper (see
// standin.ads.AdNetworkStandIn); shows are a plain coloured view.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Host of the (stand-in) video: a plain frame the ad data fills with a coloured view. */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
