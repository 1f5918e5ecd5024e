/*
 * Converts dp to pixels and rounds to the nearest: 10dp at density 2.75 gives (int)(27.5 + 0.5) =
 * 28.
 */
package com.qb.adsdk.util;

import android.content.Context;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
