/*
 * Collects user feedback or a refund request and submits it to the server. A grid lists the
 * question categories, and the refund entry appears only when the app config enables it. Picking a
 * category switches between the general form and the refund form. General feedback is checked and
 * sent at once. A refund request first shows a confirmation dialog, whose confirm button hands the
 * values to SubmitFeedbackListener and then SubmitFeedbackCallback. Both paths end in
 * showSuccessDialog, whose button finishes the activity.
 */
package com.quateno.activity.my;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import app.api.main.ApiClient;
import app.config.AppConfig;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.callback.HttpCallback;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.AppGlobal;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_common.drawable.ShapeDrawableUtil;
import com.common.android.library_common.util_common.view.MyGridView;
import com.quateno.activity.FG_BtBase;
import com.quateno.activity.home.adapter.GuestionMenuAdapter;
import com.quateno.bean.clean.ET_Clean;
import com.quateno.bean.my.BN_Guestion;
import com.quateno.project.R;
import com.quateno.ttldx.DecorateConfigManager;
import com.quateno.utils.QqGroupJoiner;
import com.quateno.utils.DialogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FG_Feedback extends FG_BtBase {

    @BindView(R.id.et_feedback)
    EditText mEtFeedback;
    @BindView(R.id.et_phone)
    EditText mEtPhone;

    @BindView(R.id.et_phone2)
    EditText mEtPhone2;

    @BindView(R.id.tv_submit)
    TextView mTvSubmit;
    @BindView(R.id.gv_menu)
    MyGridView mGvMenu;
    @BindView(R.id.layoutOther)
    ViewGroup layoutOther;
    @BindView(R.id.layoutRefund)
    ViewGroup layoutRefund;

    @BindView(R.id.tvContentTitle)
    TextView tvContentTitle;
    @BindView(R.id.tvRefundTips)
    TextView tvRefundTips;
    @BindView(R.id.tvPhoneTitle)
    TextView tvPhoneTitle;
    @BindView(R.id.tvEmail)
    TextView tvEmail;

    @BindView(R.id.tvEmail2)
    TextView tvEmail2;

    protected GuestionMenuAdapter adapter;
    /**
     * Category list shared with the grid adapter through setData. initQuestions fills it, with the
     * first entry preselected, and click handling changes only the select flags.
     */
    protected List<BN_Guestion> questions = new ArrayList();

    /**
     * The third bordered shape is kept so that updateSubmitMode can give the refund phone field
     * its border back after greying it out.
     */
    private Drawable backgroundDrawable;

    /**
     * Each row holds title, message, cancel button text and confirm button text. Row 0 is the
     * general success dialog, row 1 the refund success dialog, row 2 the refund confirmation. The
     * cancel text is empty in both success rows.
     */
    private final String[][] messages = {
            {
                    "您的问题提交成功",
                    "尊敬的用户，您的问题已提交成功，感谢您对我们的支持。",
                    "",
                    "确定"
            },
            {
                    "您的退款申请已提交",
                    "尊敬的用户，您的退款申请已提交成功，我们将尽快为您处理，请关注您的支付账户。",
                    "",
                    "确定"
            },
            {
                    "确认申请退款",
                    "尊敬的用户，请确认需要退款吗？提交退款申请审核通过后，退款会原路返回到您的支付账户，同时会关闭VIP服务。",
                    "再想想",
                    "确认退款",
            }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base view returned by super is discarded. The layout comes from bindView, which must
        // fill the @BindView fields, because initViews reads them right away. addChildView then
        // wraps the layout with the feedback title.
        super.onCreateView(inflater, container, savedInstanceState);
        View v = bindView(R.layout.fg_feedback, container);
        v = addChildView(v, getResources().getString(R.string.feedback_hint_4));
        initViews(v);
        return v;
    }

    /**
     * des: 初始化view
     */
    private void initViews(View v) {

        // Each input field gets its own shape instance built with the same colors, stroke 1.0 and
        // radius 5.0, instead of sharing one drawable.
        GradientDrawable normal = ShapeDrawableUtil.createShape(getContext(), ShapeDrawableUtil.Shape.RECTANGLE, getResources().getColor(R.color.color_05), getResources().getColor(R.color.color_11), 1.0f, 5.0f);
        mEtFeedback.setBackgroundDrawable(normal);

        normal = ShapeDrawableUtil.createShape(getContext(), ShapeDrawableUtil.Shape.RECTANGLE, getResources().getColor(R.color.color_05), getResources().getColor(R.color.color_11), 1.0f, 5.0f);
        mEtPhone.setBackgroundDrawable(normal);

        backgroundDrawable = ShapeDrawableUtil.createShape(getContext(), ShapeDrawableUtil.Shape.RECTANGLE, getResources().getColor(R.color.color_05), getResources().getColor(R.color.color_11), 1.0f, 5.0f);
        mEtPhone2.setBackgroundDrawable(backgroundDrawable);

        tvContentTitle.setText(HtmlCompat.fromHtml(getResources().getString(R.string.feedback_hint_2_required), HtmlCompat.FROM_HTML_MODE_LEGACY));
        tvPhoneTitle.setText(HtmlCompat.fromHtml(getResources().getString(R.string.feedback_hint_3_required), HtmlCompat.FROM_HTML_MODE_LEGACY));
        // Until AppGlobal.serviceEmail has a value, both email labels show the network-error text,
        // and the copy button would copy that text.
        tvEmail.setText(TextUtils.isEmpty(AppGlobal.serviceEmail) ? "网络异常" : AppGlobal.serviceEmail);
        tvEmail2.setText(TextUtils.isEmpty(AppGlobal.serviceEmail) ? "网络异常" : AppGlobal.serviceEmail);

        // questions must be filled before adapter.setData is called, otherwise the grid starts
        // empty.
        initQuestions();

        adapter = new GuestionMenuAdapter(getContext());
        adapter.setData(questions);
        mGvMenu.setAdapter(adapter);

        mGvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the selection single: every flag is cleared, the tapped item is marked,
                // the grid is redrawn, and the form is switched to match the new key.
                List<BN_Guestion> beans = adapter.getData();
                for (BN_Guestion b : beans) {
                    b.setSelect(false);
                }
                BN_Guestion bn = adapter.getData().get(position);
                bn.setSelect(true);
                adapter.notifyDataSetChanged();
                updateSubmitMode(bn.getKey());
            }
        });

        View copyTv = v.findViewById(R.id.tvEmailCopy);
        copyTv.setOnClickListener(v1 -> {
            TextView tvEmail = v.findViewById(R.id.tvEmail);
            String text = tvEmail.getText().toString();
            // The copied text is whatever the label shows, including the fallback text when no
            // email is known.
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
            ToastUtil.show(getActivity(), "复制成功");
        });
    }

    /**
     * For "apply_refund" the refund form is shown. When refund is unavailable, the tip appears,
     * the phone field is greyed and disabled, and submit is disabled at alpha 0.5. Any other key
     * shows the general form and re-enables submit, undoing a previous refund selection.
     */
    private void updateSubmitMode(String key) {
        if ("apply_refund".equals(key)) {
            layoutOther.setVisibility(View.GONE);
            layoutRefund.setVisibility(View.VISIBLE);

            if (QqGroupJoiner.isRefundUnavailable()) {
                tvRefundTips.setVisibility(View.VISIBLE);
                mEtPhone2.setEnabled(false);
                mEtPhone2.setBackgroundColor(getResources().getColor(R.color.grey));
                mTvSubmit.setEnabled(false);
                mTvSubmit.setAlpha(0.5f);
            } else {
                tvRefundTips.setVisibility(View.GONE);
                mEtPhone2.setEnabled(true);
                mEtPhone2.setBackgroundDrawable(backgroundDrawable);
                mTvSubmit.setEnabled(true);
                mTvSubmit.setAlpha(1.0f);
            }
        } else {
            layoutOther.setVisibility(View.VISIBLE);
            layoutRefund.setVisibility(View.GONE);
            mTvSubmit.setEnabled(true);
            mTvSubmit.setAlpha(1.0f);
        }
    }

    /**
     * des:初始化问题
     */
    private void initQuestions() {
        // The list order is function_suggest (preselected), code_crash, an optional apply_refund,
        // then other, so the grid holds three or four items.
        BN_Guestion question = new BN_Guestion();
        question.setValue("功能建议");
        question.setKey("function_suggest");
        question.setSelect(true);
        questions.add(question);

        question = new BN_Guestion();
        question.setValue("闪退/崩溃");
        question.setKey("code_crash");
        questions.add(question);

        // If the config is null or showRefundBtn is false, no refund entry is added, and the
        // refund branch of onClick can never be reached.
        AppConfig config = DecorateConfigManager.getInstance().getConfig();
        if (config != null && config.showRefundBtn) {
            question = new BN_Guestion();
            question.setValue("申请退款");
            question.setKey("apply_refund");
            questions.add(question);
        }

        question = new BN_Guestion();
        question.setValue("其他");
        question.setKey("other");
        questions.add(question);
    }

    @OnClick(R.id.tv_submit)
    public void onClick(View view) {
        if (view.getId() == R.id.tv_submit) {
            // key stays "" when no item is selected. It then fails the refund check and is treated
            // as general feedback.
            String key = "";
            Iterator<BN_Guestion> iterator = adapter.getData().iterator();
            while (iterator.hasNext()) {
                BN_Guestion bn = iterator.next();
                if (bn.isSelect()) {
                    key = bn.getKey();
                    break;
                }
            }
            // mEtPhone is the contact field of the general form, and mEtPhone2 is the phone field
            // of the refund form. Each branch below reads only its own field.
            String connect = mEtPhone.getText().toString();
            String phone = mEtPhone2.getText().toString();
            String feedback = mEtFeedback.getText().toString();

            // Refund requests need a phone of 1 to 50 characters; for example, 51 characters shows
            // feedback_hint_8. The feedback text is not checked here but is still passed along.
            if ("apply_refund".equals(key)) {
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(BaseApplication.getContext(), getResources().getString(R.string.feedback_hint_6));
                    return;
                }
                if (!TextUtils.isEmpty(phone) && phone.length() > 50) {
                    ToastUtil.show(BaseApplication.getContext(), getResources().getString(R.string.feedback_hint_8));
                    return;
                }
                showConfirmDialog(getActivity(), feedback, phone, key);
            } else {
                // General feedback must be 1 to 255 characters long; 256 characters shows
                // feedback_hint_9, and nothing is sent.
                if (TextUtils.isEmpty(feedback)) {
                    ToastUtil.show(BaseApplication.getContext(), getResources().getString(R.string.feedback_hint_7));
                    return;
                }
                if (feedback.length() > 255) {
                    ToastUtil.show(BaseApplication.getContext(), getResources().getString(R.string.feedback_hint_9));
                    return;
                }
                final String finalKey = key;
                // The true argument is the showLoading flag that HttpCallback takes, as
                // SubmitFeedbackCallback's constructor names it. finalKey carries the key into the
                // anonymous callback.
                ApiClient.submitFeedback(FG_Feedback.this.getActivity(), feedback, connect, key, new HttpCallback(getActivity(), true) {
                    @Override
                    protected void onSuccess(Object data) {
                        ToastUtil.show(BaseApplication.getContext(), FG_Feedback.this.getResources().getString(R.string.feedback_hint_10));
                        // After a success, the close-menu event is posted before the result dialog
                        // opens.
                        EventBus.getDefault().post(new ET_Clean(ET_Clean.TASKID_CLOSE_MENU));
                        showSuccessDialog(finalKey);
                    }

                    @Override
                    protected void onError(BN_Exception e) {
                        ToastUtil.show(BaseApplication.getContext(), e.getErrorDesc());
                    }
                }, false, null);
            }
        }
    }

    void showSuccessDialog(String key) {
        // Row 1 holds the refund success text and row 0 the general one; any key other than
        // "apply_refund", including "", picks row 0.
        int index = "apply_refund".equals(key) ? 1 : 0;
        DialogUtils.showResultDialog(getActivity(), messages[index],
                null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // There is no cancel listener, so the only listener given finishes the
                        // hosting activity.
                        getActivity().finish();
                    }
                });
    }

    /**
     * des:确认申请退款，取消则关闭页面
     */
    private void showConfirmDialog(Context context, String feedback, String phone, String key) {
        // The cancel button finishes the activity, and the confirm button submits through
        // SubmitFeedbackListener. The dialog is built on getActivity(), while the context
        // parameter is passed only to the listener.
        DialogUtils.showResultDialog(getActivity(), messages[2],
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                }, new SubmitFeedbackListener(this, context, feedback, phone, key));
    }

}
