/*
 * Unchecked exception that carries a numeric code next to a user-facing message.
 * HttpSubscriber.toException maps failures into it, so onFail handlers can branch on getCode
 * alone.
 */
package com.common.android.library_common.http.bean;

/**
 * 请求失败的统一描述：code 为服务器返回码（网络错误时为 CODE_NETWORK），errorDesc 为给用户看的说明
 */
public class BN_Exception extends RuntimeException {
    /** 网络不通、超时或服务器返回非 2xx */
    public static final int CODE_NETWORK = -1;
    /** 返回内容无法解析等其它错误 */
    public static final int CODE_UNKNOWN = -2;

    /**
     * Holds either a server code or one of the negative constants. Being negative keeps them apart
     * from codes such as 401 and 403, which HttpSubscriber turns into token events.
     */
    private final int code;
    private final String errorDesc;

    public BN_Exception(int code, String errorDesc) {
        super(errorDesc);
        this.code = code;
        this.errorDesc = errorDesc;
    }

    public BN_Exception(int code, String errorDesc, Throwable cause) {
        super(errorDesc, cause);
        this.code = code;
        this.errorDesc = errorDesc;
    }

    public int getCode() {
        return code;
    }

    public String getErrorDesc() {
        return errorDesc;
    }
}
