/*
 * Keeps at most one loading dialog in a static field. show closes any existing dialog before
 * inflating and showing a new one, and dismiss closes the dialog and forgets it. Both are
 * synchronized on the class, and the alias methods only forward to them.
 */
package com.common.android.library_common.util_common;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quateno.project.R;

/**
 * 全局唯一的加载中对话框：show 时替换旧的，dismiss 关闭当前的
 */
public class LoadingDialogUtil {

    private static Dialog loadingDialog;

    public static void show(Activity activity) {
        show(activity, null, true);
    }

    public static synchronized void show(Activity activity, String message, boolean cancelable) {
        // A null or finishing activity gets no dialog. Because the return comes before dismiss,
        // any dialog already showing is left open.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismiss();
        View view = LayoutInflater.from(activity).inflate(R.layout.lib_dialog_loading, null, false);
        TextView tvMessage = view.findViewById(R.id.lib_tv_loading);
        // A null or empty message falls back to the lib_loading string.
        tvMessage.setText(TextUtils.isEmpty(message) ? activity.getString(R.string.lib_loading) : message);
        Dialog dialog = new Dialog(activity, R.style.lib_LoadingDialog);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is recorded before show, so a later dismiss call can reach it.
        loadingDialog = dialog;
        dialog.show();
    }

    public static void showLoading(Activity activity) {
        show(activity);
    }

    public static synchronized void dismiss() {
        if (loadingDialog != null) {
            // Any exception from isShowing or dismiss is caught and printed, and the field is
            // cleared regardless, so the next show starts fresh.
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingDialog = null;
        }
    }

    public static void dismissLoading() {
        dismiss();
    }
}
