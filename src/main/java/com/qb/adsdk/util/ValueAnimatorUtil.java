/*
 * Reflection is used because changing the duration scale is not public API.
 */
package com.qb.adsdk.util;

import android.animation.ValueAnimator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Some devices (or developer settings) scale animator durations to 0, which stops vendor ad
 * countdowns. resetDurationScale puts the scale back to 1 when it is not already.
 */
public final class ValueAnimatorUtil {
    private ValueAnimatorUtil() {
    }

    public static void resetDurationScale() {
        try {
            Method getter = ValueAnimator.class.getMethod("getDurationScale");
            // Static method, so the target is null.
            float scale = (float) getter.invoke(null);
            // Nothing is written when the scale is already 1.
            if (scale == 1f) {
                return;
            }
            Method setter = ValueAnimator.class.getMethod("setDurationScale", float.class);
            setter.invoke(null, 1f);
        } catch (Throwable t) {
            // If either method is missing or fails, the private static field is set directly;
            // failures there are ignored, so the call never throws.
            try {
                Field field = ValueAnimator.class.getDeclaredField("sDurationScale");
                field.setAccessible(true);
                field.setFloat(null, 1f);
            } catch (Throwable ignored) {
            }
        }
    }
}
