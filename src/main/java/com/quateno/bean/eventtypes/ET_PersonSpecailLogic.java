/*
 * Task ids are fixed at 1 to 3; params1 is set by the sender after construction and stays null for
 * the delete and close tasks.
 */
package com.quateno.bean.eventtypes;

import com.common.android.library_common.util_common.eventtype.BaseEventType;

/**
 * 身份证号键盘事件：输入(params1为输入的字符)、删除、关闭
 */
public class ET_PersonSpecailLogic extends BaseEventType {
    public static final int TASKID_UPDATE_IDCARD_INPUT = 1;
    public static final int TASKID_DELETE_IDCARD = 2;
    public static final int TASKID_ID_CARD_CLOSE = 3;

    public ET_PersonSpecailLogic(int taskId) {
        this.taskId = taskId;
    }

    /** 输入的字符 */
    public String params1;
}
