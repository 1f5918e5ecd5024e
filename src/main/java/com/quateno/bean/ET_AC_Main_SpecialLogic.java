/*
 * An EventBus message for the main screen: its taskId selects the action, and public fields carry
 * tab positions, bottom visibility, a red-point flag and a platform value.
 */
package com.quateno.bean;

import com.common.android.library_common.util_common.eventtype.BaseEventType;

import java.util.UUID;

public class ET_AC_Main_SpecialLogic extends BaseEventType {
    /**
     * 切换Tab：pagePos+childPos
     */
    public static final int TASKID_CHANGE_TAB = UUID.randomUUID().hashCode();
    /**
     * Every task id comes from a random UUID hash when the class initializes, so the values change
     * from one process run to the next. Compare them only against these fields, and never persist
     * them.
     */
    public static final int TASKID_SHOW_BOTTOM_TRANSPARENT = UUID.randomUUID().hashCode();
    /**
     * 检查是否展示隐私弹窗
     */
    public static final int TASKID_CHECK_PRIVATE_DIALOG = UUID.randomUUID().hashCode();
    /**
     * 展示热启广告
     */
    public static final int TASKID_SHOW_HOT_LAUNCHER_AD = UUID.randomUUID().hashCode();
    /**
     * 检查是否有默认主页权限
     */
    public static final int TASKID_CHECK_HOME_PERMISSION = UUID.randomUUID().hashCode();
    /**
     * 拉取开关配置
     */
    public static final int TASKID_REFRESH_AD_CONFIG = UUID.randomUUID().hashCode();

    /**
     * 切换到VIP
     */
    public static final int TASKID_SWITCH_VIP_TAB = UUID.randomUUID().hashCode();
    /**
     * 切换到VIP(不播放广告)
     */
    public static final int TASKID_SWITCH_VIP_TAB_NO_AD = UUID.randomUUID().hashCode();
    /**
     * 切换到VIP(购买界面)
     */
    public static final int TASKID_SWITCH_VIP_TAB_BUY = UUID.randomUUID().hashCode();
    /**
     * 切换到首页
     */
    public static final int TASKID_SWITCH_HOME_TAB = UUID.randomUUID().hashCode();

    /**
     * taskId is the field inherited from BaseEventType; subscribers switch on it.
     */
    public ET_AC_Main_SpecialLogic(int taskId) {
        this.taskId = taskId;
    }

    public int pagePos = 0;
    public int childPos = 0;
    /**
     * Set by the sender and read by the subscriber for the bottom-visibility task.
     */
    public boolean bottomShow;
    public boolean showRedPoint;
    /**
     * Stays 0 unless the two-argument constructor is used.
     */
    public int platform = 0;

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    public ET_AC_Main_SpecialLogic(int taskId, int platform) {
        this.taskId = taskId;
        this.platform = platform;
    }

}
