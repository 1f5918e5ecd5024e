package com.qb.adsdk.internal.loader.bidding;

import com.qb.adsdk.internal.controller.AdEventReporter;

/**
 * 竞价广告事件信息上报 包含竞败
 */
public interface BiddingReporter extends AdEventReporter {

}
