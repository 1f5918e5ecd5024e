/*
 * Process-wide singleton that stores the toast style and the dialog style and builds CustomDialog
 * instances. getInstance creates the instance on its first call and records the passed context
 * weakly on every call. createDialog therefore inflates with the most recently passed context
 * while it is still alive, and otherwise with the application context. ToastUtil reads the toast
 * style through the static currentToastConfig, without needing a context. Both styles are plain
 * fields set by setters, and nothing here resets them.
 */
package com.common.android.library_common.util_common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.common.android.library_custom_dialog.CustomDialog;
import com.quateno.project.R;

import java.lang.ref.WeakReference;

/**
 * 界面样式与对话框：保存 Toast 样式与对话框样式，创建 CustomDialog
 */
public class UiManager {

    /**
     * volatile so that, under the double-checked locking below, other threads see a fully
     * constructed instance.
     */
    private static volatile UiManager instance;

    /**
     * Fixed from the context passed on the very first getInstance call.
     */
    private final Context appContext;
    private ToastConfig toastConfig;
    private DialogStyle dialogStyle;
    /** 创建对话框用的页面 Context（对话框需要 Activity），弱引用 */
    private WeakReference<Context> contextRef;

    private UiManager(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static UiManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UiManager.class) {
                if (instance == null) {
                    instance = new UiManager(context);
                }
            }
        }
        // Runs on every call, even when the instance already exists, so the last caller's context
        // replaces any earlier one.
        instance.contextRef = new WeakReference<>(context);
        return instance;
    }

    public void setToastConfig(ToastConfig config) {
        this.toastConfig = config;
    }

    /** 当前的 Toast 样式，未设置时为 null */
    static ToastConfig currentToastConfig() {
        // Static so ToastUtil can read the style without a context; it returns null before any
        // getInstance call.
        return instance == null ? null : instance.toastConfig;
    }

    public void setDialogStyle(DialogStyle style) {
        this.dialogStyle = style;
    }

    public CustomDialog createDialog(String title, String message, String positiveText, String negativeText,
                                     Integer iconRes, View contentView,
                                     View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        return createDialog(title, message, positiveText, negativeText, iconRes, contentView,
                positiveListener, negativeListener, true);
    }

    /**
     * contentView 不为空时对话框只显示它；否则用默认布局显示图标、标题、内容和按钮，
     * 按钮点击先关闭对话框再回调监听。
     */
    public CustomDialog createDialog(String title, String message, String positiveText, String negativeText,
                                     Integer iconRes, View contentView,
                                     View.OnClickListener positiveListener, View.OnClickListener negativeListener,
                                     boolean cancelable) {
        // Falls back to appContext when no context was recorded or the recorded one has been
        // collected.
        Context ctx = contextRef != null && contextRef.get() != null ? contextRef.get() : appContext;
        // A one-element array lets the button lambdas, created before the dialog exists, reach the
        // dialog that is assigned at the end.
        final CustomDialog[] holder = new CustomDialog[1];
        View view = contentView;
        // A caller-supplied contentView gets no styling and no button wiring, so the caller has to
        // dismiss that dialog itself.
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.lib_dialog_common, null, false);
            LinearLayout root = view.findViewById(R.id.lib_ll_dialog_root);
            ImageView ivIcon = view.findViewById(R.id.lib_iv_dialog_icon);
            TextView tvTitle = view.findViewById(R.id.lib_tv_dialog_title);
            TextView tvMessage = view.findViewById(R.id.lib_tv_dialog_message);
            TextView tvOk = view.findViewById(R.id.lib_tv_dialog_ok);
            TextView tvCancel = view.findViewById(R.id.lib_tv_dialog_cancel);
            if (dialogStyle != null) {
                if (dialogStyle.backgroundColor != 0) {
                    root.setBackgroundColor(ContextCompat.getColor(ctx, dialogStyle.backgroundColor));
                }
                if (dialogStyle.titleColor != 0) {
                    tvTitle.setTextColor(ContextCompat.getColor(ctx, dialogStyle.titleColor));
                }
                if (dialogStyle.contentColor != 0) {
                    tvMessage.setTextColor(ContextCompat.getColor(ctx, dialogStyle.contentColor));
                }
                if (dialogStyle.buttonColor != 0) {
                    tvOk.setTextColor(ContextCompat.getColor(ctx, dialogStyle.buttonColor));
                    tvCancel.setTextColor(ContextCompat.getColor(ctx, dialogStyle.buttonColor));
                }
            }
            // An explicit iconRes always wins, even 0. For example, iconRes 0 hides the icon
            // although the style has a nonzero infoIcon, while a null iconRes uses the style's
            // icon.
            int icon = iconRes != null ? iconRes : (dialogStyle != null ? dialogStyle.infoIcon : 0);
            if (icon != 0) {
                ivIcon.setImageResource(icon);
                ivIcon.setVisibility(View.VISIBLE);
            } else {
                ivIcon.setVisibility(View.GONE);
            }
            // An empty title falls back to a string resource, whereas an empty message hides its
            // view instead.
            tvTitle.setText(TextUtils.isEmpty(title) ? ctx.getString(R.string.lib_dialog_title) : title);
            if (TextUtils.isEmpty(message)) {
                tvMessage.setVisibility(View.GONE);
            } else {
                tvMessage.setText(message);
            }
            tvOk.setText(TextUtils.isEmpty(positiveText) ? ctx.getString(R.string.lib_dialog_ok) : positiveText);
            tvCancel.setText(TextUtils.isEmpty(negativeText) ? ctx.getString(R.string.lib_dialog_cancel) : negativeText);
            tvOk.setOnClickListener(v -> {
                // Dismisses first, then calls the listener. holder[0] is filled before
                // createDialog returns, so it is set by the time any click can happen.
                holder[0].dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            });
            tvCancel.setOnClickListener(v -> {
                holder[0].dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
            });
        } else if (view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        // Reaching here, the view has no parent, because a custom view still attached elsewhere
        // was detached above; a view can have only one parent.
        CustomDialog dialog = new CustomDialog(ctx, R.style.lib_CustomDialog, view);
        dialog.setCancelable(cancelable);
        // Assigned last, since the click lambdas read holder only when a button is actually
        // pressed.
        holder[0] = dialog;
        return dialog;
    }
}
