/*
 * Deprecated AdLoadListener that sits in front of another listener. When debug logging is on, it
 * logs each load error or success with its placement id, then forwards the call. wrap passes null
 * for the error callback, so through that path only the wrapped listener is notified.
 */
package com.qb.adsdk;

import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.filter.QBAdLog;

@Deprecated
public class AdLoadListenerWrapper<T> implements AdLoadListener<T> {

    private String placementId;
    private AdLoadListener<T> listener;
    private ErrorCallback errorCallback;

    private AdLoadListenerWrapper(String placementId, AdLoadListener<T> listener, ErrorCallback errorCallback) {
        this.placementId = placementId;
        this.listener = listener;
        this.errorCallback = errorCallback;
    }

    @Deprecated
    public static <T> AdLoadListener<T> wrap(String placementId, AdLoadListener<T> listener) {
        return new AdLoadListenerWrapper<T>(placementId, listener, null);
    }

    @Override
    public void onError(String placementId, int code, String msg) {
        if (QBAdLog.isDebug()) {
            // Logs the placementId argument, which hides the field of the same name; onLoaded logs
            // the field instead.
            QBAdLog.d("AdLoadListener#onError: phy {}, code {} msg {}", placementId, code, msg);
        }

        // A null wrapped listener is skipped, and the error callback, when present, runs after the
        // listener.
        if (listener != null)
            listener.onError(placementId, code, msg);
        if (errorCallback != null) {
            errorCallback.onError();
        }
    }

    @Override
    public void onLoaded(T t) {
        if (QBAdLog.isDebug()) {
            QBAdLog.d("AdLoadListener#onLoaded: phy {}", placementId);
        }

        if (listener != null)
            listener.onLoaded(t);
    }

    interface ErrorCallback {
        void onError();
    }
}
