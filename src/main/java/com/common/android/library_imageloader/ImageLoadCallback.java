/*
 * Receives the outcome of ImageLoader's callback variant of loadImage: either the loaded bitmap or
 * a failure.
 */
package com.common.android.library_imageloader;

import android.graphics.Bitmap;

/**
 * 图片加载结果（在主线程回调，成功时由调用方自己设置图片）
 */
public interface ImageLoadCallback {
    void onSuccess(Bitmap bitmap);

    void onError();
}
