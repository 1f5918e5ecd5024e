/*
 * Shows the about section of the settings screen. It binds the fg_setting layout, adds a child
 * view titled with the about_us string, and fills in the version label from the installed version
 * name. Taps on five rows reach onClick through FG_Setting_ViewBinding. Four of them log an
 * analytics event, and each row then either runs an update check or opens HtmlWebActivity with a
 * fixed title and page.
 */
package com.quateno.activity.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.util_common.AppUtils;
import com.quateno.activity.FG_BtBase;
import com.quateno.project.R;
import com.quateno.upgrade.UpgradeManager;
import com.quateno.utils.Analytics;

public class FG_Setting extends FG_BtBase {

    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.ll_update)
    LinearLayout ll_update;
    @BindView(R.id.ll_user_protocl)
    LinearLayout mLlUserProtocl;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View viewMain = bindView(R.layout.fg_setting, container);
        viewMain = addChildView(viewMain,getResources().getString(R.string.about_us));

        // Reads mTvVersion, so it must run after bindView has bound the layout's fields.
        updateVersionText();

        return viewMain;
    }

    private void updateVersionText() {
        // version_hint is a format string; the version name from AppUtils is substituted into it,
        // so the label follows the build that is installed.
        mTvVersion.setText(getResources().getString(R.string.version_hint, AppUtils.getVersionName(getActivity())));
    }

    @OnClick({R.id.ll_update, R.id.ll_private, R.id.ll_user_protocl, R.id.ll_copyright, R.id.ll_pay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_update:
                Analytics.onEvent(getActivity(), "about_us_button_update");
                // Goes to the UpgradeManager instance for this activity; the false argument is
                // passed through unchanged.
                UpgradeManager.getInstance(getActivity()).checkUpdate(false);
                break;
            case R.id.ll_private:
                Analytics.onEvent(getActivity(), "about_us_button_privacy");
                HtmlWebActivity.start(getActivity(), getString(R.string.my_hint_13), "https://www.docs.example/protocol/app/privacy.html");
                break;
            case R.id.ll_user_protocl:
                Analytics.onEvent(getActivity(), "about_us_button_user");
                HtmlWebActivity.start(getActivity(), getString(R.string.my_hint_11), "https://www.docs.example/protocol/app/user.html");
                break;
            case R.id.ll_copyright:
                Analytics.onEvent(getActivity(), "about_us_button_copyright");
                HtmlWebActivity.start(getActivity(), getString(R.string.my_hint_12), "https://www.docs.example/protocol/app/copyright.html");
                break;
            // Unlike the other page rows, this one records no analytics event before opening its
            // page.
            case R.id.ll_pay:
                HtmlWebActivity.start(getActivity(), getString(R.string.my_hint_15), "https://www.docs.example/protocol/app/zzfw.html");
                break;
        }
    }
}
