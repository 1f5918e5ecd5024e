/*
 * The two-argument constructor builds all three children in code: a title that takes the spare
 * width, a grey content text, and a fixed " >" arrow. setTitle and setContent change the first two
 * later. The arrow is not kept in a field, so it cannot be changed.
 */
package com.quateno.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the "mine" menu: title on the left, content (e.g. the version) and an arrow on the
 * right. The title may be given in the layout as android:text.
 */
public class HorizonMenuView extends LinearLayout {
    private final TextView titleTv;
    private final TextView contentTv;

    public HorizonMenuView(Context context) {
        this(context, null);
    }

    public HorizonMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16dp is converted to pixels for the current screen density and used as left and right
        // padding only.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        titleTv = new TextView(context);
        titleTv.setTextColor(0xFF222222);
        titleTv.setTextSize(15);
        // Width 0 with weight 1 makes the title fill whatever the content and arrow leave, which
        // pushes them to the right edge.
        addView(titleTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        contentTv = new TextView(context);
        contentTv.setTextColor(0xFF999999);
        contentTv.setTextSize(13);
        addView(contentTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView arrow = new TextView(context);
        arrow.setText(" >");
        arrow.setTextColor(Color.GRAY);
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            // Reads android:text from the layout attributes; the TypedArray is recycled right
            // after reading, as obtainStyledAttributes requires.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence title = a.getText(0);
            a.recycle();
            // If the layout has no android:text, the title stays empty until setTitle is called.
            if (title != null) {
                titleTv.setText(title);
            }
        }
    }

    public void setTitle(CharSequence title) {
        titleTv.setText(title);
    }

    public void setContent(CharSequence content) {
        contentTv.setText(content);
    }
}
