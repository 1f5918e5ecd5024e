package com.common.android.library_common.http.bean;

/**
 * 没有业务数据的接口返回体（data 为空对象或 null）
 */
public class BN_BaseObj {
}
