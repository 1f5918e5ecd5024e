/*
 * One membership product, with its prices as strings and the attributes and payment ways it
 * offers, listed in ChoosePayList.
 */
package app.service.pay.bean;

import java.util.ArrayList;

/**
 * 会员商品（套餐）
 */
public class ChoosePayItem {
    public String productId;
    public String productSkuId;
    public String productName;
    /** 售价（元） */
    public String sellPrice;
    /** 划线价（元），"0"或空不显示 */
    public String scribePrice;
    public String tag;
    public ArrayList<AttributionItem> attributionList;
    public ArrayList<PayWayItem> payWayList;
}
