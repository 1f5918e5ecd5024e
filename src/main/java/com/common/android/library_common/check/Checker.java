/*
 * Rejects null or empty strings with IllegalArgumentException and returns the value otherwise, so
 * the check can wrap an assignment.
 */
package com.common.android.library_common.check;

import android.text.TextUtils;

/**
 * 参数检查
 */
public class Checker {

    /**
     * 字符串为空时抛出 IllegalArgumentException
     */
    public static String checkString(String value) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("string must not be empty");
        }
        return value;
    }
}
