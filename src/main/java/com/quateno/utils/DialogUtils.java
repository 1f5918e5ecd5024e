/*
 * Builds and shows the app's alert dialogs. Most public methods only pick a title, message, button
 * texts and cancelability, then pass them to show, which wires the positive and negative buttons
 * to DialogActionListener. showResultDialog takes plain click listeners instead, and
 * showLoadingDialog shows a progress dialog. Every method shows the dialog before returning it, so
 * callers must run on the UI thread with a live context. The returned dialog is mainly kept for
 * dismissing.
 */
package com.quateno.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * The app's confirm dialogs. Each has a confirm and (where shown) a cancel button that call the
 * DialogActionListener with the dialog; the dialog is shown and returned.
 */
public class DialogUtils {

    /**
     * Confirm maps to the positive button and cancel to the negative one. A button whose text is
     * empty is never added, so its callback never fires.
     */
    public interface DialogActionListener {
        void onConfirmClick(Dialog dialog);

        void onCancelClick(Dialog dialog);
    }

    private static Dialog show(Context context, String title, String message, String confirm, String cancel,
                               boolean cancelable, DialogActionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable);
        // A one-element array lets the button lambdas reach a dialog that does not exist yet when
        // they are created. create below fills it before any click can happen.
        final AlertDialog[] holder = new AlertDialog[1];
        if (!TextUtils.isEmpty(confirm)) {
            // AlertDialog closes itself after the click handler returns, so listeners need not
            // dismiss it.
            builder.setPositiveButton(confirm, (d, w) -> {
                if (listener != null) {
                    listener.onConfirmClick(holder[0]);
                }
            });
        }
        if (!TextUtils.isEmpty(cancel)) {
            builder.setNegativeButton(cancel, (d, w) -> {
                if (listener != null) {
                    listener.onCancelClick(holder[0]);
                }
            });
        }
        // holder[0] must be set before show, so it is never null inside a click.
        holder[0] = builder.create();
        holder[0].show();
        return holder[0];
    }

    /** 网络异常：重试 / 退出 */
    public static Dialog showNetworkAnomalyDialog(Activity activity, boolean isTimeout, DialogActionListener listener) {
        // Not cancelable, so back or outside taps cannot close it; the user must pick retry or
        // exit. isTimeout only changes the message.
        return show(activity, "网络异常", isTimeout ? "网络请求超时，请稍后重试" : "网络不可用，请检查网络设置", "重试", "退出", false, listener);
    }

    /** messages = {title, content, negative text, positive text}; an empty text hides that button. */
    public static Dialog showResultDialog(Activity activity, String[] messages, DialogInterface.OnClickListener negative,
                                          DialogInterface.OnClickListener positive) {
        // messages needs at least two entries, since indexes 0 and 1 are read unchecked. Entries 2
        // and 3 are optional.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(messages[0]).setMessage(messages[1]).setCancelable(false);
        if (messages.length > 2 && !TextUtils.isEmpty(messages[2])) {
            // A null listener still adds a button, which simply closes the dialog.
            builder.setNegativeButton(messages[2], negative);
        }
        if (messages.length > 3 && !TextUtils.isEmpty(messages[3])) {
            builder.setPositiveButton(messages[3], positive);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /** 放弃购买挽留：继续支付 / 放弃 */
    public static Dialog showBuyVipCancelDialog(Context context, DialogActionListener listener) {
        return show(context, "确定放弃支付吗？", "支付完成即可设置该壁纸", "继续支付", "放弃", true, listener);
    }

    /** 设置/下载成功：知道了 / 去看看头像 */
    public static Dialog showWallpaperDownloadSuccessDialog(Context context, int type, boolean cancelable, DialogActionListener listener) {
        // type 1 selects the saved-to-album message; any other value selects the set-successfully
        // message.
        return show(context, "设置成功", type == 1 ? "壁纸已保存到相册" : "壁纸设置成功", "知道了", "去看看头像", cancelable, listener);
    }

    /** 解锁：开通VIP / 免费获得VIP（showFree） */
    public static Dialog showUnlockVipDialog(Context context, boolean showFree, DialogActionListener listener) {
        // showFree only changes the negative button's text, and the listener gets onCancelClick
        // either way. A caller that needs to tell the two cases apart must check showFree itself.
        return show(context, "解锁壁纸", "开通VIP即可无限使用全部壁纸", "开通VIP", showFree ? "免费获得VIP" : "取消", true, listener);
    }

    /** 放弃解锁挽留 */
    public static Dialog showCancelUnlockDialog(Context context, boolean cancelable, DialogActionListener listener) {
        return show(context, "确定放弃解锁吗？", "开通VIP即可免广告下载全部头像", "开通VIP", "放弃", cancelable, listener);
    }

    /** 收藏成功（type 1）或下载完成：去首页 / 留在此页 */
    public static Dialog showCompleteDialog(Context context, int type, boolean cancelable, DialogActionListener listener) {
        // type 1 switches both the title and the message to the favourite texts; any other value
        // gives the download texts.
        return show(context, type == 1 ? "收藏成功" : "下载完成", type == 1 ? "壁纸已收藏，可在我的收藏中查看" : "图片已保存到相册", "去首页", "继续浏览", cancelable, listener);
    }

    /** 聊天背景缺少权限 */
    public static Dialog showDecorateNoPermissionDialog(Activity activity, DialogActionListener listener) {
        return show(activity, "权限未开启", "需开启全部权限后才能设置聊天背景", "去开启", "取消", false, listener);
    }

    /** 加载中（调用方负责 dismiss） */
    public static Dialog showLoadingDialog(Activity activity, String message) {
        // Not cancelable, so it stays until the caller dismisses the returned dialog.
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
