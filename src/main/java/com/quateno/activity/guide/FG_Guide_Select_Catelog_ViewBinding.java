/*
 * Looks up the fragment's required views in the inflated source view, casts them onto the target's
 * fields, and attaches debounced click listeners to skip, next and the expand row. All three
 * listeners forward to the same target.onViewClicked, so that one handler tells the three views
 * apart by the view it receives. The constructor needs a source view that already holds every
 * bound id. unbind() reverses the work exactly once: it nulls the target's fields and detaches the
 * three listeners, and a second call throws.
 */
package com.quateno.activity.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.common.android.library_common.util_common.view.MyGridView;
import com.quateno.project.R;

/**
 * Binds FG_Guide_Select_Catelog's views; skip, next and the expand row go to
 * target.onViewClicked.
 */
public class FG_Guide_Select_Catelog_ViewBinding implements Unbinder {
  /**
   * Held until unbind(); a null value here is what marks the binding as already cleared.
   */
  private FG_Guide_Select_Catelog target;

  /**
   * Kept only so unbind() can remove the click listener from the same view it was set on.
   */
  private View tvSkipView;

  private View tvNextView;

  private View llExpandView;

  public FG_Guide_Select_Catelog_ViewBinding(final FG_Guide_Select_Catelog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from the layout; the description string is the
    // name it reports in that failure.
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'mTvSkip' and method 'onViewClicked'");
    target.mTvSkip = Utils.castView(view, R.id.tv_skip, "field 'mTvSkip'", TextView.class);
    tvSkipView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'mTvNext' and method 'onViewClicked'");
    target.mTvNext = Utils.castView(view, R.id.tv_next, "field 'mTvNext'", TextView.class);
    tvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mGvDymaic = Utils.findRequiredViewAsType(source, R.id.gv_dymaic, "field 'mGvDymaic'", MyGridView.class);
    target.mGvStatic = Utils.findRequiredViewAsType(source, R.id.gv_static, "field 'mGvStatic'", MyGridView.class);
    target.mTvDymaicCount = Utils.findRequiredViewAsType(source, R.id.tv_dymaic_count, "field 'mTvDymaicCount'", TextView.class);
    target.mTvStaticCount = Utils.findRequiredViewAsType(source, R.id.tv_static_count, "field 'mTvStaticCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_expand, "field 'll_expand' and method 'onViewClicked'");
    target.ll_expand = Utils.castView(view, R.id.ll_expand, "field 'll_expand'", LinearLayout.class);
    llExpandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.iv_down = Utils.findRequiredViewAsType(source, R.id.iv_down, "field 'iv_down'", ImageView.class);
    target.tv_down_text = Utils.findRequiredViewAsType(source, R.id.tv_down_text, "field 'tv_down_text'", TextView.class);
  }

  @Override
  public void unbind() {
    FG_Guide_Select_Catelog target = this.target;
    // Stops a second unbind(); without it the method would reach the listener views, which the
    // first call already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSkip = null;
    target.mTvNext = null;
    target.mGvDymaic = null;
    target.mGvStatic = null;
    target.mTvDymaicCount = null;
    target.mTvStaticCount = null;
    target.ll_expand = null;
    target.iv_down = null;
    target.tv_down_text = null;

    // The anonymous listeners capture target, so they are removed to stop the views from keeping
    // the fragment reachable.
    tvSkipView.setOnClickListener(null);
    tvSkipView = null;
    tvNextView.setOnClickListener(null);
    tvNextView = null;
    llExpandView.setOnClickListener(null);
    llExpandView = null;
  }
}
