/*
 * Single public field; phone is not checked for format here.
 */
package com.quateno.bean.my.hm;

/**
 * 发送登录验证码的请求体
 */
public class HM_LoginCode {
    public String phone;
}
