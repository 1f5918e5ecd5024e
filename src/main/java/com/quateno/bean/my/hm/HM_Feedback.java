/*
 * The empty constructor leaves all fields null for later assignment; the other fills all three, in
 * the order content, contact, type.
 */
package com.quateno.bean.my.hm;

/**
 * 提交反馈的请求体：{"content":..., "contact":..., "type":...}，type 为反馈类别的 key
 */
public class HM_Feedback {
    public String content;
    public String contact;
    public String type;

    public HM_Feedback() {
    }

    public HM_Feedback(String content, String contact, String type) {
        this.content = content;
        this.contact = contact;
        this.type = type;
    }
}
