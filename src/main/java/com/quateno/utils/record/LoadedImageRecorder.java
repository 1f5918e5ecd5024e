/*
 * Tracks, process-wide, which image URLs have already been loaded.
 */
package com.quateno.utils.record;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Remembers which image URLs have been loaded in this process.
 */
public class LoadedImageRecorder {
    /**
     * The synchronized wrapper lets threads record and query at the same time. Nothing here
     * removes entries, so the set keeps every URL, in insertion order, until the process ends.
     */
    private static final Set<String> LOADED = Collections.synchronizedSet(new LinkedHashSet<>());

    public static void record(String url) {
        if (url != null) {
            LOADED.add(url);
        }
    }

    public static boolean isLoaded(String url) {
        return url != null && LOADED.contains(url);
    }
}
