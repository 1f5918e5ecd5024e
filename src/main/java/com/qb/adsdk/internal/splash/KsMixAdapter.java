package com.qb.adsdk.internal.splash;

/**
 * 快手 mix category 20: a self-render native ad that MixActivity shows full screen (the template
 * is the one MixActivity binds to the placement).
 */
public class KsMixAdapter extends KsNative2Adapter {
}
