/*
 * A single static helper that builds an Intent for HtmlWebActivity with "title" and "url" extras
 * and starts it from the given Context, choosing how to start based on the Context type and
 * requestCode.
 */
package com.quateno.h5.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quateno.activity.my.HtmlWebActivity;

/**
 * 跳转到 H5 页面（应用内 HtmlWebActivity 打开）
 */
public class H5_PageForward {

    /**
     * @param requestCode 大于 0 且 context 为 Activity 时以 startActivityForResult 打开
     * @param showTitle   是否在标题栏显示 title
     */
    public static void h5ForwardToH5Page(Context context, String url, String title, int requestCode, boolean showTitle) {
        // A null context or an empty url opens nothing and returns silently.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, HtmlWebActivity.class);
        // When showTitle is false, an empty string is passed instead of the title.
        intent.putExtra("title", showTitle ? title : "");
        intent.putExtra("url", url);
        if (context instanceof Activity) {
            if (requestCode > 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                // A requestCode of 0 or below starts the page without waiting for a result.
                context.startActivity(intent);
            }
        } else {
            // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; requestCode is
            // ignored here because there is no Activity to receive a result.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
