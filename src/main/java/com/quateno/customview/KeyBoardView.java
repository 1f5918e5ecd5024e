/*
 * A three-column grid of twelve TextView keys built in code. Each key has an int code, and its
 * click handler maps that code to a listener call: 0 to 9 go to onNumberKey, -1 to onDeleteKey, -2
 * to onXKey. Setting the type rebuilds every key, and clicks do nothing while no listener is set.
 */
package com.quateno.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * Number keypad: 1-9, 0, delete, and for type 2 (ID card) an "X" key. Key presses go to the
 * KeyBoardListener.
 */
public class KeyBoardView extends GridLayout {
    public static final int TYPE_NUMBER = 1;
    public static final int TYPE_ID_CARD = 2;

    public interface KeyBoardListener {
        void onNumberKey(int number);

        void onXKey();

        void onDeleteKey();
    }

    private KeyBoardListener listener;
    /**
     * Starts as TYPE_NUMBER, so the bottom-left key stays blank until
     * setKeyBoardType(TYPE_ID_CARD) is called.
     */
    private int keyBoardType = TYPE_NUMBER;

    public KeyBoardView(Context context) {
        this(context, null);
    }

    public KeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        buildKeys();
    }

    /**
     * Any value other than TYPE_ID_CARD gives the number layout; the grid is rebuilt at once.
     */
    public void setKeyBoardType(int type) {
        this.keyBoardType = type;
        buildKeys();
    }

    public void setListener(KeyBoardListener listener) {
        this.listener = listener;
    }

    private void buildKeys() {
        // Old keys are cleared first, so rebuilding never adds a second set.
        removeAllViews();
        for (int i = 1; i <= 9; i++) {
            addKey(String.valueOf(i), i);
        }
        // Keys fill the grid row by row, so the last row is X-or-blank, 0, delete. The ID-card
        // type shows "X" with code -2; the number type gets empty text, which acts as a spacer.
        addKey(keyBoardType == TYPE_ID_CARD ? "X" : "", -2);
        addKey("0", 0);
        addKey("删除", -1);
    }

    private void addKey(String text, int code) {
        TextView key = new TextView(getContext());
        key.setText(text);
        key.setGravity(Gravity.CENTER);
        key.setTextSize(20);
        key.setTextColor(0xFF222222);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics());
        // Weight-1 specs with width 0 share the width evenly among the three columns; each row is
        // fixed at 52dp.
        LayoutParams params = new LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
        params.width = 0;
        params.height = height;
        key.setLayoutParams(params);
        // Blank keys get no click handler, so the number type never fires onXKey.
        if (!text.isEmpty()) {
            key.setOnClickListener(v -> {
                // The listener is read at click time, so setting it after the keys are built still
                // works.
                if (listener == null) {
                    return;
                }
                // Codes 0 and above are digits, -1 is delete, and any other negative code (only -2
                // here) is X.
                if (code >= 0) {
                    listener.onNumberKey(code);
                } else if (code == -1) {
                    listener.onDeleteKey();
                } else {
                    listener.onXKey();
                }
            });
        }
        addView(key);
    }
}
