/*
 * Holds one eagerly created ImageLoader for the whole process, so every caller of getLoader()
 * shares the same loader object and its state.
 */
package com.common.android.library_imageloader;

/**
 * 图片加载入口：getInstance().getLoader()
 */
public class ImageLoaderManager {

    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();

    private final ImageLoader loader = new ImageLoader();

    private ImageLoaderManager() {
    }

    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    public ImageLoader getLoader() {
        return loader;
    }
}
