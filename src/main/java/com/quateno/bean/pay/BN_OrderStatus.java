/*
 * Public-field holder; status defaults to 0, the unpaid value, when absent.
 */
package com.quateno.bean.pay;

/**
 * 订单状态：status 为 0 未支付、1 已支付
 */
public class BN_OrderStatus {
    public String orderNo;
    public int status;
}
