/*
 * Both task ids are random UUID hash codes fixed at class load, so they differ per process;
 * PayManager.ResultListener posts one of them when a wallpaper pay ends.
 */
package com.quateno.bean.eventtypes;

import com.common.android.library_common.util_common.eventtype.BaseEventType;

import java.util.UUID;

/**
 * Pay events of the per-wallpaper WeChat pay.
 */
public class ET_PaySpecailLogic extends BaseEventType {
    public static final int TASKID_WEIXIN_PAY_WALLPAPER = UUID.randomUUID().hashCode();
    public static final int TASKID_WALLPAPER_WEIXIN_PAY_CANCEL = UUID.randomUUID().hashCode();

    public ET_PaySpecailLogic(int taskId) {
        this.taskId = taskId;
    }
}
