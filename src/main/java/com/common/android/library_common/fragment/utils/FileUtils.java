/*
 * Recursive file helpers that accept null or missing input. deleteFile empties directories
 * depth-first, and getFileSize sums file lengths over a tree. Both treat a directory whose listing
 * comes back null as empty.
 */
package com.common.android.library_common.fragment.utils;

import java.io.File;

/**
 * 文件工具：递归删除、统计大小
 */
public class FileUtils {

    /**
     * 删除文件；目录则删除其全部内容（目录本身保留）
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Subdirectories are emptied first because File.delete removes only an empty
                    // directory. The child.delete after this then removes the emptied folder, and
                    // for plain files it does the removal itself.
                    if (child.isDirectory()) {
                        deleteFile(child);
                    }
                    child.delete();
                }
            }
        } else {
            file.delete();
        }
    }

    /**
     * A null path does nothing instead of throwing.
     */
    public static void deleteFile(String path) {
        if (path != null) {
            deleteFile(new File(path));
        }
    }

    /**
     * 文件或目录（递归）的字节数
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            // A path that is not a directory returns its length directly. For example, a folder
            // with files of 10 and 20 bytes and a subfolder holding 5 bytes gives 35.
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }
}
