/*
 * Base event whose taskId lets subscribers to one event class tell tasks apart; the no-argument
 * constructor leaves it at 0.
 */
package com.common.android.library_common.util_common.eventtype;

/**
 * EventBus 事件基类，taskId 区分同一事件类型下的不同任务
 */
public class BaseEventType {
    public int taskId;

    public BaseEventType() {
    }

    public BaseEventType(int taskId) {
        this.taskId = taskId;
    }
}
