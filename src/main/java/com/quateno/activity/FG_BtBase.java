package com.quateno.activity;

import com.common.android.library_common.fragment.FG_BtCommonBase;

/**
 * 应用内普通页面 Fragment 基类（设置、反馈等由 AC_ContainFGBase 承载的页面）
 */
public abstract class FG_BtBase extends FG_BtCommonBase {
}
