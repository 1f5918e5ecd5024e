/*
 * ButterKnife binding for AC_Main. The constructor looks up the pager and tab views under the
 * given root, casts each to its field type and wires the three clickable tabs to onClickView
 * through debouncing listeners. unbind undoes this exactly once: it nulls the target's view fields
 * and removes the click listeners, and a second call throws IllegalStateException.
 */
package com.quateno.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quateno.project.R;

public class AC_Main_ViewBinding implements Unbinder {
  private AC_Main target;

  private View tabHomeView;
  private View tabMineView;
  private View tabVipView;

  @UiThread
  public AC_Main_ViewBinding(AC_Main target) {
    // The default root is the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AC_Main_ViewBinding(final AC_Main target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent, and the description string names the field in
    // that error.
    target.mainVp = Utils.findRequiredViewAsType(source, R.id.main_vp, "field 'mainVp'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tab_home_tv, "field 'tabHomeTv' and method 'onClickView'");
    target.tabHomeTv = Utils.castView(view, R.id.tab_home_tv, "field 'tabHomeTv'", TextView.class);
    tabHomeView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession before forwarding
    // to onClickView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.tabVipTv = Utils.findRequiredViewAsType(source, R.id.tab_vip_tv, "field 'tabVipTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tab_mine_tv, "field 'tabMineTv' and method 'onClickView'");
    target.tabMineTv = Utils.castView(view, R.id.tab_mine_tv, "field 'tabMineTv'", TextView.class);
    tabMineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.tab_vip_tag_tv = Utils.findRequiredViewAsType(source, R.id.tab_vip_tag_tv, "field 'tab_vip_tag_tv'", TextView.class);
    // The VIP click goes to the tab_vip_rl layout. tabVipTv is only bound as a field and gets no
    // listener.
    view = Utils.findRequiredView(source, R.id.tab_vip_rl, "field 'tabVipRl' and method 'onClickView'");
    target.tabVipRl = Utils.castView(view, R.id.tab_vip_rl, "field 'tabVipRl'", RelativeLayout.class);
    tabVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AC_Main target = this.target;
    // target is nulled on the first call, so a repeat call fails here before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainVp = null;
    target.tabHomeTv = null;
    target.tabVipTv = null;
    target.tabMineTv = null;
    target.tab_vip_tag_tv = null;
    target.tabVipRl = null;

    tabHomeView.setOnClickListener(null);
    tabHomeView = null;
    tabMineView.setOnClickListener(null);
    tabMineView = null;
    tabVipView.setOnClickListener(null);
    tabVipView = null;
  }
}
