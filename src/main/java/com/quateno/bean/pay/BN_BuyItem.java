/*
 * Prices are kept as strings, so callers parse them or show them as they are.
 */
package com.quateno.bean.pay;

/**
 * 一个可购买的商品（product/listProduct）
 */
public class BN_BuyItem {
    public String id;
    public String name;
    public String sellPrice;
    public String originalPrice;
    public String tags;
}
