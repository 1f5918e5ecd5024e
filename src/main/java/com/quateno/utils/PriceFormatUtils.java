/*
 * Delegates price formatting to MoneyFormatUtils.format, with the same rounding and fallbacks.
 */
package com.quateno.utils;

/**
 * Formats a price with at most `scale` decimals.
 */
public class PriceFormatUtils {
    public static String formatDecimal(String price, int scale) {
        return MoneyFormatUtils.format(price, scale);
    }
}
