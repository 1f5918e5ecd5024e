// Stand-in for the Baidu union ad SDK (com.baidu.mobads), which is not served here: only the
// members the ad SDK adapters call. Loads answer asynchronously on the main looper
// (standin.ads.AdNetworkStandIn); shows are a plain coloured view or a plain full-screen dialog.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import standin.ads.AdNetworkStandIn;

/** Template (express) feed ad: a ready view with a close mark ("dislike"). */
public class ExpressResponse extends BdStandInAd {

    public interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderFail(View adView, String reason, int code);

        void onAdRenderSuccess(View adView, float width, float height);

        void onAdUnionClick();
    }

    public interface ExpressDislikeListener {
        void onDislikeItemClick(String reason);
    }

    private final Context context;
    private ExpressInteractionListener listener;
    private ExpressDislikeListener dislikeListener;
    private FrameLayout view;

    ExpressResponse(Context context, String adPlaceId) {
        super(adPlaceId);
        this.context = context;
        this.loaded = true;
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        this.listener = listener;
    }

    public void setAdDislikeListener(ExpressDislikeListener listener) {
        this.dislikeListener = listener;
    }

    public void render() {
        view = new FrameLayout(context) {
            private boolean exposed;

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (!exposed && listener != null) {
                    exposed = true;
                    shown = true;
                    listener.onAdExposed();
                }
            }
        };
        view.addView(AdNetworkStandIn.adView(context, "bd feed", Color.rgb(40, 120, 255), () -> {
            if (listener != null) listener.onAdClick();
        }), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(v -> {
            if (dislikeListener != null) dislikeListener.onDislikeItemClick("close");
        });
        view.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        if (listener != null) listener.onAdRenderSuccess(view, -1, -2);
    }

    /** Null until render() has run. */
    public View getExpressAdView() {
        return view;
    }
}
