/*
 * Posted with one of the two constants below as its taskId, so subscribers switch on taskId to
 * restore or remove the window.
 */
package com.common.android.library_common.util_common.eventtype;

/**
 * 悬浮窗触摸状态事件：TASK_TOUCH_WINDOW 恢复（回到前台），TASK_REMOVE_TOUCH_WINDOW 移除（进入后台或全屏广告时）
 */
public class ET_WindowTouch extends BaseEventType {
    public static final int TASK_TOUCH_WINDOW = 1;
    public static final int TASK_REMOVE_TOUCH_WINDOW = 2;

    public ET_WindowTouch(int taskId) {
        super(taskId);
    }
}
