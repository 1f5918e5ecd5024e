/*
 * Base for objects driven by a load controller. bind stores the IAdControlData and copies its ad
 * type, placement id and request id, and the status and event methods forward to it. createAdapter
 * turns an ad type and a mix type into the key a platform builds an adapter from.
 */
package com.qb.adsdk.internal.controller;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdParam;
import com.qb.adsdk.constant.AdType;
import com.qb.adsdk.internal.IAdControlData;
import com.qb.adsdk.internal.adapter.AdPlatform;
import com.qb.adsdk.internal.adapter.BaseAdapter;

public class AdapterBase<T> implements AdEventReporter {

    protected AdParam options;
    protected IAdControlData controlData;
    protected String adType;
    protected String reqId;
    protected String physicalId;

    public void setOptions(AdParam options) {
        this.options = options;
    }

    public boolean isLoaded() {
        return controlData.isLoaded();
    }

    public boolean physicalTimeout() {
        return controlData.physicalTimeout();
    }

    @Override
    public void reportAdEvent(AdInfo adInfo, int type, int code, String msg, long requestTime) {
        controlData.reportAdEvent(adInfo, type, code, msg, requestTime);
    }

    /**
     * Must run before isLoaded, physicalTimeout and reportAdEvent, which all dereference
     * controlData.
     */
    public void bind(IAdControlData controlCallback) {
        this.controlData = controlCallback;
        syncFromControlData();
    }

    /**
     * Takes a snapshot: later reqId changes in the controller are not seen until this runs again.
     */
    protected void syncFromControlData() {
        this.adType = controlData.adType();
        this.physicalId = controlData.physicalId();
        this.reqId = controlData.reqId();
    }

    protected BaseAdapter createAdapter(AdPlatform platform, String adType, int mixType) {
        // Non-mix types append a non-zero mixType, e.g. native with 2 gives native2; type mix
        // always keeps mix and takes the branch below.
        String phyType = (!adType.equals("mix") && mixType != 0) ? adType + mixType : adType;
        BaseAdapter adapter = null;
        // Mixed placements pick the adapter by their mix category
        if ("mix".equals(phyType)) {
            if (AdType.mixType(mixType) == AdType.MIX_INTERSTITIAL) {
                adapter = platform.createAdapter("interstitial" + formatTypeSuffix(mixType, AdType.MIX_INTERSTITIAL));
            } else if (AdType.mixType(mixType) == AdType.MIX_NATIVE) {
                adapter = platform.createAdapter(phyType + mixType);
            } else if (AdType.mixType(mixType) == AdType.MIX_FULL_VIDEO) {
                adapter = platform.createAdapter("full_video" + formatTypeSuffix(mixType, AdType.MIX_FULL_VIDEO));
            } else if (AdType.mixType(mixType) == AdType.MIX_SPLASH) {
                adapter = platform.createAdapter("splash" + formatTypeSuffix(mixType, AdType.MIX_SPLASH));
            }
            // Null when the category matches none of the four branches.
            return adapter;
        }
        adapter = platform.createAdapter(phyType);
        return adapter;

    }

    protected String formatTypeSuffix(int mixType, int baseType) {
        // Offset of mixType from its category base; e.g. MIX_SPLASH + 2 yields splash2, and the
        // base itself yields splash.
        int typeDelta = mixType - baseType;
        return typeDelta == 0 ? "" : String.valueOf(typeDelta);
    }

}
