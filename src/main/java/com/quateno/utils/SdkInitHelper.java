package com.quateno.utils;

import android.app.Application;

import com.common.android.library_common.log.LogUtil;
import com.tencent.mmkv.MMKV;

/**
 * Start-up of the outside SDKs, in the three steps BtApplication runs: preInit (main and
 * ":channel" processes, with or without consent), configure (main process, with or without
 * consent) and init (main process, only once the privacy consent was given), which starts the ad
 * SDK through AdManager.initAdSdk. Each step runs at most once per process.
 */
public class SdkInitHelper {
    private static boolean preInitDone;
    private static boolean initDone;
    private static String channel;
    private static boolean agreed;

    /** Storage (MMKV) the SDKs need before anything else; no personal data is read here. */
    public static synchronized void preInit(Application application, String channelId, boolean agreePrivacy) {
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

    /** Full init: starts the ad SDK. Does nothing without consent or when it already ran. */
    public static synchronized void init(Application application, String channelId) {
        if (channelId != null) {
            channel = channelId;
        }
        if (initDone || !agreed) {
            return;
        }
        initDone = true;
        AdManager.initAdSdk(channel);
        LogUtil.debug("SdkInitHelper", "init channel=" + channel);
    }

    public static boolean isInitDone() {
        return initDone;
    }
}
