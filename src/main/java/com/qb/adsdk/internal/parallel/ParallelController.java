/*
 * Loads every configured ad unit for a placement at once and picks a result once enough units have
 * answered. load() sets up an AdFillHelper with one slot per unit and gives it a price-descending
 * order. It then starts each request through AdLoader with an IndexedAdListener that carries the
 * unit's list index. Each fill or failure updates that slot's status and calls tryFinish.
 * tryFinish asks the helper for a winner under the placement's cache policy, then reads the
 * response from the ad cache. The completed flag and the controller's loaded state both stop
 * further results from being delivered.
 */
package com.qb.adsdk.internal.parallel;

import androidx.annotation.NonNull;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.callback.AdResponse;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.boot.AdControllerHolder;
import com.qb.adsdk.internal.load.AdLoader;
import com.qb.adsdk.internal.controller.AdFillHelper;
import com.qb.adsdk.internal.controller.LoadState;
import com.qb.adsdk.util.Objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ParallelController<T extends AdResponse> extends AdControllerHolder implements IndexListener<T> {
    private int loadIndex;
    private ParallelCallback<T> callback;
    private AdFillHelper<T> results;
    private boolean errorReported = false;
    private boolean completed = false;

    /**
     * Returns list indexes ordered by adFloorPrice, highest first. For example, prices [300, 800,
     * 500] give [1, 2, 0]. Collections.sort is stable, so units with equal prices keep their list
     * order.
     */
    private int[] sortByPrice(List<AdInfo> adConfigs) {
        int size = adConfigs.size();
        List<PriceIndex> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(new PriceIndex(i, adConfigs.get(i).adFloorPrice));
        }
        Collections.sort(list, new Comparator<PriceIndex>() {
            @Override
            public int compare(PriceIndex o1, PriceIndex o2) {
                return o2.price - o1.price;
            }
        });

        int[] indexes = new int[size];
        for (int i = 0; i < size; i++) {
            indexes[i] = list.get(i).index;
        }

        if (QBAdLog.isDebug()) {
            QBAdLog.d("按照价格重新排序得到的下标数组 {}", Arrays.toString(indexes));
        }

        return indexes;
    }

    private static class PriceIndex {
        int index;
        int price;

        PriceIndex(int index, int price) {
            this.index = index;
            this.price = price;
        }
    }

    public void setLoadIndex(int loadIndex) {
        this.loadIndex = loadIndex;
    }

    public void setCallback(@NonNull ParallelCallback<T> callback) {
        this.callback = callback;
    }

    public void load(List<AdInfo> adConfigs) {
        // An empty list reports an error straight away. A call made while the controller is
        // already loaded does nothing.
        if (Objects.isEmpty(adConfigs)) {
            notifyError("", 0, "");
            return;
        }
        if (LoadState.isLoaded(controller.getAdReqStatus())) {
            return;
        }

        // A fresh helper is created on each load, so slot indexes match this adConfigs list.
        results = AdFillHelper.create();
        int size = adConfigs.size();
        results.init(size);
        results.resetStatus();
        results.setOrder(sortByPrice(adConfigs));

        // Requests start in list order, not price order. The i passed here is the slot that the
        // unit's callbacks update.
        for (int i = 0; i < size; i++) {
            requestAd(i, adConfigs.get(i));
        }
    }

    private void tryFinish() {
        if (LoadState.isLoaded(controller.getAdReqStatus())) {
            return;
        }
        if (completed) {
            return;
        }

        int type = AdSdk.getInstance().getPolicyManager().getCachePolicy(controller.getUnitId());
        int highLoadedAdIndex;
        // 3：价格优先，其他：最快填充优先
        if (type == 3) {
            highLoadedAdIndex = results.findFilledIndexOrdered();
        } else {
            highLoadedAdIndex = results.findFilledOrPending();
        }
        if (QBAdLog.isDebug()) {
            QBAdLog.d("AdParallelController#onCompleted: {} {} {} {}", controller.getUnitId(), loadIndex, type == 3 ? "highPrice" : "fast", highLoadedAdIndex);
        }

        // -1：仍有代码位在请求中
        if (highLoadedAdIndex == -1) {
            return;
        }

        // -2：全部代码位都没有填充
        if (highLoadedAdIndex == -2) {
            if (QBAdLog.isDebug()) {
                QBAdLog.d("AdParallelController#onCompleted: highLoadedAdIndex == ALL_FOUND_EMPTY");
            }
            completed = true;
            notifyError("", 0, "");
            return;
        }

        // The winner comes from the ad cache for this placement, not from results.
        // AdLoadTask puts non-bidding fills there, so the index found above only decides when to
        // finish.
        AdResponse adResponse = AdSdk.getInstance().getAdCache().get(controller.getUnitId());
        // This can happen when only bidding units filled, because AdLoadTask caches non-bidding
        // fills only.
        if (adResponse == null) {
            if (QBAdLog.isDebug()) {
                QBAdLog.d("AdParallelController#onCompleted: cacheData == null");
            }
            completed = true;
            notifyError("", 0, "");
            return;
        }
        // Set before the callback so that a result arriving during the callback finds the
        // controller already finished.
        completed = true;
        notifyLoaded(adResponse.getAdInfo(), (T) adResponse);
    }

    private void requestAd(int i, AdInfo adConfig) {
        // AdLoader.load always enables caching, and tryFinish depends on that when it looks up the
        // winner.
        AdLoader.load(controller.getContext(), adConfig, controller.getAdParam(), controller.adType(), IndexedAdListener.create(i, ParallelController.this));
    }

    @Override
    public void onAdLoaded(int index, T response) {
        // 2：已填充
        results.updateStatus(index, 2, response);
        tryFinish();
    }

    @Override
    public void onAdFailed(int index, String unitId, int code, String msg) {
        // -300 为代码位超时，记为 4，其余失败记为 3
        if (-300 == code) {
            results.updateStatus(index, 4, null);
        } else {
            results.updateStatus(index, 3, null);
        }
        tryFinish();
    }

    private void notifyLoaded(final AdInfo adConfig, final T response) {
        // notifyError also keeps its own errorReported flag, so the empty-list path and tryFinish
        // cannot both deliver an error.
        if (LoadState.isLoaded(controller.getAdReqStatus())) {
            return;
        }
        if (callback != null) {
            callback.onLoaded(adConfig, response);
        }
    }

    private void notifyError(String unitId, int code, String msg) {
        if (LoadState.isLoaded(controller.getAdReqStatus())) {
            return;
        }
        if (errorReported) return;
        errorReported = true;
        if (callback != null) {
            callback.onError(unitId, code, msg);
        }
    }

}
