/*
 * Holds a single string-to-string map, so a key that is not present reads as null.
 */
package com.quateno.bean;

/**
 * 应用配置（ttdtbz/api/config/config 的 data）：配置项键值
 */
public class ConfigBean {
    public java.util.Map<String, String> config;
}
