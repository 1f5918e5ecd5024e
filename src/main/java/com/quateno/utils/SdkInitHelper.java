/*
 * The channel and consent live in static fields shared by the three start-up calls. All three
 * calls synchronize on the class, so concurrent callers run one at a time. preInit and configure
 * overwrite channel and agreed on every call, and init reads them. init therefore starts the SDKs
 * only after one of them has recorded consent.
 */
package com.quateno.utils;

import android.app.Application;

import com.common.android.library_common.callback.HttpCallback;
import com.common.android.library_common.fragment.utils.Constants;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.log.LogUtil;
import com.common.android.library_common.util_common.AppUtils;
import com.common.android.library_common.util_common.SpUtil;
import com.google.gson.Gson;
import com.qb.adsdk.AdSdk;
import com.quateno.bean.ad.BN_AdConfig;
import com.tencent.mmkv.MMKV;

import app.api.system.AppApi;

/**
 * Start-up of the outside SDKs, in the three steps BtApplication runs: preInit (main and
 * ":channel" processes, with or without consent), configure (main process, with or without
 * consent) and init (main process, only once the privacy consent was given), which starts the ad
 * SDK through AdManager.initAdSdk and fetches the app's ad switches (Constants.SP_AD_CONFIG /
 * KEY_AD_CONFIG: spacing of the detail pager's ads, free uses). Each step runs at most once per
 * process.
 */
public class SdkInitHelper {
    private static boolean preInitDone;
    private static boolean initDone;
    private static String channel;
    private static boolean agreed;

    /** Storage (MMKV) the SDKs need before anything else; no personal data is read here. */
    public static synchronized void preInit(Application application, String channelId, boolean agreePrivacy) {
        // Channel and consent are updated even when preInit already ran, so a later call with
        // fresh consent still counts for init.
        channel = channelId;
        agreed = agreePrivacy;
        if (preInitDone) {
            return;
        }
        preInitDone = true;
        MMKV.initialize(application);
        LogUtil.debug("SdkInitHelper", "preInit channel=" + channelId + " agree=" + agreePrivacy);
    }

    /** Remembers the channel and whether consent was given, for the later init. */
    public static synchronized void configure(String channelId, boolean agreePrivacy) {
        channel = channelId;
        agreed = agreePrivacy;
        LogUtil.debug("SdkInitHelper", "configure channel=" + channelId + " agree=" + agreePrivacy);
    }

    /**
     * Full init: starts the ad SDK and fetches the ad switches. Does nothing without consent or when
     * it already ran.
     */
    public static synchronized void init(Application application, String channelId) {
        // A null channelId keeps the channel stored by preInit or configure.
        if (channelId != null) {
            channel = channelId;
        }
        // Without consent this returns before setting initDone, so init can be called again once
        // consent is recorded.
        if (initDone || !agreed) {
            return;
        }
        // Marked done before the network call, so a failed fetch is not repeated in this process.
        initDone = true;
        AdManager.initAdSdk(channel);
        AppApi.fetchAdConfig(application, channel, AppUtils.getVersionName(application), AdSdk.getInstance().getVersion(),
                AppUtils.getDeviceId(application), "YOUR_APP_ID", new HttpCallback<BN_AdConfig>(application) {
                    @Override
                    protected void onSuccess(BN_AdConfig config) {
                        // The whole config is stored as JSON text, replacing any earlier config.
                        new SpUtil(application, Constants.SP_AD_CONFIG).put(Constants.KEY_AD_CONFIG, new Gson().toJson(config));
                    }

                    // On failure nothing is written, so the last stored config, if any, stays in
                    // use.
                    @Override
                    protected void onFailure(BN_Exception exception) {
                    }
                }, false, null);
        LogUtil.debug("SdkInitHelper", "init channel=" + channel);
    }
}
