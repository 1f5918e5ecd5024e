/*
 * The empty constructor leaves both fields null for later assignment; the two-argument one fills
 * imageId, then type.
 */
package com.quateno.bean.wallpager.hm;

/**
 * Request body of log/saveImageEventLog: {"imageId": ..., "type": "set"|"collect"|"download"}.
 */
public class HM_SaveEvent {
    public String imageId;
    public String type;

    public HM_SaveEvent() {
    }

    public HM_SaveEvent(String imageId, String type) {
        this.imageId = imageId;
        this.type = type;
    }
}
