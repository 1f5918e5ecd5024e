/*
 * Builds the parameter maps that bidding adapters send when an auction ends. buildWinParams stores
 * the winner's price, the loss reason and the winner's numeric adn id, which parseAdnId derives
 * from its string id. buildLossParams stores its first argument under expectCostPrice and its
 * second under highestLossPrice.
 */
package com.qb.adsdk.internal.gdt;

import com.qb.adsdk.callback.AdResponse;
import com.qb.adsdk.internal.adapter.BaseAdapter;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseBiddingAdapter<K extends AdResponse.AdInteractionListener, R> extends BaseAdapter<K, R> {

    Map<String, Object> buildWinParams(int winPrice, int lossReason, String winnerAdnId) {
        Map<String, Object> map = new HashMap<>();
        map.put("winPrice", winPrice);
        // loss reason 2 is reported as 101
        if (lossReason == 2) {
            lossReason = 101;
        }
        map.put("lossReason", lossReason);
        // parseAdnId keeps the ids "1" to "4" as numbers and turns anything else, null included,
        // into 2. For example "3" gives 3, and "7" gives 2.
        map.put("adnId", parseAdnId(winnerAdnId));
        return map;
    }

    Map<String, Object> buildLossParams(int lossReason, int price) {
        Map<String, Object> map = new HashMap<>();
        map.put("expectCostPrice", lossReason);
        map.put("highestLossPrice", price);
        return map;
    }

    /**
     * Maps the winner's platform id to an adn id; unknown ids map to 2.
     */
    int parseAdnId(String winnerAdnId) {
        if ("1".equals(winnerAdnId)) {
            return 1;
        } else if ("2".equals(winnerAdnId)) {
            return 2;
        } else if ("3".equals(winnerAdnId)) {
            return 3;
        } else if ("4".equals(winnerAdnId)) {
            return 4;
        } else {
            return 2;
        }
    }
}
