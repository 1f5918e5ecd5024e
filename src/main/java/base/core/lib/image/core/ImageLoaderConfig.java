/*
 * Immutable settings that ImageLoader reads through package-level fields. A Builder collects
 * values over defaults, and build copies them.
 */
package base.core.lib.image.core;

import android.content.Context;

import base.core.lib.image.cache.disk.naming.DefaultDiskCache;
import base.core.lib.image.core.assist.QueueProcessingType;

/**
 * ImageLoader 的配置（用 Builder 创建）
 */
public class ImageLoaderConfig {
    final Context context;
    final int threadPriority;
    final boolean denyCacheImageMultipleSizesInMemory;
    final DefaultDiskCache diskCache;
    final long diskCacheSize;
    final QueueProcessingType tasksProcessingOrder;
    final boolean writeDebugLogs;

    private ImageLoaderConfig(Builder b) {
        context = b.context;
        threadPriority = b.threadPriority;
        denyCacheImageMultipleSizesInMemory = b.denyCacheImageMultipleSizesInMemory;
        // When no naming was set, DefaultDiskCache is used, naming files by MD5.
        diskCache = b.diskCache == null ? new DefaultDiskCache() : b.diskCache;
        diskCacheSize = b.diskCacheSize;
        tasksProcessingOrder = b.tasksProcessingOrder;
        writeDebugLogs = b.writeDebugLogs;
    }

    public static class Builder {
        private final Context context;
        /**
         * Default is 5 - 2 = 3, below normal thread priority.
         */
        private int threadPriority = Thread.NORM_PRIORITY - 2;
        private boolean denyCacheImageMultipleSizesInMemory;
        private DefaultDiskCache diskCache;
        /**
         * 50 * 1024 * 1024 = 52428800 bytes, the total above which trimDisk deletes files.
         */
        private long diskCacheSize = 50L * 1024 * 1024;
        private QueueProcessingType tasksProcessingOrder = QueueProcessingType.FIFO;
        private boolean writeDebugLogs;

        public Builder(Context context) {
            // Keeps the application context when there is one, so the config does not hold the
            // passed Activity.
            this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }

        public Builder threadPriority(int priority) {
            // Clamped to 1..10, so 0 becomes 1 and 12 becomes 10.
            this.threadPriority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
            return this;
        }

        public Builder denyCacheImageMultipleSizesInMemory() {
            this.denyCacheImageMultipleSizesInMemory = true;
            return this;
        }

        public Builder diskCache(DefaultDiskCache diskCache) {
            this.diskCache = diskCache;
            return this;
        }

        /**
         * Takes an int, so a limit here is at most 2147483647 bytes; it is widened to long.
         */
        public Builder diskCacheSize(int bytes) {
            this.diskCacheSize = bytes;
            return this;
        }

        public Builder tasksProcessingOrder(QueueProcessingType type) {
            this.tasksProcessingOrder = type;
            return this;
        }

        public Builder writeDebugLogs() {
            this.writeDebugLogs = true;
            return this;
        }

        public ImageLoaderConfig build() {
            return new ImageLoaderConfig(this);
        }
    }
}
