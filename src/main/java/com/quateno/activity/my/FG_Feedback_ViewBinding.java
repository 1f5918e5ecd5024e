/*
 * Connects FG_Feedback's annotated view fields to the views inside a source view and sends taps on
 * the submit button to FG_Feedback.onClick. The constructor looks up each required view by id and
 * type and assigns it to the target fragment. unbind clears those fields and the submit click
 * listener, and may run only once for each binding.
 */
package com.quateno.activity.my;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.common.android.library_common.util_common.view.MyGridView;
import com.quateno.project.R;

public class FG_Feedback_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private FG_Feedback target;

    /**
     * The submit view is kept so that unbind can remove its click listener.
     */
    private View submitView;

    @UiThread
    public FG_Feedback_ViewBinding(final FG_Feedback target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws if the id is missing or the view has another
        // type; the description string is used in that error message.
        target.mEtFeedback = Utils.findRequiredViewAsType(source, R.id.et_feedback, "field 'mEtFeedback'",
                EditText.class);
        target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
        target.mEtPhone2 = Utils.findRequiredViewAsType(source, R.id.et_phone2, "field 'mEtPhone2'", EditText.class);
        // The submit view is found once and used twice: it is cast into mTvSubmit and it also
        // receives the click listener.
        View view = Utils.findRequiredView(source, R.id.tv_submit, "field 'mTvSubmit' and method 'onClick'");
        target.mTvSubmit = Utils.castView(view, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
        submitView = view;
        // ButterKnife's debouncing listener ignores rapid repeated taps, so a double tap does not
        // trigger onClick twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mGvMenu = Utils.findRequiredViewAsType(source, R.id.gv_menu, "field 'mGvMenu'", MyGridView.class);

        target.layoutOther = Utils.findRequiredViewAsType(source, R.id.layoutOther, "field 'layoutOther'",
                ViewGroup.class);

        target.layoutRefund = Utils.findRequiredViewAsType(source, R.id.layoutRefund, "field 'layoutRefund'",
                ViewGroup.class);
        target.tvContentTitle = Utils.findRequiredViewAsType(source, R.id.tvContentTitle, "field 'tvContentTitle'",
                TextView.class);
        target.tvRefundTips = Utils.findRequiredViewAsType(source, R.id.tvRefundTips, "field 'tvRefundTips'",
                TextView.class);
        target.tvPhoneTitle = Utils.findRequiredViewAsType(source, R.id.tvPhoneTitle, "field 'tvPhoneTitle'",
                TextView.class);
        target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'tvEmail'", TextView.class);
        target.tvEmail2 = Utils.findRequiredViewAsType(source, R.id.tvEmail2, "field 'tvEmail2'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FG_Feedback target = this.target;
        // Calling unbind a second time throws IllegalStateException instead of quietly doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mEtFeedback = null;
        target.mEtPhone = null;
        target.mEtPhone2 = null;
        target.mTvSubmit = null;
        target.mGvMenu = null;
        target.layoutOther = null;
        target.layoutRefund = null;
        target.tvContentTitle = null;
        target.tvRefundTips = null;
        target.tvPhoneTitle = null;
        target.tvEmail = null;
        target.tvEmail2 = null;

        // Removing the listener drops the submit view's reference to the fragment held by the
        // click lambda.
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
