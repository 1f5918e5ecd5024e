/*
 * Shows an ID-card keypad as a dialog at the bottom of the screen. Every key press is reported as
 * an ET_PersonSpecailLogic event on EventBus instead of being passed to a direct callback. Digits
 * and X post TASKID_UPDATE_IDCARD_INPUT with the key text in params1, delete posts
 * TASKID_DELETE_IDCARD, and dismissal posts TASKID_ID_CARD_CLOSE. Whichever subscriber handles
 * these events keeps the ID number text; this dialog keeps none.
 */
package com.quateno.activity.my;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.common.android.library_common.fragment.FG_Dialog_Base;
import com.quateno.bean.eventtypes.ET_PersonSpecailLogic;
import com.quateno.customview.KeyBoardView;
import com.quateno.project.R;

import org.greenrobot.eventbus.EventBus;

/**
 * desc   : 身份证号输入键盘弹窗
 */
public class FG_KeyBoard_Dialog extends FG_Dialog_Base implements KeyBoardView.KeyBoardListener {

    /**
     * createBundle writes under this key; nothing in this class reads the value back.
     */
    private static final String KEY_IDCARD = "idcard";
    private Handler handler = new Handler();

    public static Bundle createBundle(String idCard) {
        Bundle extras = new Bundle();
        extras.putString(KEY_IDCARD, idCard);

        return extras;
    }

    @Override
    public void onNumberKey(int number) {
        ET_PersonSpecailLogic logic = new ET_PersonSpecailLogic(ET_PersonSpecailLogic.TASKID_UPDATE_IDCARD_INPUT);
        // The digit is sent as text, so pressing 7 posts "7" in params1.
        logic.params1 = String.valueOf(number);
        EventBus.getDefault().post(logic);
    }

    @Override
    public void onXKey() {
        ET_PersonSpecailLogic logic = new ET_PersonSpecailLogic(ET_PersonSpecailLogic.TASKID_UPDATE_IDCARD_INPUT);
        logic.params1 = "X";
        EventBus.getDefault().post(logic);
    }

    @Override
    public void onDeleteKey() {
        ET_PersonSpecailLogic logic = new ET_PersonSpecailLogic(ET_PersonSpecailLogic.TASKID_DELETE_IDCARD);
        EventBus.getDefault().post(logic);
    }

    @Override
    protected View createContentView() {
        // The layout is inflated with no parent because onCreateDialog sets it as the dialog's
        // whole content.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fg_keyboard_dialog, null);
        KeyBoardView keyboardView = v.findViewById(R.id.ll_keyboard);
        // The ID-card type gives the keypad the X key that onXKey handles, in addition to digits
        // and delete.
        keyboardView.setKeyBoardType(KeyBoardView.TYPE_ID_CARD);
        keyboardView.setListener(this);

        return v;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog is built here rather than in the base class, and it calls createContentView
        // itself to fill the content.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(createContentView());
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchors the window at the bottom of the screen at full width, with the
        // BottomDialogAnimation style for showing and hiding.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.BottomDialogAnimation;
        window.setAttributes(params);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every dismissal, including a tap outside the dialog, posts the close event before the
        // base class runs its own dismiss handling.
        EventBus.getDefault().post(new ET_PersonSpecailLogic(ET_PersonSpecailLogic.TASKID_ID_CARD_CLOSE));
        super.onDismiss(dialog);
    }
}
