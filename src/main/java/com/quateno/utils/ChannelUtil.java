/*
 * Logs channel events through Analytics and keeps a per-channel boolean in SpUtil under
 * "channel_flag_" plus the channel name.
 */
package com.quateno.utils;

import android.content.Context;

import com.common.android.library_common.util_common.SpUtil;

/**
 * Channel attribution: reports the install channel once and remembers it was reported.
 */
public class ChannelUtil {
    public static void reportChannel(Context context, String channel) {
        Analytics.onEventWithValue("channel", channel);
    }

    /**
     * reportChannelInstall only checks the flag and never sets it. The install event stays
     * one-time only if the caller calls setChannelFlag(channel, true) after it.
     */
    public static void reportChannelInstall(Context context, String channel) {
        if (!isChannelFlag(channel)) {
            Analytics.onEventWithValue("channel_install", channel);
        }
    }

    /**
     * Each channel has its own key, so the flags of different channels are independent.
     */
    public static void setChannelFlag(String channel, boolean flag) {
        SpUtil.getInstance().putBoolean("channel_flag_" + channel, flag);
    }

    public static boolean isChannelFlag(String channel) {
        return SpUtil.getInstance().getBoolean("channel_flag_" + channel);
    }
}
