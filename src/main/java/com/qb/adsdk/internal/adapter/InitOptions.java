/*
 * Options passed to each platform's `initActual`, built through `InitOptionsBuilder`. By default
 * the tag is an empty string and both flags are false.
 */
package com.qb.adsdk.internal.adapter;

public class InitOptions {


    public String getTag() {
        return tag;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isEnableSafe() {
        return enableSafe;
    }

    private String tag;
    private boolean debug;
    private boolean enableSafe;
    private boolean unusedFlag;

    private InitOptions() {
    }

    /**
     * Copies the builder's three values, so changing the builder afterwards does not alter this
     * instance.
     */
    public InitOptions(InitOptionsBuilder builder) {
        this.enableSafe = builder.enableSafe;
        this.debug = builder.debug;
        this.tag = builder.tag;
    }

    public static final class InitOptionsBuilder {
        private String tag = "";
        private boolean enableSafe;
        private boolean debug;


        public InitOptionsBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public InitOptionsBuilder setEnableSafe(boolean enableSafe) {
            this.enableSafe = enableSafe;
            return this;
        }


        public InitOptionsBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }


        public InitOptions build() {
            return new InitOptions(this);
        }


    }
}
