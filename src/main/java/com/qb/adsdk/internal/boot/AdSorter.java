/*
 * Static helpers that rank items by an integer score and find a floor price in lists ordered by
 * descending price.
 */
package com.qb.adsdk.internal.boot;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.util.Objects;

import java.util.List;

public class AdSorter {
    public interface Scorer<T> {
        int apply(T value);
    }

    /**
     * Returns the original positions ordered by descending score and leaves input unchanged; each
     * score is computed once. Scores [1,3,2] give indices [1,2,0] after the pairwise exchange
     * passes.
     */
    public static <T> int[] sortIndicesByScore(List<T> input, Scorer<T> scorer) {
        int n = input.size();
        int[] indices = new int[n];
        int[] scores = new int[n];

        for (int i = 0; i < n; i++) {
            indices[i] = i;
            scores[i] = scorer.apply(input.get(i));
        }

        // 降序排序
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                if (scores[i] < scores[j]) {

                    int tmpScore = scores[i];
                    scores[i] = scores[j];
                    scores[j] = tmpScore;

                    int tmpIdx = indices[i];
                    indices[i] = indices[j];
                    indices[j] = tmpIdx;
                }
            }
        }

        return indices;
    }

    /**
     * Expects prices in descending order and returns the exact match, or the slot just before the
     * first lower price. Null entries count toward the index. For [500,300,100]: 300 gives 1, 400
     * gives 0, 600 gives -1, 50 gives 0.
     */
    public static int findUnitIndex(List<AdInfo> units, int findFloorPrice) {
        int idx = 0;
        for (AdInfo adInfo : units) {
            if (adInfo != null) {
                if (findFloorPrice > adInfo.adFloorPrice) {
                    return idx - 1;
                }
                if (findFloorPrice == adInfo.adFloorPrice) {
                    return idx;
                }
            }
            idx += 1;
        }
        return 0;
    }

    /**
     * Same search, keyed on each group's first ad; groups whose first ad is null are skipped but
     * still counted.
     */
    public static int findVendorGroupIndex(List<AdInfo.AdInfoList> units, int findFloorPrice) {
        int idx = 0;
        for (AdInfo.AdInfoList adInfo : units) {
            AdInfo first = Objects.first(adInfo.ads);
            if (first != null) {
                if (findFloorPrice > first.adFloorPrice) {
                    return idx - 1;
                }
                if (findFloorPrice == first.adFloorPrice) {
                    return idx;
                }
            }
            idx += 1;
        }
        return 0;
    }
}
