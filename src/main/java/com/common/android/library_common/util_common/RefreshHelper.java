/*
 * reset takes the class lock and returns without reading or changing any state.
 */
package com.common.android.library_common.util_common;

/**
 * 下拉刷新记录：列表页打开时调用 reset()，当前没有需要清除的记录
 */
public class RefreshHelper {

    public static synchronized void reset() {
    }
}
