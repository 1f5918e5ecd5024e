/*
 * A dialog button listener that holds a refund request's values and sends them when the confirm
 * button is pressed. The server's reply goes to SubmitFeedbackCallback, which reads feedback and
 * key back from this object.
 */
package com.quateno.activity.my;

import android.content.Context;
import android.content.DialogInterface;

import app.api.main.ApiClient;

class SubmitFeedbackListener implements DialogInterface.OnClickListener {
    final FG_Feedback feedback;
    final Context context;
    final String content;
    final String phone;

    final String key;

    SubmitFeedbackListener(FG_Feedback feedback, Context context, String content, String phone, String key) {
        this.feedback = feedback;
        this.context = context;
        this.content = content;
        this.phone = phone;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // phone is sent in the contact position, and true turns on the loading indicator while the
        // request runs.
        ApiClient.submitFeedback(context, content, phone, key, new SubmitFeedbackCallback(this, context, true), false, null);
    }
}
