/*
 * Shows a source label ("来源:" plus the given text) in a popup half the screen wide, with a small
 * pointer view that is shifted to line up with the anchor. The constructor stores the source
 * before calling initView, which inflates the layout, fills in the label and fixes the window size
 * and behaviour. showAtTopEnd and showDropDown then place the window, and each acts as a toggle
 * that dismisses it if it is already showing. The pointer's width is only known after layout, so
 * both show methods register a one-shot global layout listener that sets the pointer's left margin
 * from popupWidth, the anchor's center and that width.
 */
package com.quateno.activity.wallpager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.library_common.util_common.screen.ScreenUtil;
import com.common.android.library_common.util_common.drawable.ShapeDrawableUtil;
import com.quateno.project.R;

/**
 * 显示来源的PopupWindow
 */
public class SourcePopupWindow extends PopupWindow {

    private Context context;
    private PositionListener listener;
    protected String source;
    /**
     * Half of screenWidth, set in initView; it is the window width, the dropdown x offset and a
     * term in the pointer margin.
     */
    private int popupWidth;
    /**
     * Display width in pixels, read once in initView from the Activity's default display.
     */
    private int screenWidth;
    private View triangleView;

    public interface PositionListener {
        void onPositionSelected(int from, int to);
    }

    /**
     * Pointer width measured in the layout callback; it stays 0 until a show method has laid the
     * popup out.
     */
    private int triangleWidth;

    public SourcePopupWindow(Context context, String source, PositionListener listener) {
        // source must be assigned before initView runs, because initView writes it into the label.
        this.context = context;
        this.source = source;
        this.listener = listener;
        initView();
    }

    public SourcePopupWindow(View contentView) {
        super(contentView);
    }

    public void showAtTopEnd(View anchor) {
        if (!isShowing()) {
            // Anchor center from its left and right edges in its parent's coordinates; left 900
            // and right 1000 give 450 + 500 = 950.
            int anchorCenterX = anchor.getLeft() / 2 + anchor.getRight() / 2;
            // With screenWidth 1080 and a center of 950 this is 130.
            int offsetToRight = screenWidth - anchorCenterX;
            ViewTreeObserver vto = triangleView.getViewTreeObserver();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) triangleView.getLayoutParams();
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // Right-aligned 12dp from the screen's right edge, with its top at the anchor's
            // on-screen top plus the anchor's height, which is the anchor's bottom.
            showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, (int) (ScreenUtil.getDensity(context) * 12), anchor.getMeasuredHeight() + location[1]);
            // 布局完成后根据三角形宽度调整其左边距
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing itself makes the margin adjustment run once per show rather than on
                    // every later layout pass.
                    triangleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    triangleWidth = triangleView.getWidth();
                    // With popupWidth 540, offsetToRight 130 and a 40 px pointer, leftMargin = 540
                    // - 130 - 20 = 390.
                    layoutParams.leftMargin = popupWidth - offsetToRight - triangleWidth / 2;
                    triangleView.setLayoutParams(layoutParams);
                    triangleView.invalidate();
                }
            });
        }else {
            dismiss();
        }
    }

    public void initView() {
        View parentView = LayoutInflater.from(context).inflate(R.layout.layout_viewflow_frame_menu, null);
        triangleView = parentView.findViewById(R.id.iv_viewflow_triangle);
        RelativeLayout rl_popview = parentView.findViewById(R.id.ll_popview);
        rl_popview.setBackgroundDrawable(ShapeDrawableUtil.getShapeDrawable(context, ShapeDrawableUtil.ShapeType.RECTANGLE,
                context.getResources().getColor(R.color.color_01),
                context.getResources().getColor(R.color.color_01),
                0, 5));

        // 设置来源文本
        TextView tv_name = parentView.findViewById(R.id.tv_name);
        tv_name.setText("来源:" + source);
        // The cast requires the context given to the constructor to be an Activity.
        screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
        popupWidth = screenWidth / 2;
        setContentView(parentView);

        // 设置弹出窗体的宽高
        setWidth(popupWidth);
        setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // 设置弹出窗体外部可点击
        setOutsideTouchable(true);
        update();


        // 设置弹出窗体背景和动画效果
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(android.R.style.Animation_Dialog);

    }

    public void showDropDown(View anchor) {
        if (!isShowing()) {

            int anchorCenterX = anchor.getLeft() / 2 + anchor.getRight() / 2;
            int offsetToRight = screenWidth - anchorCenterX;
            ViewTreeObserver vto = triangleView.getViewTreeObserver();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) triangleView.getLayoutParams();
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // Drops down below the anchor, shifted right by popupWidth pixels; the pointer margin
            // then uses the same formula as showAtTopEnd.
            showAsDropDown(anchor, popupWidth, 0);
            // 布局完成后根据三角形宽度调整其左边距
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    triangleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    triangleWidth = triangleView.getWidth();
                    layoutParams.leftMargin = popupWidth - offsetToRight - triangleWidth / 2;
                    triangleView.setLayoutParams(layoutParams);
                    triangleView.invalidate();
                }
            });
        }else {
            dismiss();
        }
    }
}
