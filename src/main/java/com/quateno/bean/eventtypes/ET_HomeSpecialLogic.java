/*
 * Home-page task ids are fixed at 1 to 5; the constructor takes only the task id, so pos is set by
 * the sender afterwards and is 0 when left out.
 */
package com.quateno.bean.eventtypes;

import com.common.android.library_common.util_common.eventtype.BaseEventType;

/**
 * 首页相关事件：切换顶部tab、拉起支付、微信绑定成功、刷新用户数据
 */
public class ET_HomeSpecialLogic extends BaseEventType {
    public static final int TASKID_CHANGE_TOP_TAB = 1;
    public static final int TASKID_SEND_PAY_REQUEST = 2;
    public static final int TASKID_WALLPAPER_SEND_PAY_REQUEST = 3;
    public static final int TASKID_WECHAT_BIND_SUCCESS = 4;
    public static final int TASKID_REFRESH_USER_DATA = 5;

    public ET_HomeSpecialLogic(int taskId) {
        this.taskId = taskId;
    }

    /** TASKID_CHANGE_TOP_TAB：要切换到的顶部分类位置 */
    public int pos;
}
