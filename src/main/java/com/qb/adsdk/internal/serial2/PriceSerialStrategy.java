/*
 * Decides where a serial waterfall over the controller's vendor groups starts, how far it may go
 * and whether it runs in dynamic mode. These values are either fixed at construction or taken from
 * the unit's policy and a floor price stored under "qb_ad_jump_prices". saveJumpPrice writes that
 * price, and getIndex reads it back on a later load to choose the starting group.
 */
package com.qb.adsdk.internal.serial2;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.boot.AdControllerHolder;
import com.qb.adsdk.internal.boot.AdSorter;
import com.qb.adsdk.util.SPUtils;

import java.util.List;

public class PriceSerialStrategy extends AdControllerHolder implements SerialStrategy {


    //手动设置层级跳过策略
    private int dynamicMode = -1;
    //手动设置开始下标
    private int startIndex = -1;
    //手动设置结束下标
    private int endIndex = Integer.MAX_VALUE;

    PriceSerialStrategy() {
    //Empty PriceSerialStrategy
    }

    PriceSerialStrategy(boolean dynamic, int startIndex) {
        this.dynamicMode = dynamic ? 1 : 0;
        this.startIndex = startIndex;
    }

    PriceSerialStrategy(boolean dynamic, int startIndex, int endIndex) {
        this.dynamicMode = dynamic ? 1 : 0;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public boolean isDynamic() {
        // -1, and any value other than 0 or 1, defers to the unit's flow-jump policy; only the
        // two- and three-argument constructors pin the mode.
        if (dynamicMode == -1) {
            return AdSdk.getInstance().getPolicyManager().isFlowJumpEnable(controller.getUnitId());
        } else if (dynamicMode == 0) {
            return false;
        } else if (dynamicMode == 1) {
            return true;
        } else {
            return AdSdk.getInstance().getPolicyManager().isFlowJumpEnable(controller.getUnitId());
        }
    }

    /**
     * The caller uses the result as an exclusive upper bound on group indexes: endIndex 4 with 10
     * groups gives 4, so groups 0 to 3 are eligible.
     */
    @Override
    public int resolveFloor(int maxFloors) {
        //优先使用手动设置的结束下标, 不超过层级总数
        return endIndex != Integer.MAX_VALUE ? Math.min(endIndex, maxFloors) : maxFloors;
    }

    @Override
    public void saveJumpPrice(int index) {
        try {
            // The first ad's price stands for the whole group; an out-of-range index or an empty
            // group throws, and nothing is stored.
            int price = controller.getVendorGroups().get(index).ads.get(0).adFloorPrice;
            SPUtils.put("qb_ad_jump_prices", AdSdk.getInstance().getContext(), controller.getUnitId(), Integer.valueOf(price));
        } catch (Throwable ignore) {
        //下标越界等异常时忽略
        }
    }

    @Override
    public int nextIndex(int index) {
        // Moves toward index 0 by the policy's jump step and never goes below 0: index 4 with step
        // 2 gives 2, and with step 6 gives 0.
        return Math.max(0, index - AdSdk.getInstance().getPolicyManager().getFlowJumpStep(controller.getUnitId()));
    }

    @Override
    public int getIndex() {
        // A fixed start index wins over the stored price and is returned without being clamped to
        // resolveFloor.
        if (startIndex != -1) {
            return startIndex;
        }
        //计算jumpPrice
        List<AdInfo.AdInfoList> vendorGroups = controller.getVendorGroups();
        int maxFloor = resolveFloor(vendorGroups.size());
        int jumpPrice = SPUtils.get(AdSdk.getInstance().getContext(), "qb_ad_jump_prices", controller.getUnitId(), Integer.valueOf(-1)).intValue();
        //瀑布流起始下标
        int loadStartIndex;
        if (jumpPrice == -1) {
            loadStartIndex = 0;
        } else {
            int targetIndex = AdSorter.findVendorGroupIndex(vendorGroups, jumpPrice);
            QBAdLog.d("AdSerialController#load: compute price->index 【{}】 【{}】", jumpPrice, targetIndex);
            // Steps back the policy's jump-index count from the group that matches the stored
            // price, then clamps into [0, maxFloor - 1]. Target 5 with jump index 2 and maxFloor
            // 10 gives 3, target 1 gives 0, and maxFloor 0 always gives 0.
            loadStartIndex = Math.max(Math.min(targetIndex - AdSdk.getInstance().getPolicyManager().getFlowJumpIndex(controller.getUnitId()), maxFloor - 1), 0);
        }
        return loadStartIndex;
    }
}
