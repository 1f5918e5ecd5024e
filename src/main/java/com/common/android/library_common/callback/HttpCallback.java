/*
 * Routes HttpSubscriber's onResult and onFail hooks, made final here, into onSuccess and onError.
 * Because onError forwards to onFailure by default, overriding onError cuts off onFailure unless
 * the override calls super.
 */
package com.common.android.library_common.callback;

import android.content.Context;

import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.net.HttpSubscriber;

/**
 * 页面使用的请求回调：onSuccess 收到业务数据；失败先到 onError，默认再交给 onFailure，
 * 子类覆写其中任意一个即可。所有回调都在主线程。
 */
public abstract class HttpCallback<T> extends HttpSubscriber<T> {

    public HttpCallback(Context context) {
        super(context);
    }

    /**
     * @param showLoading 请求期间是否显示加载框
     */
    public HttpCallback(Context context, boolean showLoading) {
        super(context, showLoading);
    }

    @Override
    protected final void onResult(T t) {
        onSuccess(t);
    }

    @Override
    protected final void onFail(BN_Exception exception) {
        onError(exception);
    }

    protected abstract void onSuccess(T t);

    protected void onError(BN_Exception exception) {
        onFailure(exception);
    }

    protected void onFailure(BN_Exception exception) {
    }
}
