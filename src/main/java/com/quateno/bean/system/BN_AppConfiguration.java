/*
 * config maps keys to string values; it is null when the response lacks it.
 */
package com.quateno.bean.system;

import java.util.Map;

/**
 * 系统配置（sys/appConfig）
 */
public class BN_AppConfiguration {
    public Map<String, String> config;
}
