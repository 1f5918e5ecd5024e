/*
 * Single callback that AC_Base calls with each result, after its own super call.
 */
package com.common.android.library_common.util_ui;

import android.content.Intent;

/**
 * 页面 onActivityResult 的转发接口
 */
public interface OnActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
