// Stand-in for the Tencent LiteAV player SDK (not served here): the player's settings holder.
package com.tencent.rtmp;

import java.util.Map;

/**
 * Only holds the values: the TXVodPlayer here never reads them, unlike the SDK's player, which
 * applies them to playback.
 */
public class TXVodPlayConfig {
    String cacheFolderPath;
    String cacheMp4ExtName = "mp4";
    int maxCacheItems;
    int progressInterval = 500;
    int connectRetryCount = 3;
    int connectRetryInterval = 3;
    Map<String, String> headers;

    public void setCacheFolderPath(String path) {
        this.cacheFolderPath = path;
    }

    public void setCacheMp4ExtName(String ext) {
        this.cacheMp4ExtName = ext;
    }

    public void setMaxCacheItems(int count) {
        this.maxCacheItems = count;
    }

    public void setProgressInterval(int intervalMs) {
        this.progressInterval = intervalMs;
    }

    public void setConnectRetryCount(int count) {
        this.connectRetryCount = count;
    }

    public void setConnectRetryInterval(int interval) {
        this.connectRetryInterval = interval;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getCacheFolderPath() {
        return cacheFolderPath;
    }
}
