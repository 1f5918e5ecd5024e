/*
 * Returned by ApiClient.login and getUserInfo. isPermanent is stored both here and in memberInfo
 * as two independent fields, and nothing here keeps them in sync.
 */
package app.data.user;

import app.core.bean.member.MemberInfo;

/**
 * 当前用户（设备登录 user/login、用户信息 user/info 的返回体）。
 * The one user bean: the token for requests, the permanent-member flag and the membership period.
 */
public class UserInfo {
    public String id;
    public String did;
    public String qid;
    public String nickname;
    public String avatar;
    /** 请求令牌 */
    public String token;
    /** 是否永久会员 */
    public boolean isPermanent;
    /** 会员信息（未开通时为空或无日期） */
    public MemberInfo memberInfo;
}
