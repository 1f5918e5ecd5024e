/*
 * Carried in PayOrderResult; payData is typed Object because its shape depends on payWayCode.
 */
package app.service.pay.bean;

/**
 * 拉起支付所需数据：needPay 为 false 时无需支付；payWayCode 为 alipay / wepay；
 * payData 为支付宝订单串或微信支付参数（JSON 对象）。
 */
public class PayData {
    public boolean needPay;
    public String payWayCode;
    public Object payData;
}
