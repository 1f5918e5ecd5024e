/*
 * Tracks the load state of a fixed number of parallel ad slots using the LoadState codes, and
 * stores the ad each slot filled. The controller calls init(size) first, moves slots with
 * updateStatus, resetStatus and markTimeouts, and asks the find methods which loaded slot may win.
 * Those methods return a slot index, -1 to keep waiting, or -2 when nothing can fill.
 */
package com.qb.adsdk.internal.controller;

import android.util.Pair;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;

public class AdFillHelper<T> {

    private int[] adsStatus;
    private SparseArray<T> adsByIndex;
    private int size;
    private int[] order;

    public static <T> AdFillHelper<T> create() {
        return new AdFillHelper<T>();
    }

    /**
     * Sets every slot to requesting directly, without canTransition; stored ads are kept.
     */
    public void resetStatus() {
        for (int i = 0; i < size; i++) {
            adsStatus[i] = 1;
        }
    }

    /**
     * Slots start at 0 (idle), and order starts as the identity 0..size-1.
     */
    public void init(int size) {
        this.size = size;
        this.adsByIndex = new SparseArray<>(size);
        this.adsStatus = new int[size];
        this.order = new int[size];
        for (int i = 0; i < size; i++) order[i] = i;
    }

    public boolean isTimeout(int idx) {
        return LoadState.isTimeout(adsStatus[idx]);
    }

    /**
     * Waterfall pick: a loaded slot wins only if every earlier slot settled as error or timeout.
     * E.g. [3,2,1] gives 1, [3,1,2] gives -1, and [3,4] gives -2.
     */
    @Deprecated
    public int findFilledIndex() {
        if (adsStatus == null) return -2;
        int crtIdx = 0;
        for (crtIdx = 0; crtIdx < size; crtIdx++) {
            int status = adsStatus[crtIdx];
            if (status <= 1) {
                break;
            }
            if (status == 2) {
                return crtIdx;
            }
        }
        if (crtIdx < size) {
            return -1;
        }

        return -2;
    }

    /**
     * Same rule, but it walks positions through order and returns the slot index; e.g. order
     * [2,0,1] with statuses [2,1,3] skips slot 2 and returns 0.
     */
    public int findFilledIndexOrdered() {
        if (adsStatus == null) return -2;
        int crtIdx;
        for (crtIdx = 0; crtIdx < size; crtIdx++) {
            int idx = order[crtIdx];
            int status = adsStatus[idx];
            if (status <= 1) {
                break;
            }
            if (status == 2) {
                return idx;
            }
        }
        if (crtIdx < size) {
            return -1;
        }

        return -2;
    }

    public ArrayList<Pair<Integer, T>> getFilledAds() {
        ArrayList<Pair<Integer, T>> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            int status = adsStatus[i];
            if (LoadState.isLoaded(status)) {
                T ad = adsByIndex.get(i);
                list.add(Pair.create(i, ad));
            }
        }
        return list;
    }

    /**
     * True once no slot is still requesting (every slot has settled); also true before init and
     * for size 0.
     */
    public boolean isAllSettled() {
        if (adsStatus == null) {
            return true;
        }
        int crtIdx = 0;
        for (crtIdx = 0; crtIdx < size; crtIdx++) {
            int status = adsStatus[crtIdx];
            if (LoadState.isRequesting(status)) {
                break;
            }
        }
        if (crtIdx < size) {
            return false;
        }

        return true;
    }

    public int size() {
        return size;
    }

    @Override
    public String toString() {
        return "AdsFillHelper{" +
                "adsStatus=" + Arrays.toString(adsStatus) +
                ", size=" + size +
                '}';
    }

    public void setOrder(int[] order) {
        this.order = order;
    }

    /**
     * Returns the first loaded slot even while earlier slots are still requesting; idle slots
     * count as finished, so [0,3] gives -2.
     */
    public int findFilledOrPending() {
        if (adsStatus == null) return -2;
        boolean isFin = true;
        for (int i = 0; i < size; i++) {
            int status = adsStatus[i];
            if (status == 2) {
                return i;
            }
            if (status == 1) {
                isFin = false;
            }
        }
        if (isFin) {
            return -2;
        }
        return -1;
    }

    public void updateStatus(int idx, int status, T ad) {
        // A refused transition still stores a status-2 ad, so getAd can return an ad for a slot
        // whose status stayed at error.
        boolean canChange = LoadState.canTransition(adsStatus[idx], status);
        if (canChange) {
            adsStatus[idx] = status;
        }
        if (status == 2) adsByIndex.put(idx, ad);
    }

    /**
     * Forces every still-requesting slot to 4 without canTransition; idle, loaded and error slots
     * keep their state.
     */
    public void markTimeouts() {
        for (int i = 0; i < size; i++) {
            if (LoadState.isRequesting(adsStatus[i])) {
                adsStatus[i] = 4;
            }
        }
    }

    public T getAd(int idx) {
        return adsByIndex.get(idx);
    }
}
