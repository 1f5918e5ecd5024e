/*
 * Runs one bidding round for a placement. load requests every ad unit in parallel through platform
 * adapters. Each adapter reports back by list index through a BiddingInnerListener to
 * onLoaded/onError here, and those results are recorded in an AdFillHelper session. Once the
 * session reports every slot settled, or the bid timeout posted in load fires, completeBidding
 * picks the highest-eCPM fill that meets its unit's floor. It sends loss notifications to the rest
 * and hands the winner to the AdWrapperCallback. setListener must be called before load, because
 * load reports an empty unit list through it.
 */
package com.qb.adsdk.internal.loader.bidding;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.qb.adsdk.AdEventTracker;
import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdParam;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.AdResponseEx;
import com.qb.adsdk.internal.adapter.AdCache;
import com.qb.adsdk.internal.adapter.AdCacheManager;
import com.qb.adsdk.internal.adapter.AdPlatform;
import com.qb.adsdk.internal.adapter.AdPlatformRegistry;
import com.qb.adsdk.internal.adapter.BaseAdapter;
import com.qb.adsdk.internal.controller.AdFillHelper;
import com.qb.adsdk.internal.controller.AdapterBase;
import com.qb.adsdk.internal.loader.listener.AdWrapperCallback;
import com.qb.adsdk.util.Objects;

import java.util.ArrayList;
import java.util.List;

/**
 * 竞价控制器
 *
 */
public class BiddingController<T> extends AdapterBase<T> implements BiddingListener<T>, BiddingReporter, AdCache {

    /**
     * Per-slot status and fills, indexed like items; it is created only in load, so onLoaded,
     * onError and completeBidding assume load got past its early returns.
     */
    private AdFillHelper<T> session;
    private AdWrapperCallback<T> listener;
    /**
     * The unit list from load; every callback index points into it, and BiddingInnerListener
     * rewrites extraCount and adFloorPrice on these same AdInfo objects when they fill.
     */
    private List<AdInfo> items;
    /**
     * Set at the start of load and used only for the elapsed time in the completion log.
     */
    private long startTime;
    /**
     * Kept so completeBidding can cancel the posted bid timer with removeCallbacks.
     */
    private Runnable timeoutTask;
    /**
     * Despite its name, this is the once-only guard of completeBidding: the first completion sets
     * it, so a late slot callback or the timeout cannot settle the round twice. Nothing resets it.
     */
    private boolean started = false;

    /**
     * Cache hook handed to each adapter through setCache; it stores the ad under this controller's
     * reqId and physicalId together with its slot index.
     */
    @Override
    public <T> void putCache(AdInfo info, int index, T t) {
        AdCacheManager.getInstance().put(reqId, physicalId, info, index, t, false);
    }

    /**
     * Worked example with floors (extraCount) 100, 600 and 0 and fills of eCPM 300, 500 and 400 at
     * slots 0, 1 and 2. Slot 1 is under its floor and loses, and slot 0 becomes the leader. Slot
     * 2's 400 then beats 300, so slot 0 joins the losers. Slot 2 wins, and both losers get a loss
     * notice at 400.
     */
    private void completeBidding() {
        QBAdLog.d("AdBiddingController#startBidding completed {} dt {} ", started, System.currentTimeMillis() - startTime);
        if (started) return;

        // The timer is cancelled before anything else, so a timeout cannot fire into a finished
        // round.
        AdSdk.getInstance().removeCallbacks(timeoutTask);
        started = true;

        ArrayList<Pair<Integer, T>> filledAds = this.session.getFilledAds();

        if (filledAds.isEmpty()) {
            QBAdLog.d("AdBiddingController#startBidding 无广告填充 {}", session);
            listener.onError(0, "", Err.AD_NO_FILL.code, Err.AD_NO_FILL.msg);
            return;
        }

        if (QBAdLog.isDebug()) {
            for (Pair<Integer, T> record : filledAds) {
                AdResponseEx<T> response = new AdResponseEx<>(record.second);
                QBAdLog.d("AdBiddingController#startBidding 当前填充广告的信息 平台【{}】 代码位【{}】 ecpm【{}】", response.getAdPlatform(), response.getAdUnitId(), response.getECPM());
            }
        }

        ArrayList<AdResponseEx<T>> losers = new ArrayList<>();
        Pair<Integer, T> highestECPMTAd = null;
        for (Pair<Integer, T> curr : filledAds) {
            AdResponseEx<T> ecpmT = new AdResponseEx<>(curr.second);
            AdInfo adItem = null;
            // An index outside items leaves adItem null, which skips the floor check instead of
            // dropping the fill.
            try {
                adItem = items.get(curr.first);
            } catch (Exception e) {
                //Ignore.
            }
            // extraCount holds the server floor that BiddingInnerListener.onLoaded copied from
            // adFloorPrice before overwriting that field with the fill's eCPM.
            if (adItem != null && ecpmT.getECPM() < adItem.extraCount) {
                if (QBAdLog.isDebug()) {
                    QBAdLog.d("AdBiddingController#startBidding 当前填充广告低于平台设置的底价 忽略 平台【{}】 代码位【{}】 ecpm【{}】 底价【{}】", ecpmT.getAdPlatform(), ecpmT.getAdUnitId(), ecpmT.getECPM(), adItem.extraCount);
                }
                losers.add(ecpmT);
                continue;
            }
            if (highestECPMTAd == null) {
                highestECPMTAd = curr;
                continue;
            }
            T adHigh = highestECPMTAd.second;
            T adCurr = curr.second;
            AdResponseEx<T> ecpmHigh = new AdResponseEx<>(adHigh);
            // The comparison is strict, so on equal eCPM the ad met earlier in filledAds keeps the
            // lead and the newcomer loses.
            if (ecpmHigh.getECPM() < ecpmT.getECPM()) {
                losers.add(ecpmHigh);
                highestECPMTAd = curr;
            } else {
                losers.add(ecpmT);
            }
        }

        // highestECPMTAd stays null only when every fill fell below its floor.
        if (highestECPMTAd != null) {
            T best = highestECPMTAd.second;

            AdResponseEx<T> bestEcpm = new AdResponseEx<>(best);
            int ecpmBest = bestEcpm.getECPM();
            for (AdResponseEx<T> e : losers) {
                if (QBAdLog.isDebug()) {
                    QBAdLog.d("AdBiddingController#startBidding 当前竞价失败 平台【{}】 代码位【{}】 最高ecpm【{}】", e.getAdPlatform(), e.getAdUnitId(), ecpmBest);
                }
                // Each loser is told the winning eCPM as the price it lost to.
                e.sendLossNotification(ecpmBest, 1, "2");
            }

            // The winner's AdInfo comes from items, whose adFloorPrice now holds the winning eCPM.
            listener.onLoaded(items.get(highestECPMTAd.first), best);
        } else {
            for (AdResponseEx<T> e : losers) {
                if (QBAdLog.isDebug()) {
                    QBAdLog.d("AdBiddingController#startBidding 当前竞价失败 平台【{}】 代码位【{}】 最高ecpm【{}】", e.getAdPlatform(), e.getAdUnitId(), e.getAdFloorPrice());
                }
                // With no winner, each loser's notice carries its own getAdFloorPrice value.
                e.sendLossNotification(e.getAdFloorPrice(), 1, "2");
            }
            // This is the same no-fill error as for an empty session, sent after the loss notices.
            listener.onError(0, "", Err.AD_NO_FILL.code, Err.AD_NO_FILL.msg);
        }
    }

    public void setListener(@NonNull AdWrapperCallback<T> listener) {
        this.listener = listener;
    }

    @Override
    public void setOptions(AdParam options) {
        this.options = options;
    }

    /**
     * Requests every slot at once and settles when the session reports isAllSettled or the bidding
     * timeout fires. An empty unit list fails at once with code 0.
     */
    public void load(List<AdInfo> units, List<AdInfo> itemList) {
        startTime = System.currentTimeMillis();
        if (Objects.isEmpty(units)) {
            listener.onError(0, "", 0, "");
            return;
        }
        this.items = units;
        // When the placement is already loaded, no request goes out and no callback fires,
        // although items has already been replaced.
        if (controlData.isLoaded())
            return;
        // The session is sized to the unit list, so slot index i always maps to units.get(i).
        session = AdFillHelper.create();
        session.init(units.size());
        session.resetStatus();

        // The bid timeout is read per physicalId; it is separate from the per-unit timeout read in
        // requestAd.
        final long timeout = AdSdk.getInstance().getPolicyManager().getBidTimeout(this.physicalId);
        // On timeout, slots still loading are marked timed out. Completion then goes through the
        // same isAllSettled check as the slot callbacks.
        this.timeoutTask = new Runnable() {
            @Override
            public void run() {
                if (QBAdLog.isDebug()) {
                    QBAdLog.d("AdBiddingController#load bidding代码位请求超时 广告位【{}】 超时时间【{}】", physicalId, timeout);
                }
                // A slot marked here is turned away by onLoaded if its ad arrives later, getting a
                // loss notice instead of a status update.
                session.markTimeouts();
                if (session.isAllSettled()) {
                    completeBidding();
                }
            }
        };
        // The timer is posted before any request goes out, so it covers every slot; if all slots
        // settle first, completeBidding removes it.
        AdSdk.getInstance().postDelayed(this.timeoutTask, timeout);

        // A failure found before an adapter exists (no platform, platform not initialised, no
        // adapter) reaches onError synchronously inside this loop.
        for (int i = 0, size = units.size(); i < size; i++) {
            AdInfo data = units.get(i);
            requestAd(i, data);
        }
    }

    /**
     * Event 7 is reported first. Then platform lookup, platform init and adapter creation are
     * checked in that order; any failure reports its error code and marks the slot through
     * onError, so the round can still settle.
     */
    private void requestAd(final int index, AdInfo info) {
        String adUnitId = info.unitId;

        //上报竞价代码位请求
        AdEventTracker.getInstance().reportAdEvent(reqId, info, 7, 0, null, 0L);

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

        // The adapter is chosen by platform, by this controller's adType and by the unit's own
        // type.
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

        AdSdk.getInstance().saveRequestTime(physicalId, adUnitId);
        adapter.setContext(controlData.getContext());
        adapter.setAdParam(options);
        adapter.setAdInfo(info);
        adapter.setCache(BiddingController.this);
        // The listener carries the slot index so each result finds its session slot; this
        // controller serves as both BiddingListener and BiddingReporter.
        adapter.setListener(BiddingInnerListener.create(BiddingController.this, index, info, confirmTimeout, BiddingController.this));
        adapter.load();
    }

    @Override
    public void onLoaded(int index, T v) {
        // A fill arriving after markTimeouts never enters the round; it gets a loss notice at its
        // own eCPM with reason 2.
        if (this.session.isTimeout(index)) {
            //当前填充的广告超时了 丢弃发送竞败的消息
            AdResponseEx<T> ecpmT = new AdResponseEx<>(v);
            int ecpm = ecpmT.getECPM();
            if (QBAdLog.isDebug()) {
                QBAdLog.d("AdBiddingController#onLoaded 当前返回超时 平台【{}】 代码位【{}】 最高ecpm【{}】", ecpmT.getAdPlatform(), ecpmT.getAdUnitId(), ecpm);
            }
            ecpmT.sendLossNotification(ecpm, 2, "2");
        } else {
            // Completion is checked on every callback, so whichever slot settles last triggers
            // completeBidding.
            this.session.updateStatus(index, 2, v);
            if (this.session.isAllSettled()) {
                completeBidding();
            }
        }
    }

    @Override
    public void onError(int index, String adUnitId, int code, String msg) {
        // The slot is recorded with status 3 and no ad, followed by the same settle check as
        // onLoaded.
        this.session.updateStatus(index, 3, null);
        if (this.session.isAllSettled()) {
            completeBidding();
        }
    }
}
