/*
 * Plain holder; status is 0 until assigned, and num is carried as is.
 */
package com.quateno.bean;

/**
 * 看视频解锁会员的一格：状态 0 待看、1 可看、2 已看
 */
public class VipVideoBean {
    public int status;
    public int num;
}
