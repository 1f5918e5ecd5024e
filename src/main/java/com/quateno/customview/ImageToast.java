package com.quateno.customview;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.android.library_common.application.BaseApplication;

/**
 * A toast that shows only an image (e.g. the "watch the ad to set" hint).
 */
public class ImageToast {
    public static Toast show(int drawableRes) {
        ImageView imageView = new ImageView(BaseApplication.getContext());
        imageView.setImageResource(drawableRes);
        Toast toast = new Toast(BaseApplication.getContext());
        toast.setView(imageView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
