/*
 * Receives slot-indexed load results and answers whether an ECPM has been reached.
 */
package com.qb.adsdk.internal.bidding;

public interface BiddingCallback<T> {
    void onResponse(int index, T response);

    void onFailure(int index, String message, int code, String msg);

    boolean reachesEcpm(int ecpm);
}
