/*
 * Decodes image files at a power-of-two sample size and rescales bitmaps while keeping their
 * aspect ratio. Decoding reads the file twice with BitmapFactory: first only the bounds, then the
 * pixels at the chosen sample size.
 */
package com.common.android.library_common.util_common.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片解码（按目标尺寸采样，省内存）与等比缩放
 */
public class BitmapUtil {

    /**
     * 解码图片文件，采样到不小于 reqWidth x reqHeight 的最小尺寸；失败返回 null
     */
    public static Bitmap decodeBitmap(Context context, String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Same result as decodeBitmap; it only delegates.
     */
    public static Bitmap decodeFile(Context context, String path, int reqWidth, int reqHeight) {
        return decodeBitmap(context, path, reqWidth, reqHeight);
    }

    /** 等比缩放到指定高度 */
    public static Bitmap scaleToHeight(Bitmap bitmap, int height) {
        // Example: a 400x200 bitmap scaled to height 100 gives a width of round(400 * 0.5) = 200.
        // The max(1, …) keeps a very narrow image from reaching width 0.
        int width = Math.max(1, Math.round(bitmap.getWidth() * (height * 1f / bitmap.getHeight())));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** 等比缩放到指定宽度 */
    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        int height = Math.max(1, Math.round(bitmap.getHeight() * (width * 1f / bitmap.getWidth())));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Non-positive requested sizes decode at full size.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        // Doubles the sample size while halving again still meets both required sizes. Example: a
        // 4000x3000 image with 1000x1000 requested moves to 2, giving 2000x1500; the step to 4
        // would give a height of 750, so the result stays 2.
        while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
