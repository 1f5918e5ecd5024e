/*
 * Static log gate: each method prints only when the shared level is at or below its own Log
 * priority. The default ERROR lets only error through, and setLevel(Log.INFO) adds info but not
 * log. String.valueOf prints a null message as "null".
 */
package base.core.lib.log;

import android.util.Log;

/**
 * SDK 日志：低于 setLevel 设定级别（android.util.Log 的级别）的日志不输出
 */
public class LogUtils {
    private static int level = Log.ERROR;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void log(String tag, String msg) {
        if (level <= Log.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (level <= Log.INFO) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (level <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
