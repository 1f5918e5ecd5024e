/*
 * Gson mapping for a payment request body whose fields are all strings.
 */
package com.quateno.bean;

import com.google.gson.annotations.SerializedName;

public class PayBodyBean {

    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * "package" is a Java keyword, so the field has a different name and is mapped by annotation.
     */
    @SerializedName("package")
    public String pke;
    public String noncestr;
    public String sign;
    public String timestamp;

}
