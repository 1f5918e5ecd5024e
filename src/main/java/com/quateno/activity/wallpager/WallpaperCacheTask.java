/*
 * Does one blocking job in run. It downloads url with the shared OkHttp client into a temporary
 * file beside cacheFile and renames that file to cacheFile on success. Then, depending on preload
 * and the outcome, it hands the result to the page or closes the page's loading dialog. The
 * constructor only stores its arguments. Because run makes a synchronous network call, it must not
 * run on the main thread.
 */
package com.quateno.activity.wallpager;

import android.os.Handler;
import android.os.Looper;

import com.common.android.library_common.log.LogUtil;
import com.common.android.library_common.util_common.LoadingDialogUtil;
import com.common.android.library_common.net.RetrofitFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches a wallpaper into the detail pager's cache file (written to a temporary file first, so a
 * broken download never looks cached). Unless only preloading, the page then sets it: a video or
 * image through setWallpaperImage with the cache path; when the file could not be kept, an image
 * is set straight from the downloaded bytes through setWallpaperStream. A failed download closes the
 * page's loading dialog.
 */
public class WallpaperCacheTask implements Runnable {
    private final FG_Wallpager_Detail_Recycle page;
    private final String url;
    private final boolean preload;
    private final File cacheFile;
    private final boolean video;

    public WallpaperCacheTask(FG_Wallpager_Detail_Recycle page, String url, boolean preload, File cacheFile, boolean video) {
        this.page = page;
        this.url = url;
        this.preload = preload;
        this.cacheFile = cacheFile;
        this.video = video;
    }

    @Override
    public void run() {
        // Example: a cacheFile of a/b.jpg is downloaded as a/b.jpg.tmp. cacheFile only appears
        // through the rename, so it never holds a partial download.
        File temp = new File(cacheFile.getAbsolutePath() + ".tmp");
        boolean saved = false;
        try {
            Request request = new Request.Builder().url(url).build();
            try (Response response = RetrofitFactory.getClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                // A non-success status or a missing body becomes an IOException, so it takes the
                // same logged failure path as a network error.
                if (!response.isSuccessful() || body == null) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                File dir = cacheFile.getParentFile();
                // Creates the cache directory when it is missing. The temporary file lives in the
                // same directory, so this must happen before that file is opened.
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
            // The rename is reached only after the copy loop has finished. renameTo reports
            // failure by returning false rather than throwing, which leaves saved false and temp
            // in place.
            saved = temp.renameTo(cacheFile);
        } catch (Exception e) {
            LogUtil.debug("WallpaperCacheTask", "download failed " + url + " " + e);
        }
        // A preload never calls the page, whatever the outcome, and removes any leftover temporary
        // file.
        if (preload) {
            temp.delete();
            return;
        }
        if (saved) {
            page.setWallpaperImage(video, cacheFile.getAbsolutePath());
        } else if (!video && temp.exists()) {
            try (InputStream in = new FileInputStream(temp)) {
                page.setWallpaperStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            temp.delete();
        } else {
            // 下载失败：关闭“设置中”的加载框
            new Handler(Looper.getMainLooper()).post(LoadingDialogUtil::dismiss);
        }
    }
}
