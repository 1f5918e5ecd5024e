/*
 * RxJava1 subscriber that turns a request's lifecycle into two callbacks. onStart may open the
 * shared loading dialog, and onNext forwards each item to onResult. onError converts the throwable
 * with toException, posts an ET_TokenLogic event when the code calls for one, then calls onFail.
 * onCompleted, onError and cancel all close the dialog, but only if this subscriber opened it,
 * which mLoadingShown tracks.
 */
package com.common.android.library_common.net;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.http.bean.ET_TokenLogic;
import com.common.android.library_common.http.bean.HttpResult;
import com.common.android.library_common.util_common.LoadingDialogUtil;
import com.google.gson.JsonParseException;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * 网络请求的订阅者：收到 HttpResult 拆出的 data 后交给 onResult；任何失败都整理成 BN_Exception 交给 onFail，
 * 并在 token 丢失、token 无效、网络异常时通过 EventBus 发出 ET_TokenLogic。
 * 需要时在请求期间显示加载框。
 */
public abstract class HttpSubscriber<T> extends Subscriber<T> {
    private static final String TAG = "HttpSubscriber";

    protected Context mContext;
    /**
     * Read only in onStart, so setShowLoading has an effect only before subscription.
     */
    private boolean mShowLoading;
    /**
     * True only between a successful show in onStart and the first dismissLoading. It keeps a
     * subscriber that never showed the dialog from closing one opened by another request, since
     * LoadingDialogUtil holds a single shared dialog.
     */
    private boolean mLoadingShown;

    public HttpSubscriber(Context context) {
        this(context, false);
    }

    public HttpSubscriber(Context context, boolean showLoading) {
        this.mContext = context;
        this.mShowLoading = showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.mShowLoading = showLoading;
    }

    public Context getContext() {
        return mContext;
    }

    /** 取消请求：不再收到任何回调 */
    public void cancel() {
        // The dialog is closed first, so it closes even when the subscriber is already
        // unsubscribed.
        dismissLoading();
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }

    @Override
    public void onStart() {
        // The dialog needs a live Activity. With an application context or a finishing page, the
        // request goes ahead without a dialog and mLoadingShown stays false.
        if (mShowLoading && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            LoadingDialogUtil.show((Activity) mContext);
            mLoadingShown = true;
        }
    }

    @Override
    public void onNext(T t) {
        onResult(t);
    }

    @Override
    public void onCompleted() {
        dismissLoading();
    }

    @Override
    public void onError(Throwable e) {
        // The dialog is closed before the token event and onFail, so neither runs while this
        // request's loading dialog is still showing.
        dismissLoading();
        BN_Exception exception = toException(e);
        postTokenLogic(exception);
        onFail(exception);
    }

    /** 请求成功，data 可能为 null */
    protected abstract void onResult(T t);

    /** 请求失败 */
    protected abstract void onFail(BN_Exception exception);

    private void dismissLoading() {
        if (mLoadingShown) {
            mLoadingShown = false;
            LoadingDialogUtil.dismiss();
        }
    }

    /**
     * 把各种异常整理成 BN_Exception
     */
    public static BN_Exception toException(Throwable e) {
        if (e instanceof BN_Exception) {
            return (BN_Exception) e;
        }
        // For example, a Retrofit HttpException with status 500 becomes CODE_NETWORK with a
        // message containing (500). HTTP error statuses therefore post the network event. The 401
        // and 403 branches in postTokenLogic fire only for a BN_Exception that already carries
        // those codes.
        if (e instanceof HttpException) {
            return new BN_Exception(BN_Exception.CODE_NETWORK, "服务器异常(" + ((HttpException) e).code() + ")", e);
        }
        if (e instanceof IOException) {
            return new BN_Exception(BN_Exception.CODE_NETWORK, "网络异常，请检查网络后重试", e);
        }
        // && binds tighter than ||, so this matches either a bare JsonParseException or an
        // IllegalStateException whose cause is one.
        if (e instanceof JsonParseException || e instanceof IllegalStateException && e.getCause() instanceof JsonParseException) {
            return new BN_Exception(BN_Exception.CODE_UNKNOWN, "数据解析错误", e);
        }
        // Only failures that none of the branches above recognised are logged, with their stack
        // trace.
        Log.e(TAG, "request failed", e);
        return new BN_Exception(BN_Exception.CODE_UNKNOWN, e.getMessage() == null ? "未知错误" : e.getMessage(), e);
    }

    private static void postTokenLogic(BN_Exception exception) {
        int taskId;
        // For example, code 403 gives TASKID_TOKEN_INVALIDE. CODE_UNKNOWN and any other code post
        // nothing, and only onFail runs.
        switch (exception.getCode()) {
            case HttpResult.CODE_TOKEN_LESS:
                taskId = ET_TokenLogic.TASKID_TOKEN_LESS;
                break;
            case HttpResult.CODE_TOKEN_INVALID:
                taskId = ET_TokenLogic.TASKID_TOKEN_INVALIDE;
                break;
            case BN_Exception.CODE_NETWORK:
                taskId = ET_TokenLogic.TASKID_NETWORK_INVALIDE;
                break;
            default:
                return;
        }
        EventBus.getDefault().post(new ET_TokenLogic(taskId, exception.getErrorDesc()));
    }
}
