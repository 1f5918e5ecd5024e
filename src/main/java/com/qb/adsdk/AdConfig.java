/*
 * Collects the host app's identity, channel, platform app ids, mode switches and string maps for
 * the ad SDK. The Builder writes into one AdConfig, and build returns that same object, so a
 * setter called on the Builder after build still changes the built config. deviceId, channel and
 * properties also have setters on the config itself and can be replaced later. getConfigChannel
 * derives its value from two fields, and every other getter returns its field unchanged.
 */
package com.qb.adsdk;

import java.util.HashMap;

/**
 * The app's settings for the ad SDK, made with {@link Builder} and passed to AdSdk.init.
 */
public class AdConfig {
    private String appId;
    private String packageName;
    private String appName;
    private String appVersion;
    private String userId;
    private String deviceId;
    private String channel;
    private String configChannel;
    private String ttAppId;
    private String gdtAppId;
    private boolean debug;
    private boolean testMode;
    private boolean enableSafe;
    /**
     * 0 sets up the report manager instead of loading /control/cfg; any other value loads it.
     */
    private int initMode = 1;
    /**
     * How /control/cfg report thresholds apply: 1 marks k_b_mode, 3 also stores the params,
     * 4 stops before the thresholds.
     */
    private int reportMode;
    private HashMap<String, String> properties;
    private HashMap<String, String> extraParams;
    private HashMap<String, String> headers;
    private HashMap<String, String> customHeaders;

    private AdConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getUserId() {
        return userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Writes the same field as Builder.setDeviceId, so a later call replaces the built value.
     * toString shows whichever value is current.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * When no configChannel is set, changing channel here also changes what getConfigChannel
     * returns.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * The channel the ad policy is configured under; the app channel when none was set.
     */
    public String getConfigChannel() {
        // Only null falls back to channel. An empty configChannel is returned as it is, so
        // configChannel null with channel "x" gives "x", but "" gives "".
        return configChannel != null ? configChannel : channel;
    }

    public String getTtAppId() {
        return ttAppId;
    }

    public String getGdtAppId() {
        return gdtAppId;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public boolean isEnableSafe() {
        return enableSafe;
    }

    public int getInitMode() {
        return initMode;
    }

    public int getReportMode() {
        return reportMode;
    }

    public void setProperties(HashMap<String, String> properties) {
        this.properties = properties;
    }

    public HashMap<String, String> getProperties() {
        return properties;
    }

    public HashMap<String, String> getExtraParams() {
        return extraParams;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public HashMap<String, String> getCustomHeaders() {
        return customHeaders;
    }

    @Override
    public String toString() {
        // Leaves out appName, userId, the platform app ids, enableSafe and the maps.
        return "AdConfig{appId='" + appId + "', packageName='" + packageName + "', channel='" + channel
                + "', appVersion='" + appVersion + "', deviceId='" + deviceId + "', initMode=" + initMode
                + ", reportMode=" + reportMode + ", debug=" + debug + ", testMode=" + testMode + "}";
    }

    public static class Builder {
        /**
         * The single instance every setter writes into. build hands out this object rather than a
         * copy, so one Builder yields one shared config.
         */
        private final AdConfig config = new AdConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setPackageName(String packageName) {
            config.packageName = packageName;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            config.appVersion = appVersion;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            config.testMode = testMode;
            return this;
        }

        public Builder setEnableSafe(boolean enableSafe) {
            config.enableSafe = enableSafe;
            return this;
        }

        public Builder setInitMode(int initMode) {
            config.initMode = initMode;
            return this;
        }

        public AdConfig build() {
            // No field is checked. Unset strings stay null, booleans stay false and initMode stays
            // 1.
            return config;
        }
    }
}
