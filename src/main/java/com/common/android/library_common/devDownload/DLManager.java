package com.common.android.library_common.devDownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.common.android.library_common.net.RetrofitFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载管理：在后台线程下载到文件，把进度、完成、出错以 Message 发给登记的全部 Handler
 * （what 见下面三个常量，obj 为 DLEvent），Handler 在主线程处理。
 */
public class DLManager {

    /** 下载中，obj.getProgress() 为百分比 */
    public static final int MSG_PROGRESS = 0x9000;
    /** 下载完成 */
    public static final int MSG_COMPLETE = 0x9001;
    /** 下载出错 */
    public static final int MSG_ERROR = 0x9008;

    private static volatile DLManager instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final List<WeakReference<Handler>> handlers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DLManager() {
    }

    public static DLManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DLManager.class) {
                if (instance == null) {
                    instance = new DLManager();
                }
            }
        }
        return instance;
    }

    public void addHandler(Handler handler) {
        synchronized (handlers) {
            for (WeakReference<Handler> ref : handlers) {
                if (ref.get() == handler) {
                    return;
                }
            }
            handlers.add(new WeakReference<>(handler));
        }
    }

    public void registerHandler(Handler handler) {
        addHandler(handler);
    }

    /** 页面销毁时注销，之后不再收到下载消息 */
    public void removeHandler(Handler handler) {
        synchronized (handlers) {
            Iterator<WeakReference<Handler>> it = handlers.iterator();
            while (it.hasNext()) {
                Handler h = it.next().get();
                if (h == null || h == handler) {
                    it.remove();
                }
            }
        }
    }

    /**
     * 开始下载 url 到 dirPath 下；fileType 为空时取地址中的扩展名
     */
    public DLFileInfo download(String url, String fileType, String dirPath, String tag) {
        String type = fileType == null || fileType.isEmpty() ? extensionOf(url) : fileType;
        String fileName = fileNameOf(url, type);
        final DLFileInfo info = new DLFileInfo(url, dirPath, fileName, type, tag);
        executor.execute(() -> run(info));
        return info;
    }

    private void run(DLFileInfo info) {
        File dir = new File(info.getDirPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File target = new File(dir, info.getFileName());
        File temp = new File(dir, info.getFileName() + ".tmp");
        Response response = null;
        try {
            Request request = new Request.Builder().url(RetrofitFactory.redirect(info.getUrl())).build();
            Call call = RetrofitFactory.getClient().newCall(request);
            response = call.execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + info.getUrl());
            }
            long total = body.contentLength();
            long done = 0;
            long lastPercent = 0;
            dispatch(MSG_PROGRESS, new DLEvent(info, 0));
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        long percent = done * 100 / total;
                        if (percent != lastPercent && percent < 100) {
                            lastPercent = percent;
                            dispatch(MSG_PROGRESS, new DLEvent(info, percent));
                        }
                    }
                }
            }
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot move " + temp + " to " + target);
            }
            dispatch(MSG_PROGRESS, new DLEvent(info, 100));
            dispatch(MSG_COMPLETE, new DLEvent(info, 100));
        } catch (Exception e) {
            e.printStackTrace();
            temp.delete();
            dispatch(MSG_ERROR, new DLEvent(info, 0));
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /** 在主线程把消息发给每个还活着的 Handler */
    private void dispatch(int what, DLEvent event) {
        mainHandler.post(() -> {
            List<Handler> targets = new ArrayList<>();
            synchronized (handlers) {
                Iterator<WeakReference<Handler>> it = handlers.iterator();
                while (it.hasNext()) {
                    Handler h = it.next().get();
                    if (h == null) {
                        it.remove();
                    } else {
                        targets.add(h);
                    }
                }
            }
            for (Handler h : targets) {
                Message.obtain(h, what, event).sendToTarget();
            }
        });
    }

    static String extensionOf(String url) {
        String name = lastSegment(url);
        int dot = name.lastIndexOf('.');
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "";
    }

    private static String fileNameOf(String url, String type) {
        String name = lastSegment(url);
        if (name.isEmpty()) {
            name = Integer.toHexString(String.valueOf(url).hashCode());
        }
        if (!type.isEmpty() && !name.toLowerCase().endsWith("." + type.toLowerCase())) {
            name = name + "." + type;
        }
        return name;
    }

    private static String lastSegment(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        int hash = path.indexOf('#');
        if (hash >= 0) {
            path = path.substring(0, hash);
        }
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        return name.contains(":") ? "" : name;
    }
}
