/*
 * Returns the status bar height in pixels by delegating to SystemUtils.
 */
package com.quateno.utils;

public class StatusBarUtils {
    public static int getStatusBarHeight() {
        return SystemUtils.getStatusBarHeight();
    }
}
