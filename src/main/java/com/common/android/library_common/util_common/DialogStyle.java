/*
 * Holds the colors and icons for the default dialogs. The Builder collects values through chained
 * setters, and build copies them into final fields, so a style cannot change after it is handed to
 * UiManager.setDialogStyle.
 */
package com.common.android.library_common.util_common;

import android.content.Context;

/**
 * 默认对话框的样式（颜色、图标资源 id），由 Builder 构建后交给 UiManager.setDialogStyle
 */
public class DialogStyle {

    /**
     * Each field keeps the int passed to the matching Builder setter. Setters that were never
     * called leave their field at 0, so readers have to treat 0 as unset.
     */
    public final int backgroundColor;
    public final int titleColor;
    public final int contentColor;
    public final int buttonColor;
    public final int alertIcon;
    public final int infoIcon;

    private DialogStyle(Builder builder) {
        backgroundColor = builder.backgroundColor;
        titleColor = builder.titleColor;
        contentColor = builder.contentColor;
        buttonColor = builder.buttonColor;
        alertIcon = builder.alertIcon;
        infoIcon = builder.infoIcon;
    }

    public static class Builder {
        private int backgroundColor;
        private int titleColor;
        private int contentColor;
        private int buttonColor;
        private int alertIcon;
        private int infoIcon;

        public Builder(Context context) {
        }

        public Builder backgroundColor(int colorRes) {
            backgroundColor = colorRes;
            return this;
        }

        public Builder titleColor(int colorRes) {
            titleColor = colorRes;
            return this;
        }

        public Builder contentColor(int colorRes) {
            contentColor = colorRes;
            return this;
        }

        public Builder buttonColor(int colorRes) {
            buttonColor = colorRes;
            return this;
        }

        public Builder alertIcon(int drawableRes) {
            alertIcon = drawableRes;
            return this;
        }

        public Builder infoIcon(int drawableRes) {
            infoIcon = drawableRes;
            return this;
        }

        /**
         * Copies the builder's current values, so one builder can produce several styles. Setter
         * calls made after build do not affect styles already built.
         */
        public DialogStyle build() {
            return new DialogStyle(this);
        }
    }
}
