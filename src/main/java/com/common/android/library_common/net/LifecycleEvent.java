/*
 * Constants are declared in lifecycle order, from CREATE through DESTROY.
 */
package com.common.android.library_common.net;

/**
 * 页面生命周期事件：页面把它们发到自己的 Subject 里，网络请求在 DESTROY_VIEW / DESTROY 时自动结束
 */
public enum LifecycleEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY_VIEW,
    DESTROY
}
