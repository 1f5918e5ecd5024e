/*
 * RetrofitFactory's interceptor reads both fields on each request, so assignments take effect on
 * the next call, and a null or empty value omits its header.
 */
package com.common.android.library_common.util_common;

/**
 * 网络请求的公共参数：推广渠道与登录 token，由请求层放入请求头
 */
public class RequestConfig {
    public static String promotionChannel;
    public static String token;
}
