/*
 * A single instance keeps all state in one private preference file. reportShow writes the show
 * count, the summed price, the first show time and per-show records. saveActiveDeduct writes the
 * deduction settings, and two Store threshold sets come from server config. On each show,
 * reportShow updates the totals and may start Reyun activation once; the request Store then checks
 * the show count and the price Store the price sum, each firing a one-time event per threshold.
 * Event failures are logged, never thrown.
 */
package com.qb.adsdk.internal.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qb.adsdk.AdConfig;
import com.qb.adsdk.AdInfo;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.report.base.EventReporter;
import com.qb.report.reyun.ReyunAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Show-value bookkeeping for attribution ("扣量"): counts shows and their summed floor price,
 * holds back Reyun activation until the deduction thresholds set by saveActiveDeduct are met,
 * and reports when the request / price thresholds from the server config are reached.
 * State lives in the preference file "qb_ad_report".
 */
public class AdReportManager {

    private static final String SP = "qb_ad_report";

    private static final AdReportManager INSTANCE = new AdReportManager();

    /**
     * A single thread, so runnables passed to execute run one at a time in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private AdConfig config;
    private String version;

    public static AdReportManager getInstance() {
        return INSTANCE;
    }

    /**
     * Static so that Store can call it; catching Throwable keeps a reporting failure out of the
     * show path.
     */
    public static void onEvent(Context context, String eventName, String key, String value) {
        try {
            EventReporter.onEvent(context, eventName, key, value);
        } catch (Throwable e) {
            QBAdLog.e(e, "AdReportManager#onEvent {}", eventName);
        }
    }

    private static SharedPreferences sp(Context context) {
        // Always goes through the application context, so any Context passed in reads and writes
        // the same file.
        return context.getApplicationContext().getSharedPreferences(SP, Context.MODE_PRIVATE);
    }

    public void init(Context context, AdConfig config, String version) {
        this.config = config;
        this.version = version;
        // The channel is only written when the config has a non-empty one; otherwise an earlier
        // saved channel stays.
        if (config != null && !TextUtils.isEmpty(config.getChannel())) {
            setChannel(context, config.getChannel());
        }
    }

    public void setChannel(Context context, String channel) {
        if (context == null) {
            return;
        }
        // A null channel is stored as an empty string, which getChannel also returns when nothing
        // was saved.
        sp(context).edit().putString("channel", channel == null ? "" : channel).apply();
    }

    public String getChannel(Context context) {
        return sp(context).getString("channel", "");
    }

    public void onCustomEvent(Context context, String eventName) {
        if (context == null) {
            return;
        }
        try {
            EventReporter.onEvent(context, eventName);
        } catch (Throwable e) {
            QBAdLog.e(e, "AdReportManager#onCustomEvent {}", eventName);
        }
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Records of the shows counted so far (one entry per show: "unitId:price").
     */
    public List<String> forContext(Context context) {
        // Records are one comma-terminated string, e.g. "a:120,b:80," splits into [a:120, b:80];
        // the empty piece after the last comma is dropped, and a null context gives an empty list.
        List<String> list = new ArrayList<>();
        if (context == null) {
            return list;
        }
        String records = sp(context).getString("show_records", "");
        if (!TextUtils.isEmpty(records)) {
            for (String r : records.split(",")) {
                if (!r.isEmpty()) list.add(r);
            }
        }
        return list;
    }

    /**
     * Deduction: Reyun activation waits until the summed show price reaches price (yuan, shows
     * report floor prices in fen) or time hours have passed since the first show.
     */
    public void saveActiveDeduct(Context context, int time, float price) {
        // Resets deduct_done, so saving new settings lets activation fire again on a later show.
        sp(context).edit().putInt("deduct_time", time).putFloat("deduct_price", price)
                .putBoolean("deduct_done", false).apply();
    }

    public void saveParams(Context context, JSONObject params) {
        sp(context).edit().putString("params", params == null ? "" : params.toString()).apply();
    }

    public void saveChance(Context context, int hour, int chance) {
        sp(context).edit().putInt("hour", hour).putInt("chance", chance).apply();
    }

    public Store getRequestStore(Context context) {
        // Each call builds a new Store over the same "request_"-prefixed keys, so nothing is
        // cached between calls.
        return new Store(context, "request");
    }

    public Store getPriceStore(Context context) {
        return new Store(context, "price");
    }

    /**
     * One show: counted, summed, checked against the deduction and the request thresholds.
     */
    public void reportShow(Context context, AdInfo adInfo, String unitId, int price) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = sp(context);
        long now = System.currentTimeMillis();
        long first = sp.getLong("first_show", 0);
        // The count and sum include this show, and the price is added as given in fen: a sum of
        // 950 and a show at 100 make 1050.
        int count = sp.getInt("show_count", 0) + 1;
        long sum = sp.getLong("show_price_sum", 0) + price;
        String records = sp.getString("show_records", "");
        SharedPreferences.Editor editor = sp.edit()
                .putInt("show_count", count)
                .putLong("show_price_sum", sum)
                .putString("show_records", records + unitId + ":" + price + ",");
        // A first_show of 0 means no show yet; the first show's time anchors the deduction's hour
        // window.
        if (first == 0) {
            first = now;
            editor.putLong("first_show", now);
        }
        // apply() writes to disk asynchronously but updates the in-memory values at once, so the
        // reads below and the Stores see the new totals.
        editor.apply();

        // 扣量: start attribution once the configured value is reached
        float deductPrice = sp.getFloat("deduct_price", 0f);
        int deductTime = sp.getInt("deduct_time", 0);
        // The deduction applies only when a positive price was saved and activation has not fired;
        // a time-only setting with price 0 never triggers.
        if (deductPrice > 0 && !sp.getBoolean("deduct_done", false)) {
            // Example: deductPrice 10 and a sum of 1050 fen gives 10.5 ≥ 10, so it is reached;
            // deductTime 24 is reached once the first show is 24 × 3,600,000 ms old. The long
            // literal keeps hours × ms from overflowing int.
            boolean reached = sum / 100f >= deductPrice
                    || (deductTime > 0 && now - first >= deductTime * 3600_000L);
            if (reached) {
                // The done flag is written before the call, so activation is attempted at most
                // once per saved setting, even if it throws.
                sp.edit().putBoolean("deduct_done", true).apply();
                try {
                    ReyunAdapter.getInstance().startReyunActive();
                } catch (Throwable e) {
                    QBAdLog.e(e, "AdReportManager#startReyunActive");
                }
            }
        }

        // request thresholds per listed unit ids
        String adId = adInfo == null ? "" : adInfo.adId;
        // With no AdInfo the adId is empty, so the request Store can still match on unitId.
        getRequestStore(context).onShow(adId, unitId, count);
        // The price Store gets the running sum in fen, not this show's price.
        getPriceStore(context).onPrice(sum);
    }

    /**
     * Threshold lists saved from the server config ("request": unit id lists and upper limits;
     * "price": times and prices).
     */
    public static class Store {
        private final Context context;
        private final String name;

        /**
         * Package-private: Stores come only from getRequestStore or getPriceStore, and name is the
         * key prefix for everything they read and write.
         */
        Store(Context context, String name) {
            this.context = context;
            this.name = name;
        }

        /**
         * Entry i goes under name_ids_i and name_limit_i, and name_n keeps the shorter array's
         * length, so surplus entries are dropped. Entries left from an earlier, longer update stay
         * in the file but are no longer read. reset clears each written entry's sent flag so its
         * event may fire again.
         */
        public void update(String[] unitIds, int[] upperLimits, boolean reset) {
            SharedPreferences.Editor e = sp(context).edit();
            for (int i = 0; i < unitIds.length && i < upperLimits.length; i++) {
                e.putString(name + "_ids_" + i, unitIds[i] == null ? "" : unitIds[i]);
                e.putInt(name + "_limit_" + i, upperLimits[i]);
                if (reset) e.putBoolean(name + "_sent_" + i, false);
            }
            e.putInt(name + "_n", Math.min(unitIds.length, upperLimits.length));
            e.apply();
        }

        /**
         * Keeps the comma-separated lists as given, null stored as empty; reset clears the single
         * sent flag shared by all prices.
         */
        public void update(String times, String prices, boolean reset) {
            SharedPreferences.Editor e = sp(context).edit()
                    .putString(name + "_times", times == null ? "" : times)
                    .putString(name + "_prices", prices == null ? "" : prices);
            if (reset) e.putBoolean(name + "_sent", false);
            e.apply();
        }

        void onShow(String adId, String unitId, int showCount) {
            SharedPreferences sp = sp(context);
            int n = sp.getInt(name + "_n", 0);
            for (int i = 0; i < n; i++) {
                String ids = sp.getString(name + "_ids_" + i, "");
                int limit = sp.getInt(name + "_limit_" + i, 0);
                // An empty id list matches every show. Otherwise both sides are wrapped in commas,
                // so "12" matches in "5,12" but not in "123"; for example, ids "a,b" and unitId
                // "b" give ",a,b," containing ",b,".
                boolean listed = TextUtils.isEmpty(ids) || ("," + ids + ",").contains("," + adId + ",")
                        || ("," + ids + ",").contains("," + unitId + ",");
                // Limits are compared with the overall show count from reportShow, not a per-unit
                // count; the sent flag keeps each entry to one firing until a reset.
                if (listed && limit > 0 && showCount >= limit && !sp.getBoolean(name + "_sent_" + i, false)) {
                    sp.edit().putBoolean(name + "_sent_" + i, true).apply();
                    onEvent(context, "key_event_upper_limit", "limit", String.valueOf(limit));
                }
            }
        }

        void onPrice(long priceSum) {
            SharedPreferences sp = sp(context);
            String prices = sp.getString(name + "_prices", "");
            // One sent flag covers the whole list, so once a price threshold is reported no other
            // price fires until a reset.
            if (TextUtils.isEmpty(prices) || sp.getBoolean(name + "_sent", false)) {
                return;
            }
            for (String p : prices.split(",")) {
                try {
                    float v = Float.parseFloat(p.trim());
                    // Prices compare in yuan: a sum of 1050 fen against "10" gives 10.5 ≥ 10 and
                    // fires. The first matching entry in list order wins; non-numbers and
                    // non-positive values are skipped.
                    if (v > 0 && priceSum / 100f >= v) {
                        sp.edit().putBoolean(name + "_sent", true).apply();
                        onEvent(context, "key_event_price_reached", "price", p.trim());
                        return;
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }
}
