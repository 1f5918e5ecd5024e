/*
 * Membership period and flags, held in UserInfo.memberInfo; dates are kept as strings.
 */
package app.core.bean.member;

/**
 * 会员信息：开通/到期时间、是否永久、是否已过期
 */
public class MemberInfo {
    public String startDateTime;
    public String endDateTime;
    public boolean isPermanent;
    public boolean isExpired;
}
