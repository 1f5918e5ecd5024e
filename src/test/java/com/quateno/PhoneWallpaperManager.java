/*
 * Each @Implementation method replaces WallpaperManager's method of the same signature under
 * Robolectric. The static wallpaper field receives whatever bitmap the app sets through either
 * setter. The static current field, set from outside, decides what getWallpaperInfo reports. Both
 * stay as they are until code assigns them again.
 */
package com.quateno;

import android.app.Application;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;

/**
 * The phone's wallpaper manager, for every run (robolectric.properties). Robolectric 4.18.1's own
 * WallpaperManager shadow declares methods typed with android.app.wallpaper.WallpaperDescription
 * (SDK 36), which android-all 15 lacks, so WallpaperManager's class init fails. This one takes its
 * place for the calls the app makes: it keeps the wallpaper set, and reports the live wallpaper
 * picked in the chooser (described from the manifest).
 */
@Implements(WallpaperManager.class)
public class PhoneWallpaperManager {
    public static Bitmap wallpaper;
    public static ComponentName current;

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect crop, boolean allowBackup, int which) {
        // Returns 1 as the new wallpaper id. crop, backup and which are ignored, so home and lock
        // screen share one stored bitmap.
        wallpaper = bitmap;
        return 1;
    }

    @Implementation
    protected int setStream(InputStream in, Rect crop, boolean allowBackup, int which) {
        // Decodes the whole stream; data that is not an image leaves wallpaper null.
        wallpaper = BitmapFactory.decodeStream(in);
        return 1;
    }

    @Implementation
    protected WallpaperInfo getWallpaperInfo() throws Exception {
        // With no chosen live wallpaper there is nothing to report, so null is returned.
        if (current == null) return null;
        Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setComponent(current);
        Application app = RuntimeEnvironment.getApplication();
        // current must name a wallpaper service declared in the manifest with its meta-data; if no
        // service matches, get(0) throws. WallpaperInfo reads that meta-data, which is why the
        // method declares throws Exception.
        return new WallpaperInfo(app, app.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA).get(0));
    }
}
