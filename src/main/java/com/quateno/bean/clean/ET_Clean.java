/*
 * Event carrying only a task id; the constructor stores it in the field inherited from
 * BaseEventType.
 */
package com.quateno.bean.clean;

import com.common.android.library_common.util_common.eventtype.BaseEventType;

/**
 * 清理类事件：关闭菜单
 */
public class ET_Clean extends BaseEventType {
    public static final int TASKID_CLOSE_MENU = 1;

    public ET_Clean(int taskId) {
        this.taskId = taskId;
    }
}
