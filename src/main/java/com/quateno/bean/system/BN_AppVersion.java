/*
 * Public-field holder; the booleans default to false and versionCode to 0 when absent, so a
 * missing flag reads as no update and no forced update.
 */
package com.quateno.bean.system;

/**
 * 版本升级信息（common/appUpgradeInfo 的 data）：needUpdate 为 true 时有新版本 appVersion（versionCode），
 * downloadUrl 为安装包地址，updateContent 为更新说明，forceUpdate 为强制升级
 */
public class BN_AppVersion {
    public String appVersion;
    public int versionCode;
    public String downloadUrl;
    public String updateContent;
    public boolean forceUpdate;
    public boolean needUpdate;
}
