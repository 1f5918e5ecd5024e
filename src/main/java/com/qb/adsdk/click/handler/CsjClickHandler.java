/*
 * Only supplies the vendor tag; all reading of the ad object is inherited from BaseClickHandler.
 */
package com.qb.adsdk.click.handler;

/**
 * Click records for Pangle ("csj") ads.
 */
public class CsjClickHandler extends BaseClickHandler {
    @Override
    protected String vendor() {
        return "csj";
    }
}
