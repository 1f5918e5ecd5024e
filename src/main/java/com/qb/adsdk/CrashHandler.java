/*
 * Installs itself as the process's default uncaught-exception handler and keeps the handler it
 * replaced. On a crash it converts the stack trace into a JSON list of frame maps, logs it, and
 * posts it with the common request parameters to the crash endpoint. It then waits up to
 * UPLOAD_WAIT_SECONDS for a reply before passing the exception to the previous handler. install
 * must run first, because it stores the config that supplies the upload parameters.
 */
package com.qb.adsdk;

import android.content.Context;
import android.text.TextUtils;

import com.qb.adsdk.bean.ApiResponse;
import com.qb.adsdk.internal.params.CommonParams;
import com.qb.adsdk.util.HttpUtils;

import base.core.lib.json.JsonParser;
import base.core.lib.http.HttpClient;
import base.core.lib.http.HttpParams;
import base.core.lib.http.HttpRequest;
import base.core.lib.http.HttpResponse;
import base.core.lib.http.JsonResponseHandler;
import base.core.lib.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * The longest time, in seconds, that the crashing thread blocks on the upload.
     */
    private static final long UPLOAD_WAIT_SECONDS = 3;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private AdConfig config;


    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // A null throwable skips logging and upload but is still passed on to the previous
        // handler.
        if (e != null) {
            String stringInfo = new JsonParser().toJson(toFrames(e.getStackTrace()));
            LogUtils.info("AD_SDK", "sdk内部代码发生了未捕获的异常");
            LogUtils.info("AD_SDK", e.getMessage() + "\n错误栈信息 = " + stringInfo);
            // An empty serialized trace skips the upload.
            if (!TextUtils.isEmpty(stringInfo)) {
                LogUtils.info("AD_SDK", "上传异常信息");
                uploadCrash(stringInfo, t, e);
            }
        }
        // hand the crash on to the previous handler
        if (null != defaultHandler) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    /**
     * The frames as plain maps (Gson cannot read StackTraceElement's fields on newer JDKs).
     */
    private static List<Map<String, Object>> toFrames(StackTraceElement[] trace) {
        List<Map<String, Object>> frames = new ArrayList<>();
        // Keeps only class, method, file and line for each frame. The file name can be null, and
        // the line number is negative when it is not known.
        for (StackTraceElement element : trace) {
            Map<String, Object> frame = new LinkedHashMap<>();
            frame.put("declaringClass", element.getClassName());
            frame.put("methodName", element.getMethodName());
            frame.put("fileName", element.getFileName());
            frame.put("lineNumber", element.getLineNumber());
            frames.add(frame);
        }
        return frames;
    }

    public void install(Context context, AdConfig adConfig) {

        this.config = adConfig;
        // Saves the current default handler before replacing it, so that uncaughtException can
        // pass each crash on.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Waits for the post to succeed or fail, at most UPLOAD_WAIT_SECONDS, so the crash reaches the
     * previous handler after the upload without holding the crashed thread on a slow network.
     */
    private void uploadCrash(String crashInfo, final Thread thread, final Throwable throwable) {

        HttpClient httpClient = HttpUtils.getDefaultClient();
        String baseUrl = SdkRequestHeaders.getInstance().getBaseUrl() + "/adsdk/api/crash/post";
        HttpParams httpParams = HttpUtils.genCommonParams(config, "");
        // When the common parameters are not CommonParams, an empty map is used, so the post
        // carries only crashInfo.
        HashMap paramsMap = new HashMap<>();
        if (null != httpParams && httpParams instanceof CommonParams) {
            CommonParams commonParams = (CommonParams) httpParams;
            paramsMap = commonParams.getParams();
        }
        // The serialized trace is wrapped in 【 】 brackets before it is sent.
        paramsMap.put("crashInfo", "【" + crashInfo + "】");

        if (AdSdk.getInstance().isDebug()) {
            LogUtils.info("AD_SDK", "crash upload url = " + baseUrl);
            LogUtils.info("AD_SDK", "post data = " + new JsonParser().toJson(httpParams));
            LogUtils.info("AD_SDK", "post map  = " + paramsMap.toString());
        }

        // Either callback counts this latch down. The post runs asynchronously, so the await below
        // is what holds the crashing thread.
        final CountDownLatch uploaded = new CountDownLatch(1);
        httpClient.post(baseUrl, paramsMap, new JsonResponseHandler<ApiResponse>(true) {
            @Override
            public void onSuccess(HttpRequest request, HttpResponse<ApiResponse> response) {

                if (AdSdk.getInstance().isDebug()) {
                    LogUtils.info("AD_SDK", "crash upload response data  = " + new JsonParser().toJson(response.body()) + " code = " + response.code());
                }
                uploaded.countDown();

            }

            @Override
            public void onFailure(HttpRequest request, Throwable error) {
                if (!request.isCanceled()) {
                    LogUtils.error("AD_SDK", error.getMessage());
                }
                uploaded.countDown();

            }
        });
        try {
            // The wait ends after at most three seconds even with no reply; an interrupt ends it
            // early and is ignored.
            uploaded.await(UPLOAD_WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }

    }

}
