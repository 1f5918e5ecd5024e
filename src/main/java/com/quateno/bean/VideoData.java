/*
 * Public-field page holder; totalCount defaults to 0 and list may be null.
 */
package com.quateno.bean;

import java.util.List;

/**
 * 一页视频：list 为视频，nextId 为下一页游标，totalCount 为总数
 */
public class VideoData {
    public List<VideoBean> list;
    public String nextId;
    public int totalCount;
}
