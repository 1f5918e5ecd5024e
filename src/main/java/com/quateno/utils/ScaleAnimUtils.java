/*
 * Starts a pulsing scale animation on a view and hands back the animator.
 */
package com.quateno.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Endless breathing (scale 1 → 1.1 → 1) animation of a button.
 */
public class ScaleAnimUtils {
    /**
     * Each cycle takes 1000 ms and repeats without end. The caller must cancel the returned
     * animator, for example when the view goes away, or it keeps running.
     */
    public static ObjectAnimator start(View view) {
        PropertyValuesHolder x = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f);
        PropertyValuesHolder y = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f);
        // Animating X and Y in one animator keeps the two in step.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, x, y);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        return animator;
    }
}
