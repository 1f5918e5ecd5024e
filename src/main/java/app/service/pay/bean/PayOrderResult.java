/*
 * Answer to ApiClient.createPayOrder when called with a CreatePayOrderDTO.
 */
package app.service.pay.bean;

/**
 * 创建支付订单结果
 */
public class PayOrderResult {
    public String orderNo;
    public PayData payData;
}
