/*
 * One payment way offered for a product in ChoosePayItem.payWayList.
 */
package app.service.pay.bean;

/**
 * 支付方式
 */
public class PayWayItem {
    public String id;
    public String name;
    /** alipay / wepay */
    public String code;
}
