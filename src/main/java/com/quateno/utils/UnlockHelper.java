/*
 * Keeps unlocked items in SpUtil as one comma-separated string of "type:id" entries.
 * rememberUnlock sets a separate flag.
 */
package com.quateno.utils;

import com.common.android.library_common.util_common.SpUtil;

/**
 * Remembers wallpapers unlocked by a reward ad (type + id) and that the user has unlocked once.
 */
public class UnlockHelper {
    private static final String KEY_UNLOCKED = "unlocked_items";
    private static final String KEY_REMEMBER = "unlock_remembered";

    public static void recordUnlock(int type, String id) {
        String all = SpUtil.getInstance().getString(KEY_UNLOCKED);
        String item = type + ":" + id;
        if (all == null) {
            all = "";
        }
        // Wrapping both sides in commas matches whole entries only. With "1:12,2:7" stored, item
        // "1:1" is not found, because ",1:12,2:7," has no ",1:1,". A duplicate is never written
        // twice.
        if (!("," + all + ",").contains("," + item + ",")) {
            // The first entry is stored without a leading comma.
            SpUtil.getInstance().putString(KEY_UNLOCKED, all.isEmpty() ? item : all + "," + item);
        }
    }

    public static void rememberUnlock() {
        SpUtil.getInstance().putBoolean(KEY_REMEMBER, true);
    }
}
