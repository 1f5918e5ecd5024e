/*
 * Public-field request holder that pairs an order with the chosen pay way.
 */
package com.quateno.bean.pay.hm;

/**
 * 去支付的请求体
 */
public class HM_PrePay {
    public String orderNo;
    public String payWayId;
}
