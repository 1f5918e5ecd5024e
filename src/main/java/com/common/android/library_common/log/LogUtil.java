/*
 * Thin wrapper over android.util.Log. d, debug, log and print all end in d(tag, msg) at debug
 * level, info writes at info level, and calls without a tag use TAG.
 */
package com.common.android.library_common.log;

import android.util.Log;

/**
 * 日志工具，未给 tag 时使用默认 tag
 */
public class LogUtil {

    public static final String TAG = "LibCommon";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", because Log.d throws on a null
        // message.
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void print(String msg) {
        d(TAG, msg);
    }
}
