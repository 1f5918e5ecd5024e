/*
 * Loads a waterfall of ad groups one group at a time, each group run in parallel by a
 * ParallelController whose result comes back through onLoaded or onError here. When flow jump is
 * enabled, load picks the start group from the floor price last saved under qb_ad_jump_prices for
 * this slot. Each success then steps back one group to try again, caching the ad it supersedes.
 * The first failure sets priceTooLow and steps forward, after which the next success is delivered
 * directly. The final outcome goes to the AdWrapperCallback as slot 1, so setLoadListener must
 * precede load, because loadActual calls isEcpmAbove without a null check.
 */
package com.qb.adsdk.internal.serial;

import androidx.annotation.NonNull;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdPolicyManager;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.AdLoadListener;
import com.qb.adsdk.internal.adapter.AdCache;
import com.qb.adsdk.internal.adapter.AdCacheManager;
import com.qb.adsdk.internal.controller.AdapterBase;
import com.qb.adsdk.internal.controller.LoadState;
import com.qb.adsdk.internal.loader.listener.AdWrapperCallback;
import com.qb.adsdk.internal.loader.parallel.ParallelController;
import com.qb.adsdk.util.Objects;
import com.qb.adsdk.util.SPUtils;

import java.util.List;

/**
 * @Description 串行广告填充
 */
public class AdSerialController<T> extends AdapterBase<T> implements AdLoadListener<T>, AdCache {

    private List<AdInfo.AdInfoList> adGroups;
    private AdWrapperCallback<T> listener;
    /**
     * Current group; stepping past either end (-1 or count) ends the run.
     */
    private int index;
    private int count;

    /**
     * Best ad held while stepping back; delivered once stepping back ends in a failure or runs
     * past group 0.
     */
    private AdInfo loadedAd;
    private T loadedData;

    /**
     * Once true, no more stepping back: the next success is delivered at once and the bidding ECPM
     * filter applies.
     */
    private boolean priceTooLow = false;

    private AdPolicyManager policyManager = AdSdk.getInstance().getPolicyManager();

    private void loadActual() {
        if (LoadState.isFinalState(controlData.getAdReqStatus())) {
            //可能什么地方出了问题
            return;
        }
        // Running off either end delivers the held ad if there is one, otherwise a no-fill error
        // for slot 1.
        if (index >= count || index < 0) {
            if (listener != null) {
                if (loadedAd != null) {
                    listener.onLoaded(loadedAd, loadedData);
                    return;
                }
                listener.onError(1, physicalId, Err.AD_NO_FILL.code, Err.AD_NO_FILL.msg);
            }
            return;
        }
        long unitTimeout = policyManager.getUnitTimeout(physicalId);
        AdInfo.AdInfoList currentGroup = adGroups.get(index);
        if (QBAdLog.isDebug()) {
            QBAdLog.d("AdSerialController#loadActual {}-{} index({}) {} {}", adType, physicalId, index, unitTimeout, currentGroup.toString());
        }
        List<AdInfo> rawAdsInCurrentGroup = currentGroup.ads;
        AdSdk.getInstance().getPolicyManager().isGlobalCache(physicalId);
        // Skips the rest of the waterfall when bidding already beats this group's highest floor.
        // Example: bidding ECPM 400 against group floors [300, 250] gives max 300, so AD_LOW_ECPM
        // is reported.
        if (priceTooLow && listener.isEcpmAbove(getMaxEcpm(rawAdsInCurrentGroup))) {
            //当前批次最高ECPM达不到bidding广告的ECPM
            listener.onError(1, physicalId, Err.AD_LOW_ECPM.code, Err.AD_LOW_ECPM.msg);
            return; //ecpm过滤
        }
        ParallelController<T> controller = new ParallelController<>();
        controller.bind(controlData);
        // The slot index passed on is the group index.
        controller.setSlotIndex(index);
        controller.setOptions(options);
        controller.setListener(this);
        controller.load(rawAdsInCurrentGroup, rawAdsInCurrentGroup);
    }

    public void setLoadListener(@NonNull AdWrapperCallback<T> listener) {
        this.listener = listener;
    }

    @Override
    public <T> void putCache(AdInfo adInfo, int slotIndex, T ad) {
        // Stored under this request id and physical slot, so superseded waterfall ads stay
        // reusable.
        AdCacheManager.getInstance().put(reqId, physicalId, adInfo, slotIndex, ad, false);
    }

    @Override
    public void onError(String adId, int errCode, String errMessage) {
        QBAdLog.d("AdSerialController#onError: {} {} {}", adId, errCode, errMessage);
        // A failure while an ad is held ends stepping back and delivers that held ad.
        if (loadedAd != null) {
            if (listener != null) {
                listener.onLoaded(loadedAd, loadedData);
            }
            return;
        }
        //上一个各种原因失败后记录历史价格
        try {
            // Saves the failed group's first floor price for the next load's start choice; any
            // exception here, such as an empty group, is ignored.
            int minPriceFromUnit = adGroups.get(index).ads.get(0).adFloorPrice;
            SPUtils.put("qb_ad_jump_prices", AdSdk.getInstance().getContext(), physicalId, minPriceFromUnit);
        } catch (Exception ignored) {

        }
        this.priceTooLow = true;
        index++;
        loadActual();
    }

    /**
     * Example: starting at group 2, a success holds that ad and moves to group 1; another success
     * caches the group 2 ad, holds group 1 and moves to group 0; a failure there delivers the
     * group 1 ad.
     */
    @Override
    public void onLoaded(AdInfo adInfo, T ad) {
        QBAdLog.d("AdSerialController#onLoaded: ");
        if (!priceTooLow) {
            //记录价格
            SPUtils.put("qb_ad_jump_prices", AdSdk.getInstance().getContext(), physicalId, adInfo.adFloorPrice);
            //第n个成功，先缓存上一个
            if (loadedData != null && loadedAd != null) {
                this.putCache(loadedAd, loadedAd.index, loadedData);
            }
            this.loadedAd = adInfo;
            this.loadedData = ad;
            index--;
            loadActual();
        } else {
            SPUtils.put("qb_ad_jump_prices", AdSdk.getInstance().getContext(), physicalId, adInfo.adFloorPrice);
            if (listener != null) {
                listener.onLoaded(adInfo, ad);
            }
        }
    }

    /**
     * Example with first-ad floors [800, 500, 300]: a saved price of 500 gives base 1, 600 gives
     * 0, 900 gives -1, and 100 matches nothing so base stays 0. The flow jump index is then
     * subtracted and the result clamped to the range 0 to count-1; empty groups are skipped. With
     * no groups, index ends at 0 and loadActual reports no fill.
     */
    public void load(List<AdInfo.AdInfoList> adGroups, List<AdInfo> notUsed) {
        this.adGroups = adGroups;
        this.count = adGroups.size();
        this.index = 0;
        boolean needJump = AdSdk.getInstance().getPolicyManager().isFlowJumpEnable(physicalId);
        if (needJump) {
            int lastPrice = SPUtils.get(AdSdk.getInstance().getContext(), "qb_ad_jump_prices", physicalId, -1);
            if (lastPrice != -1) {
                int baseIndex = 0;
                for (int currentIndex = 0; currentIndex < adGroups.size(); currentIndex++) {
                    List<AdInfo> adInfos = adGroups.get(currentIndex).ads;
                    if (!Objects.isEmpty(adInfos)) {
                        int price = adInfos.get(0).adFloorPrice;
                        if (lastPrice > price) {
                            baseIndex = currentIndex - 1;
                            break;
                        }
                        if (lastPrice == price) {
                            baseIndex = currentIndex;
                            break;
                        }
                    }
                }
                QBAdLog.d("AdSerialController#load: compute price->index 【{}】 【{}】", lastPrice, baseIndex);
                this.index = baseIndex - AdSdk.getInstance().getPolicyManager().getFlowJumpIndex(physicalId);
                this.index = Math.min(index, count - 1);
                this.index = Math.max(index, 0);
            } else {
                this.index = 0;
            }
        } else {
            // With flow jump off, this is a plain forward waterfall from group 0 that stops at the
            // first success.
            priceTooLow = true;
        }
        loadActual();
    }

    /**
     * Highest floor price in the group, or -1 for an empty list.
     */
    private int getMaxEcpm(List<AdInfo> ads) {
        int maxEcpm = -1;
        for (AdInfo ad : ads) {
            if (maxEcpm < ad.adFloorPrice) {
                maxEcpm = ad.adFloorPrice;
            }
        }
        return maxEcpm;
    }
}
