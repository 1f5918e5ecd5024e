/*
 * Runs one ad placement's load as an auction. Every bidding unit and, when vendor groups exist,
 * one shared waterfall slot are requested in parallel, and each reports back by slot index into an
 * AdFillHelper. Results arrive through onResponse and onFailure, and a delayed timeout task covers
 * slots that never answer; whichever path finds all slots settled calls settleBidding, whose work
 * runs once. Settlement picks the highest-priced fill, stores a new bidding winner in the SDK
 * cache, sends win and loss notifications and then calls onLoaded or onError on the load callback.
 */
package com.qb.adsdk.internal.bidding;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.AdInfo.AdInfoList;
import com.qb.adsdk.callback.AdResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.AdResponseEx;
import com.qb.adsdk.internal.boot.AdControllerHolder;
import com.qb.adsdk.internal.boot.AdLoadCallback;
import com.qb.adsdk.internal.boot.RequestTimeStore;
import com.qb.adsdk.internal.load.AdLoader;
import com.qb.adsdk.internal.smart.SmartAdController;
import com.qb.adsdk.internal.controller.AdFillHelper;
import com.qb.adsdk.util.Objects;

import java.util.ArrayList;
import java.util.List;

public class AdBiddingController<T extends AdResponse> extends AdControllerHolder implements BiddingCallback<T> {

    /**
     * Ad taken from the SDK cache to fill the waterfall slot in load; compared by reference so
     * that it is neither stored in the cache again nor sent win or loss notifications.
     */
    private T cachedResponse;
    private AdLoadCallback loadCallback;
    private AdFillHelper<T> fill;
    /**
     * Set by the first settleBidding call that gets past the guard; later calls from the timeout
     * task or a late callback return early.
     */
    private boolean completed = false;
    private long startTime;
    private List<AdInfo> adUnits;
    /**
     * When non-empty, these vendor groups run through one SmartAdController and occupy the last
     * fill slot, index fill.size() - 1.
     */
    private List<AdInfoList> waterfallUnits;
    private Runnable timeoutTask;
    /**
     * Highest adFloorPrice among responses seen so far; it is -1 until the first response, so
     * reachesEcpm of any ecpm of 0 or more is false until then.
     */
    private int maxEcpm = -1;

    /**
     * Removing the timeout task first keeps it from running after settlement, and the completed
     * flag turns any repeat call into a no-op.
     */
    private void settleBidding() {
        QBAdLog.d("AdBiddingController#startBidding completed {} dt {} ", this.completed, System.currentTimeMillis() - this.startTime);
        if (timeoutTask != null) {
            AdSdk.getInstance().removeCallbacks(timeoutTask);
        }
        if (this.completed) {
            return;
        }
        this.completed = true;

        // Each pair holds a slot index and that slot's filled response.
        ArrayList<Pair<Integer, T>> filledAds = this.fill.getFilledAds();

        if (filledAds.isEmpty()) {
            if (QBAdLog.isDebug()) {
                QBAdLog.d("\t[核心] 广告位失败 {}/{}ms", controller.getUnitId(), System.currentTimeMillis() - startTime);
            }
            loadCallback.onError(Err.AD_NO_FILL.code, Err.AD_NO_FILL.msg);
            return;
        }

        if (QBAdLog.isDebug()) {
            for (Pair<Integer, T> filledAdResponse : filledAds) {
                AdResponseEx adResponseEx = new AdResponseEx(filledAdResponse.second);
                if (adResponseEx.getAdInfo().isBidding) {
                    QBAdLog.d("AdBiddingController#startBidding 当前填充bidding广告的信息 平台【{}】 代码位【{}】 ecpm【{}】", adResponseEx.getAdPlatform(), adResponseEx.getAdUnitId(), adResponseEx.getECPM());
                } else {
                    QBAdLog.d("AdBiddingController#startBidding 当前填充瀑布流广告的信息 平台【{}】 代码位【{}】 ecpm【{}】", adResponseEx.getAdPlatform(), adResponseEx.getAdUnitId(), adResponseEx.getAdFloorPrice());
                }
            }
        }

        // Bidding fills below their floor or beaten by a higher price collect here for loss
        // notifications; beaten waterfall fills are dropped without any notification.
        ArrayList<AdResponseEx> notWinners = new ArrayList<>();
        Pair<Integer, T> highestAdResponsePair = null;
        AdResponseEx bestLoser = null;
        for (Pair<Integer, T> filledAdResponse : filledAds) {
            AdResponseEx adResponseEx = new AdResponseEx(filledAdResponse.second);
            AdInfo adInfo = null;
            try {
                adInfo = adResponseEx.getAdInfo();
            } catch (Exception ignored) {
            }

            // extraCount serves as the bidding floor: with extraCount 100, a bid of 90 goes
            // straight to the losers and takes no part in the price comparison.
            if (adInfo != null && adInfo.isBidding && adResponseEx.getECPM() < adInfo.extraCount) {
                //当前填充低于平台设定的底价 忽略
                if (QBAdLog.isDebug()) {
                    QBAdLog.d("AdBiddingController#startBidding 当前填充广告低于平台设置的底价 忽略 平台【{}】 代码位【{}】 ecpm【{}】 底价【{}】", adResponseEx.getAdPlatform(), adResponseEx.getAdUnitId(), adResponseEx.getECPM(), adInfo.extraCount);
                }
                notWinners.add(adResponseEx);
                continue;
            }

            if (highestAdResponsePair == null) {
                highestAdResponsePair = filledAdResponse;
                continue;
            }

            AdResponseEx highestAdResponse = new AdResponseEx(highestAdResponsePair.second);
            // Bidding fills compare by ECPM, waterfall fills by floor price, and a tie keeps the
            // earlier fill. Example: bidding A at 120 against waterfall W with floor 110 keeps A,
            // and W is dropped.
            if ((highestAdResponse.getAdInfo().isBidding ? highestAdResponse.getECPM() : highestAdResponse.getAdFloorPrice()) >= (adResponseEx.getAdInfo().isBidding ? adResponseEx.getECPM() : adResponseEx.getAdFloorPrice())) {
                if (adResponseEx.getAdInfo().isBidding) {
                    notWinners.add(adResponseEx);
                }
            } else {
                if (highestAdResponse.getAdInfo().isBidding) {
                    notWinners.add(highestAdResponse);
                }
                highestAdResponsePair = filledAdResponse;
            }
        }

        if (highestAdResponsePair != null) {
            AdResponseEx highestAdResponse = new AdResponseEx(highestAdResponsePair.second);
            int highestEcpm;
            if (highestAdResponse.getAdInfo().isBidding) {
                highestEcpm = highestAdResponse.getECPM();
                if (QBAdLog.isDebug()) {
                    QBAdLog.d("AdBiddingController#startBidding 当前bidding竞价成功 平台【{}】 代码位【{}】 ecpm【{}】", highestAdResponse.getAdPlatform(), highestAdResponse.getAdUnitId(), highestEcpm);
                }

                // Only a new bidding winner goes into the cache, keyed by placement id with the
                // last request time of its own unit id; a waterfall winner is not stored here.
                if (cachedResponse == highestAdResponsePair.second) {
                    QBAdLog.d("AdBiddingController#startBidding 当前获胜代码位为缓存中的，忽略存储");
                } else {
                    AdSdk.getInstance().<T>getAdCache().put(controller.getUnitId(), highestAdResponsePair.second, RequestTimeStore.getLastRequestTime(highestAdResponse.getAdInfo().unitId));
                }
            } else {
                highestEcpm = highestAdResponse.getAdFloorPrice();
                if (QBAdLog.isDebug()) {
                    QBAdLog.d("AdBiddingController#startBidding 当前瀑布流竞价成功 平台【{}】 代码位【{}】 ecpm【{}】", highestAdResponse.getAdPlatform(), highestAdResponse.getAdUnitId(), highestEcpm);
                }
            }

            // Every loser is told the winning price highestEcpm, and the highest-priced loser is
            // kept as the second price for the win notice.
            for (AdResponseEx notWinner : notWinners) {
                if (QBAdLog.isDebug()) {
                    QBAdLog.d("AdBiddingController#startBidding 当前竞价失败 平台【{}】 代码位【{}】 最高ecpm【{}】", notWinner.getAdPlatform(), notWinner.getAdUnitId(), highestEcpm);
                }
                if (bestLoser == null) {
                    bestLoser = notWinner;
                } else if (bestLoser.getPriceFromBiddingOrWaterfalls() < notWinner.getPriceFromBiddingOrWaterfalls()) {
                    bestLoser = notWinner;
                }

                if (cachedResponse != notWinner.response) {
                    notWinner.sendLossNotification(highestEcpm, 1, "2");
                }
            }

            if (highestAdResponse.getAdInfo().isBidding) {
                // The second price is 0 when there is no loser. Example: a winner at 120 whose
                // losers give 90 and 80 from getPriceFromBiddingOrWaterfalls gets a win notice of
                // 120 and 90.
                int price = bestLoser == null ? 0 : bestLoser.getPriceFromBiddingOrWaterfalls();
                if (cachedResponse != highestAdResponse.response) {
                    highestAdResponse.sendWinNotification(highestEcpm, price);
                }
            }

            if (QBAdLog.isDebug()) {
                AdInfo adInfo = highestAdResponse.getAdInfo();
                QBAdLog.d("\t[核心] 广告位填充 {}/{}/{}/{}ecpm/{}ms", adInfo.vendor, adInfo.adId, adInfo.unitId, adInfo.adFloorPrice, System.currentTimeMillis() - startTime);
            }

            loadCallback.onLoaded();
        } else {
            for (AdResponseEx notWinner : notWinners) {
                if (QBAdLog.isDebug()) {
                    QBAdLog.d("AdBiddingController#startBidding 当前竞价失败 平台【{}】 代码位【{}】 最高ecpm【{}】", notWinner.getAdPlatform(), notWinner.getAdUnitId(), notWinner.getAdFloorPrice());
                }
                if (cachedResponse != notWinner.response) {
                    notWinner.sendLossNotification(notWinner.getAdFloorPrice(), 1, "2");
                }
            }
            if (QBAdLog.isDebug()) {
                QBAdLog.d("\t[核心] 广告位失败 {}/{}ms", controller.getUnitId(), System.currentTimeMillis() - startTime);
            }
            loadCallback.onError(Err.AD_NO_FILL.code, Err.AD_NO_FILL.msg);
        }
    }

    public void load() {
        // A cache policy of 0 forces a fresh auction even when the cache holds an ad; any other
        // policy returns at once when an ad is cached.
        boolean noCache = AdSdk.getInstance().getPolicyManager().getCachePolicy(controller.getUnitId()) == 0;
        boolean hasCached = AdSdk.getInstance().getAdCache().hasAd(controller.getUnitId());

        if (hasCached && !noCache) {
            QBAdLog.d("AdBiddingController#load 缓存中有广告，忽略请求，直接返回填充");
            if (loadCallback != null) {
                loadCallback.onLoaded();
            }
            return;
        }

        adUnits = controller.getBiddingUnits();
        waterfallUnits = controller.getVendorGroups();
        int adSize = Objects.len(adUnits);
        int wfSize = Objects.len(waterfallUnits);
        startTime = System.currentTimeMillis();

        if (adSize == 0 && wfSize == 0) {
            loadCallback.onError(0, "代码位数据位空");
            return;
        }

        // the waterfall units share one extra slot, the last one
        int totalRequests = adSize + (wfSize > 0 ? 1 : 0);
        // Bidding unit i takes slot i and the waterfall takes the last slot, totalRequests - 1.
        // Example: 3 bidding units plus vendor groups give 4 slots, with the waterfall at 3.
        fill = AdFillHelper.create();
        fill.init(totalRequests);
        fill.resetStatus();

        for (int i = 0; i < adUnits.size(); i++) {
            requestAdItem(i, adUnits.get(i));
        }

        if (wfSize > 0) {
            // A cached ad gets here only under cache policy 0: it fills the waterfall slot
            // directly instead of running the waterfall, while the bidding units still compete
            // against it.
            if (hasCached) {
                cachedResponse = AdSdk.getInstance().<T>getAdCache().get(controller.getUnitId());
                onResponse(totalRequests - 1, cachedResponse);
            } else {
                // This local shadows the inherited controller field, so this.controller is what
                // hands the placement's controller to the waterfall runner.
                SmartAdController<T> controller = new SmartAdController<>();
                controller.setController(this.controller);
                controller.setCallback(IndexedResponseCallback.create(totalRequests - 1, this));
                controller.start();
            }
        }

        final long timeout = AdSdk.getInstance().getPolicyManager().getAdTimeout(controller.getUnitId());
        if (QBAdLog.isDebug()) {
            QBAdLog.d("AdBiddingController#_load start 广告位【{}】 timeout【{}】", controller.getUnitId(), timeout);
        }

        timeoutTask = new Runnable() {
            @Override
            public void run() {
                if (QBAdLog.isDebug()) {
                    QBAdLog.d("AdBiddingController#_load 广告位请求超时 广告位【{}】 超时时间【{}】", controller.getUnitId(), timeout);
                }
                // On timeout, the waterfall slot takes whatever ad is now in the cache; then
                // markTimeouts runs, and settlement happens only if isAllSettled then holds.
                if (Objects.len(waterfallUnits) > 0) {
                    T response = AdSdk.getInstance().<T>getAdCache().get(controller.getUnitId());
                    if (response != null) {
                        fill.updateStatus(fill.size() - 1, 2, response);
                    }
                }
                fill.markTimeouts();
                if (fill.isAllSettled()) {
                    settleBidding();
                }
            }
        };

        AdSdk.getInstance().postDelayed(timeoutTask, timeout);
    }

    /**
     * Must be set before load, since the empty-unit and no-fill paths call it without a null
     * check.
     */
    public void setLoadListener(@NonNull AdLoadCallback listener) {
        this.loadCallback = listener;
    }

    private void requestAdItem(int idx, AdInfo adInfo) {
        AdLoader.load(controller.getContext(), adInfo, controller.getAdParam(), controller.adType(), IndexedLoadCallback.create(adInfo, idx, this));
    }

    @Override
    public void onResponse(int index, T response) {
        // maxEcpm tracks floor prices, not bid ECPMs, and reachesEcpm answers the waterfall's
        // hasHigherFill from it.
        AdInfo adInfo = response.getAdInfo();
        if (adInfo != null) {
            maxEcpm = Math.max(maxEcpm, adInfo.adFloorPrice);
        }
        if (Objects.len(waterfallUnits) > 0) {
            // For the waterfall slot, the ad currently in the SDK cache, if there is one, replaces
            // the reported response, so settlement compares the cached ad.
            if (index == fill.size() - 1) {
                T cachedResponse = AdSdk.getInstance().<T>getAdCache().get(controller.getUnitId());
                if (cachedResponse != null) {
                    if (QBAdLog.isDebug()) {
                        QBAdLog.d("瀑布流填充：当前填充的代码位情况 {}", cachedResponse == response ? "相同" : "不一致");
                    }
                    fill.updateStatus(index, 2, cachedResponse);
                } else {
                    fill.updateStatus(index, 2, response);
                }
            } else {
                fill.updateStatus(index, 2, response);
            }
        } else {
            fill.updateStatus(index, 2, response);
        }

        // Status 2 marks a fill. Settlement runs once the fill helper's isAllSettled returns true.
        if (fill.isAllSettled()) {
            settleBidding();
        }
    }

    @Override
    public void onFailure(int index, String message, int code, String msg) {
        // code -300 gets its own status
        if (code == -300) {
            fill.updateStatus(index, 4, null);
        } else {
            fill.updateStatus(index, 3, null);
        }
        if (fill.isAllSettled()) {
            settleBidding();
        }
    }

    @Override
    public boolean reachesEcpm(int ecpm) {
        return maxEcpm >= ecpm;
    }
}
