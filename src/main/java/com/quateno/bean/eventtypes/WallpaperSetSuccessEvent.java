/*
 * Carries no data; its type alone signals the event to subscribers.
 */
package com.quateno.bean.eventtypes;

/**
 * Posted when a 3D wallpaper has been set (this app's live wallpaper is the current one).
 */
public class WallpaperSetSuccessEvent {
    public WallpaperSetSuccessEvent() {
    }
}
