/*
 * Wraps price texts in a SpannableString with an AbsoluteSizeSpan, sized in pixels from a dimen
 * resource read through the application context. applySizeSpan sizes only the first character;
 * applyTextSize sizes the whole string.
 */
package com.quateno.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.common.android.library_common.application.BaseApplication;

/**
 * Sets the text size of the currency sign in price texts.
 */
public class TextSpanUtils {
    /** Gives the first character (the "¥") the size of the dimen resource. */
    public static CharSequence applySizeSpan(String text, int dimenRes) {
        // Null or empty text returns "", since a span over index 0..1 needs at least one
        // character.
        if (text == null || text.isEmpty()) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        // The dimen is converted to pixels for the screen density: a 12dp dimen on a density-3
        // screen gives 36 px. AbsoluteSizeSpan(int) takes pixels.
        int px = BaseApplication.getContext().getResources().getDimensionPixelSize(dimenRes);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted right before or after the sign from taking its
        // size.
        span.setSpan(new AbsoluteSizeSpan(px), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** Gives the whole text the size of the dimen resource. */
    public static CharSequence applyTextSize(String text, int dimenRes) {
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        int px = BaseApplication.getContext().getResources().getDimensionPixelSize(dimenRes);
        span.setSpan(new AbsoluteSizeSpan(px), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
