/*
 * Walks a controller's vendor groups one floor at a time, loads each floor's ads through a
 * ParallelController and reports one result to a SerialCallback; start needs setController,
 * setStrategy and setCallback first. In plain mode it moves down on failure and returns the first
 * fill. In dynamic mode a fill jumps back up by the strategy's step, caching the fill and
 * shrinking the upper bound. This goes on until floor 0 fills, a failure switches to plain mode,
 * or the range runs out, and then the cached fill is returned.
 */
package com.qb.adsdk.internal.serial2;

import androidx.annotation.NonNull;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.callback.AdResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.boot.AdControllerHolder;
import com.qb.adsdk.internal.controller.LoadState;
import com.qb.adsdk.internal.parallel.ParallelCallback;
import com.qb.adsdk.internal.parallel.ParallelController;

import java.util.List;

public class SerialAdController<T extends AdResponse> extends AdControllerHolder implements ParallelCallback<T> {

    //加载回调
    private SerialCallback<T> callback;
    //加载策略
    private SerialStrategy strategy;
    //价格下标
    private int index;
    //层级总数
    private int count;
    //按普通瀑布流请求时开启
    private boolean failed = false;
    //请求开始时间
    private long requestStartTime = 0;
    private List<AdInfo.AdInfoList> items;

    /**
     * The fill kept from the last dynamic-mode jump; it is delivered in place of a no-fill error
     * when the range is exhausted.
     */
    private T cachedResponse;

    public void setCallback(@NonNull SerialCallback<T> callback) {
        this.callback = callback;
    }

    public void start() {
        items = controller.getVendorGroups();
        count = strategy.resolveFloor(items.size());
        index = strategy.getIndex();
        // A non-dynamic strategy starts in plain mode from the first request, since failed doubles
        // as the mode flag.
        if(!strategy.isDynamic()){
            failed = true;
        }
        loadCurrent();
    }

    private void loadCurrent() {
        // Stops silently once the controller is in a final load state, so late callbacks start no
        // more requests.
        if (LoadState.isFinalState(controller.getAdReqStatus())) {
            return;
        }
        // Reached when the range is exhausted going down, or when dynamic mode steps up past floor
        // 0.
        if (index >= count || index < 0) {
            if(callback!=null) {
                if (cachedResponse != null) {
                    callback.onLoaded(cachedResponse);
                } else {
                    callback.onError(controller.getUnitId(),Err.AD_NO_FILL.code,Err.AD_NO_FILL.msg);
                }
            }
            return;
        }
        AdInfo.AdInfoList floorItem = items.get(index);
        if (QBAdLog.isDebug()) {
            QBAdLog.d("AdSerialController#loadAcoual {}-{} index({}) {}", controller.adType(), controller.getUnitId(), index, floorItem.toString());
        }
        List<AdInfo> vendorAssets = floorItem.ads;
        // In plain mode the cutoff is the highest floor price among this floor's ads; if the
        // callback already holds a higher fill, the whole waterfall ends with a low-eCPM error.
        if(failed){
            //瀑布流：已存在高价填充广告则不再请求
            if(callback.hasHigherFill(maxPrice(vendorAssets))){
                if (QBAdLog.isDebug()) QBAdLog.d("\t\t[核心] 串行层-{}请求 瀑布流 已存在高价填充广告不再请求",index);
                callback.onError(controller.getUnitId(),Err.AD_LOW_ECPM.code,Err.AD_LOW_ECPM.msg);
                return;
            }else{
                if (QBAdLog.isDebug()) QBAdLog.d("\t\t[核心] 串行层-{}请求 瀑布流 正常请求",index);
            }
        }else{
            //动态瀑布流：已存在高价填充广告则向上一层再请求
            if(callback.hasHigherFill(maxPrice(vendorAssets))){
                if (QBAdLog.isDebug()) QBAdLog.d("\t\t[核心] 串行层-{}请求 动态瀑布流 已存在高价填充广告向上一层再请求",index);
                // Retries the floor above; at index 0 this becomes -1, and the bounds check then
                // delivers the cached fill or no fill.
                index--;
                loadCurrent();
                return;
            }else{
                if (QBAdLog.isDebug()) QBAdLog.d("\t\t[核心] 串行层-{}请求 动态瀑布流 正常请求",index);
            }
        }
        //记录加载开始时间
        requestStartTime = System.currentTimeMillis();
        ParallelController<T> callController = new ParallelController<>();
        callController.setController(controller);
        callController.setLoadIndex(index);
        callController.setCallback(this);
        callController.load(vendorAssets);
    }

    @Override
    public void onError(String unitId,int code, String msg) {
        if (QBAdLog.isDebug()) QBAdLog.d("\t\t\t[核心] 串行层-{}失败 {}/{}ms", index, controller.getUnitId(), System.currentTimeMillis() - requestStartTime);
        // The failed floor's price is still recorded, so the next getIndex starts near here; any
        // failure also ends dynamic mode for this run.
        strategy.saveJumpPrice(index);
        failed = true;
        index++;
        loadCurrent();
    }

    public void setStrategy(SerialStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void onLoaded(AdInfo adInfo, T response) {
        if (QBAdLog.isDebug()) {
            QBAdLog.d("\t\t[核心] 串行层-{}填充 {}/{}/{}/{}ecpm/{}ms", index, adInfo.vendor, adInfo.adId, adInfo.unitId, adInfo.adFloorPrice, System.currentTimeMillis() - requestStartTime);
        }
        if (failed || index == 0) {
            //瀑布流直接返回
            strategy.saveJumpPrice(index);
            if (callback != null) {
                callback.onLoaded(response);
            }
        } else {
            //动态瀑布流，记录jumpPrice下标，继续加载
            strategy.saveJumpPrice(index);
            cachedResponse = response;
            // Example with step 2: a fill at floor 4 sets count 4 and index 2, so only floors 2
            // and 3 remain. If floor 2 fails, floor 3 is tried, and if that fails too, index 4
            // equals count and the floor-4 fill is delivered.
            count = index;
            index = strategy.nextIndex(count);
            loadCurrent();
        }
    }

    private int maxPrice(List<AdInfo> vendorAssets){
        int price = -1;
        for(AdInfo info:vendorAssets){
            // Starts at -1, so an empty floor yields -1.
            if(price<info.adFloorPrice){
                price = info.adFloorPrice;
            }
        }
        return price;
    }
}
