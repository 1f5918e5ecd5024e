/*
 * Builds GradientDrawable backgrounds in code. The five public factories differ only in name and
 * in which of the two identical enums they accept, and all pass the enum's ordinal to build. build
 * uses the display density to convert stroke width and corner radius from dp to pixels.
 */
package com.common.android.library_common.util_common.drawable;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/**
 * 代码生成形状背景：填充色、描边色、描边宽度与圆角（dp）
 */
public class ShapeDrawableUtil {

    /**
     * Constant order matters, because the ordinal goes straight to setShape; reordering or
     * inserting constants changes the shape drawn.
     */
    public enum Shape {
        RECTANGLE, OVAL, LINE, RING
    }

    /**
     * Must keep the same constant order as Shape, for the same ordinal reason.
     */
    public enum ShapeType {
        RECTANGLE, OVAL, LINE, RING
    }

    public static GradientDrawable createShape(Context context, Shape shape, int fillColor, int strokeColor,
                                               float strokeWidth, float radius) {
        return build(context, shape.ordinal(), fillColor, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable createDrawable(Context context, Shape shape, int fillColor, int strokeColor,
                                                  float strokeWidth, float radius) {
        return build(context, shape.ordinal(), fillColor, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable createDrawable(Context context, ShapeType shape, int fillColor, int strokeColor,
                                                  float strokeWidth, float radius) {
        return build(context, shape.ordinal(), fillColor, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable createShapeDrawable(Context context, Shape shape, int fillColor, int strokeColor,
                                                       float strokeWidth, float radius) {
        return build(context, shape.ordinal(), fillColor, strokeColor, strokeWidth, radius);
    }

    public static GradientDrawable getShapeDrawable(Context context, ShapeType shape, int fillColor, int strokeColor,
                                                    float strokeWidth, float radius) {
        return build(context, shape.ordinal(), fillColor, strokeColor, strokeWidth, radius);
    }

    /** shapeIndex 与 GradientDrawable.RECTANGLE/OVAL/LINE/RING（0..3）一一对应 */
    private static GradientDrawable build(Context context, int shapeIndex, int fillColor, int strokeColor,
                                          float strokeWidth, float radius) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        // Depends on the enum ordinals 0..3 matching GradientDrawable's shape constants in order.
        drawable.setShape(shapeIndex);
        drawable.setColor(fillColor);
        // Rounds to the nearest pixel. Example: 1 dp at density 2.75 gives 2.75 + 0.5 = 3.25,
        // truncated to 3.
        drawable.setStroke((int) (strokeWidth * density + 0.5f), strokeColor);
        // The corner radius stays a float and is not rounded.
        drawable.setCornerRadius(radius * density);
        return drawable;
    }
}
