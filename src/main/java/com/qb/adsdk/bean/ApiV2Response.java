/*
 * Generic form of ApiResponse whose data type is chosen by the caller. Like it, it offers only
 * getters, and it has no toString.
 */
package com.qb.adsdk.bean;

/**
 * Ad server reply: code 1 = OK, msg, and the data (for the policy: gzip+Base64 JSON text).
 */
public class ApiV2Response<T> {
    private int code;
    private String msg;
    private T data;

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
