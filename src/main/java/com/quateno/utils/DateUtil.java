/*
 * Formats a Date with a given pattern, such as PATTERN_DATE, in the China locale.
 */
package com.quateno.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static final String PATTERN_DATE = "yyyy-MM-dd";

    public static String format(Date date, String pattern) {
        // A new formatter is created per call, so no SimpleDateFormat is shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
