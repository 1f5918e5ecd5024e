/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk:wechat-sdk-android), not served here.
 * This device has no WeChat app: isWXAppInstalled() is false and sendReq sends nothing, unless a
 * test says WeChat is installed. Then a sent request comes back (through handleIntent) with the
 * errCode the test chose, by default ERR_USER_CANCEL: the stand-in never pays on its own.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {

    private static volatile boolean wxAppInstalled = false;
    private static volatile int nextErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
    private static final String EXTRA_ERR_CODE = "_wxapi_standin_errcode";
    private static final String EXTRA_TYPE = "_wxapi_standin_type";

    /** For tests only. */
    public static void setWXAppInstalledForTest(boolean installed) {
        wxAppInstalled = installed;
    }

    /** For tests only: errCode of the next WeChat answer (0 = paid/ok). */
    public static void setNextErrCodeForTest(int errCode) {
        nextErrCode = errCode;
    }

    /** The handler the app gave to handleIntent: WeChat's answers are delivered to it. */
    private static volatile IWXAPIEventHandler pendingHandler;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * appId and checkSignature are ignored, as is the id passed to registerApp. Registration
     * succeeds only after setWXAppInstalledForTest(true).
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private boolean registered;

            @Override
            public boolean registerApp(String id) {
                registered = wxAppInstalled;
                return registered;
            }

            @Override
            public void unregisterApp() {
                registered = false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return wxAppInstalled;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!wxAppInstalled || req == null || !req.checkArgs()) {
                    return false;
                }
                final Intent answer = new Intent();
                answer.putExtra(EXTRA_ERR_CODE, nextErrCode);
                answer.putExtra(EXTRA_TYPE, req.getType());
                nextErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                // WeChat answers later, after the user has left its screen.
                new Handler(Looper.getMainLooper()).post(() -> {
                    IWXAPIEventHandler handler = pendingHandler;
                    if (handler != null) {
                        handleIntent(answer, handler);
                    }
                });
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    // An intent with no answer, such as the entry activity's own launch intent,
                    // makes handler the target of answers that sendReq posts later. The SDK keeps
                    // no such handler: it delivers each answer in a new intent to the app's entry
                    // activity.
                    pendingHandler = handler;
                    return false;
                }
                BaseResp resp;
                if (intent.getIntExtra(EXTRA_TYPE, 0) == PayReq.TYPE) {
                    resp = new PayResp();
                } else {
                    resp = new BaseResp() {
                        @Override
                        public int getType() {
                            return intent.getIntExtra(EXTRA_TYPE, 0);
                        }
                    };
                }
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                handler.onResp(resp);
                return true;
            }

            @Override
            public void detach() {
            }
        };
    }
}
