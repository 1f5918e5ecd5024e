/*
 * Serializable, so a whole item can travel as an Intent extra; serialVersionUID is pinned at 1.
 */
package com.quateno.bean;

import java.io.Serializable;

/**
 * 视频壁纸条目（启动页可通过 "videoBean" 额外参数带入）
 */
public class VideoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String title;
    public String coverUrl;
    public String videoUrl;
}
