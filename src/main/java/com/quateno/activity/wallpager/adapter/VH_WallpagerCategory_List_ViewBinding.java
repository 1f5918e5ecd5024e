/*
 * Assigns the one required text view of a VH_WallpagerCategory_List to its field on construction
 * and clears it on unbind; no click listeners are involved.
 */
package com.quateno.activity.wallpager.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quateno.project.R;

/**
 * Binds VH_WallpagerCategory_List's category text.
 */
public class VH_WallpagerCategory_List_ViewBinding implements Unbinder {
  private VH_WallpagerCategory_List target;

  @UiThread
  public VH_WallpagerCategory_List_ViewBinding(final VH_WallpagerCategory_List target, View source) {
    this.target = target;

    View view;
    // Throws if the item layout lacks tv_category or that view is not a TextView.
    target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VH_WallpagerCategory_List target = this.target;
    // Unbinding a second time throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_category = null;
  }
}
