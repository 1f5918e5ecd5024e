/*
 * The five-second CountDownTimer and the reward-video load start together in onViewCreated, and
 * both feed one finish method. The ad closing or failing ends the dialog at any time, while the
 * timer ends it only if no ad has shown by then. finish cancels the timer, posts the event and
 * dismisses, and its finished flag turns later calls into no-ops, so each dialog posts one event
 * at most.
 */
package com.quateno.ttldx.ui.fragment.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.qb.adsdk.AdSdk;
import com.quateno.ttldx.adlistener.RewardVideoListener;
import com.quateno.ttldx.event.OnAdCountDownFinishEvent;
import com.quateno.utils.AdManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Countdown gate before a paid function: counts down while a reward video loads, shows it, and
 * posts one OnAdCountDownFinishEvent (with the opener's taskId) when the ad closes, fails, or the
 * countdown runs out before an ad shows.
 */
public class AdCountDownDialogFragment extends DialogFragment {
    private static final String ARG_AD_POSITION = "adPosition";
    private static final String ARG_TASK_ID = "taskId";
    private static final String ARG_FUN_TYPE = "funType";
    private static final String ARG_DYNAMIC = "dynamic";
    private static final String ARG_CATEGORY = "category";
    private static final int COUNT_DOWN_SECONDS = 5;

    private int adPosition;
    private int taskId;
    private int funType;
    private boolean adShow;
    /**
     * Set by the reward callback and sent as showSuccess; adShow can be true while this stays
     * false, when the ad closes before its reward.
     */
    private boolean rewarded;
    private boolean finished;
    private TextView countTv;
    private CountDownTimer timer;

    public static AdCountDownDialogFragment newInstance(int adPosition, int taskId, int funType, boolean dynamic, String category) {
        AdCountDownDialogFragment fragment = new AdCountDownDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_AD_POSITION, adPosition);
        args.putInt(ARG_TASK_ID, taskId);
        args.putInt(ARG_FUN_TYPE, funType);
        args.putBoolean(ARG_DYNAMIC, dynamic);
        args.putString(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            adPosition = args.getInt(ARG_AD_POSITION);
            taskId = args.getInt(ARG_TASK_ID);
            funType = args.getInt(ARG_FUN_TYPE);
        }
        // Back presses and outside taps cannot close the dialog, so they cannot skip the event
        // that finish posts.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // A transparent window means only the text box with its translucent black background
            // shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        countTv = new TextView(inflater.getContext());
        countTv.setTextColor(Color.WHITE);
        countTv.setBackgroundColor(0xCC000000);
        countTv.setGravity(Gravity.CENTER);
        countTv.setPadding(60, 40, 60, 40);
        countTv.setText(String.valueOf(COUNT_DOWN_SECONDS));
        return countTv;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timer = new CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countTv != null) {
                    // Whole seconds are rounded up: 4300 ms left shows 5s, and 300 ms shows 1s.
                    countTv.setText("广告 " + (millisUntilFinished / 1000 + 1) + "s");
                }
            }

            @Override
            public void onFinish() {
                // 倒计时结束仍未展示广告
                if (!adShow) {
                    // Once an ad is showing, the timer ending does nothing and closing the ad
                    // finishes the dialog instead.
                    finish();
                }
            }
        };
        // The timer starts before the ad load is requested, so the countdown runs while the ad
        // loads.
        timer.start();
        AdSdk.getInstance().loadRewardVideoAd(getActivity(), AdManager.getRewardTag(), false, new RewardVideoListener() {
            @Override
            public void onShow(String unitId) {
                adShow = true;
            }

            @Override
            public void onReward(String unitId) {
                rewarded = true;
            }

            @Override
            public void onClose(String unitId) {
                finish();
            }

            @Override
            public void onError(String unitId, int code, String message) {
                // super.onError only logs; finish then posts adShow and rewarded as they stand at
                // that moment, both false when the load itself failed.
                super.onError(unitId, code, message);
                finish();
            }
        });
    }

    private void finish() {
        // Close and error, or timer and error, can both arrive; this guard keeps the event to a
        // single post.
        if (finished) {
            return;
        }
        finished = true;
        if (timer != null) {
            // Cancelling stops further ticks and a later onFinish.
            timer.cancel();
        }
        EventBus.getDefault().post(new OnAdCountDownFinishEvent(taskId, adPosition, funType, adShow, rewarded));
        if (isAdded()) {
            // dismissAllowingStateLoss is used because finish can run after the page's state is
            // saved, such as while the ad screen covers it; isAdded skips dismissal once the
            // fragment is gone.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        if (timer != null) {
            // Cancelling here keeps ticks from touching a destroyed view; this path posts no event
            // by itself.
            timer.cancel();
        }
        super.onDestroyView();
    }
}
