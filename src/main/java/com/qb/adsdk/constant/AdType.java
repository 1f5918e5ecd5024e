/*
 * Constants and one helper that maps a detailed mix type to its category.
 */
package com.qb.adsdk.constant;

/**
 * Mix unit types: 10-19 interstitial, 20-29 native shown full screen, 30-39 full-screen video,
 * 40-49 splash.
 */
public final class AdType {
    public static final int MIX_INTERSTITIAL = 10;
    public static final int MIX_NATIVE = 20;
    public static final int MIX_FULL_VIDEO = 30;
    public static final int MIX_SPLASH = 40;

    private AdType() {
    }

    /**
     * The category (10, 20, 30 or 40) of a mix type, e.g. 42 gives 40; 0 when outside 10-49.
     */
    public static int mixType(int type) {
        // Integer division drops the last digit: 42 → 40. 55 → 50 and 7 → 0 fall outside 10-40 and
        // give 0, and so does -15, which becomes -10.
        int category = (type / 10) * 10;
        if (category >= MIX_INTERSTITIAL && category <= MIX_SPLASH) {
            return category;
        }
        return 0;
    }
}
