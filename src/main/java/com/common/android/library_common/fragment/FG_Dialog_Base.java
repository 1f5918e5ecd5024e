/*
 * Builds a plain Dialog for a DialogFragment whose body comes from a subclass. onCreateDialog
 * removes the title bar, installs the subclass view and clears the window background, so the
 * subclass layout draws its own frame.
 */
package com.common.android.library_common.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

/**
 * 对话框 Fragment 基类：内容由 createContentView 提供，默认无标题、透明背景
 */
public abstract class FG_Dialog_Base extends DialogFragment {

    /**
     * Called once for each dialog that onCreateDialog builds, after the no-title request.
     */
    protected abstract View createContentView();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        // requestWindowFeature has to run before setContentView, because Android throws once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(createContentView());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
