/*
 * Read-only reply body with no setters. Its fields are filled by the JSON handler that reads the
 * reply, as ReportHandler's does, and toString prints both for logs.
 */
package com.qb.adsdk.bean;

/**
 * Plain ad server reply (crash upload): code 1 = OK and a message.
 */
public class ApiResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ApiResponse{code=" + code + ", msg='" + msg + "'}";
    }
}
