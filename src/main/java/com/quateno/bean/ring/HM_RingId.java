/*
 * Single public field, null until assigned; no constructor takes it.
 */
package com.quateno.bean.ring;

/**
 * Request body {"ringId": ...} of ring collect / cancel.
 */
public class HM_RingId {
    public String ringId;
}
