// Stand-in for the Baidu union ad SDK (com.baidu.mobads), which is not served here: only the
// members the ad SDK adapters call. Loads answer asynchronously on the main looper
// (standin.ads.AdNetworkStandIn); shows are a plain coloured view or a plain full-screen dialog.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

/** Self-render feed ad: data only; the media lays it out and registers its views. */
public class NativeResponse extends BdStandInAd {

    public interface AdInteractionListener {
        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdClick();

        void onAdUnionClick();
    }

    private final int index;

    NativeResponse(String adPlaceId, int index) {
        super(adPlaceId);
        this.index = index;
        this.loaded = true;
    }

    public String getTitle() {
        // Fixed text in this stub, where the real SDK returns the title of the loaded creative.
        return "AD";
    }

    public String getDesc() {
        return "stand-in native ad " + adPlaceId + "#" + index;
    }

    public String getIconUrl() {
        // Empty in this stub, where the real SDK gives the address of the creative's icon.
        return "";
    }

    public String getImageUrl() {
        // Empty in this stub, where the real SDK gives the address of the creative's main image.
        return "";
    }

    /** Clicks on clickViews / creativeViews are reported; the exposure when container is attached. */
    public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews, final AdInteractionListener listener) {
        shown = true;
        View.OnClickListener click = v -> {
            if (listener != null) listener.onAdClick();
        };
        if (clickViews != null) for (View v : clickViews) if (v != null) v.setOnClickListener(click);
        if (creativeViews != null) for (View v : creativeViews) if (v != null) v.setOnClickListener(click);
        final boolean[] exposed = {false};
        Runnable expose = () -> {
            if (exposed[0] || listener == null) return;
            exposed[0] = true;
            listener.onADExposed();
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
