/*
 * One implementation per platform; BaseClickHandler supplies the shared reading of the ad object.
 */
package com.qb.adsdk.click;

import com.qb.adsdk.bean.ClickAdData;

/**
 * Turns a platform's clicked ad object into a click record for the click report.
 */
public interface IAdClick {
    ClickAdData.ClickAdItem genClickAdItem(Object ad, String adId);
}
