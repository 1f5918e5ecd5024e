/*
 * Thin wrapper over Glide. Every method first gets a RequestManager through with, which returns
 * null for a null context or a finishing or destroyed Activity, and the call then does nothing.
 * Each URL goes through address, which sends http and https strings to RetrofitFactory.redirect
 * and passes any other string through unchanged. The rounded variants convert the radius from dp
 * to pixels and center-crop before rounding.
 */
package com.common.android.library_imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.common.android.library_common.net.RetrofitFactory;
import com.common.android.library_imageloader.loader.option.CacheStrategy;
import com.common.android.library_imageloader.transform.RoundedCornersTransform;

/**
 * 图片加载（交给 Glide）；http(s) 地址按 app.server 设置改写
 */
public class ImageLoader {

    /**
     * 加载到 ImageView，加载中和失败时显示 placeholder
     */
    public void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        RequestManager manager = with(context);
        if (manager == null) {
            return;
        }
        // The placeholder doubles as the error image.
        manager.load(address(url))
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    /**
     * 加载为 Bitmap 并回调（不直接设置到 ImageView，由回调方设置）
     */
    public void loadImage(Context context, String url, ImageView imageView, final ImageLoadCallback callback) {
        RequestManager manager = with(context);
        if (manager == null) {
            return;
        }
        // CustomViewTarget ties the request to the view, but the bitmap is never set on the view
        // here.
        manager.asBitmap().load(address(url)).into(new CustomViewTarget<ImageView, Bitmap>(imageView) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onSuccess(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (callback != null) {
                    callback.onError();
                }
            }

            // Nothing is set on clear, in keeping with the callback variant, where the caller owns
            // the view's image.
            @Override
            protected void onResourceCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * 按缓存策略加载，radius（dp）大于 0 时四角圆角
     */
    public void loadImage(Context context, String url, ImageView imageView, int placeholder, int radius,
                          CacheStrategy cacheStrategy) {
        RequestManager manager = with(context);
        if (manager == null) {
            return;
        }
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(placeholder);
        // A null strategy keeps Glide's default disk caching.
        if (cacheStrategy != null) {
            options = options.diskCacheStrategy(cacheStrategy.toDiskCacheStrategy());
        }
        if (radius > 0) {
            // CenterCrop runs before rounding, so the corners are cut on the cropped image; a
            // radius of 0 or less skips both transforms.
            options = options.transform(new CenterCrop(),
                    new RoundedCornersTransform(dp2px(context, radius), RoundedCornersTransform.CornerType.ALL));
        }
        manager.load(address(url)).apply(options).into(imageView);
    }

    /**
     * 居中裁剪后按 cornerType 加圆角（radius 为 dp）
     */
    public void displayRoundedImage(Context context, String url, ImageView imageView, int placeholder, int radius,
                                    RoundedCornersTransform.CornerType cornerType) {
        RequestManager manager = with(context);
        if (manager == null) {
            return;
        }
        // Unlike loadImage, crop and rounding always apply, even at radius 0, and a null
        // cornerType rounds all four corners.
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(placeholder)
                .transform(new CenterCrop(), new RoundedCornersTransform(dp2px(context, radius),
                        cornerType == null ? RoundedCornersTransform.CornerType.ALL : cornerType));
        manager.load(address(url)).apply(options).into(imageView);
    }

    /** 页面已销毁时不再加载 */
    private static RequestManager with(Context context) {
        if (context == null) {
            return null;
        }
        // Glide.with rejects a destroyed Activity, so this check returns null before that call.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return null;
        }
        return Glide.with(context);
    }

    private static String address(String url) {
        // Only absolute http and https strings go through redirect; null and other schemes pass
        // through unchanged.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            return RetrofitFactory.redirect(url);
        }
        return url;
    }

    private static int dp2px(Context context, int dp) {
        // Rounds to the nearest pixel. Example: 8 dp at density 2.75 gives 22 + 0.5 = 22.5,
        // truncated to 22.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
