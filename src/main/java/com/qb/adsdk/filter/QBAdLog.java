/*
 * Routes all SDK logging to android.util.Log under a single tag, with every level sharing format.
 * Only d consults the SDK's debug flag, and it looks up AdSdk on each call.
 */
package com.qb.adsdk.filter;

import android.util.Log;

/**
 * SDK log. Messages use "{}" placeholders filled in order from the arguments. Debug lines are
 * written only while the SDK runs in debug mode (AdConfig.isDebug, known once init has run).
 */
public final class QBAdLog {
    private static final String TAG = "QBAdSdk";
    private QBAdLog() {
    }

    public static boolean isDebug() {
        return com.qb.adsdk.AdSdk.getInstance().isDebug();
    }

    public static void d(String msg, Object... args) {
        // Checking first also skips the formatting work when debug is off.
        if (isDebug()) {
            Log.d(TAG, format(msg, args));
        }
    }

    public static void w(String msg, Object... args) {
        // Warnings and errors are written in every mode.
        Log.w(TAG, format(msg, args));
    }

    public static void e(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    public static void e(Throwable e, String msg, Object... args) {
        Log.e(TAG, format(msg, args), e);
    }

    static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        // Without arguments the message is returned untouched, so a literal "{}" stays.
        if (args == null || args.length == 0) {
            return msg;
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int argIndex = 0;
        while (true) {
            int at = msg.indexOf("{}", from);
            // Stops at the last placeholder or the last argument, whichever comes first; extra
            // placeholders stay as literal text. Example: "a {} b {}" with the single argument 1
            // gives "a 1 b {}".
            if (at < 0 || argIndex >= args.length) {
                break;
            }
            // A null argument is written as "null".
            sb.append(msg, from, at).append(args[argIndex++]);
            from = at + 2;
        }
        sb.append(msg.substring(from));
        // Arguments without a placeholder are appended, so nothing passed in is lost.
        for (; argIndex < args.length; argIndex++) {
            // Example: "x {}" with arguments 1 and 2 gives "x 1 2".
            sb.append(' ').append(args[argIndex]);
        }
        return sb.toString();
    }
}
