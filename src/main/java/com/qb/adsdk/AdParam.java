package com.qb.adsdk;

/**
 * Immutable display options for an ad request, created only through AdParamBuilder. Each builder
 * setter stores one value and returns the builder for chaining. The private constructor copies the
 * builder's values, filling in defaults for width, height and tag, and every getter returns the
 * stored value unchanged.
 */
public class AdParam {

    /**
     * Negative sentinel values that width and height hold in place of a real size.
     */
    public static final int MATCH_PARENT = -1;
    public static final int WRAP_CONTENT = -2;

    private int textSize;
    private float width;
    private float height;
    private String styleName;
    private int padding;
    private int margin;
    private String backgroundUrl;
    private int priority;
    private String tag;
    private boolean visible;
    private int count;
    private int timeout;

    public static AdParamBuilder newBuilder() {
        return new AdParamBuilder();
    }

    private AdParam(AdParamBuilder adParamBuilder) {
        // Width: unset (0) and WRAP_CONTENT both become MATCH_PARENT, so a wrap width is never
        // kept; for example, setSize(-2, 100) gives width -1. Any other value, including other
        // negatives, is stored as given.
        if (adParamBuilder.width == 0f || adParamBuilder.width == WRAP_CONTENT) {
            this.width = MATCH_PARENT;
        } else {
            this.width = adParamBuilder.width;
        }
        // Height follows the opposite rule: unset (0) and MATCH_PARENT both become WRAP_CONTENT,
        // so setSize(300, -1) gives height -2. As with width, any other value is kept.
        if (adParamBuilder.height == 0f || adParamBuilder.height == MATCH_PARENT) {
            this.height = WRAP_CONTENT;
        } else {
            this.height = adParamBuilder.height;
        }
        this.textSize = adParamBuilder.textSize;
        this.styleName = adParamBuilder.styleName;
        this.backgroundUrl = adParamBuilder.backgroundUrl;
        this.margin = adParamBuilder.margin;
        this.padding = adParamBuilder.padding;
        this.priority = adParamBuilder.priority;
        // A null tag is stored as an empty string, so getTag never returns null; styleName and
        // backgroundUrl have no such default and may be null.
        this.tag = adParamBuilder.tag == null ? "" : adParamBuilder.tag;
        this.visible = adParamBuilder.visible;
        this.count = adParamBuilder.count;
        this.timeout = adParamBuilder.timeout;
    }

    /**
     * Number of ads wanted by list formats (native, draw video); 0 = the format's default.
     */
    public int getCount() {
        return count;
    }

    /**
     * Load timeout in ms; 0 = the policy's timeout.
     */
    public int getTimeout() {
        return timeout;
    }

    public int getPriority() {
        return priority;
    }

    public int getPadding() {
        return padding;
    }

    public String getTag() {
        return tag;
    }

    public float getHeight() {
        return height;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getStyleName() {
        return styleName;
    }

    public int getMargin() {
        return margin;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public float getWidth() {
        return width;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Mutable builder whose fields start at Java defaults (0, false, null) until set. build can be
     * called more than once, and each call makes a new AdParam from the current values.
     */
    public static class AdParamBuilder {
        private float width;
        private float height;
        private int textSize;
        private String styleName;
        private int margin;
        private int padding;
        private String backgroundUrl;
        private int priority;
        private String tag;
        private boolean visible;
        private int count;
        private int timeout;

        /**
         * Width and height are set together; passing 0 for either one leaves it to the
         * constructor's default.
         */
        public AdParamBuilder setSize(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public AdParamBuilder setStyleName(String styleName) {
            this.styleName = styleName;
            return this;
        }

        public AdParamBuilder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public AdParamBuilder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public AdParamBuilder setPadding(int padding) {
            this.padding = padding;
            return this;
        }

        public AdParamBuilder setBackgroundUrl(String url) {
            this.backgroundUrl = url;
            return this;
        }

        public AdParamBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public AdParamBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public AdParamBuilder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public AdParamBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        public AdParamBuilder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public AdParam build() {
            return new AdParam(this);
        }
    }
}
