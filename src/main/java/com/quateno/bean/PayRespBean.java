/*
 * A plain holder of public fields with no logic; any field left unset stays false or null.
 */
package com.quateno.bean;

/**
 * 下单结果（购买壁纸 / 会员）：needPay 为 true 时用 payBody 拉起微信支付，orderNo 为订单号
 */
public class PayRespBean {
    public boolean needPay;
    public PayBodyBean payBody;
    public String orderNo;
}
