/*
 * PayManager treats this like PayErrorEvent: both end a wallpaper pay as cancelled.
 */
package com.quateno.bean.eventtypes;

/**
 * 支付失败（含取消）；from 为发起支付的入口（0 会员tab，1 首页，2 壁纸，3 我的，4 启动）
 */
public class PayFailEvent {
    public final int from;

    public PayFailEvent(int from) {
        this.from = from;
    }
}
