/*
 * Joins a Retrofit request to a page. request chains the mapping, scheduler and lifecycle
 * operators onto the observable, then subscribes the caller's subscriber. The subscriber must be
 * fully set up, including its loading flag, before the subscription starts.
 */
package app.core.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.http.bean.HttpResult;
import com.common.android.library_common.net.HttpSubscriber;
import com.common.android.library_common.net.LifecycleEvent;

import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * 发出一个接口请求：在 io 线程请求，拆开 HttpResult（code 不是成功码时按失败处理），
 * 在主线程回调订阅者；页面发出 DESTROY_VIEW / DESTROY 后不再回调。
 */
public class BaseApi {

    /**
     * Runs each emission by posting it to a main-looper Handler, so subscriber callbacks land on
     * the Android main thread.
     */
    private static final Scheduler MAIN = Schedulers.from(command -> new Handler(Looper.getMainLooper()).post(command));

    /**
     * @param context    发起请求的页面
     * @param observable Retrofit 接口返回的请求
     * @param subscriber 结果回调
     * @param showDialog 请求期间是否显示加载框
     * @param lifecycle  页面生命周期（可为 null，则请求不随页面结束）
     */
    public static <T> void request(Context context, Observable<HttpResult<T>> observable, HttpSubscriber<T> subscriber,
                                   boolean showDialog, Observable<LifecycleEvent> lifecycle) {
        // The flag is set before subscribing, because the subscriber starts inside call.subscribe
        // below.
        if (showDialog) {
            subscriber.setShowLoading(true);
        }
        Observable<T> call = observable
                .map(result -> {
                    if (result == null) {
                        throw new BN_Exception(BN_Exception.CODE_UNKNOWN, "服务器没有返回数据");
                    }
                    if (!result.isSuccess()) {
                        // For example, code 401 with msg null reaches the subscriber as
                        // BN_Exception(401, "请求失败(401)").
                        throw new BN_Exception(result.code, result.msg == null ? "请求失败(" + result.code + ")" : result.msg);
                    }
                    return result.data;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MAIN);
        // A BehaviorSubject hands over its last event at once (e.g. DESTROY_VIEW of a view that has
        // since been made again); only events after this call end the request.
        final boolean[] started = {false};
        if (lifecycle != null) {
            call = call.takeUntil(lifecycle.filter(event -> started[0]
                    && (event == LifecycleEvent.DESTROY_VIEW || event == LifecycleEvent.DESTROY)));
        }
        call.subscribe(subscriber);
        started[0] = true;
    }
}
