/*
 * Builds the user's "mine" screen: initView finds the views, routes their clicks to onClick and
 * ends by calling refreshVipStatus. refreshVipStatus reads the cached MemberInfo from
 * DecorateConfigManager and picks one of four membership displays. In the not-bought case it also
 * requests PayInfo through ApiClient, and the success callback goes to refreshPayInfo to show a
 * price and an optional tag. A RefreshUserInfoEvent delivered on the main thread repeats the
 * status refresh. Separate cache helpers measure or delete the cache and download directories and
 * report through handler with message codes 22 and 11.
 */
package com.quateno.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;

import app.api.main.ApiClient;
import app.core.bean.member.MemberInfo;
import app.core.bean.member.PayInfo;

import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.callback.HttpCallback;
import com.common.android.library_common.fragment.utils.FileUtils;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.AppGlobal;
import com.common.android.library_common.util_common.AppUtils;
import com.common.android.library_common.util_common.ClickUtil;
import com.common.android.library_common.util_common.UiManager;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.common.android.library_custom_dialog.CustomDialog;
import com.quateno.activity.BaseFragment;
import com.quateno.activity.decorate.DecoratePermissionActivity;
import com.quateno.activity.my.FG_DownHomePage;
import com.quateno.activity.my.FG_Feedback;
import com.quateno.activity.my.FG_Setting;
import com.quateno.activity.wallpager.FG_CollectHomePage;
import com.quateno.bean.eventtypes.RefreshUserInfoEvent;
import com.quateno.customview.HorizonMenuView;
import com.quateno.project.R;
import com.quateno.ttldx.DecorateConfigManager;
import com.quateno.upgrade.UpgradeManager;
import com.quateno.utils.StatusBarUtils;
import com.quateno.utils.MoneyFormatUtils;
import com.quateno.utils.NotificationHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private HorizonMenuView customerServiceMenu;
    private HorizonMenuView aboutUsMenu;
    private HorizonMenuView appUpdateMenu;
    private HorizonMenuView featureMenu;
    private LinearLayout collectLayout;
    private LinearLayout downloadLayout;
    /**
     * Kept in a field so the button listeners created in showClearCacheDialog can dismiss the same
     * dialog instance.
     */
    CustomDialog cleanDialog;
    private TextView vipSubTitleView;
    private TextView vipBuyView;
    private TextView vipTagView;
    private View statusView;


    /**
     * Deletion runs on a new thread so file IO stays off the main thread, and message 11 is sent
     * only after both directories are processed.
     */
    private void clearCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File downloadDir = BaseApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                File cacheDir = BaseApplication.getContext().getCacheDir();
                FileUtils.deleteFile(cacheDir);
                FileUtils.deleteFile(downloadDir);
                // 11: cache cleared
                handler.sendEmptyMessage(11);
            }
        }).start();
    }

    private void showClearCacheDialog() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_clean_wallpager_hint, null);
        TextView sureTv = v.findViewById(R.id.tv_sure);
        TextView cancelTv = v.findViewById(R.id.tv_cancel);
        try {
            // Only the inflated view is passed to createDialog, so the dialog's content comes from
            // that layout alone.
            cleanDialog = UiManager.getInstance(getActivity()).createDialog(null, null, null, null, null, v, null, null);
            // With both flags false, the dialog cannot be dismissed by touching outside it or by
            // the back key, so it closes only through its two buttons.
            cleanDialog.setCanceledOnTouchOutside(false);
            cleanDialog.setCancelable(false);
            cleanDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanDialog.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationHelper.clear();
                cleanDialog.dismiss();

            }
        });

    }

    private void loadMemberInfo() {
        // A successful response is passed to refreshPayInfo and a failure shows the exception's
        // error description as a toast.
        ApiClient.getPayInfo(requireContext(), new HttpCallback<PayInfo>(requireContext()) {
            @Override
            protected void onSuccess(PayInfo payInfo) {
                refreshPayInfo(payInfo);
            }

            @Override
            protected void onFailure(BN_Exception exception) {
                ToastUtil.show(BaseApplication.getContext(), exception.getErrorDesc());
            }

        }, false, this.mLifeCycleEvents);
    }

    /**
     * Status: 0 not bought, 1 valid, 2 expired, 3 permanent.
     */
    public void refreshVipStatus(int loginStatus) {
        // Status is derived from the cached record. With no record, or with both date strings
        // empty, status stays 0 even if isPermanent is set. isPermanent is checked before
        // isExpired, so a record with both flags true shows as permanent. For example, an
        // endDateTime present with isPermanent false and isExpired true gives 2.
        MemberInfo memberInfo = DecorateConfigManager.getInstance().getMemberInfo();
        int memberStatus = 0;
        if (memberInfo != null && (!TextUtils.isEmpty(memberInfo.startDateTime) || !TextUtils.isEmpty(memberInfo.endDateTime))) {
            if (memberInfo.isPermanent) {
                memberStatus = 3;
            } else if (memberInfo.isExpired) {
                memberStatus = 2;
            } else {
                memberStatus = 1;
            }
        }
        if (memberStatus == 1) {
            // The template's placeholder is filled with endDateTime as received, with no date
            // reformatting.
            String expiredDate = String.format(getResources().getString(R.string.mine_vip_status_normal), memberInfo.endDateTime);
            vipSubTitleView.setText(expiredDate);
            // INVISIBLE keeps the buy button's space in the layout, while GONE would remove it.
            vipBuyView.setVisibility(View.INVISIBLE);
            vipTagView.setVisibility(View.GONE);
        } else if (memberStatus == 2) {
            // The expired template is parsed as HTML, so markup in the string resource is rendered
            // as styled text.
            Spanned expiredDate = HtmlCompat.fromHtml(String.format(getResources().getString(R.string.mine_vip_status_expire), memberInfo.endDateTime), HtmlCompat.FROM_HTML_MODE_LEGACY);
            vipSubTitleView.setText(expiredDate);
            vipBuyView.setVisibility(View.VISIBLE);
            vipBuyView.setText("继续购买");
            vipTagView.setVisibility(View.GONE);
        } else if (memberStatus == 3) {
            vipSubTitleView.setText("永久有效");
            vipBuyView.setVisibility(View.INVISIBLE);
            vipTagView.setVisibility(View.GONE);
        } else {  //未开通
            // The fetch starts before the views below are set. Until refreshPayInfo runs, the
            // screen shows the not-bought text with the buy button and tag hidden.
            loadMemberInfo();
            String expiredDate = getResources().getString(R.string.mine_vip_status_nobuy);
            vipSubTitleView.setText(expiredDate);
            vipBuyView.setVisibility(View.GONE);
            vipTagView.setVisibility(View.GONE);
        }

    }

    @Override
    public void lazyLoad() {
    }

    /**
     * Sizes of both directories are summed, then whole KB are sent as a boxed Long in message 22.
     * Exceptions are only printed, and in that case no message is sent.
     */
    protected void loadCacheSize() {
        try {
            File downloadDir = BaseApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            File cacheDir = BaseApplication.getContext().getCacheDir();
            long fileSize = FileUtils.getFileSize(downloadDir) + FileUtils.getFileSize(cacheDir);
            // size in KB
            fileSize = fileSize / 1024;
            Message message = new Message();
            // 22: cache size calculated
            message.what = 22;
            message.obj = fileSize;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks rejected by ClickUtil.isValidClick are ignored completely.
        if (!ClickUtil.isValidClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.collectLl) {
            Intent intent = AC_ContainFGBase.createIntent(getActivity(), FG_CollectHomePage.class.getName(), "");
            startActivity(intent);
        } else if (id == R.id.downloadLl) {
            Intent intent = AC_ContainFGBase.createIntent(getActivity(), FG_DownHomePage.class.getName(), "");
            startActivity(intent);
        } else if (id == R.id.hmv_customer_service) {
            Intent intent = AC_ContainFGBase.createIntent(getActivity(), FG_Feedback.class.getName(), "");
            startActivity(intent);
        } else if (id == R.id.hmv_about_us) {
            Intent intent = AC_ContainFGBase.createIntent(getActivity(), FG_Setting.class.getName(), "");
            startActivity(intent);
        } else if (id == R.id.tvVipBuy) {
            // The "from" extra uses 3 here and 2 for the feature entry, which tells the started
            // activities apart by entry point.
            Intent intent = new Intent(requireActivity(), ChoosePayActivity.class);
            intent.putExtra("from", 3);
            startActivity(intent);
        } else if (id == R.id.hmv_app_update) {
            UpgradeManager.getInstance(getActivity()).checkUpdate(false);
        } else if (id == R.id.hmv_feature) {
            Intent intent = new Intent(this.activity, DecoratePermissionActivity.class);
            intent.putExtra("from", 2);
            this.startActivity(intent);

        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turned on in onCreate so that onEventPaySuccess below can receive events through
        // BaseFragment's event bus handling.
        setNeedEventBus(true);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPaySuccess(RefreshUserInfoEvent event) {
        refreshVipStatus(0);
    }


    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void initView(View v) {
        statusView = v.findViewById(R.id.mineStatusView);
        // A full-width spacer with the status bar's height pushes the screen content below the
        // status bar.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight());
        statusView.setLayoutParams(layoutParams);

        customerServiceMenu = v.findViewById(R.id.hmv_customer_service);
        aboutUsMenu = v.findViewById(R.id.hmv_about_us);
        appUpdateMenu = v.findViewById(R.id.hmv_app_update);
        featureMenu = v.findViewById(R.id.hmv_feature);
        collectLayout = v.findViewById(R.id.collectLl);
        downloadLayout = v.findViewById(R.id.downloadLl);
        vipSubTitleView = v.findViewById(R.id.tvVipSubTitle);
        vipBuyView = v.findViewById(R.id.tvVipBuy);
        vipTagView = v.findViewById(R.id.tagTv);

        collectLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        customerServiceMenu.setOnClickListener(this);
        aboutUsMenu.setOnClickListener(this);
        vipBuyView.setOnClickListener(this);
        appUpdateMenu.setOnClickListener(this);
        featureMenu.setOnClickListener(this);

        // The version_hint resource is formatted with the app's version name.
        appUpdateMenu.setContent(getResources().getString(R.string.version_hint, AppUtils.getVersionName(BaseApplication.getContext())));
        // TextUtils.isEmpty covers null too, so an unset or empty AppGlobal.customerService falls
        // back to the fixed label.
        String customerServiceText = TextUtils.isEmpty(AppGlobal.customerService) ? "联系客服" : AppGlobal.customerService;
        customerServiceMenu.setTitle(customerServiceText);
        // This call comes last because it writes to the vip views assigned above, and calling it
        // earlier would use null fields.
        refreshVipStatus(-1);

    }

    private void refreshPayInfo(PayInfo payInfo) {
        MemberInfo memberInfo = DecorateConfigManager.getInstance().getMemberInfo();
        // The method returns early when the member already has an end date, so a member's status
        // text is not replaced by a price, or when payInfo is null. For example, a null MemberInfo
        // with a non-null payInfo continues on to show the price.
        if ((memberInfo != null && !TextUtils.isEmpty(memberInfo.endDateTime)) || payInfo == null) {
            return;
        }
        vipBuyView.setVisibility(View.VISIBLE);
        // An empty tag leaves the tag view in the GONE state that refreshVipStatus set.
        if (!TextUtils.isEmpty(payInfo.tag)) {
            vipTagView.setText(payInfo.tag);
            vipTagView.setVisibility(View.VISIBLE);
        }

        // sellPrice is formatted by MoneyFormatUtils with 2 as its second argument and inserted
        // into the price template.
        vipBuyView.setText(String.format(getResources().getString(R.string.mine_pay_money_unit_text), MoneyFormatUtils.format(payInfo.sellPrice, 2)));
    }


}
