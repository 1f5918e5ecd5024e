/*
 * Serves one physical ad slot, either from cache or by racing a serial waterfall against bidding.
 * load first tries the cache; on a miss it builds a two-slot fill helper (slot 0 bidding, slot 1
 * waterfall), posts one shared timeout, and starts an AdSerialController and a BiddingController
 * that both report back through the AdWrapperCallback methods here. Each report updates its slot,
 * and when the helper says every slot is settled, settleBidding picks the winner, sends win or
 * loss notifications and hands the result to the AdLoadListener. setAds and setListener must be
 * called before load, since the cache lookup, the bidding controller and the cache-hit path read
 * them.
 */
package com.qb.adsdk.internal.loader.listener;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.AdLoadListener;
import com.qb.adsdk.internal.AdResponseEx;
import com.qb.adsdk.internal.adapter.AdCache;
import com.qb.adsdk.internal.adapter.AdCacheManager;
import com.qb.adsdk.internal.controller.AdFillHelper;
import com.qb.adsdk.internal.controller.AdapterBase;
import com.qb.adsdk.internal.loader.bidding.BiddingController;
import com.qb.adsdk.internal.serial.AdSerialController;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告加载实现的前置包裹类，包括缓存逻辑和bidding的包裹
 */
public class AdWrapperController<T> extends AdapterBase<T> implements AdWrapperCallback<T>, AdCache {

    /**
     * Receives the final result; the cache-hit path in load calls it without a null check, unlike
     * settleBidding.
     */
    private AdLoadListener<T> listener;
    /**
     * Set when a non-cached load starts; used only to log the elapsed time at settlement.
     */
    private long startTime;
    /**
     * Holds the AdInfo of the ad loaded into each slot, so settleBidding can pair the winning ad
     * with its info.
     */
    private SparseArray<AdInfo> adsByIndex;
    /**
     * Per-slot status, ad and timeout marks; a fresh instance is created for each non-cached load.
     */
    private AdFillHelper<T> biddingResults;
    /**
     * Bidding ads, used for the first cache lookup and passed to the bidding controller.
     */
    private List<AdInfo> ads;
    /**
     * Waterfall groups, given to the serial controller and flattened for the second cache lookup.
     */
    private List<AdInfo.AdInfoList> adGroups;
    /**
     * Kept so settleBidding can remove it once the race is decided.
     */
    private Runnable timeoutTask;

    public void setAds(List<AdInfo> ads) {
        this.ads = ads;
    }

    public void setListener(@NonNull AdLoadListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Nothing is stored here; losing ads are cached through the waterfall response's storeToCache
     * and the serial controller's own putCache.
     */
    @Override
    public <T> void putCache(AdInfo adInfo, int slotIndex, T ad) {
        //nothing
    }

    /**
     * Returns a bidding-cache hit first, otherwise a hit among all waterfall ads taken group by
     * group in order, or null if neither matches. Needs adGroups, which load assigns before
     * calling this.
     */
    public AdCacheManager.AdCacheResult<T> getCache() {
        //先获取竞价缓存
        AdCacheManager.AdCacheResult<T> result = AdCacheManager.getInstance().get(ads);
        if (result != null) {
            return result;
        }
        List<AdInfo> aggregatedAds = new ArrayList<>();
        for (AdInfo.AdInfoList adInfoList : adGroups) {
            aggregatedAds.addAll(adInfoList.ads);
        }
        //再获取普通缓存
        result = AdCacheManager.getInstance().get(aggregatedAds);
        return result;
    }

    /**
     * The index picks the slot directly (the serial controller passes 1). A report for a slot
     * already marked timed out is dropped; otherwise the slot is marked failed with no ad, and the
     * race settles if this was the last open slot.
     */
    @Override
    public void onError(int index, String unitId, int code, String message) {
        if (QBAdLog.isDebug()) {
            if (index == 0) {
                QBAdLog.d("AdWrapperController#onError: bidding返回 code【{}】 message【{}】 广告位超时【{}】", code, message, biddingResults.isTimeout(index));
            } else {
                QBAdLog.d("AdWrapperController#onError: 瀑布流返回 code【{}】" + "message【{}】 广告位超时【{}】", code, message, biddingResults.isTimeout(index));
            }
        }
        if (biddingResults.isTimeout(index)) {
            return;
        }
        biddingResults.updateStatus(index, 3, null);
        if (biddingResults.isAllSettled()) {
            settleBidding(false);
        }
    }

    /**
     * Strict comparison with the ECPM of the ad in the bidding slot, and false while that slot has
     * no ad. Example: bidding ECPM 300 gives true for 200 and false for 300. The serial controller
     * uses this to skip groups whose top floor price cannot beat bidding.
     */
    @Override
    public boolean isEcpmAbove(int ecpm) {
        T t = biddingResults.getAd(0);
        if (t == null) {
            return false;
        }
        AdResponseEx responseEx = new AdResponseEx(t);
        return responseEx.getECPM() > ecpm;
    }

    /**
     * The slot is chosen from adInfo.isBidding, not from the caller; the info is stored so
     * settleBidding can return it with the ad.
     */
    @Override
    public void onLoaded(AdInfo adInfo, T ad) {
        QBAdLog.d("AdWrapperController#onLoaded: {}", adInfo);
        if (adInfo.isBidding) {
            if (biddingResults.isTimeout(0)) {
                return;
            }
            adsByIndex.put(0, adInfo);
            biddingResults.updateStatus(0, 2, ad);
            if (biddingResults.isAllSettled()) {
                settleBidding(false);
            }
        } else {
            if (biddingResults.isTimeout(1)) {
                return;
            }
            adsByIndex.put(1, adInfo);
            biddingResults.updateStatus(1, 2, ad);
            if (biddingResults.isAllSettled()) {
                settleBidding(false);
            }
        }
    }

    /**
     * Returns a cached ad when one exists. Otherwise it runs the serial waterfall (slot 1) and
     * bidding (slot 0) under one shared timeout, and settles once biddingResults.isAllSettled() is
     * true.
     */
    public void load(List<AdInfo.AdInfoList> adInfoLists) {
        this.adGroups = adInfoLists;
        AdCacheManager.AdCacheResult<T> cacheResult = getCache();
        if (cacheResult != null) {
            QBAdLog.d("AdWrapperController#load getCache: {} {} {}", physicalId, cacheResult.info, cacheResult.ad);
            // A cache hit bypasses the timeout and both sub-loaders entirely.
            listener.onLoaded(cacheResult.info, cacheResult.ad);
        } else {
            // Per-load state is reset here so results from an earlier race cannot leak into this
            // one.
            startTime = System.currentTimeMillis();
            adsByIndex = new SparseArray<>(2);
            biddingResults = AdFillHelper.create();
            biddingResults.init(2);
            biddingResults.resetStatus();
            long timeout = AdSdk.getInstance().getPolicyManager().getAdTimeout(physicalId);
            if (QBAdLog.isDebug()) {
                QBAdLog.d("AdWrapperController#_load start 广告位【{}】 timeout【{}】", physicalId, timeout);
            }
            // Marks timeouts in the helper and settles with isTimeout true only if that leaves
            // every slot settled; later reports for timed-out slots are then ignored by the checks
            // in onError and onLoaded.
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    if (QBAdLog.isDebug()) {
                        QBAdLog.d("AdWrapperController#_load 广告位请求超时 广告位【{}】 超时时间【{}】", physicalId, timeout);
                    }
                    biddingResults.markTimeouts();
                    if (biddingResults.isAllSettled()) {
                        settleBidding(true);
                    }
                }
            };
            AdSdk.getInstance().postDelayed(timeoutTask, timeout);
            // Both sub-loaders share this controller's options and control data and report back to
            // this object.
            AdSerialController<T> serialController = new AdSerialController<>();
            serialController.setOptions(options);
            serialController.bind(controlData);
            serialController.setLoadListener(this);
            serialController.load(adGroups, null);
            BiddingController<T> biddingController = new BiddingController<>();
            biddingController.setOptions(options);
            biddingController.bind(controlData);
            biddingController.setListener(this);
            biddingController.load(ads, null);
        }
    }

    /**
     * Removing the timeout first stops it from firing after the outcome is decided. isTimeout only
     * picks the error code when neither slot has an ad; a single filled slot is delivered even
     * after a timeout.
     */
    private void settleBidding(boolean isTimeout) {
        QBAdLog.d("AdWrapperController#startBidding: time: {}", System.currentTimeMillis() - startTime);
        AdSdk.getInstance().removeCallbacks(timeoutTask);
        T biddingAd = biddingResults.getAd(0);
        T waterfallAd = biddingResults.getAd(1);
        if (biddingAd == null && waterfallAd == null) {
            QBAdLog.d("AdWrapperController#startBidding: 都失败了");
            if (listener != null) {
                if (isTimeout) {
                    listener.onError(physicalId, Err.AD_PHY_TIMEOUT.code,
                            Err.AD_PHY_TIMEOUT.msg);
                } else {
                    listener.onError(physicalId, Err.AD_PHY_NO_FILL.code,
                            Err.AD_PHY_NO_FILL.msg);
                }
            }
        } else if (biddingAd == null) {
            QBAdLog.d("AdWrapperController#startBidding: bidding无填充，瀑布流胜利");
            if (listener != null) {
                listener.onLoaded(adsByIndex.get(1), waterfallAd);
            }
        } else if (waterfallAd == null) {
            // With no waterfall competitor, the win notification uses bidding's own ECPM for both
            // prices.
            AdResponseEx<T> biddingResponse = new AdResponseEx<>(biddingAd);
            int ecpm = biddingResponse.getECPM();
            biddingResponse.sendWinNotification(ecpm, ecpm);
            if (QBAdLog.isDebug()) {
                QBAdLog.d("AdWrapperController#startBidding 瀑布流无填充 bidding胜利 平台【{}】 代码位【{}】 ecpm【{}】",
                        biddingResponse.getAdPlatform(), biddingResponse.getAdUnitId(), ecpm);
            }
            if (listener != null) {
                listener.onLoaded(adsByIndex.get(0), biddingAd);
            }
        } else {
            //两个都成功了
            AdResponseEx<T> biddingResponse = new AdResponseEx<>(biddingAd);
            AdResponseEx<T> waterfallResponse = new AdResponseEx<>(waterfallAd);
            if (QBAdLog.isDebug()) {
                QBAdLog.d("AdWrapperController#startBidding: 开始比价 bidding代码位底价【{}】 瀑布流代码位底价【{}】",
                        biddingResponse.getECPM(), waterfallResponse.getAdFloorPrice());
            }
            //bidding的ecpm不低于瀑布流的底价
            if (biddingResponse.getECPM() >= waterfallResponse.getAdFloorPrice()) {
                if (QBAdLog.isDebug()) {
                    QBAdLog.d("AdWrapperController#startBidding 比价 bidding胜利 平台【{}】 代码位【{}】 ecpm【{}】",
                            biddingResponse.getAdPlatform(), biddingResponse.getAdUnitId(),
                            biddingResponse.getECPM());
                }
                biddingResponse.sendWinNotification(biddingResponse.getECPM(),
                        biddingResponse.getECPM());
                //bidding成功后，把瀑布流的返回丢入缓存
                waterfallResponse.storeToCache();
                if (listener != null) {
                    listener.onLoaded(adsByIndex.get(0), biddingAd);
                }
            } else {
                biddingResponse.sendLossNotification(waterfallResponse.getAdFloorPrice(), 1, "2");
                if (QBAdLog.isDebug()) {
                    QBAdLog.d("AdWrapperController#startBidding 比价 瀑布流胜利 平台【{}】 代码位【{}】 最高ecpm【{}】",
                            waterfallResponse.getAdPlatform(), waterfallResponse.getAdUnitId(),
                            waterfallResponse.getAdFloorPrice());
                }
                if (listener != null) {
                    listener.onLoaded(adsByIndex.get(1), waterfallAd);
                }
            }
        }
    }
}
