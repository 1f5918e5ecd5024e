/*
 * Public-field holder; vip is false when the response lacks it.
 */
package com.quateno.bean.my;

/**
 * 登录（login/v2）返回的用户
 */
public class BN_Person {
    public String id;
    public String token;
    public String nickname;
    public String avatarUrl;
    public boolean vip;
}
