/*
 * Event whose only content is the inherited taskId; receivers compare it with TASKID_REFRESH,
 * which is 1.
 */
package com.quateno.bean.eventtypes;

import com.common.android.library_common.util_common.eventtype.BaseEventType;

/**
 * 主页面基类事件
 */
public class ET_AC_Main_Base extends BaseEventType {
    public static final int TASKID_REFRESH = 1;

    public ET_AC_Main_Base(int taskId) {
        this.taskId = taskId;
    }
}
