/*
 * Builds a click record by reflection, so one class serves any platform's ad object and subclasses
 * only name the vendor.
 */
package com.qb.adsdk.click.handler;

import com.qb.adsdk.bean.ClickAdData;
import com.qb.adsdk.click.IAdClick;

import java.lang.reflect.Method;

/**
 * Reads the title and description a platform ad object offers (getTitle/getDesc or
 * getDescription), whatever its class.
 */
abstract class BaseClickHandler implements IAdClick {

    protected abstract String vendor();

    @Override
    public ClickAdData.ClickAdItem genClickAdItem(Object ad, String adId) {
        ClickAdData.ClickAdItem item = new ClickAdData.ClickAdItem();
        item.adId = adId;
        item.vendor = vendor();
        // Time the record is built, not the time the platform saw the click.
        item.clickTime = System.currentTimeMillis();
        // A null ad still yields a record with id, vendor and time; class, title and description
        // stay null.
        if (ad != null) {
            item.adClass = ad.getClass().getName();
            item.title = read(ad, "getTitle");
            item.desc = read(ad, "getDesc");
            // Falls back to getDescription only when getDesc is absent, throws or returns null.
            if (item.desc == null) {
                item.desc = read(ad, "getDescription");
            }
        }
        return item;
    }

    private static String read(Object ad, String getter) {
        try {
            // getMethod finds only public no-argument methods, inherited ones included. A missing
            // method, or any exception from the call, gives null instead of failing the record.
            Method m = ad.getClass().getMethod(getter);
            Object v = m.invoke(ad);
            // Non-string values, such as numbers, are turned into their text.
            return v == null ? null : String.valueOf(v);
        } catch (Exception e) {
            return null;
        }
    }
}
