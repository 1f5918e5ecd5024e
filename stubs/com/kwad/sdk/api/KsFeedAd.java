// Stand-in for the Kuaishou (KsAdSDK) ad SDK, which is not served here: only the members the ad SDK
// adapters call. Loads answer asynchronously on the main looper (standin.ads.AdNetworkStandIn);
// shows are a plain coloured view in the given container or a plain full-screen dialog.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import standin.ads.AdNetworkStandIn;

/** Template (express) feed ad: a ready view with a close mark ("dislike"). */
public class KsFeedAd extends KsStandInAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }

    private AdInteractionListener listener;

    KsFeedAd(long posId) {
        super(posId);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        shown = true;
        FrameLayout root = new FrameLayout(context) {
            private boolean exposed;

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (!exposed && listener != null) {
                    exposed = true;
                    listener.onAdShow();
                }
            }
        };
        root.addView(AdNetworkStandIn.adView(context, "ks feed", Color.rgb(255, 140, 0), () -> {
            if (listener != null) listener.onAdClicked();
        }), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(v -> {
            if (listener != null) listener.onDislikeClicked();
        });
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return root;
    }
}
