/*
 * Called on every key down. It returns nothing, so it cannot stop the host's handling of other
 * keys.
 */
package com.common.android.library_common.util_ui;

import android.view.KeyEvent;

/**
 * 宿主 Activity 把按键事件转给 Fragment
 */
public interface OnKeyDownListener {
    void onKeyDown(int keyCode, KeyEvent event);
}
