/*
 * Envelope that the Gson converter fills from the response JSON. isSuccess checks only code, so
 * data can still be null on success.
 */
package com.common.android.library_common.http.bean;

/**
 * 服务器统一返回格式：{"code":200,"msg":"...","data":...}
 * code 为 CODE_SUCCESS 时 data 是业务数据；CODE_TOKEN_LESS（未带 token）与 CODE_TOKEN_INVALID（token 无效）
 * 由请求层转成 ET_TokenLogic 事件。
 */
public class HttpResult<T> {
    public static final int CODE_SUCCESS = 200;
    /**
     * HttpSubscriber.postTokenLogic switches on these two values when they arrive as BN_Exception
     * codes.
     */
    public static final int CODE_TOKEN_LESS = 401;
    public static final int CODE_TOKEN_INVALID = 403;

    public int code;
    public String msg;
    public T data;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
