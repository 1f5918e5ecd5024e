/*
 * A dialog whose title comes from an argument bundle built by createArguments. setProgressText may
 * be called at any point after construction. The text is kept in pendingText, so a value set
 * before onCreateView still appears once the view exists.
 */
package com.quateno.activity.wallpager;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.quateno.project.R;

/**
 * Progress dialog of downloads and wallpaper setting: a title naming what is loaded and a progress
 * text ("35%") the page updates. Not cancelable; the page dismisses it.
 */
public class FG_ProgressViewShow extends DialogFragment {
    private static final String ARG_SHOW_AD = "arg_show_ad";
    private static final String ARG_DYNAMIC = "arg_dynamic";
    private static final String ARG_CATEGORY = "arg_category";

    private TextView titleTv;
    private TextView progressTv;
    /**
     * Holds the last text given to setProgressText. It stays null until then, and onCreateView
     * shows null as 0%.
     */
    private String pendingText;

    /**
     * @param showAd   whether the page shows an ad while loading (kept for the page)
     * @param dynamic  a video wallpaper is loaded
     * @param category the category name shown in the title
     */
    public static Bundle createArguments(boolean showAd, boolean dynamic, String category) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_SHOW_AD, showAd);
        bundle.putBoolean(ARG_DYNAMIC, dynamic);
        bundle.putString(ARG_CATEGORY, category);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Neither the back key nor a touch outside closes the dialog; it stays until code
        // dismisses it.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // The transparent window background means only the layout's own drawing shows around
            // the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_progress_view_show, container, false);
        titleTv = view.findViewById(R.id.tv_progress_title);
        progressTv = view.findViewById(R.id.tv_progress);
        Bundle args = getArguments();
        String category = args == null ? null : args.getString(ARG_CATEGORY);
        boolean dynamic = args != null && args.getBoolean(ARG_DYNAMIC);
        // With no arguments, dynamic is false, so the static text is used.
        String what = dynamic ? getString(R.string.progress_dynamic) : getString(R.string.progress_static);
        // Example: category "Nature" for a static wallpaper gives "Nature " followed by the
        // progress_static string. A null or empty category leaves only that string.
        titleTv.setText(TextUtils.isEmpty(category) ? what : category + " " + what);
        progressTv.setText(pendingText == null ? "0%" : pendingText);
        return view;
    }

    /** Shows the progress text (may be called before the view exists). */
    public void setProgressText(String text) {
        pendingText = text;
        // progressTv is null until onCreateView, which then applies the stored text. Once the view
        // exists this call touches it, so it must run on the main thread.
        if (progressTv != null) {
            progressTv.setText(text);
        }
    }
}
