/*
 * Card price data returned by ApiClient.getPayInfo; sellPrice stays a string.
 */
package app.core.bean.member;

/**
 * “我的”页会员卡上的开通价格与角标
 */
public class PayInfo {
    public String productId;
    public String tag;
    public String sellPrice;
}
