/*
 * Fixed code/message pairs used to report SDK failures. All codes are negative and grouped by
 * thousands: -1xxx for initialisation and policy, -2xxx for availability, -3xxx for showing.
 */
package com.qb.adsdk.constant;

/**
 * SDK error codes with their messages. Request limits use -100/-101 and the custom-flag block
 * -90005 (written as literals by their callers).
 */
public enum Err {
    NOT_INIT(-1001, "广告SDK未初始化"),
    AD_CONFIG_ERR(-1002, "广告策略获取失败"),
    AD_CONFIG_SERVE_EX(-1003, "广告策略服务异常"),
    AD_CONFIG_DATA_EX(-1004, "广告策略数据异常"),
    AD_CONFIG_ENABLE_EX(-1005, "广告策略未开启"),
    AD_CONFIG_NETWORK_EX(-1006, "广告策略网络异常"),
    /**
     * Within -2xxx the hundreds digit splits three groups: -20xx, -21xx and -22xx.
     */
    AD_DISABLE(-2001, "广告已关闭"),
    AD_NO_FILL(-2002, "广告无填充"),
    AD_LOW_ECPM(-2003, "广告价格低于当前最高价"),
    AD_PHY_NOT_FOUND(-2101, "广告位不存在"),
    AD_PHY_TYPE_NOT_MATCH(-2102, "广告位类型不匹配"),
    AD_PHY_DISABLE(-2103, "广告位未开启"),
    AD_PHY_TIMEOUT(-2104, "广告位请求超时"),
    AD_PHY_NO_FILL(-2105, "广告位无填充"),
    AD_CODE_VENDOR_NOT_FOUND(-2201, "广告平台不存在"),
    AD_CODE_VENDOR_NOT_INIT(-2202, "广告平台未初始化"),
    AD_CODE_TYPE_NOT_SUPPORT(-2203, "广告平台不支持该广告类型"),
    AD_SHOW_ERROR(-3001, "广告展示失败"),
    AD_SHOW_ERROR_NO_CACHE(-3002, "没有可展示的广告缓存"),
    AD_SHOW_FAIL_NO_OBJECT(-3003, "广告对象不存在"),
    AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE(-3004, "Activity不可用"),
    AD_SHOW_NOT_VALID(-3005, "广告已失效");

    /**
     * Each code appears once across the entries, so compare codes, not message text.
     */
    public final int code;
    public final String msg;

    Err(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
