/*
 * Immutable description of one download, built by DLManager.download with fileName already derived
 * from the url and type. getSavePath returns the folder, the same as getDirPath, and getExtension
 * returns the same as getFileType. The full file path is dirPath joined with fileName.
 */
package com.common.android.library_common.devDownload;

/**
 * 一个下载文件：地址、保存目录、文件名、类型与调用方给的 tag
 */
public class DLFileInfo {

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final String fileType;
    private final String tag;

    public DLFileInfo(String url, String dirPath, String fileName, String fileType, String tag) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.fileType = fileType;
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    /** 保存目录（不含文件名） */
    public String getDirPath() {
        return dirPath;
    }

    public String getSavePath() {
        return dirPath;
    }

    public String getFileName() {
        return fileName;
    }

    /** 文件类型：下载时给出的类型，未给出时为地址中的扩展名（可能为空串） */
    public String getFileType() {
        return fileType;
    }

    public String getExtension() {
        return fileType;
    }
}
