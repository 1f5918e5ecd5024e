/*
 * Base Activity that registers itself with ActivityMgr on create and removes itself on destroy.
 * Each lifecycle step is pushed into one BehaviorSubject, so a late subscriber first gets the
 * latest step. On destroy it also clears pending messages on its main-thread handler.
 * onActivityResult goes to a single listener, which each setter call replaces.
 */
package com.common.android.library_common.util_ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.common.android.library_common.net.LifecycleEvent;
import com.common.android.library_common.util_common.ActivityMgr;

import rx.subjects.BehaviorSubject;

/**
 * Activity 基类：登记到 ActivityMgr，发出生命周期事件（网络请求据此在销毁时取消），
 * 并把 onActivityResult 转给设置的监听。不注册 EventBus（由子类自行注册）。
 */
public class AC_Base extends AppCompatActivity {

    /** 生命周期事件；下面几个名字指向同一个对象 */
    protected final BehaviorSubject<LifecycleEvent> lifecycleSubject = BehaviorSubject.create();
    protected final BehaviorSubject<LifecycleEvent> lifecycleProvider = lifecycleSubject;
    protected final BehaviorSubject<LifecycleEvent> requestTag = lifecycleSubject;
    protected final BehaviorSubject<LifecycleEvent> requestScope = lifecycleSubject;

    /**
     * Every runnable or message posted through this handler is dropped in onDestroy.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    private OnActivityResultListener onActivityResultListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMgr.getInstance().addActivity(this);
        lifecycleSubject.onNext(LifecycleEvent.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(LifecycleEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(LifecycleEvent.RESUME);
    }

    @Override
    protected void onPause() {
        // Teardown steps are emitted before super, so subscribers react before the activity's own
        // teardown; creation steps are emitted after super.
        lifecycleSubject.onNext(LifecycleEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(LifecycleEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // DESTROY goes out first, so subscribers waiting for it react before the handler is
        // cleared and the activity leaves ActivityMgr.
        lifecycleSubject.onNext(LifecycleEvent.DESTROY);
        handler.removeCallbacksAndMessages(null);
        ActivityMgr.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Holds only one listener, and passing null stops the forwarding.
     */
    public void setOnActivityForResultListener(OnActivityResultListener listener) {
        this.onActivityResultListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, then the listener, if one is set.
        super.onActivityResult(requestCode, resultCode, data);
        if (onActivityResultListener != null) {
            onActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
