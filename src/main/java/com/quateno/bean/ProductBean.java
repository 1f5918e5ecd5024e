/*
 * Has public fields only; both prices are doubles and tags is a single string.
 */
package com.quateno.bean;

/**
 * 会员价格卡片（旧版价格列表）
 */
public class ProductBean {
    public String id;
    public String name;
    public double originalPrice;
    public double sellPrice;
    public String tags;
}
