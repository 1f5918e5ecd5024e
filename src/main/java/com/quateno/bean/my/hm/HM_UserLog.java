/*
 * Public-field request holder; action is a free string and is not checked.
 */
package com.quateno.bean.my.hm;

/**
 * 用户行为日志的请求体
 */
public class HM_UserLog {
    public String contentId;
    public String action;
}
