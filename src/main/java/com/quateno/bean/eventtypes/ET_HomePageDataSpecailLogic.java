/*
 * Each task id is a random UUID hash code fixed at class load, so the values change on every
 * process start; receivers must match against these constants and must never store the numbers or
 * write them as literals.
 */
package com.quateno.bean.eventtypes;

import com.common.android.library_common.util_common.eventtype.BaseEventType;

import java.util.UUID;

/**
 * Home data events handled by FG_Home_Data: image event, setting and download logs, and statistics keys.
 */
public class ET_HomePageDataSpecailLogic extends BaseEventType {
    /** 图片事件（imageid + type: set / collect / download） */
    public static final int TASKID_ADD_EVENT = UUID.randomUUID().hashCode();
    /** 设置壁纸记录 */
    public static final int TASKID_ADD_SETTING_LOG = UUID.randomUUID().hashCode();
    /** 下载壁纸记录 */
    public static final int TASKID_ADD_DOWNLOAD_LOG = UUID.randomUUID().hashCode();
    /** 统计（key） */
    public static final int TASKID_SERVER_STATICS = UUID.randomUUID().hashCode();

    /**
     * These public fields are not set by the constructor, so the sender fills them after
     * construction, and any it skips stay null.
     */
    public String imageid;
    public String type;
    public String key;

    public ET_HomePageDataSpecailLogic(int taskId) {
        this.taskId = taskId;
    }
}
