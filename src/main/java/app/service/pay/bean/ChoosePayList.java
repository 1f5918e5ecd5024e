/*
 * Result of ApiClient.getVipProducts; list starts empty, not null.
 */
package app.service.pay.bean;

import java.util.ArrayList;

/**
 * 会员商品列表
 */
public class ChoosePayList {
    public ArrayList<ChoosePayItem> list = new ArrayList<>();
}
