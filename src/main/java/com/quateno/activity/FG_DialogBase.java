/*
 * Base class for in-app dialog fragments: it builds a plain untitled Dialog, and subclasses add
 * the content.
 */
package com.quateno.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

/**
 * 应用内弹窗 Fragment 基类：无标题的对话框，内容由子类在 onCreateDialog 中设置
 */
public abstract class FG_DialogBase extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        // Must be called before any content is set on the dialog, or the window rejects it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
