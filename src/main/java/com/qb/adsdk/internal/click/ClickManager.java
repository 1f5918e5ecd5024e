package com.qb.adsdk.internal.click;

import android.content.Context;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.bean.ClickAdData;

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

    public void handleClick(Context context, boolean clickAdCado, boolean placeBd, AdPolicyConfig.VendorUnitConfig vendorUnitConfig, ClickAdData.ClickAdItem clickAdItem) {
    }

}
