/*
 * Looks up the current process's name once and caches it in a static field for later calls.
 */
package com.quateno.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * 进程名工具
 */
public class ProcessUtil {

    /**
     * Only a non-null name short-circuits later calls; a null result is looked up again next time.
     */
    private static String cachedName;

    /**
     * 当前进程名（主进程为包名，子进程为 包名:进程名）；取不到时为 null。
     */
    public static String getProcessName(Context context) {
        if (cachedName != null) {
            return cachedName;
        }
        String name = null;
        if (context != null) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
                if (processes != null) {
                    // Matches this process's pid against the running processes; the first match
                    // wins.
                    int pid = Process.myPid();
                    for (ActivityManager.RunningAppProcessInfo info : processes) {
                        if (info.pid == pid) {
                            name = info.processName;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Fallback on Android 9 and up. It is also used when context was null, the lookup threw,
        // or the list held no match.
        if (name == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        cachedName = name;
        return name;
    }
}
