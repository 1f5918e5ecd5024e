/*
 * Base class for each ad SDK integration. `init` runs at most one attempt at a time and stops once
 * one has succeeded. It fills in a missing app name and calls the subclass's `initActual`. It then
 * calls `registerAdType` once, which fills `adapterFetchers` with ad-type keys that
 * `createAdapter` uses to build adapters. For SDKs that finish starting later, `asynInitSuccess`
 * marks completion and runs the listeners queued by `registerSuccessListener`; listeners
 * registered after that run at once.
 */
package com.qb.adsdk.internal.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdResponse;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AdPlatform {
    /**
     * Set by `init` when `initActual` returns without throwing, or by `initSuccess()` once the
     * subclass check reports true; nothing here resets it.
     */
    protected boolean initSuccess;
    //避免重复初始化
    private boolean isInitializing = false;
    protected boolean asynMode = false;//是否是异步初始化模式，默认是同步模式
    protected boolean asynSuccess = false;

    /**
     * Makes `registerAdType` run at most once across repeated `init` calls, including calls that
     * retry after a failed `initActual`.
     */
    protected boolean registerSuccess;
    //每个sdk的adapter的抽象工厂方法
    protected HashMap<String, AdapterFetcher<?, ?>> adapterFetchers = new HashMap<>();
    /**
     * Created on the first queued listener; holds listeners waiting for `asynInitSuccess` and is
     * emptied once they have run.
     */
    private List<InitSuccessListener> initSuccessList = null;


    public interface InitSuccessListener {
        void onSuccess();
    }


    public abstract String platformName();

    public abstract String getAdVersion();

    public abstract boolean hasAdActivity(String className);

    public abstract boolean initAdPlatformSuccess();

    public abstract void initActual(Context context, AdPolicyConfig.VendorConfig vendorConfig, InitOptions initOptions);

    public abstract void registerAdType();


    /**
     * A second call returns at the first check, so queued listeners never fire twice; they run on
     * the calling thread in registration order.
     */
    public void asynInitSuccess() {
        if (asynSuccess) {
            return;
        }
        asynSuccess = true;
        if (initSuccessList == null) {
            return;
        }

        for (InitSuccessListener initSuccessListener : initSuccessList) {
            initSuccessListener.onSuccess();
        }
        initSuccessList.clear();
    }


    public boolean isAsynSuccess() {
        return asynSuccess;
    }

    public interface AdapterFetcher<S extends AdResponse.AdInteractionListener, T> {
        BaseAdapter<S, T> get();
    }

    public <S extends AdResponse.AdInteractionListener, T> void registerAdapterFetcher(String adType,
                                                                                       AdapterFetcher<S, T> fetcher) {
        // Registering the same `adType` again replaces the earlier fetcher.
        adapterFetchers.put(adType, fetcher);
    }

    /**
     * Each call asks the fetcher for a new adapter. It returns null when the key is absent, for
     * example before `registerAdType` has run, or for "native" on `SigmobAdPlatform`, which never
     * registers it.
     */
    public BaseAdapter createAdapter(String adType) {
        AdapterFetcher<?, ?> fetcher = adapterFetchers.get(adType);
        if (null == fetcher) {
            return null;
        }
        return fetcher.get();
    }

    public void init(Context context, AdPolicyConfig.VendorConfig vendorConfig, InitOptions initOptions) {
        if (initSuccess) {
            return;
        }
        if (isInitializing) {
            return;
        }
        isInitializing = true;
        //开始初始化
        long startInitTime = System.currentTimeMillis();
        try {
            // The app name is filled before `initActual` reads it from `vendorConfig`: first the
            // device app label, then a fixed placeholder if that is also empty.
            if (TextUtils.isEmpty(vendorConfig.getAppName())) {
                String appName = DeviceUtils.getAppName(context);
                vendorConfig.setAppName(TextUtils.isEmpty(appName) ? "APP测试媒体" : appName);
            }
            initActual(context, vendorConfig, initOptions);
            initSuccess = true;
            if (QBAdLog.isDebug()) {
                long endTime = System.currentTimeMillis();
                QBAdLog.d("AdPlatform#init: AdPlatform {} init end, spend {}ms ", platformName(), endTime - startInitTime);
            }
        } catch (Throwable e) {
            // A `Throwable` thrown by the SDK is only logged. `initSuccess` stays false, so a
            // later `init` call tries `initActual` again.
            QBAdLog.e(e, "AdPlatform#init: AdPlatform {} init failed, spend {}ms", platformName(), System.currentTimeMillis() - startInitTime);
        } finally {
            isInitializing = false;
        }
        // This point is reached whether or not `initActual` threw, so ad types are registered
        // after the first attempt either way.
        if (registerSuccess) {
            return;
        }
        registerSuccess = true;
        registerAdType();


    }


    public boolean initSuccess() {
        // A true result is cached; a false one is checked again on every call. `BdAdPlatform`'s
        // check always returns false, so for that platform only `init` can make this true.
        if (!initSuccess) {//只要有一个成功，就直接返回成功，不调用initAdPlatformSuccess耗时重复验证。
            initSuccess = initAdPlatformSuccess();
        }
        return initSuccess;
    }

    public void registerSuccessListener(InitSuccessListener initSuccessListener) {
        // Once async init is done the listener runs immediately; before that it is queued until
        // `asynInitSuccess`.
        if (asynSuccess) {
            if (initSuccessListener != null) {
                initSuccessListener.onSuccess();
            }
            return;
        }
        if (initSuccessList == null) {
            initSuccessList = new ArrayList<>();
        }
        initSuccessList.add(initSuccessListener);
    }
}
