/*
 * Loads a Bitmap for an ImageView through three levels. The in-memory LruCache is checked on the
 * calling thread; on a miss, a three-thread pool built by init reads a file in the app cache
 * folder or downloads over HTTP. Downloaded bytes are written to disk, the folder is trimmed
 * oldest-first, and the decoded Bitmap goes into memory and is posted to the main thread. The
 * view's tag, keyed by TAG.hashCode(), records the latest requested url and is compared before the
 * Bitmap is set. init must run before any load that misses memory.
 */
package base.core.lib.image.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.common.android.library_common.net.RetrofitFactory;

import base.core.lib.image.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 广告 SDK 的图片加载：内存缓存 + 磁盘缓存 + 网络下载（地址按 app.server 改写），在主线程设到 ImageView 上。
 * 同一个 ImageView 只显示最后一次请求的图片。
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    private static volatile ImageLoader instance;

    private ImageLoaderConfig config;
    private ThreadPoolExecutor executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Capacity counts bytes, not entries, because sizeOf returns each Bitmap's byte count: 8 *
     * 1024 * 1024 = 8388608.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private OkHttpClient client;

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public synchronized void init(ImageLoaderConfig config) {
        // config is assigned first, and isInited only looks at it.
        this.config = config;
        final int priority = config.threadPriority;
        // With LIFO, once all three threads are busy the most recently requested image starts
        // next.
        final LinkedBlockingDeque<Runnable> queue = config.tasksProcessingOrder == QueueProcessingType.LIFO
                ? new LifoDeque() : new LinkedBlockingDeque<>();
        executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, queue, r -> {
            Thread t = new Thread(r, "qb-image");
            t.setDaemon(true);
            t.setPriority(priority);
            return t;
        });
        // Lets even the three core threads exit after 30 idle seconds; as daemons they never keep
        // the process alive.
        executor.allowCoreThreadTimeOut(true);
        client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
    }

    public boolean isInited() {
        return config != null;
    }

    public void load(String url, ImageView imageView) {
        loadImage(url, imageView);
    }

    public void loadImage(final String url, final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // The tag is set before the null, empty and cache-hit returns, so any newer call cancels
        // the display of an earlier pending download for this view.
        imageView.setTag(TAG.hashCode(), url);
        if (url == null || url.isEmpty()) {
            return;
        }
        Bitmap cached = memoryCache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // This check comes after the memory lookup, so cached images still show before init;
        // without it executor would be null below.
        if (config == null) {
            Log.w(TAG, "ImageLoader is not initialized");
            return;
        }
        executor.execute(() -> {
            Bitmap bitmap = fetch(url);
            if (bitmap == null) {
                return;
            }
            memoryCache.put(url, bitmap);
            mainHandler.post(() -> {
                // Drops the result if the view has since been asked for another url, as happens
                // with a reused list row.
                if (url.equals(imageView.getTag(TAG.hashCode()))) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        });
    }

    private Bitmap fetch(String url) {
        File dir = new File(config.context.getCacheDir(), "qb_image_cache");
        File file = new File(dir, config.diskCache.generate(url));
        // A file that fails to decode falls through to a fresh download that overwrites it.
        if (file.exists()) {
            Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (b != null) {
                debug("disk hit " + url);
                return b;
            }
        }
        try (Response response = client.newCall(new Request.Builder().url(RetrofitFactory.redirect(url)).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                debug("load failed " + response.code() + " " + url);
                return null;
            }
            byte[] bytes = body.bytes();
            // If the folder cannot be created, the bytes are still decoded and returned, just not
            // cached on disk.
            if (dir.exists() || dir.mkdirs()) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                }
                trimDisk(dir);
            }
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException | RuntimeException e) {
            debug("load failed " + url + " " + e);
            return null;
        }
    }

    /** 磁盘缓存超过上限时从最旧的文件删起 */
    private void trimDisk(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Nothing is deleted while the total stays within the limit.
        if (total <= config.diskCacheSize) {
            return;
        }
        // Oldest lastModified first. Example with a 50 MiB limit and files of 30, 15 and 10 MiB
        // from oldest to newest: the total of 55 is over, the 30 MiB file is deleted, 25 remains
        // and the loop stops.
        java.util.Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File f : files) {
            if (total <= config.diskCacheSize) {
                break;
            }
            total -= f.length();
            f.delete();
        }
    }

    private void debug(String msg) {
        if (config != null && config.writeDebugLogs) {
            Log.d(TAG, msg);
        }
    }

    /** 后进先出的任务队列 */
    private static class LifoDeque extends LinkedBlockingDeque<Runnable> {
        @Override
        public boolean offer(Runnable r) {
            return super.offerFirst(r);
        }
    }
}
