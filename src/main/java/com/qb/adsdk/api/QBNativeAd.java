/*
 * Native ad unit shown into a ViewGroup container. The overload with templateKey names the
 * template to use, and the other overload leaves that choice to the implementation.
 */
package com.qb.adsdk.api;

import android.view.ViewGroup;

import com.qb.adsdk.callback.AdNativeExpressResponse;

public interface QBNativeAd extends QBBaseAd {
    QBAdResponse show(ViewGroup container, String scenario, AdNativeExpressResponse.AdNativeExpressInteractionListener listener);

    /**
     * @param templateKey the native template (AdTemplateRegistry) to render with
     */
    QBAdResponse show(ViewGroup container, String scenario, int templateKey, AdNativeExpressResponse.AdNativeExpressInteractionListener listener);
}
