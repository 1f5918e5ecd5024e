/*
 * Public-field request holder; follow is false unless set.
 */
package com.quateno.bean.find.hm;

/**
 * Request body of user/followContentElement.
 */
public class HM_Follow {
    public String contentElementId;
    public boolean follow;
}
