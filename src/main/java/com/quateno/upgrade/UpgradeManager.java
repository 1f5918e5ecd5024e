/*
 * Each getInstance call builds a new manager bound to the given context, which shows the dialog
 * and toasts and launches the browser. checkUpdate sends the current version name to the server.
 * On reply it shows the update dialog or, for manual checks only, a toast. The checking flag
 * blocks a second request on the same instance until a reply arrives.
 */
package com.quateno.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.api.system.AppApi;

import com.common.android.library_common.callback.HttpCallback;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.AppUtils;
import com.common.android.library_common.util_common.ToastUtil;
import com.quateno.bean.system.BN_AppVersion;

/**
 * 版本更新检查：启动后自动检查（无新版本时不提示），“我的”与“关于我们”中手动检查（无新版本时提示已是最新）。
 * 有新版本时弹出更新说明，“立即更新”用浏览器打开安装包地址；强制更新时不能关闭。
 */
public class UpgradeManager {

    private final Context context;
    private boolean checking;
    private AlertDialog upgradeDialog;

    private UpgradeManager(Context context) {
        this.context = context;
    }

    /**
     * 每次按页面取一个实例，弹窗挂在该页面上。
     */
    public static UpgradeManager getInstance(Context context) {
        return new UpgradeManager(context);
    }

    /**
     * @param auto true 为启动时的自动检查（静默），false 为用户手动检查
     */
    public void checkUpdate(final boolean auto) {
        // A second call while a request is in flight is ignored; the flag is cleared in both
        // callbacks.
        if (context == null || checking) {
            return;
        }
        checking = true;
        String versionName = AppUtils.getVersionName(context);
        AppApi.fetchUpgradeInfoForVersion(context, versionName, new HttpCallback<BN_AppVersion>(context, !auto) {
            @Override
            protected void onSuccess(BN_AppVersion version) {
                checking = false;
                // A dialog needs both needUpdate and a non-empty downloadUrl; otherwise a manual
                // check reports that the app is current.
                if (version != null && version.needUpdate && !TextUtils.isEmpty(version.downloadUrl)) {
                    showUpgradeDialog(version);
                } else if (!auto) {
                    ToastUtil.show(context, "当前已是最新版本");
                }
            }

            @Override
            protected void onError(BN_Exception exception) {
                checking = false;
                if (!auto) {
                    // The server's error text is preferred; an empty or missing one falls back to
                    // the generic retry message.
                    ToastUtil.show(context, exception != null && !TextUtils.isEmpty(exception.getErrorDesc())
                            ? exception.getErrorDesc() : "检查更新失败，请稍后重试");
                }
            }
        }, !auto, null);
    }

    private void showUpgradeDialog(final BN_AppVersion version) {
        // Showing a dialog on a finishing activity fails, so the result is dropped in that case.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本 V" + (version.appVersion == null ? "" : version.appVersion))
                .setMessage(TextUtils.isEmpty(version.updateContent) ? "新版本已发布，快来体验吧" : version.updateContent)
                .setCancelable(!version.forceUpdate)
                .setPositiveButton("立即更新", (dialog, which) -> openDownload(version.downloadUrl));
        // With forceUpdate the dialog cannot be cancelled and has no dismiss button, which leaves
        // only the update action.
        if (!version.forceUpdate) {
            builder.setNegativeButton("以后再说", (dialog, which) -> dialog.dismiss());
        }
        upgradeDialog = builder.create();
        upgradeDialog.show();
    }

    private void openDownload(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starting an activity from a non-Activity context requires NEW_TASK; only a missing
            // browser is caught, and it is reported with a toast.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(context, "未找到可用的浏览器");
        }
    }
}
