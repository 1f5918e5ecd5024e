/*
 * payData is an untyped Object; callers must cast or serialize it themselves.
 */
package com.quateno.bean.pay;

/**
 * 去支付（order/prePayOrder）返回的支付参数
 */
public class BN_PayInfo {
    public String orderNo;
    public String payWayCode;
    public Object payData;
}
