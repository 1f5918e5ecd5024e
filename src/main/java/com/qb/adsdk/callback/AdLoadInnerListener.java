/*
 * Adds to the public load result the events an adapter sends its loader. The win and loss notices
 * take the same arguments as AdResponse's own.
 */
package com.qb.adsdk.callback;

/**
 * What an adapter reports to the loader driving it: the request start, the result, the start of
 * a show, and the bidding notices it was sent.
 */
public interface AdLoadInnerListener<T> extends AdLoadListener<T> {
    void onRequest();

    void onStartShow();

    void sendWinNotification(int winPrice, int secondPrice);

    void sendLossNotification(int winPrice, int lossReason, String winAdn);
}
