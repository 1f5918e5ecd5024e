/*
 * Data-free event: the constructor stores only the inherited taskId, and TASKID_FINISH_PAGE is 1.
 */
package com.quateno.bean.eventtypes;

import com.common.android.library_common.util_common.eventtype.BaseEventType;

/**
 * 启动页事件
 */
public class ET_LaunchLogic extends BaseEventType {
    public static final int TASKID_FINISH_PAGE = 1;

    public ET_LaunchLogic(int taskId) {
        this.taskId = taskId;
    }
}
