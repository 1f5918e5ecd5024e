/*
 * Handles the server reply to a confirmed refund submission and reports it through the FG_Feedback
 * held by its SubmitFeedbackListener. A success shows a toast, posts the close-menu event and
 * opens the success dialog. A failure shows the server's error description as a toast.
 */
package com.quateno.activity.my;

import android.content.Context;

import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.callback.HttpCallback;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.ToastUtil;
import com.quateno.bean.clean.ET_Clean;
import com.quateno.project.R;

import org.greenrobot.eventbus.EventBus;

class SubmitFeedbackCallback extends HttpCallback {

    final SubmitFeedbackListener listener;

    SubmitFeedbackCallback(SubmitFeedbackListener listener, Context context, boolean showLoading) {
        super(context, showLoading);
        this.listener = listener;
    }

    @Override
    protected void onSuccess(Object data) {
        ToastUtil.show(BaseApplication.getContext(), listener.feedback.getResources().getString(R.string.feedback_hint_10));
        EventBus.getDefault().post(new ET_Clean(ET_Clean.TASKID_CLOSE_MENU));
        // The key comes from the refund confirmation, so it is "apply_refund" and
        // showSuccessDialog picks row 1, the refund success text.
        listener.feedback.showSuccessDialog(listener.key);
    }

    @Override
    protected void onError(BN_Exception e) {
        ToastUtil.show(BaseApplication.getContext(), e.getErrorDesc());
    }
}
