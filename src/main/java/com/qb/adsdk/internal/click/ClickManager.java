package com.qb.adsdk.internal.click;

import android.content.Context;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.bean.ClickAdData;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.report.base.EventReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton. The holder class defers creating the instance until getInstance is first called.
 */
public class ClickManager {

    public static ClickManager getInstance() {
        return ClickManager.Holder.INSTANCE;
    }

    private static class Holder {
        private static ClickManager INSTANCE = new ClickManager();
    }

    /**
     * Clicks waiting for a batch report (click policy off); kept in memory.
     */
    private final ClickAdData pending = new ClickAdData();
    private static final int BATCH_SIZE = 5;

    /**
     * clickReportOn: click reporting switched on by the policy (adCfg.clickCfg); reportAtOnce: the click
     * policy (adCfg.clickPolicy) - each click is reported at once; otherwise clicks are collected
     * and reported together once BATCH_SIZE are waiting.
     */
    public void handleClick(Context context, boolean clickReportOn, boolean reportAtOnce, AdPolicyConfig.VendorUnitConfig vendorUnitConfig, ClickAdData.ClickAdItem clickAdItem) {
        if (!clickReportOn || clickAdItem == null || context == null) {
            return;
        }
        String unitId = vendorUnitConfig == null ? "" : vendorUnitConfig.getUnitId();
        if (reportAtOnce) {
            report(context, unitId, clickAdItem);
            return;
        }
        List<ClickAdData.ClickAdItem> batch = null;
        synchronized (pending) {
            pending.getItems().add(clickAdItem);
            if (pending.getItems().size() >= BATCH_SIZE) {
                batch = new ArrayList<>(pending.getItems());
                pending.getItems().clear();
            }
        }
        if (batch != null) {
            for (ClickAdData.ClickAdItem item : batch) {
                // Only the click that completed the batch knows its unit here.
                report(context, item == clickAdItem ? unitId : "", item);
            }
        }
    }

    private void report(Context context, String unitId, ClickAdData.ClickAdItem item) {
        QBAdLog.d("ClickManager#report {} {}", unitId, item);
        Map<String, String> props = new HashMap<>();
        props.put("adId", String.valueOf(item.adId));
        props.put("vendor", String.valueOf(item.vendor));
        props.put("unitId", String.valueOf(unitId));
        props.put("title", String.valueOf(item.title));
        props.put("desc", String.valueOf(item.desc));
        props.put("clickTime", String.valueOf(item.clickTime));
        AdSdk.getInstance().onEvent("ad_click", props);
        try {
            EventReporter.onEvent(context, "ad_click", String.valueOf(item.adId), String.valueOf(item.vendor), String.valueOf(unitId));
        } catch (Throwable e) {
            QBAdLog.e(e, "ClickManager#report");
        }
    }

}
