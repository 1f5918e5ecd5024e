/*
 * Base class for the app's tab and detail fragments, adding one flag shared by all of them.
 */
package com.quateno.activity;

import com.common.android.library_common.fragment.FG_BtCommonBase;

/**
 * Base of the app's tab and detail fragments (layout binding, EventBus, lifecycle events, VIP state
 * come from FG_BtCommonBase). Adds the flag telling that the app is left on purpose for a system
 * page (e.g. the live-wallpaper chooser).
 */
public abstract class FG_Tab extends FG_BtCommonBase {
    /**
     * Static and volatile, so every fragment and thread sees the same value.
     */
    private static volatile boolean monSdkUsing;

    /** true while the user is sent to a system page by this app. */
    public void setMonSdkUsingReason(boolean using) {
        monSdkUsing = using;
    }
}
