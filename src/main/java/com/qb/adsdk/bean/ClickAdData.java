/*
 * Holds the click records that IAdClick handlers create. The list starts empty rather than null,
 * and setItems stores the given list as is, so passing null makes getItems return null.
 */
package com.qb.adsdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Clicked ads waiting to be reported.
 */
public class ClickAdData {
    private List<ClickAdItem> items = new ArrayList<>();

    public List<ClickAdData.ClickAdItem> getItems() {
        return items;
    }

    public void setItems(List<ClickAdItem> items) {
        this.items = items;
    }

    /**
     * One clicked ad: the SDK ad unit, the platform and what the platform's ad object said.
     */
    public static class ClickAdItem {
        public String adId;
        public String vendor;
        /**
         * Class name of the platform's ad object; stays null when the handler was given no object.
         */
        public String adClass;
        public String title;
        public String desc;
        /**
         * Milliseconds since the epoch, set when the record is built.
         */
        public long clickTime;

        @Override
        public String toString() {
            return "ClickAdItem{adId='" + adId + "', vendor='" + vendor + "', adClass='" + adClass
                    + "', title='" + title + "', desc='" + desc + "', clickTime=" + clickTime + '}';
        }
    }
}
