// Stand-in for the Kuaishou (KsAdSDK) ad SDK, which is not served here: only the members the ad SDK
// adapters call. Loads answer asynchronously on the main looper (standin.ads.AdNetworkStandIn);
// shows are a plain coloured view in the given container or a plain full-screen dialog.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import standin.ads.AdNetworkStandIn;

/** Draw (full-screen feed) video ad: a coloured view; the stand-in video starts when attached. */
public class KsDrawAd extends KsStandInAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    private AdInteractionListener listener;

    KsDrawAd(long posId) {
        super(posId);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getDrawView(Context context) {
        shown = true;
        FrameLayout root = new FrameLayout(context) {
            private boolean exposed;

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (exposed || listener == null) return;
                exposed = true;
                listener.onAdShow();
                listener.onVideoPlayStart();
                // The end comes on a timer here, where the real SDK reports it when the video
                // actually finishes playing.
                AdNetworkStandIn.postDelayed(() -> {
                    if (listener != null) listener.onVideoPlayEnd();
                }, AdNetworkStandIn.videoMs());
            }
        };
        root.addView(AdNetworkStandIn.adView(context, "ks draw", Color.rgb(160, 60, 200), () -> {
            if (listener != null) listener.onAdClicked();
        }), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return root;
    }
}
