/*
 * Mutable public-field holder with no logic; id and token are kept exactly as received, with no
 * checks.
 */
package com.quateno.bean;

import app.core.bean.member.MemberInfo;

/**
 * 微信登录/绑定返回的用户
 */
public class UserBean {
    public String id;
    public String token;
    public String nickname;
    public String avatarUrl;
    /** 会员信息，非空即会员 */
    public MemberInfo memberVip;
}
