/*
 * Connects an FG_Wallpager_Detail_Recycle's views to its fields. The constructor assigns each
 * required view to the target and routes clicks on back, more and volume to target.onClick. unbind
 * reverses this once: it nulls the fields and removes the three listeners, so the views no longer
 * reference the fragment.
 */
package com.quateno.activity.wallpager;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.aspsine.irecyclerview.IRecyclerView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quateno.project.R;

/**
 * Binds FG_Wallpager_Detail_Recycle's views and routes clicks on back, more and volume to target.onClick.
 */
public class FG_Wallpager_Detail_Recycle_ViewBinding implements Unbinder {
  private FG_Wallpager_Detail_Recycle target;

  private View view_iv_back;

  private View view_iv_more;

  /**
   * This is the same view as target.iv_vol, kept here so unbind can clear its listener after the
   * target's field has been nulled.
   */
  private View view_iv_vol;

  @UiThread
  public FG_Wallpager_Detail_Recycle_ViewBinding(final FG_Wallpager_Detail_Recycle target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has
    // another type, so binding fails at once instead of leaving a null field.
    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", IRecyclerView.class);
    target.mLlBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'mLlBack'", LinearLayout.class);
    target.fl_ad_show_count_tv = Utils.findRequiredViewAsType(source, R.id.fl_ad_show_count_tv, "field 'fl_ad_show_count_tv'", TextView.class);
    target.fl_vip = Utils.findRequiredViewAsType(source, R.id.fl_vip, "field 'fl_vip'", ConstraintLayout.class);
    // iv_vol is both a field and a click source. It is looked up here and cast to ImageView for
    // the field, then looked up again below to receive the listener.
    view = Utils.findRequiredView(source, R.id.iv_vol, "field 'iv_vol' and method 'onClick'");
    target.iv_vol = Utils.castView(view, R.id.iv_vol, "field 'iv_vol'", ImageView.class);
    target.ll_set_wallpaper_guide = Utils.findRequiredViewAsType(source, R.id.ll_set_wallpaper_guide, "field 'll_set_wallpaper_guide'", LinearLayout.class);
    target.set_wallpaper_guide_cl = Utils.findRequiredViewAsType(source, R.id.set_wallpaper_guide_cl, "field 'set_wallpaper_guide_cl'", ConstraintLayout.class);
    target.tv_vip_price = Utils.findRequiredViewAsType(source, R.id.tv_vip_price, "field 'tv_vip_price'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view_iv_back = view;
    // Debouncing ignores further clicks until the main thread has moved on, so a quick double tap
    // calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more, "method 'onClick'");
    view_iv_more = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_vol, "method 'onClick'");
    view_iv_vol = view;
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
    FG_Wallpager_Detail_Recycle target = this.target;
    // Binding is one-shot: a second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerview = null;
    target.mLlBack = null;
    target.fl_ad_show_count_tv = null;
    target.fl_vip = null;
    target.iv_vol = null;
    target.ll_set_wallpaper_guide = null;
    target.set_wallpaper_guide_cl = null;
    target.tv_vip_price = null;

    view_iv_back.setOnClickListener(null);
    view_iv_back = null;

    view_iv_more.setOnClickListener(null);
    view_iv_more = null;

    view_iv_vol.setOnClickListener(null);
    view_iv_vol = null;
  }
}
