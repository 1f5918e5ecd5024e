package com.qb.adsdk;

import com.qb.adsdk.internal.cache.CacheData;

import java.util.Comparator;

/**
 * Orders cached bids best first. Prices within threshold of each other count as equal.
 */
public class BidComparator implements Comparator<CacheData> {

    private final int threshold;

    public BidComparator(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Higher price first; when prices differ by no more than threshold,
     * the earlier showTime comes first, then the higher platform.
     */
    @Override
    public int compare(CacheData o1, CacheData o2) {

        // Example: threshold 5. Prices 100 and 97 tie, so showTime decides. With 100 and 90, the
        // 100 goes first. A threshold of 0 ties only equal prices.
        int ecpmDis = o2.price - o1.price;
        if (Math.abs(ecpmDis) <= threshold) {
            long timeDis = o1.showTime - o2.showTime;
            if (timeDis > 0)
                return 1;
            else if (timeDis < 0)
                return -1;
            else
                return o2.platform - o1.platform;
        } else {
            return ecpmDis;
        }
    }
}
