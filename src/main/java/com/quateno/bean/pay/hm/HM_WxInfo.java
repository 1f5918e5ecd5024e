/*
 * Public-field holder with no logic; any field may be null if missing.
 */
package com.quateno.bean.pay.hm;

/**
 * 微信授权得到的用户信息
 */
public class HM_WxInfo {
    public String openid;
    public String nickname;
    public String headimgurl;
}
