/*
 * Sits between a loader and both the load controller and the media listener for one placement
 * load. The first result wins: done turns every later onLoaded or onError into a no-op. On success
 * the controller hears onLoaded, then onFilled with the raw ad, while the media gets the ad
 * wrapped for show reporting, or raw when no wrapper was given.
 */
package com.qb.adsdk.internal;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.internal.controller.AdLoadCallback;

/**
 * Inner listener of one placement load: tells the load controller (loaded / filled / error) and
 * hands the media listener the response wrapped for show reporting.
 */
public class AdLoadWrapperListener<T> implements com.qb.adsdk.internal.AdLoadListener<T> {

    private final AdLoadListener<T> listener;
    private final AdLoadCallback callback;
    private final ResponseWrapper<T> wrapper;
    /**
     * Set by the first result of either kind and never reset, so one instance serves one load
     * only.
     */
    private boolean done;

    private AdLoadWrapperListener(AdLoadListener<T> listener, AdLoadCallback callback, ResponseWrapper<T> wrapper) {
        this.listener = listener;
        this.callback = callback;
        this.wrapper = wrapper;
    }

    public static <T> AdLoadWrapperListener<T> wrap(AdLoadListener<T> listener, AdLoadCallback callback, ResponseWrapper<T> wrapper) {
        return new AdLoadWrapperListener<>(listener, callback, wrapper);
    }

    @Override
    public void onLoaded(AdInfo adInfo, T ad) {
        if (done) {
            return;
        }
        done = true;
        if (callback != null) {
            callback.onLoaded(adInfo);
            // The controller gets the unwrapped ad inside AdResponseEx, not the wrapper the media
            // receives.
            callback.onFilled(adInfo, new AdResponseEx<>(ad));
        }
        if (listener != null) {
            listener.onLoaded(wrapper == null ? ad : wrapper.wrap(adInfo, ad));
        }
    }

    @Override
    public void onError(String adId, int code, String message) {
        if (done) {
            return;
        }
        done = true;
        if (callback != null) {
            // The load controller reports the error and tells the media listener.
            callback.onAdLoadError(adId, code, message);
        } else if (listener != null) {
            // Only when there is no callback does the media listener hear the error directly.
            listener.onError(adId, code, message);
        }
    }
}
