/*
 * Only supplies the vendor tag; all reading of the ad object is inherited from BaseClickHandler.
 */
package com.qb.adsdk.click.handler;

/**
 * Click records for GDT ("ylh") ads.
 */
public class YlhClickHandler extends BaseClickHandler {
    @Override
    protected String vendor() {
        return "ylh";
    }
}
