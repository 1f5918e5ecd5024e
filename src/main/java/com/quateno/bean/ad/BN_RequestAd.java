/*
 * Mutable holder; position is an int that is 0 until assigned.
 */
package com.quateno.bean.ad;

/**
 * An ad request slot of a list: the ad position id and the list index it is meant for.
 */
public class BN_RequestAd {
    public String adId;
    public int position;
}
