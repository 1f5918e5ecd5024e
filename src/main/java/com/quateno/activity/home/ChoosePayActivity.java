/*
 * Hosts VipFragment in fl_choose_pay_content and passes it the int extra "from", which falls back
 * to 0 when the intent or the extra is missing.
 */
package com.quateno.activity.home;

import android.os.Bundle;

import com.common.android.library_common.util_ui.AC_Base;
import com.quateno.project.R;

/**
 * 开通会员页：承载 VipFragment，int 参数 from 为入口（1 首页，2 壁纸，3 我的，4 启动）
 */
public class ChoosePayActivity extends AC_Base {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_choose_pay);
        int from = getIntent() != null ? getIntent().getIntExtra("from", 0) : 0;
        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // existing VipFragment and a second replace would be redundant.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_choose_pay_content, VipFragment.newInstance(from))
                    .commitAllowingStateLoss();
        }
    }
}
