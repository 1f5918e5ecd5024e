/*
 * Pay channel choice; PayManager maps ALIPAY to Alipay and every other value to WeChat.
 */
package com.quateno.payold;

public enum PayType {
    WEIXIN,
    ALIPAY
}
