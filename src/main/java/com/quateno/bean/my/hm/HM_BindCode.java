/*
 * Public-field request holder; phone and code are plain strings and are not checked.
 */
package com.quateno.bean.my.hm;

/**
 * 绑定手机的请求体
 */
public class HM_BindCode {
    public String phone;
    public String code;
}
