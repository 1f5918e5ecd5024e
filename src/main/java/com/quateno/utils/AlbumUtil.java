package com.quateno.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves downloaded wallpapers into the phone's gallery: the file is copied into the public
 * Pictures (images) or Movies (videos) folder and the media scanner is told about it.
 */
public class AlbumUtil {
    private static final String ALBUM_DIR = "wallpager";

    /** Returns the file in the gallery, or null when the copy failed. */
    public static File saveImage(Context context, File source) {
        return save(context, source, Environment.DIRECTORY_PICTURES, ".jpg");
    }

    public static File saveVideo(Context context, File source) {
        return save(context, source, Environment.DIRECTORY_MOVIES, ".mp4");
    }

    private static File save(Context context, File source, String type, String ext) {
        if (context == null || source == null || !source.exists()) {
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(type), ALBUM_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        File target = new File(dir, name + ext);
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // 通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
        return target;
    }
}
