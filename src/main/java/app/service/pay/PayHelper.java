/*
 * Starts Alipay or WeChat payment from an activity and reports the outcome only through EventBus
 * events, never by return value. startPay checks the input and dispatches by payType. Every
 * outcome goes through post, which delivers it on the main thread. Subscribers should match each
 * event's from with the from they passed in.
 */
package app.service.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.common.android.library_common.util_common.ToastUtil;
import com.google.gson.Gson;
import com.quateno.bean.PayBodyBean;
import com.quateno.bean.eventtypes.PayErrorEvent;
import com.quateno.bean.eventtypes.PayFailEvent;
import com.quateno.bean.eventtypes.PaySuccessEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 拉起第三方支付：4097 支付宝（payData 为订单串），4098 微信（payData 为 PayBodyBean 的 JSON）。
 * 结果以 PaySuccessEvent / PayFailEvent（取消或失败）/ PayErrorEvent（无法拉起）发出，带上 from。
 */
public class PayHelper {

    public static final int PAY_TYPE_ALIPAY = 4097;
    public static final int PAY_TYPE_WEPAY = 4098;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void startPay(Activity activity, String payData, int payType, int from) {
        // A null activity or empty payData fails at once with PayErrorEvent and never reaches an
        // SDK.
        if (activity == null || TextUtils.isEmpty(payData)) {
            post(new PayErrorEvent(from));
            return;
        }
        if (payType == PAY_TYPE_ALIPAY) {
            startAlipay(activity, payData, from);
        } else if (payType == PAY_TYPE_WEPAY) {
            startWepay(activity, payData, from);
        } else {
            // Any payType other than the two constants is also reported as an error.
            post(new PayErrorEvent(from));
        }
    }

    private static void startAlipay(final Activity activity, final String orderInfo, final int from) {
        // PayTask.payV2 blocks until the cashier closes, so it runs off the main thread.
        new Thread(() -> {
            Object event;
            try {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                // A null result map leaves status null, which counts as failure, not error.
                String status = result == null ? null : result.get("resultStatus");
                if ("9000".equals(status)) {
                    event = new PaySuccessEvent(from);
                } else {
                    // 6001 取消、4000 失败等
                    event = new PayFailEvent(from);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Only an exception thrown while paying gives PayErrorEvent; a cashier that
                // returns always yields success or failure.
                event = new PayErrorEvent(from);
            }
            // Posting once after the try keeps it to exactly one event per Alipay attempt.
            post(event);
        }, "alipay").start();
    }

    private static void startWepay(Activity activity, String payData, final int from) {
        PayBodyBean body;
        try {
            // Malformed JSON makes Gson throw, and the catch sends that case down the same error
            // path as a missing appid.
            body = new Gson().fromJson(payData, PayBodyBean.class);
        } catch (Exception e) {
            body = null;
        }
        if (body == null || TextUtils.isEmpty(body.appid)) {
            post(new PayErrorEvent(from));
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), body.appid);
        if (!api.isWXAppInstalled()) {
            // Shows a toast and still posts PayErrorEvent, so the caller learns of the failure
            // either way.
            ToastUtil.show(activity, "未安装微信，请先安装微信或选择其他支付方式");
            post(new PayErrorEvent(from));
            return;
        }
        api.registerApp(body.appid);
        // WeChat answers through the handler given to handleIntent.
        api.handleIntent(activity.getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    post(new PaySuccessEvent(from));
                } else {
                    post(new PayFailEvent(from));
                }
            }
        });
        PayReq req = new PayReq();
        req.appId = body.appid;
        req.partnerId = body.partnerid;
        req.prepayId = body.prepayid;
        // The package value is read from the field named pke.
        req.packageValue = body.pke;
        req.nonceStr = body.noncestr;
        req.timeStamp = body.timestamp;
        req.sign = body.sign;
        // A false return means the request was not sent. When it returns true, nothing is posted
        // here.
        if (!api.sendReq(req)) {
            post(new PayErrorEvent(from));
        }
    }

    private static void post(final Object event) {
        // Switches to the main thread before posting, so even the Alipay result from the worker
        // thread is posted from the main thread.
        MAIN.post(() -> EventBus.getDefault().post(event));
    }
}
