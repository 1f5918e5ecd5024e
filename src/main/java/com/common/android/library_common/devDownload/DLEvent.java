/*
 * Immutable payload pairing a DLFileInfo with a percent. DLManager sends 0 at the start and on
 * error, and 100 on completion.
 */
package com.common.android.library_common.devDownload;

/**
 * 下载进度/结果消息的内容（Message.obj）：文件信息与进度百分比
 */
public class DLEvent {

    private final DLFileInfo fileInfo;
    private final long progress;

    public DLEvent(DLFileInfo fileInfo, long progress) {
        this.fileInfo = fileInfo;
        this.progress = progress;
    }

    public DLFileInfo getFileInfo() {
        return fileInfo;
    }

    /** 进度百分比 0..100 */
    public long getProgress() {
        return progress;
    }
}
