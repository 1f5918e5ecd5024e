/*
 * pay registers a new ResultListener on the default EventBus, then hands the JSON body to
 * PayHelper with the channel and the from code 2. PaySuccessEvent, PayFailEvent and PayErrorEvent
 * are shared by every pay entry, so the listener ignores those whose from is not 2. On the first
 * matching event, it unregisters itself and posts exactly one ET_PaySpecailLogic. Each call
 * registers its own listener, which stays until its result arrives.
 */
package com.quateno.payold;

import android.app.Activity;

import com.common.android.library_common.log.LogUtil;
import com.quateno.bean.eventtypes.ET_PaySpecailLogic;
import com.quateno.bean.eventtypes.PayErrorEvent;
import com.quateno.bean.eventtypes.PayFailEvent;
import com.quateno.bean.eventtypes.PaySuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.service.pay.PayHelper;

/**
 * Pays one order (a single wallpaper) through PayHelper. The pay result of this order is passed on
 * as ET_PaySpecailLogic: TASKID_WEIXIN_PAY_WALLPAPER when paid, TASKID_WALLPAPER_WEIXIN_PAY_CANCEL
 * when not.
 */
public class PayManager {
    /**
     * The same value as the wallpaper entry in the from codes of the three pay result events; it
     * tags the request and filters the events accepted.
     */
    public static final int FROM_WALLPAPER = 2;
    private final Activity activity;
    private final PayType payType;

    public PayManager(Activity activity, PayType payType) {
        this.activity = activity;
        this.payType = payType;
    }

    /**
     * @param payBody the server's pay body as JSON
     * @param desc    what is paid for ("category#_#tag"), logged with the order
     * @param orderNo the server's order number
     */
    public void pay(String payBody, String desc, String orderNo) {
        // desc and orderNo are only logged; PayHelper identifies the order solely from payBody.
        LogUtil.debug("PayManager", "pay " + payType + " order=" + orderNo + " desc=" + desc);
        // Registered before startPay, so a result posted during that call is still received;
        // ResultListener is static, so it holds no reference to this PayManager.
        EventBus.getDefault().register(new ResultListener());
        // Only ALIPAY selects the Alipay channel; WEIXIN, and a null payType, go to the WeChat
        // channel.
        PayHelper.startPay(activity, payBody,
                payType == PayType.ALIPAY ? PayHelper.PAY_TYPE_ALIPAY : PayHelper.PAY_TYPE_WEPAY, FROM_WALLPAPER);
    }

    /** Waits for the one result of this pay, then unregisters. */
    public static class ResultListener {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onPaySuccess(PaySuccessEvent event) {
            // Events from other entries are ignored, and the listener stays registered to wait for
            // its own.
            if (event.from == FROM_WALLPAPER) {
                finish(ET_PaySpecailLogic.TASKID_WEIXIN_PAY_WALLPAPER);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onPayFail(PayFailEvent event) {
            // A failure, which includes a cancel, is reported as the cancel task; errors below are
            // reported the same way, so receivers see only paid or not paid.
            if (event.from == FROM_WALLPAPER) {
                finish(ET_PaySpecailLogic.TASKID_WALLPAPER_WEIXIN_PAY_CANCEL);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onPayError(PayErrorEvent event) {
            if (event.from == FROM_WALLPAPER) {
                finish(ET_PaySpecailLogic.TASKID_WALLPAPER_WEIXIN_PAY_CANCEL);
            }
        }

        private void finish(int taskId) {
            // Unregistering before posting ends this listener after one result, even though it
            // subscribes to three event types.
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().post(new ET_PaySpecailLogic(taskId));
        }
    }
}
