/*
 * Shows short toasts from any thread. Every public entry point goes to showInternal, which drops a
 * null context or an empty message, switches to the application context, and builds the toast
 * either directly on the main looper or through a runnable posted to it. makeToast reads
 * UiManager's current ToastConfig. It inflates the custom layout only when a config exists or an
 * icon is requested; otherwise the plain system toast is returned.
 */
package com.common.android.library_common.util_common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.common.android.library_common.application.BaseApplication;
import com.quateno.project.R;

/**
 * Toast 工具：按 UiManager 中的 ToastConfig 显示（未设置时用系统样式），可在任意线程调用
 */
public class ToastUtil {

    /**
     * A single handler bound to the main looper, shared by all calls and used only to post toasts
     * from background threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(Context context, String msg) {
        showInternal(context, 0, msg);
    }

    public static void showToast(Context context, String msg) {
        showInternal(context, 0, msg);
    }

    /**
     * 带图标的 Toast，使用应用 Context
     */
    public static void show(int iconRes, String msg) {
        showInternal(BaseApplication.getContext(), iconRes, msg);
    }

    private static void showInternal(Context context, int iconRes, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The posted runnable captures only this application-level context, not the caller's
        // context.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Toast.makeText needs a thread with a Looper, so calls from other threads are posted to
        // MAIN instead of being built here.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            makeToast(appContext, iconRes, msg).show();
        } else {
            MAIN.post(() -> makeToast(appContext, iconRes, msg).show());
        }
    }

    private static Toast makeToast(Context context, int iconRes, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        ToastConfig config = UiManager.currentToastConfig();
        // With no config and icon 0, the system toast view is kept. A config alone still gives the
        // custom layout, with the icon hidden.
        if (config != null || iconRes != 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.lib_toast, null, false);
            TextView tvMsg = view.findViewById(R.id.lib_tv_toast);
            ImageView ivIcon = view.findViewById(R.id.lib_iv_toast_icon);
            tvMsg.setText(msg);
            if (config != null) {
                if (config.backgroundColor != 0) {
                    view.setBackgroundColor(ContextCompat.getColor(context, config.backgroundColor));
                }
                if (config.textColor != 0) {
                    tvMsg.setTextColor(ContextCompat.getColor(context, config.textColor));
                }
            }
            if (iconRes != 0) {
                ivIcon.setImageResource(iconRes);
                ivIcon.setVisibility(View.VISIBLE);
            } else {
                ivIcon.setVisibility(View.GONE);
            }
            // setView replaces the view that makeText created, which is why the message is set
            // again on tvMsg above.
            toast.setView(view);
        }
        return toast;
    }
}
