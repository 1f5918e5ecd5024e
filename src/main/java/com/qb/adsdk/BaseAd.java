/*
 * Common base for ad objects bound to one unit id that load through an AdBootController and report
 * scene and exposure events. load checks the unit id, clears the exposure flag, creates a fresh
 * loader through the subclass hook, wraps the listener for reporting, and starts loading.
 * Readiness comes from the SDK-wide ad cache for this unit id. showAdScenario also reads the
 * loader's request state, so it only reports after load has run at least once.
 */
package com.qb.adsdk;

import android.content.Context;
import android.text.TextUtils;

import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.api.QBBaseAd;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.boot.AdBootController;
import com.qb.adsdk.internal.boot.ReportingLoadListener;
import com.qb.adsdk.internal.controller.LoadState;

public abstract class BaseAd<T> implements QBBaseAd {

    /**
     * Fixed for the object's life. It keys both the loader request and the cache lookups in
     * isReady.
     */
    protected final String unitId;
    protected AdParam adParam;

    /**
     * Replaced on every load. It is null until the first load, which showAdScenario checks.
     */
    protected AdBootController loader;

    /**
     * Limits exposure reporting to once per load; load clears it back to false.
     */
    protected boolean reported = false;

    public BaseAd(String unitId, AdParam adParam) {
        this.unitId = unitId;
        this.adParam = adParam;
    }

    /**
     * Called on every load, so each request gets its own controller whose adType tags the format.
     */
    public abstract AdBootController createLoader();

    /**
     * Events 1 and 2 are sent on the first call since the last load; later calls do nothing.
     */
    public void reportExposure(AdInfo adInfo) {
        if (!reported) {
            AdEventTracker.getInstance().reportAdEvent(adInfo.extraInfo, adInfo, 1, 0, "", 0);
            AdEventTracker.getInstance().reportAdEvent(adInfo.extraInfo, adInfo, 2, 0, "", 0);
        }
        reported = true;
    }

    public T getResponse() {
        return null;
    }

    @Override
    public void entryAdScenario(String scene) {
        // The scene entry is recorded with whether a cached ad exists right now; an ad that is
        // still loading counts as not ready here.
        boolean state = isReady();
        AdEventTracker.getInstance().onSceneEntry(scene, state);
    }

    @Override
    public void triggerAdScenario(String scene) {

    }

    @Override
    public boolean isReady() {
        QBAdLog.d("QBBaseAdImpl#isReady......");
        // Answered only from the shared cache keyed by unit id, not from this object's loader.
        return AdSdk.getInstance().getAdCache().hasAd(unitId);
    }

    public void load(Context context, AdLoadListener listener) {
        // A null or empty unit id fails fast, before the reported flag or loader is touched.
        if (TextUtils.isEmpty(unitId)) {
            throw new IllegalArgumentException("AD unitId not empty. Please set real unitId");
        }
        // Reset so that the first show after this load reports exposure again.
        reported = false;
        loader = createLoader();
        // The listener is wrapped for reporting and set together with the param before startLoad
        // begins the request.
        loader.setListener(ReportingLoadListener.create(unitId, listener));
        loader.setAdParam(adParam);
        loader.startLoad(context, unitId);
    }

    @Override
    public void setAdParam(AdParam adParam) {
        // Read only in load, so it applies to loads started after this call.
        this.adParam = adParam;
    }

    @Override
    public void showAdScenario(String scene) {
        // loader stays null until load() has been called
        if (loader == null) {
            return;
        }
        boolean slotIdIsReady = isReady();
        // Counts as loading only while the request state is in progress and the loader has not
        // been stopped.
        boolean isAdLoading = LoadState.isRequesting(loader.getAdReqStatus()) && !loader.stopped;
        // Example: with no cached ad but a loader still requesting and not stopped, this is true,
        // and the scene show counts as satisfied.
        boolean state = slotIdIsReady || isAdLoading;
        AdEventTracker.getInstance().onSceneShow(scene, state);
    }
}
