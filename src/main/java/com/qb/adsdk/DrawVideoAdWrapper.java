/*
 * Wraps one AdDrawVideoResponse as the public DrawVideoAd. show attaches a new
 * DrawVideoCallbackAdapter on each call, whose events reach the loader's listener with the
 * loader's placement id; destroy delegates to the response.
 */
package com.qb.adsdk;

import android.view.ViewGroup;

import com.qb.adsdk.callback.AdDrawVideoResponse;

class DrawVideoAdWrapper implements AdSdk.DrawVideoAd {
    final DrawVideoLoadListener loader;
    final AdDrawVideoResponse response;

    DrawVideoAdWrapper(DrawVideoLoadListener loader, AdDrawVideoResponse response) {
        this.loader = loader;
        this.response = response;
    }

    @Override
    public void show(ViewGroup container) {
        response.show(container, new DrawVideoCallbackAdapter(this));
    }

    @Override
    public void destroy() {
        response.destroy();
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public void startVideo() {

    }

    @Override
    public void stopVideo() {

    }

    @Override
    public void pauseVideo() {

    }

    @Override
    public void resumeVideo() {

    }
}
