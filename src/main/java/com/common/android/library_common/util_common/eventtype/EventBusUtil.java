/*
 * Checks isRegistered on the default EventBus before acting, so each subscriber is registered at
 * most once and only registered subscribers are removed.
 */
package com.common.android.library_common.util_common.eventtype;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 注册/注销，重复注册或未注册时注销都不会出错
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
