/*
 * Static entry points over the DLManager singleton, plus resolution of a download folder.
 * getDownloadDir prefers the app-specific external Downloads folder. It falls back to a Downloads
 * folder under internal files when external storage is unavailable, and creates the subfolder in
 * either case.
 */
package com.common.android.library_common.devDownload;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 下载入口：下载目录与发起下载（进度与结果经 DLManager 登记的 Handler 返回）
 */
public class DLUtil {

    /**
     * 下载 url 到 dirPath，tag 原样放在 DLFileInfo 中供接收方认出自己的任务
     */
    public static void download(Context context, String url, String fileType, String dirPath, String tag) {
        DLManager.getInstance(context).download(url, fileType, dirPath, tag);
    }

    /**
     * 应用私有下载目录下的子目录（不存在则创建）
     */
    public static String getDownloadDir(Context context, String subDir) {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (base == null) {
            base = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        File dir = new File(base, subDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getDirPath(Context context, String subDir) {
        // Same result as getDownloadDir.
        return getDownloadDir(context, subDir);
    }
}
