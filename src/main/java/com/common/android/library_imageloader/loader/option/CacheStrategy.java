/*
 * Maps the library's own disk-cache choices onto Glide's DiskCacheStrategy constants, so callers
 * choose a cache mode without referring to Glide; each enum value holds its Glide constant, fixed
 * when the enum loads.
 */
package com.common.android.library_imageloader.loader.option;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 磁盘缓存策略
 */
public enum CacheStrategy {
    /** 原图与处理后的图都缓存 */
    ALL(DiskCacheStrategy.ALL),
    /** 不缓存 */
    NONE(DiskCacheStrategy.NONE),
    /** 只缓存原图 */
    SOURCE(DiskCacheStrategy.DATA),
    /** 只缓存处理后的图 */
    RESULT(DiskCacheStrategy.RESOURCE),
    /** 由加载库按来源决定 */
    AUTOMATIC(DiskCacheStrategy.AUTOMATIC);

    private final DiskCacheStrategy diskCacheStrategy;

    CacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        this.diskCacheStrategy = diskCacheStrategy;
    }

    public DiskCacheStrategy toDiskCacheStrategy() {
        return diskCacheStrategy;
    }
}
