/*
 * Container activity that shows a single fragment named by its class in the intent. createIntent
 * packs the class name, the title and an optional bundle into the extras. loadFragment reads them
 * back, creates the fragment by reflection, passes every extra to it as arguments and places it in
 * ll_fragment. If the class cannot be created, the activity finishes.
 */
package com.quateno.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.common.android.library_common.check.Checker;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.common.android.library_common.util_ui.OnKeyDownListener;
import com.quateno.project.R;

public class AC_WebViewContainBase extends AC_ContainFGBase {

    public static Intent createIntent(Context context, String fgName, String title, Bundle bundle) {

        // fgName is checked before it goes into the intent.
        Checker.checkString(fgName);

        final Intent intent = new Intent(context, AC_WebViewContainBase.class);
        intent.putExtra("fragmentName", fgName);
        intent.putExtra("title", title);

        // The bundle's keys are merged at the top level after fragmentName and title, so a key
        // with the same name in the bundle replaces those two values.
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        return intent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setOnKeyDownListener(OnKeyDownListener onKeyDownListener) {

        // Stores the listener in the inherited keyDownListener field, which getOnKeyDownListener
        // returns.
        keyDownListener = onKeyDownListener;
    }

    @Override
    public OnKeyDownListener getOnKeyDownListener() {

        return keyDownListener;
    }

    @Override
    protected void loadFragment(Intent intent) {

        Bundle bundle = intent.getExtras();
        try {
            String fgName = intent.getStringExtra("fragmentName");

            checkFragmentName(fgName);
            // fgName must be a fully qualified Fragment class name with a public no-arg
            // constructor. A failure here is logged and closes the page.
            fragment = (Fragment) Class.forName(fgName).newInstance();

        } catch (Exception e) {

            e.printStackTrace();
            finish();
            return;
        }

        if (bundle != null) {
            // enterAnim defaults to true. It is set only when the intent has extras.
            enterAnim = bundle.getBoolean("enterAnim", true);

            // 传递参数个fragment
            fragment.setArguments(bundle);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.ll_fragment, fragment);
        // commit, unlike commitAllowingStateLoss, throws if the activity state has already been
        // saved.
        transaction.commit();
    }
}
