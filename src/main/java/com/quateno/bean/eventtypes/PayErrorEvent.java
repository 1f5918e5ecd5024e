/*
 * Immutable event; from is final and set once in the constructor.
 */
package com.quateno.bean.eventtypes;

/**
 * 支付异常；from 为发起支付的入口（0 会员tab，1 首页，2 壁纸，3 我的，4 启动）
 */
public class PayErrorEvent {
    public final int from;

    public PayErrorEvent(int from) {
        this.from = from;
    }
}
