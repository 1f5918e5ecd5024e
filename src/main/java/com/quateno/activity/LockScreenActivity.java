/*
 * Activity whose onCreate, after the base setup, adds window flags so it appears above the lock
 * screen and turns the screen on when shown.
 */
package com.quateno.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.common.android.library_common.util_ui.AC_Base;

/**
 * 在锁屏界面之上显示并点亮屏幕的页面
 */
public class LockScreenActivity extends AC_Base {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }
}
