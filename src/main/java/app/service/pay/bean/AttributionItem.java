/*
 * One name and value pair listed in a ChoosePayItem's attributionList.
 */
package app.service.pay.bean;

/**
 * 商品属性（如日均价、说明文字）
 */
public class AttributionItem {
    public String attributionName;
    public String attributionValue;
}
