/*
 * Builds a TextView with the drawable as background and white centred text, wraps it in a short,
 * centred Toast using the application context, shows it at once, and returns it so a caller can
 * cancel it.
 */
package com.quateno.customview;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.common.android.library_common.application.BaseApplication;

/**
 * A toast that shows an image with its words on it (e.g. the "watch the ad to set" hint).
 */
public class ImageToast {
    /**
     * Both arguments are resource ids; because the drawable is the background, it sets the toast's
     * minimum size.
     */
    public static Toast show(int drawableRes, int textRes) {
        TextView view = new TextView(BaseApplication.getContext());
        view.setBackgroundResource(drawableRes);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setText(textRes);
        Toast toast = new Toast(BaseApplication.getContext());
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
