/*
 * Empty event type with no fields; it carries only the fact that it was posted.
 */
package com.quateno.ttldx.event;

import com.common.android.library_common.util_common.eventtype.BaseEventType;

/**
 * A wallpaper was set; taskId is the id the setting page started the task with.
 */
public class OnFuncSetSuccessEvent extends BaseEventType {
    public OnFuncSetSuccessEvent() {
    }
}
