/*
 * Keeps the application Context in a static field set in onCreate; getContext returns null before
 * that.
 */
package com.common.android.library_common.application;

import android.app.Application;
import android.content.Context;

/**
 * 应用基类，保存全局的 Application Context
 */
public class BaseApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
