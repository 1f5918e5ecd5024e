/*
 * Holder of the app id, channel and app key, which only its builder can fill. SdkConfigBuilder
 * collects the three values, and each build copies them into a new SdkConfig, so later builder
 * calls do not change configs already built.
 */
package com.qb.adsdk;

/**
 * Fields can only be set through SdkConfigBuilder and cannot change after build.
 */
public class SdkConfig {

    private String appId;
    private String channel;
    private String appKey;

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Blocks creating an instance without the builder.
     */
    private SdkConfig() {
    }

    /**
     * Copies each field from the builder. The builder keeps its values and can build again.
     */
    private SdkConfig(SdkConfigBuilder builder) {
        appId = builder.appId;
        channel = builder.channel;
        appKey = builder.appKey;
    }

    public static final class SdkConfigBuilder {
        private String appId;
        private String channel;
        private String appKey;

        public SdkConfigBuilder() {
        }

        public SdkConfigBuilder withAppKey(String val) {
            appKey = val;
            return this;
        }

        public SdkConfigBuilder withChannel(String val) {
            channel = val;
            return this;
        }

        public SdkConfigBuilder withAppId(String val) {
            appId = val;
            return this;
        }

        /**
         * No field is checked here. Any value that was not set stays null.
         */
        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
