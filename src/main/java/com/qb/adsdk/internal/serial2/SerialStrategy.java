/*
 * Rules a SerialAdController asks for its start, bound, jump step and saved price.
 */
package com.qb.adsdk.internal.serial2;

public interface SerialStrategy {
    //是否使用动态瀑布流
    boolean isDynamic();
    //计算层级上限
    int resolveFloor(int maxFloors);
    //记录层级
    void saveJumpPrice(int index);
    //动态瀑布流下一次请求的下标
    int nextIndex(int index);
    //初始下标
    int getIndex();
}
