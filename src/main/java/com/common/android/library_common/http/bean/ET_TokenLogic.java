/*
 * Event object that HttpSubscriber posts on the default EventBus when a failure code maps to a
 * token or network case; subscribers branch on taskId.
 */
package com.common.android.library_common.http.bean;

/**
 * 请求层在 token 丢失 / token 无效 / 网络异常时通过 EventBus 发出的事件
 */
public class ET_TokenLogic {
    /** token 无效（服务器不认识这个 token） */
    public static final int TASKID_TOKEN_INVALIDE = 1;
    /** 网络异常或服务器出错 */
    public static final int TASKID_NETWORK_INVALIDE = 2;
    /** 请求没有带 token（token 丢失），需要清掉用户重新进入 */
    public static final int TASKID_TOKEN_LESS = 3;

    public int taskId;
    private String errorDesc;

    public ET_TokenLogic(int taskId) {
        this.taskId = taskId;
    }

    public ET_TokenLogic(int taskId, String errorDesc) {
        this.taskId = taskId;
        this.errorDesc = errorDesc;
    }

    /**
     * Never returns null, so receivers can show the text directly. The single-argument constructor
     * leaves it empty.
     */
    public String getErrorDesc() {
        return errorDesc == null ? "" : errorDesc;
    }
}
