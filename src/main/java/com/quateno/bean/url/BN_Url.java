/*
 * Single public field holding one address; it is null until filled.
 */
package com.quateno.bean.url;

/**
 * 上传后的文件地址
 */
public class BN_Url {
    public String url;
}
