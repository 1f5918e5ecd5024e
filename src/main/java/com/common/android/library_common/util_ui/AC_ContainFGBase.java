/*
 * Generic host Activity for a single Fragment. createIntent builds an intent naming a Fragment
 * class. On a fresh start, onCreate inflates a container, builds that class through
 * FragmentUtils.newInstance and commits it; after recreation it looks up the fragment the
 * framework restored instead. enterAnim is read from the extras inside loadFragment, before
 * onCreate checks it, and it is checked again in finish for the exit transition. A fragment can
 * register an OnKeyDownListener to see key presses.
 */
package com.common.android.library_common.util_ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.common.android.library_common.fragment.utils.FragmentUtils;
import com.quateno.project.R;

/**
 * 承载一个 Fragment 的页面：Fragment 由 intent 中的类名 "fragmentName" 创建，
 * intent 的全部 extras（含 "title"）作为 Fragment 的 arguments；按键转给 OnKeyDownListener。
 */
public class AC_ContainFGBase extends AC_Base {

    public static final String KEY_FRAGMENT_NAME = "fragmentName";
    public static final String KEY_TITLE = "title";
    public static final String KEY_ENTER_ANIM = "enterAnim";

    protected Fragment fragment;
    protected OnKeyDownListener keyDownListener;
    protected boolean enterAnim = true;

    public static Intent createIntent(Context context, String fgClassName, String title) {
        Intent intent = new Intent(context, AC_ContainFGBase.class);
        intent.putExtra(KEY_FRAGMENT_NAME, fgClassName);
        intent.putExtra(KEY_TITLE, title);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_contain_fg_base);
        // After recreation the FragmentManager has already restored the fragment, so building
        // another would add a second copy to the container.
        if (savedInstanceState == null) {
            loadFragment(getIntent());
        } else {
            // enterAnim is not re-read on this path, so a recreated page uses the field's default
            // of true.
            fragment = getSupportFragmentManager().findFragmentById(R.id.ll_fragment);
        }
        if (enterAnim) {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        }
    }

    protected void loadFragment(Intent intent) {
        Bundle bundle = intent.getExtras();
        String fgName = intent.getStringExtra(KEY_FRAGMENT_NAME);
        checkFragmentName(fgName);
        try {
            fragment = FragmentUtils.newInstance(fgName);
        } catch (Exception e) {
            // Wraps any creation failure with the class name, and the exception escapes onCreate.
            throw new IllegalArgumentException("cannot create fragment " + fgName, e);
        }
        if (bundle != null) {
            // Defaults to true when the key is absent.
            enterAnim = bundle.getBoolean(KEY_ENTER_ANIM, true);
            // All extras, including fragmentName and title, become the fragment's arguments.
            fragment.setArguments(bundle);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.ll_fragment, fragment);
        transaction.commit();
    }

    protected void checkFragmentName(String fgName) {
        if (TextUtils.isEmpty(fgName)) {
            throw new IllegalArgumentException("fragmentName is empty");
        }
    }

    public void setOnKeyDownListener(OnKeyDownListener onKeyDownListener) {
        this.keyDownListener = onKeyDownListener;
    }

    public OnKeyDownListener getOnKeyDownListener() {
        return keyDownListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyDownListener != null) {
            keyDownListener.onKeyDown(keyCode, event);
            // 返回键由 Fragment 自己处理（关闭或提示）
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied right after super.finish, as the counterpart of the enter transition set in
        // onCreate.
        if (enterAnim) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }
}
