/*
 * Rounds amount strings with BigDecimal, so no binary floating-point error enters the result.
 */
package com.quateno.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formats an amount in yuan with at most `scale` decimals, dropping trailing zeros ("19.90" → "19.9").
 */
public class MoneyFormatUtils {
    public static String format(String amount, int scale) {
        if (amount == null || amount.trim().isEmpty()) {
            return "0";
        }
        try {
            // Rounds half up, then strips zeros. "19.905" at scale 2 gives 19.91. "100" becomes
            // 1E+2 after stripping, which toPlainString prints as "100".
            BigDecimal value = new BigDecimal(amount.trim()).setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros();
            return value.toPlainString();
        } catch (NumberFormatException e) {
            // Non-numeric text is returned unchanged.
            return amount;
        }
    }

    public static String format(double amount, int scale) {
        return format(String.valueOf(amount), scale);
    }
}
