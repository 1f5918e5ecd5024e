/*
 * Runs the WeChat sign-in dialog, a full-screen, non-cancellable panel with a sign-in button, a
 * close button and a consent row whose text links to the user and privacy documents.
 * onCreateDialog builds the views, then onActivityCreated reads the needPay and isMain arguments
 * and retitles the panel when payment is needed. A tap on the sign-in button goes through
 * WxSignIn, then loginWithWxInfo sends the WeChat profile to the backend, saves the returned user,
 * and posts EventBus events chosen by needPay and isMain before closing. Every dismissal also
 * posts a user-data refresh event from onDismiss.
 */
package com.quateno.activity.my;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api.main.ApiClient;

import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.callback.HttpCallback;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.SessionCache;
import com.common.android.library_common.util_common.SpUtil;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_common.drawable.ShapeDrawableUtil;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.common.android.library_common.util_ui.OnActivityForResultListener;
import com.quateno.activity.AC_Main;
import com.quateno.activity.FG_DialogBase;
import com.quateno.bean.UserBean;
import com.quateno.bean.eventtypes.ET_HomeSpecialLogic;
import com.quateno.bean.pay.hm.HM_WxInfo;
import com.quateno.h5.utils.H5_PageForward;
import com.quateno.project.R;
import com.quateno.utils.Analytics;
import com.quateno.utils.JsonUtil;
import com.quateno.utils.QqGroupJoiner;

import standin.wechat.WxSignIn;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * 微信登录弹窗
 */
public class FG_WeixinLogin extends FG_DialogBase implements OnActivityForResultListener {

    public static final String TAG = "FG_WeixinLogin";
    /**
     * Read from the arguments in onActivityCreated; when true, a successful login also posts a pay
     * request event.
     */
    protected boolean needPay;
    /**
     * Chooses which pay request event follows login; it stays false when the caller used
     * createArguments.
     */
    protected boolean isMain;
    protected TextView tvWxTitle;
    protected TextView tvWxTitleHint;
    /**
     * Toggled by the consent row; only the checkbox icon and tvNoSelectHint follow it here.
     */
    protected boolean protoclSelected = false;
    TextView tvNoSelectHint;


    /**
     * Sets only needPay, so isMain reads as false. For example, createArguments(true) leads, after
     * login, to TASKID_WALLPAPER_SEND_PAY_REQUEST and then TASKID_WECHAT_BIND_SUCCESS.
     */
    public static Bundle createArguments(boolean needPay) {
        Bundle args = new Bundle();
        args.putBoolean("needPay", needPay);
        return args;
    }

    /**
     * Empty arguments leave needPay and isMain false, so a login posts only the bind success
     * event.
     */
    public static FG_WeixinLogin newInstance() {
        Bundle args = new Bundle();

        FG_WeixinLogin fragment = new FG_WeixinLogin();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Posts the main pay request event and closes without the state-loss check; the dismissal also
     * fires the refresh event in onDismiss.
     */
    protected void finishWithPayRequest() {
        EventBus.getDefault().post(new ET_HomeSpecialLogic(ET_HomeSpecialLogic.TASKID_SEND_PAY_REQUEST));
        dismissAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            needPay = arguments.getBoolean("needPay", false);
            isMain = arguments.getBoolean("isMain", false);
        }
        // Registers this fragment as the hosting activity's result listener. AC_Main is tested
        // first, and any other host type leaves no listener registered.
        if (getActivity() instanceof AC_Main) {
            ((AC_Main) getActivity()).setOnActivityForResultListener(this);
        } else if (getActivity() instanceof AC_ContainFGBase) {
            ((AC_ContainFGBase) getActivity()).setOnActivityForResultListener(this);
        }

        if (needPay) {
            // tvWxTitle is already set here because DialogFragment builds its dialog in
            // onCreateDialog while inflating its layout, before onActivityCreated runs.
            tvWxTitle.setText(getResources().getString(R.string.bind_wx));
            tvWxTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Zero decor padding, a transparent background and full-size layout params let the
        // inflated layout draw the whole visible panel itself.
        Window window = dialog.getWindow();
        if (null != window) {
            View decor = window.getDecorView();
            decor.setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

            // On API 28 and up the window may extend into the short-edge display cutout, so the
            // full-screen background covers it too.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setAttributes(lp);
        }

        View viewDlg = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_weixin_login, null);
        ImageView ivClose = viewDlg.findViewById(R.id.iv_close);
        tvWxTitle = viewDlg.findViewById(R.id.tv_wx_title);
        tvWxTitleHint = viewDlg.findViewById(R.id.tv_wx_title_hint);
        LinearLayout llProtocl = viewDlg.findViewById(R.id.ll_protocl);
        TextView tvProtocl = viewDlg.findViewById(R.id.tv_protocl);
        ImageView ivProtocl = viewDlg.findViewById(R.id.iv_protocl);
        tvNoSelectHint = viewDlg.findViewById(R.id.tv_no_select_hint);

        //设置协议
        String str = getResources().getString(R.string.login_protocl_hint);
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        // Offsets 6 to 12 and the last six characters must match where the link text sits in
        // login_protocl_hint; a string shorter than 12 characters makes setSpan throw.
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.protocl_private_color)), 6, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); // 设置指定位置文字的颜色
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.protocl_private_color)), str.length() - 6, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); // 设置指定位置文字的颜色
        // Without LinkMovementMethod, the ClickableSpans below would draw but never receive taps.
        tvProtocl.setMovementMethod(LinkMovementMethod.getInstance());
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The target address and page title come from the doc config. With no address
                // nothing opens, but the analytics event is still logged.
                String url = QqGroupJoiner.getConfig("doc", "userProtocalValue");
                String userProtocalName = QqGroupJoiner.getConfig("doc", "userProtocalName");
                if (!TextUtils.isEmpty(url)) {
                    H5_PageForward.h5ForwardToH5Page(getActivity(), url, userProtocalName, 2023, true);
                }
                Analytics.onEvent(BaseApplication.getContext(), "button_user_agreement");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Replaces the default link look so the span keeps the same color as the
                // foreground span and shows no underline.
                ds.setColor(getResources().getColor(R.color.protocl_private_color));
                ds.setUnderlineText(false);
            }
        }, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = QqGroupJoiner.getConfig("doc", "privacyProtocalValue");
                String privacyProtocalName = QqGroupJoiner.getConfig("doc", "privacyProtocalName");
                if (!TextUtils.isEmpty(url)) {
                    H5_PageForward.h5ForwardToH5Page(getActivity(), url, privacyProtocalName, 2023, true);
                }
                Analytics.onEvent(BaseApplication.getContext(), "button_privacy_policy");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.protocl_private_color));
                ds.setUnderlineText(false);
            }
        }, str.length() - 6, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvProtocl.setText(ssb);
        // A transparent highlight keeps the text from flashing a selection color when a link is
        // tapped.
        tvProtocl.setHighlightColor(getResources().getColor(R.color.transparent));

        RelativeLayout rlLogin = viewDlg.findViewById(R.id.rl_login);
        rlLogin.setBackgroundDrawable(ShapeDrawableUtil.createDrawable(getActivity(), ShapeDrawableUtil.ShapeType.RECTANGLE, getResources().getColor(R.color.color_16), getResources().getColor(R.color.color_16), 0.0F, 22.0F));
        // Each tap flips the consent flag: selecting hides the warning hint, and unselecting shows
        // it again.
        llProtocl.setOnClickListener(view -> {
            protoclSelected = !protoclSelected;
            if (protoclSelected) {
                ivProtocl.setImageResource(R.drawable.icon_protocl_selected_2);
                tvNoSelectHint.setVisibility(View.GONE);
            } else {
                ivProtocl.setImageResource(R.drawable.icon_protocl_unselect);
                tvNoSelectHint.setVisibility(View.VISIBLE);
            }
            Analytics.onEvent("login_page_check_privacy_policy_2");
        });
        ivClose.setOnClickListener(view -> {
            Analytics.onEvent("login_page_qiut_2");
            // onDismiss below posts the same refresh event as well.
            EventBus.getDefault().post(new ET_HomeSpecialLogic(ET_HomeSpecialLogic.TASKID_REFRESH_USER_DATA));
            dismissAllowingStateLoss();
        });
        rlLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.onEvent("login_page_wechat_click_2");
                // WxSignIn reports back through one of two callbacks. Success passes the open id,
                // nickname and avatar URL on to the backend login, and failure shows its reason as
                // a toast.
                WxSignIn.signIn(new WxSignIn.Callback() {
                    @Override
                    public void onSignedIn(String openId, String nickname, String headImgUrl) {
                        HM_WxInfo info = new HM_WxInfo();
                        info.openid = openId;
                        info.nickname = nickname;
                        info.headimgurl = headImgUrl;
                        loginWithWxInfo(info);
                    }

                    @Override
                    public void onFailed(String reason) {
                        ToastUtil.showToast(BaseApplication.getContext(), reason);
                    }
                });
            }
        });
        dialog.setContentView(viewDlg);
        // Together with the key listener below, back presses and outside taps cannot close the
        // dialog; it closes only through the close button or a successful login.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the back key on press so it does not reach the dialog's default
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });
        Analytics.onEvent("login_page_show_2");
        return dialog;
    }

    /**
     * The dialog's own dismiss listener belongs to DialogFragment, so the refresh is posted here,
     * on every dismiss.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.getDefault().post(new ET_HomeSpecialLogic(ET_HomeSpecialLogic.TASKID_REFRESH_USER_DATA));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public static Bundle createArgumentsWithMain(boolean needPay, boolean isMain) {
        Bundle args = new Bundle();
        args.putBoolean("needPay", needPay);
        args.putBoolean("isMain", isMain);
        return args;
    }

    @Override
    public void onActivityForResult(int requestCode, int resultCode, Intent data) {
        // Only logs the request and result codes; no result changes the dialog state.
        Log.i("loginPage handler", requestCode + "," + resultCode);
    }

    private void loginWithWxInfo(HM_WxInfo info) {
        // The keys openId, name and avatarUrl are the field names that the wxLogin request sends.
        HashMap<String, Object> map = new HashMap<>();
        map.put("openId", info.openid);
        map.put("name", info.nickname);
        map.put("avatarUrl", info.headimgurl);

        ApiClient.wxLogin(getActivity(), map, new HttpCallback<UserBean>(getActivity()) {
            @Override
            protected void onSuccess(UserBean userBean) {
                // The user is stored as JSON under user_info_json_key, and SessionCache.cachedData
                // is then reset to null.
                String userJson = JsonUtil.toJson(userBean);
                SpUtil.getInstance().putString("user_info_json_key", userJson);
                Analytics.onEvent("wechat_login_successful_2");
                SessionCache.cachedData = null;
                // Sets the USER_INFO flags: isLogin becomes true, and isVip is true exactly when
                // the response carries a memberVip object.
                SpUtil prefs = new SpUtil(BaseApplication.getContext(), "USER_INFO");
                prefs.put("isLogin", true);
                prefs.put("isVip", userBean.memberVip != null);
                // With needPay set, isMain picks the main pay request event and otherwise the
                // wallpaper one; the bind success event follows in every case.
                if (needPay) {
                    if (isMain) {
                        EventBus.getDefault().post(new ET_HomeSpecialLogic(ET_HomeSpecialLogic.TASKID_SEND_PAY_REQUEST));
                    } else {
                        EventBus.getDefault().post(new ET_HomeSpecialLogic(ET_HomeSpecialLogic.TASKID_WALLPAPER_SEND_PAY_REQUEST));
                    }
                }
                EventBus.getDefault().post(new ET_HomeSpecialLogic(ET_HomeSpecialLogic.TASKID_WECHAT_BIND_SUCCESS));
                // Dismissing last means listeners receive the pay and bind events before onDismiss
                // posts the refresh event.
                FG_WeixinLogin.this.dismissAllowingStateLoss();
            }

            @Override
            protected void onFailure(BN_Exception e) {
                // The dialog stays open on failure; only the error description is shown as a
                // toast.
                ToastUtil.showToast(BaseApplication.getContext(), e.getErrorDesc());
            }
        }, false, null);
    }
}
