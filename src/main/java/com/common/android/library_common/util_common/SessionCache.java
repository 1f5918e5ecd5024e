/*
 * A single static slot shared by the whole process and lost when the process ends.
 */
package com.common.android.library_common.util_common;

/**
 * 会话内缓存的数据，置 null 后下次读取重新获取
 */
public class SessionCache {
    public static Object cachedData;
}
