/*
 * Connects an inflated FG_Setting layout to the fragment. The constructor looks up each required
 * view in source, stores three of them in the fragment's fields, and gives five rows a click
 * listener that forwards to FG_Setting.onClick. unbind undoes this exactly once, nulling the
 * fragment fields and detaching every listener it added.
 */
package com.quateno.activity.my;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quateno.project.R;

public class FG_Setting_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the bindings as cleared.
   */
  private FG_Setting target;

  /**
   * Each row view is kept only so unbind can detach its listener later.
   */
  private View llUpdateView;

  private View llUserProtocolView;

  private View llCopyrightView;

  private View llPayView;

  private View llPrivateView;

  @UiThread
  public FG_Setting_ViewBinding(final FG_Setting target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw if the layout lacks the id and name the field or method in the
    // message, so a missing row fails at bind time rather than on click.
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_update, "field 'll_update' and method 'onClick'");
    target.ll_update = Utils.castView(view, R.id.ll_update, "field 'll_update'", LinearLayout.class);
    llUpdateView = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier one is still
    // pending on the main thread, so a double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_protocl, "field 'mLlUserProtocl' and method 'onClick'");
    target.mLlUserProtocl = Utils.castView(view, R.id.ll_user_protocl, "field 'mLlUserProtocl'", LinearLayout.class);
    llUserProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_copyright, "method 'onClick'");
    llCopyrightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pay, "method 'onClick'");
    llPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_private, "method 'onClick'");
    llPrivateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FG_Setting target = this.target;
    // A second unbind throws instead of running again, since the row views below would already be
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest, so any later call sees the cleared state.
    this.target = null;

    target.mTvVersion = null;
    target.ll_update = null;
    target.mLlUserProtocl = null;

    llUpdateView.setOnClickListener(null);
    llUpdateView = null;
    llUserProtocolView.setOnClickListener(null);
    llUserProtocolView = null;
    llCopyrightView.setOnClickListener(null);
    llCopyrightView = null;
    llPayView.setOnClickListener(null);
    llPayView = null;
    llPrivateView.setOnClickListener(null);
    llPrivateView = null;
  }
}
