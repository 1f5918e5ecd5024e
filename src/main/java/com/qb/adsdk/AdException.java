/*
 * Checked exception that carries an SDK error code beside its message. The Err constructor copies
 * both from an Err constant.
 */
package com.qb.adsdk;

import com.qb.adsdk.constant.Err;

/**
 * A load check that failed, with its SDK error code.
 */
public class AdException extends Exception {
    private final int code;

    public AdException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public AdException(Err err) {
        this(err.code, err.msg);
    }

    public int getCode() {
        return code;
    }
}
