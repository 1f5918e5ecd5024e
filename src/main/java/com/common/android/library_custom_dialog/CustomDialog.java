/*
 * Dialog that takes its theme and its whole content view in the constructor; the caller sets
 * cancelable and calls show.
 */
package com.common.android.library_custom_dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 自定义内容的对话框（无标题、透明窗口背景、背景变暗），由 UiManager.createDialog 创建
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId, View contentView) {
        super(context, themeResId);
        setContentView(contentView);
    }
}
