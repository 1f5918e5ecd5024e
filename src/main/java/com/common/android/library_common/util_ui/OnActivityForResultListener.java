/*
 * Lets a Fragment implement onActivityForResult and still be passed to
 * AC_Base.setOnActivityForResultListener, because the default onActivityResult forwards every
 * result unchanged.
 */
package com.common.android.library_common.util_ui;

import android.content.Intent;

/**
 * 页面 onActivityResult 的转发接口（Fragment 一侧）；作为 OnActivityResultListener 注册时转到 onActivityForResult
 */
public interface OnActivityForResultListener extends OnActivityResultListener {
    void onActivityForResult(int requestCode, int resultCode, Intent data);

    @Override
    default void onActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityForResult(requestCode, resultCode, data);
    }
}
