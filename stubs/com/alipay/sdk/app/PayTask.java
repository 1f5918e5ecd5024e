/*
 * Stand-in for the Alipay SDK (com.alipay.sdk:alipaysdk-android), billing is not served here.
 * payV2 answers like the real cashier does when the user leaves it without paying:
 * resultStatus "6001" (cancelled). Only a test may set another answer (e.g. "9000" paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String nextResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * For tests only: the resultStatus the next payV2 call answers with ("9000" paid, "6001"
     * cancelled, "4000" failed...). Used once.
     */
    public static void setNextResultForTest(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    /**
     * Blocking like the real call: run it off the main thread. The map has resultStatus, result
     * and memo.
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        // Answers at once with no cashier shown, whereas the SDK's payV2 opens Alipay's payment
        // screen and returns only when the user leaves it.
        String status = nextResultStatus;
        nextResultStatus = null;
        if (status == null) {
            status = "6001";
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        if ("9000".equals(status)) {
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}");
            result.put("memo", "");
        } else if ("6001".equals(status)) {
            result.put("result", "");
            result.put("memo", "用户中途取消");
        } else {
            result.put("result", "");
            result.put("memo", "支付失败");
        }
        return result;
    }

    public String getVersion() {
        return "15.8.11-standin";
    }
}
