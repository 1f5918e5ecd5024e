/*
 * Body of ApiClient.createPayOrder, pairing a ProductOrderVO with a payWayId.
 */
package app.service.pay.bean;

/**
 * 创建支付订单请求体
 */
public class CreatePayOrderDTO {
    public ProductOrderVO product;
    public String payWayId;
}
