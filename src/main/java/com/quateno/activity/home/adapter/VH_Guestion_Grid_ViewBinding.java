/*
 * Wires VH_Guestion_Grid's tv_title field to the R.id.tv_title view inside source, and clears that
 * field again on unbind. findRequiredViewAsType throws when the view is absent or is not a
 * TextView. unbind may run only once: a second call throws IllegalStateException because target is
 * already null.
 */
package com.quateno.activity.home.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quateno.project.R;

public class VH_Guestion_Grid_ViewBinding implements Unbinder {
  private VH_Guestion_Grid target;

  @UiThread
  public VH_Guestion_Grid_ViewBinding(VH_Guestion_Grid target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VH_Guestion_Grid target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
  }
}
