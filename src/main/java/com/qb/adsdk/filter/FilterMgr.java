/*
 * Decides whether an ad request may go out now, using timestamps and counters saved in
 * NewSpDataStore, so limits survive restarts. Callers record events with saveReqInterval and
 * saveImpressionTime and ask with checkAllCondition. The two-argument forms read their limits from
 * the policy's VendorUnitConfig; the three-argument forms take them from the caller. modifyOrder
 * uses the per-unit check to move currently limited platform units to the end of their tier.
 */
package com.qb.adsdk.filter;

import android.text.TextUtils;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.bean.AdPolicyConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Request and impression limits.
 * <ul>
 * <li>Per platform unit (ad unit id + platform unit id), from the policy: reqInterval = minimum
 * seconds between two requests, maxImpression = most shows per day. check gives 0 (allowed), -1
 * (interval too short) or -2 (shows used up).</li>
 * <li>Per key, with the caller's numbers: at most limitCount requests within limitInterval
 * seconds (-2 when used up).</li>
 * </ul>
 */
public class FilterMgr {
    public static final int OK = 0;
    public static final int INTERVAL_LIMITED = -1;
    public static final int COUNT_LIMITED = -2;

    private final NewSpDataStore store;

    public FilterMgr(NewSpDataStore store) {
        this.store = store;
    }

    /**
     * Key part shared by all request and impression entries of one ad unit/platform unit pair.
     */
    private static String unitKey(String codeId, String unitId) {
        return codeId + "_" + unitId;
    }

    private static String today() {
        // Day stamp in the device's default time zone, so the daily count resets at local
        // midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    // ---- per key, caller's limits ----

    /**
     * Records one request for key (limitCount/limitInterval give the window kept).
     */
    public void saveReqInterval(String key, int limitCount, int limitInterval) {
        // Timestamps are kept as one comma-separated string, oldest first, because each new one is
        // appended.
        List<Long> times = readTimes("req_times_" + key);
        long now = System.currentTimeMillis();
        times.add(now);
        pruneTimes(times, now, limitInterval);
        // Keeps only the newest limitCount entries, since a check never needs more. With
        // limitCount 0 or less, only the time window trims the list.
        while (limitCount > 0 && times.size() > limitCount) {
            times.remove(0);
        }
        writeTimes("req_times_" + key, times);
    }

    public int checkAllCondition(String key, int limitCount, int limitInterval) {
        // Non-positive limits turn the check off entirely.
        if (limitCount <= 0 || limitInterval <= 0) {
            return OK;
        }
        List<Long> times = readTimes("req_times_" + key);
        pruneTimes(times, System.currentTimeMillis(), limitInterval);
        // Example: with limitCount 3 and limitInterval 60, requests at 0, 10 and 20 s make a check
        // at 30 s return COUNT_LIMITED. At 61 s the window starts at 1 s, the 0 s entry is pruned,
        // two remain, and the result is OK.
        return times.size() >= limitCount ? COUNT_LIMITED : OK;
    }

    // ---- per platform unit, policy limits ----

    /**
     * Records a request of platform unit unitId under ad unit codeId now.
     */
    public void saveReqInterval(String codeId, String unitId) {
        // Only the latest request time is kept, since the interval check needs nothing older.
        store.putLong("req_last_" + unitKey(codeId, unitId), System.currentTimeMillis());
    }

    public int checkAllCondition(String codeId, String unitId) {
        AdPolicyConfig.VendorUnitConfig vuc = AdSdk.getInstance().getPolicyManager().findVendorUnitConfig(codeId, unitId);
        // A pair missing from the policy has no limits.
        if (vuc == null) {
            return OK;
        }
        // Policy values are strings; empty or non-numeric text parses to 0 and switches that limit
        // off.
        long interval = parse(vuc.getReqInterval());
        if (interval > 0) {
            long last = store.getLong("req_last_" + unitKey(codeId, unitId), 0L);
            // last > 0 skips units never requested. Example: reqInterval "30" and a request 10 s
            // ago give 10000 ms < 30000 ms, so the result is INTERVAL_LIMITED. The interval is
            // checked first, so a unit over both limits reports -1.
            if (last > 0 && System.currentTimeMillis() - last < interval * 1000L) {
                return INTERVAL_LIMITED;
            }
        }
        long max = parse(vuc.getMaxImpression());
        if (max > 0 && impressionsToday(codeId, unitId) >= max) {
            return COUNT_LIMITED;
        }
        return OK;
    }

    /**
     * Counts one show of the ad's platform unit for today.
     */
    public void saveImpressionTime(String codeId, AdInfo adInfo) {
        if (adInfo == null || TextUtils.isEmpty(adInfo.unitId)) {
            return;
        }
        String key = unitKey(codeId, adInfo.unitId);
        // Read before the day is rewritten: on the first show of a new day the old count reads as
        // 0 and is stored as 1.
        int count = impressionsToday(codeId, adInfo.unitId);
        store.putString("imp_day_" + key, today());
        store.putInt("imp_count_" + key, count + 1);
        store.putLong("imp_last_" + key, System.currentTimeMillis());
    }

    private int impressionsToday(String codeId, String unitId) {
        String key = unitKey(codeId, unitId);
        // A stored day other than today means the stored count belongs to an earlier day, so it
        // counts as 0. The stale value is only overwritten at the next show.
        if (!today().equals(store.getString("imp_day_" + key, ""))) {
            return 0;
        }
        return store.getInt("imp_count_" + key, 0);
    }

    /**
     * The tiers with, inside each tier, the platform units that may be requested now first and the
     * limited ones after them (order otherwise kept). The policy's lists are not changed.
     */
    public List<AdPolicyConfig.VendorUnit> modifyOrder(String codeId, List<AdPolicyConfig.VendorUnit> units) {
        if (units == null) {
            return null;
        }
        List<AdPolicyConfig.VendorUnit> result = new ArrayList<>(units.size());
        for (AdPolicyConfig.VendorUnit unit : units) {
            List<AdPolicyConfig.VendorUnitConfig> list = unit.getUnits();
            // Tiers with zero or one unit have nothing to reorder and are passed through as the
            // same object.
            if (list == null || list.size() <= 1) {
                result.add(unit);
                continue;
            }
            List<AdPolicyConfig.VendorUnitConfig> open = new ArrayList<>();
            List<AdPolicyConfig.VendorUnitConfig> limited = new ArrayList<>();
            for (AdPolicyConfig.VendorUnitConfig vuc : list) {
                // Uses the policy-based check, so every unit costs a policy lookup and several
                // store reads.
                if (checkAllCondition(codeId, vuc.getUnitId()) == OK) {
                    open.add(vuc);
                } else {
                    limited.add(vuc);
                }
            }
            // Example: [A limited, B open, C open] becomes [B, C, A]; order within each group is
            // kept.
            open.addAll(limited);
            // A new tier object carries the reordered list, so the policy's own tier keeps its
            // order. Only sort, firstReq and units are set on the copy.
            AdPolicyConfig.VendorUnit copy = new AdPolicyConfig.VendorUnit();
            copy.setSort(unit.getSort());
            copy.setFirstReq(unit.isFirstReq());
            copy.setUnits(open);
            result.add(copy);
        }
        return result;
    }

    /**
     * Surrounding spaces are trimmed; a value such as "1.5" fails to parse and yields 0.
     */
    private static long parse(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private List<Long> readTimes(String key) {
        List<Long> times = new ArrayList<>();
        String s = store.getString(key, "");
        if (!TextUtils.isEmpty(s)) {
            // Parts that are not numbers are skipped instead of failing the whole list.
            for (String part : s.split(",")) {
                try {
                    times.add(Long.parseLong(part));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return times;
    }

    private void writeTimes(String key, List<Long> times) {
        // An empty list is stored as an empty string, which readTimes reads back as an empty list.
        store.putString(key, TextUtils.join(",", times));
    }

    /**
     * Drops only from the front, relying on the list being in ascending order, and stops at the
     * first entry inside the window.
     */
    private static void pruneTimes(List<Long> times, long now, int limitIntervalSeconds) {
        if (limitIntervalSeconds <= 0) {
            return;
        }
        // Window start is now minus the interval in milliseconds; an entry exactly at the start is
        // kept.
        long from = now - limitIntervalSeconds * 1000L;
        while (!times.isEmpty() && times.get(0) < from) {
            times.remove(0);
        }
    }
}
