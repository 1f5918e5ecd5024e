/*
 * Loads one slot of a placement from several ad units at once and returns one usable fill
 * according to the SDK cache policy. load first tries AdCacheManager with fillList. On a miss it
 * requests every unit, each through a ParallelInnerListener that stores fills with putCache and
 * then calls onLoaded/onError here. Each callback updates the AdFillHelper session and calls
 * selectResult, which picks a slot index, reads that unit's ad back from the cache and notifies
 * the AdLoadListener. completeFired and failFired keep the result and the error from going out
 * more than once.
 */
package com.qb.adsdk.internal.loader.parallel;

import androidx.annotation.NonNull;

import com.qb.adsdk.AdEventTracker;
import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.FilterMgr;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.AdLoadListener;
import com.qb.adsdk.internal.IAdParallelController;
import com.qb.adsdk.internal.adapter.AdCache;
import com.qb.adsdk.internal.adapter.AdCacheManager;
import com.qb.adsdk.internal.adapter.AdPlatform;
import com.qb.adsdk.internal.adapter.AdPlatformRegistry;
import com.qb.adsdk.internal.adapter.BaseAdapter;
import com.qb.adsdk.internal.adapter.AdCacheManager.AdCacheResult;
import com.qb.adsdk.internal.controller.AdFillHelper;
import com.qb.adsdk.internal.controller.AdapterBase;
import com.qb.adsdk.util.Objects;

import java.util.ArrayList;
import java.util.List;

/**
 * 高收益填充控制器
 *
 */
public class ParallelController<T> extends AdapterBase<T> implements ParallelListener<T>,
        IAdParallelController, AdCache {

    /**
     * Per-unit status, created in load only on a cache miss; the callbacks assume it exists.
     */
    private AdFillHelper<T> session;
    private AdLoadListener<T> listener;
    private List<AdInfo> items;
    /**
     * Used only in log lines.
     */
    private int slotIndex;
    /**
     * Makes notifyError one-shot.
     */
    private boolean failFired = false;
    /**
     * Set once selectResult has delivered a result or an error, so later slot callbacks stop at
     * its guard.
     */
    private boolean completeFired = false;

    public void setListener(@NonNull AdLoadListener<T> listener) {
        this.listener = listener;
    }

    public void setSlotIndex(int i) {
        this.slotIndex = i;
    }

    /**
     * ParallelInnerListener.onLoaded calls this before it notifies, so the fill is already in
     * AdCacheManager when selectResult looks it up.
     */
    @Override
    public <T> void putCache(AdInfo info, int index, T t) {
        AdCacheManager.getInstance().put(reqId, physicalId, info, index, t, false);
    }

    /**
     * Runs after every slot update. It returns quietly while the chosen search gives -1, ends in
     * an error on -2, and otherwise reads the chosen unit's ad back from the cache.
     */
    private void selectResult() {
        if (controlData.isLoaded()) {
            //广告已被展示 或已被消费
            return;
        }

        if (completeFired) {
            //当前已处理过
            return;
        }

        int cachePolicy = AdSdk.getInstance().getSdkCachePolicy();
        int loadedAdIndex;
        // SDK cache policy 0 takes a fill only once every slot before it in list order has failed
        // (findFilledIndexOrdered); any other value takes the first fill found (findFilledOrPending).
        if (cachePolicy != 0) {
            loadedAdIndex = this.session.findFilledOrPending();
        } else {
            loadedAdIndex = this.session.findFilledIndexOrdered();
        }

        if (QBAdLog.isDebug())
            QBAdLog.d("AdParallelController#onCompleted: {} {} {} {}", this.physicalId, this.slotIndex,
                    cachePolicy == 0 ? "high" : "fast", loadedAdIndex);

        if (loadedAdIndex == -1) {
            //当前仍在填充
            return;
        }

        if (loadedAdIndex == -2) {
            //所有广告已填充 无有效广告
            if (QBAdLog.isDebug())
                QBAdLog.d("AdParallelController#onCompleted: " + "highLoadedAdIndex == ALL_FOUND_EMPTY");
            completeFired = true;
            notifyError("", 0, "");
            return;
        }

        // The winner is read from AdCacheManager for the chosen unit alone; a null result ends the
        // load with an error instead of waiting for another slot.
        AdCacheResult<T> cacheData = AdCacheManager.getInstance().get(singleItemList(items, loadedAdIndex));
        if (cacheData == null) {
            if (QBAdLog.isDebug())
                QBAdLog.d("AdParallelController#onCompleted: cacheData == null");
            completeFired = true;
            notifyError("", 0, "");
            return;
        }
        completeFired = true;
        notifyLoaded(cacheData.info, cacheData.ad);
    }

    /**
     * An empty or null itemList, or an already-loaded placement, returns without any callback to
     * the listener.
     */
    public void load(List<AdInfo> itemList, List<AdInfo> fillList) {
        if (Objects.isEmpty(itemList)) return;

        this.items = itemList;
        if (controlData.isLoaded())
            return;//广告已被展示 或已被消费

        // A cache hit is delivered directly; no unit is requested and no session is created.
        AdCacheResult<T> cacheData = AdCacheManager.getInstance().get(fillList);

        if (cacheData != null) {
            QBAdLog.d("AdParallelController#load getCache: {} {} {}", this.physicalId, slotIndex, cacheData.ad);
            notifyLoaded(cacheData.info, cacheData.ad);
            return;
        }

        QBAdLog.d("AdParallelController#load getCache: {} {}", this.physicalId, slotIndex);
        this.session = AdFillHelper.create();
        this.session.init(itemList.size());
        this.session.resetStatus();

        for (int i = 0, size = itemList.size(); i < size; i++) {
            AdInfo item = itemList.get(i);
            requestAd(i, item);
        }
    }

    /**
     * Wraps one unit so the cache lookup is limited to it; a null entry gives an empty list.
     */
    private List<AdInfo> singleItemList(List<AdInfo> list, int i) {
        List<AdInfo> result = new ArrayList<>();
        if (i > list.size()) return result;
        AdInfo item = list.get(i);
        if (item != null)
            result.add(item);
        return result;
    }

    /**
     * checkStringCondition may veto the unit before any platform work; the limit is then reported
     * and the slot is marked failed with code 0. After that, platform lookup, initialisation and
     * adapter creation each fail into onError in turn.
     */
    private void requestAd(final int index, AdInfo info) {
        String adUnitId = info.unitId;

        //上报高收益代码位请求
        AdEventTracker.getInstance().reportAdEvent(reqId, info, 7, 0, null, 0L);

        int code = AdSdk.getInstance().checkStringCondition(this.physicalId, adUnitId);
        if (code != FilterMgr.OK) {
            //此代码位不允许加载
            AdSdk.getInstance().reportRequestLimit(reqId, info, code, 0L);
            onError(index, "", 0, "");
            return;
        }

        long confirmTimeout = AdSdk.getInstance().getPolicyManager().getUnitTimeout(this.physicalId);
        AdPlatform adPlatform = AdPlatformRegistry.getPlatform(info.vendor);
        if (adPlatform == null) {
            //返回平台Code未找到对应平台
            this.reportAdEvent(info, 0, Err.AD_CODE_VENDOR_NOT_FOUND.code, Err.AD_CODE_VENDOR_NOT_FOUND.msg, 0);
            onError(index, adUnitId, Err.AD_CODE_VENDOR_NOT_FOUND.code, Err.AD_CODE_VENDOR_NOT_FOUND.msg);
            return;
        }

        if (!adPlatform.initSuccess()) {
            //平台未初始化成功
            this.reportAdEvent(info, 0, Err.AD_CODE_VENDOR_NOT_INIT.code, Err.AD_CODE_VENDOR_NOT_INIT.msg, 0);
            onError(index, adUnitId, Err.AD_CODE_VENDOR_NOT_INIT.code, Err.AD_CODE_VENDOR_NOT_INIT.msg);
            return;
        }

        BaseAdapter adapter = createAdapter(adPlatform, adType, info.type);
        if (adapter == null) {
            if (QBAdLog.isDebug()) {
                QBAdLog.e("广告平台配置：{}", AdSdk.getInstance().getPolicyManager().getVendors());
            }
            //根据平台Code,广告类型,代码位Type无法找到对应的适配器
            this.reportAdEvent(info, 0, Err.AD_CODE_TYPE_NOT_SUPPORT.code, Err.AD_CODE_TYPE_NOT_SUPPORT.msg, 0);
            onError(index, adUnitId, Err.AD_CODE_TYPE_NOT_SUPPORT.code, Err.AD_CODE_TYPE_NOT_SUPPORT.msg);
            return;
        }

        AdSdk.getInstance().saveRequestTime(this.physicalId, adUnitId);
        adapter.setContext(controlData.getContext());
        adapter.setAdParam(options);
        adapter.setAdInfo(info);
        adapter.setCache(this);
        // The inner listener also arms the per-unit timeout read above; this controller acts as
        // both its ParallelListener and its IAdParallelController.
        adapter.setListener(ParallelInnerListener.create(this, index, info, confirmTimeout, this));
        adapter.load();
    }

    /**
     * This method is not guarded by completeFired or failFired; selectResult and load keep it to a
     * single call.
     */
    private void notifyLoaded(AdInfo info, T ad) {
        if (controlData.isLoaded()) return;
        if (this.listener != null) {
            this.listener.onLoaded(info, ad);
        }
    }

    /**
     * Suppressed once the placement is loaded or an error has already gone out.
     */
    private void notifyError(String adUnitId, int code, String msg) {
        if (controlData.isLoaded()) return;//广告已被展示 或已被消费
        if (this.failFired) return;
        this.failFired = true;
        if (this.listener != null) {
            this.listener.onError(adUnitId, code, msg);
        }
    }


    @Override
    public void onLoaded(int index, T c) {
        this.session.updateStatus(index, 2, c);
        selectResult();
    }

    @Override
    public void onError(int index, String adUnitId, int code, String msg) {
        // -300 为代码位超时
        if (-300 == code) {
            this.session.updateStatus(index, 4, null);
        } else {
            this.session.updateStatus(index, 3, null);
        }
        selectResult();
    }


}
