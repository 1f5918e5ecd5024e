/*
 * Immutable set of toast styling values, filled through the nested Builder's chained setters and
 * then handed to UiManager. ToastUtil reads the background and text colors field by field when it
 * builds its custom toast view. A field left at 0 tells ToastUtil to keep the layout's own default
 * for that part.
 */
package com.common.android.library_common.util_common;

import android.content.Context;

/**
 * Toast 样式（颜色、图标资源 id），由 Builder 构建后交给 UiManager.setToastConfig
 */
public class ToastConfig {

    /**
     * Color fields hold color resource ids, not ARGB values, because ToastUtil resolves them
     * through ContextCompat.getColor.
     */
    public final int backgroundColor;
    public final int textColor;
    public final int errorIcon;
    public final int infoIcon;
    public final int errorColor;
    public final int infoColor;

    /**
     * Copies every builder field once, so later setter calls on the same Builder do not change a
     * config that is already built.
     */
    private ToastConfig(Builder builder) {
        backgroundColor = builder.backgroundColor;
        textColor = builder.textColor;
        errorIcon = builder.errorIcon;
        infoIcon = builder.infoIcon;
        errorColor = builder.errorColor;
        infoColor = builder.infoColor;
    }

    /**
     * Each setter returns this so calls can be chained, and any field never set stays 0.
     */
    public static class Builder {
        private int backgroundColor;
        private int textColor;
        private int errorIcon;
        private int infoIcon;
        private int errorColor;
        private int infoColor;

        public Builder(Context context) {
        }

        public Builder backgroundColor(int colorRes) {
            backgroundColor = colorRes;
            return this;
        }

        public Builder textColor(int colorRes) {
            textColor = colorRes;
            return this;
        }

        public Builder errorIcon(int drawableRes) {
            errorIcon = drawableRes;
            return this;
        }

        public Builder infoIcon(int drawableRes) {
            infoIcon = drawableRes;
            return this;
        }

        public Builder errorColor(int colorRes) {
            errorColor = colorRes;
            return this;
        }

        public Builder infoColor(int colorRes) {
            infoColor = colorRes;
            return this;
        }

        public ToastConfig build() {
            return new ToastConfig(this);
        }
    }
}
