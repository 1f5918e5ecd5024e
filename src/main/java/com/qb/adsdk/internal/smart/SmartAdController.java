/*
 * Requests every marked unit of the controller at once and records each outcome in an
 * AdFillHelper. Once the helper reports a decision, it runs a non-dynamic serial waterfall over
 * the vendor groups, with a range that depends on that decision; with no marked units it goes
 * straight to a serial pass with the default strategy. It acts as the SerialCallback of that pass,
 * so a serial failure falls back to the marked-unit fill when one exists, while fills and price
 * checks are forwarded to its own callback. Both outcomes store a jump price, so later default
 * strategies start near it.
 */
package com.qb.adsdk.internal.smart;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.callback.AdResponse;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.boot.AdControllerHolder;
import com.qb.adsdk.internal.boot.RequestTimeStore;
import com.qb.adsdk.internal.boot.AdSorter;
import com.qb.adsdk.internal.boot.IndexedSlotListener;
import com.qb.adsdk.internal.boot.SlotCallback;
import com.qb.adsdk.internal.controller.AdFillHelper;
import com.qb.adsdk.internal.controller.LoadState;
import com.qb.adsdk.internal.load.AdLoader;
import com.qb.adsdk.internal.serial2.SerialAdController;
import com.qb.adsdk.internal.serial2.SerialCallback;
import com.qb.adsdk.internal.serial2.SerialControllerFactory;
import com.qb.adsdk.internal.serial2.SerialStrategy;
import com.qb.adsdk.util.Objects;
import com.qb.adsdk.util.SPUtils;

import java.util.List;

public class SmartAdController<T extends AdResponse> extends AdControllerHolder implements SlotCallback<T>, SerialCallback<T> {

    //Slot状态
    private AdFillHelper<T> table;
    //串行层已经开始
    private boolean serialStarted = false;
    //智能分层已有结果，不再处理
    private boolean finished = false;
    //标记单元的最高底价
    private int maxPrice = 0;
    //方便降级时缓存填充广告
    private T cachedResponse = null;
    //加载回调
    private SerialCallback<T> callback;

    //核对请求状态
    private void onCompleted() {
        // Runs after every slot result and returns early once the controller is loaded or a
        // decision was made, so only the first decision starts a serial pass.
        if (LoadState.isLoaded(controller.getAdReqStatus())) return;
        if(finished) return;
        int top = table.findFilledIndexOrdered();
        if (QBAdLog.isDebug()) QBAdLog.d("AdSmartController#onCompleted: {} {}", controller.getUnitId(), top);
        // -1 means the helper is still waiting on slots, -2 means it found no usable fill, and any
        // other value is the slot index to use.
        if (top == -1) return;
        if (top == -2) {
            if (QBAdLog.isDebug()) QBAdLog.d("AdSmartController#onCompleted: 填充失败");
            finished = true;
            onSmartFailed("", 0, "");
            return;
        }
        T response = table.getAd(top);
        if (response == null) {
            if (QBAdLog.isDebug()) QBAdLog.d("AdSmartController#onCompleted: cacheData == null");
            finished = true;
            onSmartFailed("", 0, "");
            return;
        }
        finished = true;
        onSmartSuccess(response.getAdInfo(), response);
    }

    //加载标记单元广告
    public void start() {
        List<AdInfo> markedUnits = controller.getMarkedUnits();
        if (Objects.isEmpty(markedUnits)) {
            startSerial(SerialControllerFactory.create(controller));
        } else {
            table = AdFillHelper.create();
            table.init(markedUnits.size());
            table.resetStatus();
            // maxPrice is taken from the marked unit at order[0], and later picks the group
            // onSmartFailed resumes from.
            int[] order = AdSorter.sortIndicesByScore(markedUnits, vo -> vo.adFloorPrice);
            //保存最高底价
            maxPrice = markedUnits.get(order[0]).adFloorPrice;
            table.setOrder(order);
            for (int i = 0; i < markedUnits.size(); i++) {
                // Each listener carries its slot index i, which onResult and onFail pass back to
                // the helper.
                AdLoader.loadAd(controller.getContext(), markedUnits.get(i), controller.getAdParam(), controller.adType(), false, IndexedSlotListener.create(i, this));
            }
        }
    }

    /**
     * Called by the serial pass on no fill or on a low-eCPM stop; a marked-unit fill kept by
     * onSmartSuccess is returned instead of the error.
     */
    @Override
    public void onError(String unitId,int code, String msg) {
        //串行层填充到无填充的时候，如果串行层有缓存，给缓存数据，
        //不然直接返回无填充
        if(cachedResponse!=null){
            if(callback!=null){
                callback.onLoaded(cachedResponse);
            }
        }else{
            if(callback!=null){
                callback.onError(unitId,code,msg);
            }
        }
    }

    public void setCallback(SerialCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(int index, T response) {
        table.updateStatus(index, 2,response);
        onCompleted();
    }

    @Override
    public void onFail(int index, String unitId, int code, String msg) {
        // Code -300 is recorded as a status of its own, separate from other failures, before the
        // helper is checked again.
        if (-300 == code) {
            table.updateStatus(index, 4,null);
        } else {
            table.updateStatus(index, 3,null);
        }
        onCompleted();
    }

    private void startSerial(SerialStrategy serialStrategy) {
        SerialAdController<T> serialAdController = new SerialAdController<>();
        serialAdController.setController(this.controller);
        serialAdController.setStrategy(serialStrategy);
        serialAdController.setCallback(this);
        serialAdController.start();
    }

    //核对请求结果
    private void onSmartSuccess(AdInfo adInfo, T response) {
        if (LoadState.isLoaded(controller.getAdReqStatus())) return;
        // Kept so onError can return this fill if the serial pass finds nothing; the fill also
        // goes into the SDK's ad cache with its unit's last request time.
        cachedResponse = response;
        //评价降级比较器结果
        AdSdk.getInstance().<T>getAdCache().put(controller.getUnitId(), response, RequestTimeStore.getLastRequestTime(response.getAdUnitId()));
        //记录的跳层价格
        int record;
        //降级范围[上次索引,当前索引]
        int start;
        int end;
        //上一个标记单元的底价
        int rawFloor = 0;
        //当前填充广告底价
        final int loadFloor = response.getAdFloorPrice();
        //当前单元索引
        int adIndex = AdSorter.findUnitIndex(controller.getMarkedUnits(), loadFloor);
        if (adIndex == 0) {
            //当前为最高广告单元
            record = 100000;
            try {
                record = Objects.first(Objects.first(controller.getVendorGroups()).ads).adFloorPrice;
            } catch (Throwable ignore) {
            //缓存数据异常,忽略
            }
            start = 0;//从最高广告单元开始
        } else {
            //取上一个标记单元
            rawFloor = (controller.getMarkedUnits().get(adIndex - 1)).adFloorPrice;
            record = rawFloor;
            // The serial range begins just below the group that matches the previous marked unit's
            // floor.
            start = AdSorter.findVendorGroupIndex(controller.getVendorGroups(), rawFloor) + 1;
        }
        end = AdSorter.findVendorGroupIndex(controller.getVendorGroups(), loadFloor);
        //缓存
        SPUtils.put("qb_ad_jump_prices", AdSdk.getInstance().getContext(), controller.getUnitId(), Integer.valueOf(record));
        if (QBAdLog.isDebug()) {
            QBAdLog.d("\t[核心] 智能分层处理结束[成功] 串行层请求开始[{}], 结束[{}]", start, end);
        }
        // The end index is exclusive. If the previous marked unit maps to group 2 and the fill to
        // group 5, groups 3 and 4 are tried, and if neither fills, onError returns the marked-unit
        // fill.
        startSerial(SerialControllerFactory.create(this.controller, false, start, end));
    }

    private void onSmartFailed(String unitId, int code, String msg) {
        if (LoadState.isLoaded(controller.getAdReqStatus())) return;
        //保证串行层只启动一次
        if (serialStarted) return;
        serialStarted = true;
        //如果没有收到填充广告，马上进行降级策略，上一次索引+1不超过最后一层
        int jumpTo = AdSorter.findVendorGroupIndex(controller.getVendorGroups(), maxPrice) + 1;
        // Keeps the index on an existing group: with 6 groups and a match at 5, jumpTo 6 is capped
        // to 5.
        jumpTo = Math.min(jumpTo, controller.getVendorGroups().size() - 1);
        int price = controller.getVendorGroups().get(jumpTo).ads.get(0).adFloorPrice;
        // The stored price is the first ad's floor in the group being started from, so a later
        // default strategy resumes there.
        SPUtils.put("qb_ad_jump_prices", AdSdk.getInstance().getContext(), controller.getUnitId(), Integer.valueOf(price));
        //开启串行层策略
        if (QBAdLog.isDebug()) QBAdLog.d("[核心] 智能分层处理结束[失败] 串行层下标[{}]", jumpTo);
        // There is no end index, so the serial pass runs in plain mode from jumpTo down to the
        // last group.
        startSerial(SerialControllerFactory.create(controller, false, jumpTo));
    }

    @Override
    public void onLoaded(T response) {
        if(callback!=null) callback.onLoaded(response);
    }

    @Override
    public boolean hasHigherFill(int price) {
        // With no callback, no higher fill is assumed, so the serial pass keeps requesting.
        if(callback!=null) return callback.hasHigherFill(price);
        return false;
    }
}
