package com.common.android.library_common.util_common;

/**
 * 进程内共享的全局状态（隐私同意、客服信息）
 */
public class AppGlobal {
    /** 用户是否已同意隐私协议 */
    public static boolean privacyAgreed;
    /** 客服邮箱（应用配置 app.email） */
    public static String serviceEmail;
    /** 客服信息（应用配置 app.customer_service） */
    public static String customerService;
}
