/*
 * Carries nothing beyond the inherited taskId; TASKID_PAUSE_VIDEO is a random UUID hash fixed at
 * class load, so it is valid only within one process run.
 */
package com.quateno.bean.eventtypes;

import com.common.android.library_common.util_common.eventtype.BaseEventType;

import java.util.UUID;

/**
 * Events of the recommend (video) page.
 */
public class ET_RecommendSpecialLogic extends BaseEventType {
    /** 暂停视频 */
    public static final int TASKID_PAUSE_VIDEO = UUID.randomUUID().hashCode();

    public ET_RecommendSpecialLogic(int taskId) {
        this.taskId = taskId;
    }
}
