/*
 * Public-field holder with no logic; every field may be null.
 */
package com.quateno.bean.my;

/**
 * 用户信息（dzldx 接口）
 */
public class BN_UserInfo {
    public String id;
    public String token;
    public String username;
    public String phone;
    public String avatar;
}
