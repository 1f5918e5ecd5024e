package com.google.android.material.appbar;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Test-only stand-in for material's AppBarLayout (not on the build's classpath). SmartRefreshLayout's
 * DesignUtil links AppBarLayout.OnOffsetChangedListener when a refresh layout is attached to a
 * window, which the JVM's verifier resolves even though the app holds no CoordinatorLayout; without
 * it every shown SmartRefreshLayout fails. Delete this file once material's classes are on the
 * classpath.
 */
public class AppBarLayout extends LinearLayout {

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public AppBarLayout(Context context) {
        super(context);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
    }
}
