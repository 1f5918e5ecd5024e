/*
 * Carries one app version string through a getter and setter; the value is null until it is set.
 */
package com.quateno.bean;

/**
 * 版本信息请求参数
 */
public class HM_Version {
    private String appVersion;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
