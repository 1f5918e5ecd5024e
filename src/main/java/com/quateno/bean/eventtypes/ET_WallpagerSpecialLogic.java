/*
 * Every task id is a random UUID hash fixed at class load, so receivers must match against these
 * constants and never persist them. The constructor sets only taskId; pos, fromPageIdentity and
 * mWallpager are public, filled by the sender afterwards, and stay 0 or null when left out.
 */
package com.quateno.bean.eventtypes;

import com.common.android.library_common.util_common.eventtype.BaseEventType;

import java.util.UUID;

/**
 * Events of the wallpaper/avatar pages: item buttons of the detail pagers (posted by the adapters with the
 * item position and the page identity they came from) and collect-state refreshes.
 */
public class ET_WallpagerSpecialLogic extends BaseEventType {
    public static final int TASKID_WALL_ITEM_COLLECT = UUID.randomUUID().hashCode();
    public static final int TASKID_WALL_ITEM_DOWNLOAD = UUID.randomUUID().hashCode();
    public static final int TASKID_WALL_ITEM_CLICK = UUID.randomUUID().hashCode();
    public static final int TASKID_WALL_ITEM_SHARE = UUID.randomUUID().hashCode();
    public static final int TASKID_WALL_ITEM_SET_DECORATE = UUID.randomUUID().hashCode();
    public static final int TASKID_WALL_ITEM_COLLECT_REFRESH = UUID.randomUUID().hashCode();
    public static final int TASKID_SHOW_NEXT_ITEM = UUID.randomUUID().hashCode();
    public static final int TASKID_DOWNLOAD_SUCCESS_INTER = UUID.randomUUID().hashCode();

    public int pos;
    public int fromPageIdentity;
    /**
     * Referenced by its full name rather than imported; the item may be an ad placeholder that
     * carries no wallpaper fields.
     */
    public com.quateno.bean.wallpager.BN_Wallpager mWallpager;

    public ET_WallpagerSpecialLogic(int taskId) {
        this.taskId = taskId;
    }
}
