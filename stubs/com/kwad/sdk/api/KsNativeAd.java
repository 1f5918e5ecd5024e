// Stand-in for the Kuaishou (KsAdSDK) ad SDK, which is not served here: only the members the ad SDK
// adapters call. Loads answer asynchronously on the main looper (standin.ads.AdNetworkStandIn);
// shows are a plain coloured view in the given container or a plain full-screen dialog.
package com.kwad.sdk.api;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Self-render native ad: data only; the media lays it out and registers its views. */
public class KsNativeAd extends KsStandInAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }

    private final int index;

    KsNativeAd(long posId, int index) {
        super(posId);
        this.index = index;
    }

    public String getAdDescription() {
        return "stand-in native ad " + posId + "#" + index;
    }

    /**
     * Fixed text here, whereas the real ad SDK gives the name of the advertised app from the ad's
     * data.
     */
    public String getAppName() {
        return "AD";
    }

    /**
     * Always empty here, whereas the real ad SDK gives the URL of the advertised app's icon.
     */
    public String getAppIconUrl() {
        return "";
    }

    /** Clicks on the given views are reported; the show is reported when the container is attached. */
    public void registerViewForInteraction(final ViewGroup container, List<View> clickViews, final AdInteractionListener listener) {
        shown = true;
        if (clickViews != null) {
            for (View v : clickViews) {
                if (v != null) v.setOnClickListener(x -> {
                    if (listener != null) listener.onAdClicked(x, KsNativeAd.this);
                });
            }
        }
        final boolean[] exposed = {false};
        Runnable expose = () -> {
            if (exposed[0] || listener == null) return;
            exposed[0] = true;
            listener.onAdShow(KsNativeAd.this);
        };
        if (container.isAttachedToWindow()) {
            container.post(expose);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                public void onViewAttachedToWindow(View v) {
                    expose.run();
                }

                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }
}
