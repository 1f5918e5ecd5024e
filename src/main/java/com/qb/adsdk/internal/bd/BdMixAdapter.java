package com.qb.adsdk.internal.bd;

/**
 * 百度 mix category 20: a self-render native ad that MixActivity shows full screen (the template
 * is the one MixActivity binds to the placement).
 */
public class BdMixAdapter extends BdNative2Adapter {
}
