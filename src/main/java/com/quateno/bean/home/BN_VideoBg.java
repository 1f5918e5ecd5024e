/*
 * Public-field holder with no logic; videoUrl and coverUrl may be null.
 */
package com.quateno.bean.home;

/**
 * 配置的视频背景
 */
public class BN_VideoBg {
    public String id;
    public String videoUrl;
    public String coverUrl;
}
