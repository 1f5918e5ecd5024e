/*
 * Single public long; it is 0 when not filled.
 */
package com.quateno.bean.system;

/**
 * 服务器时间（毫秒）
 */
public class BN_Time {
    public long time;
}
