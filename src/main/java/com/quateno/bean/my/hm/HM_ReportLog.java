/*
 * Public-field request holder; contentId and reason are sent as given.
 */
package com.quateno.bean.my.hm;

/**
 * 举报的请求体
 */
public class HM_ReportLog {
    public String contentId;
    public String reason;
}
