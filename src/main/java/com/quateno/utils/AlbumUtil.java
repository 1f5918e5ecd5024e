/*
 * Copies a local image or video file into the shared gallery and returns the new entry's Uri.
 * saveImage and saveVideo only choose the standard folder, extension and MIME type. save renames
 * the file to the new extension. On Android 10 and up it then hands off to saveToMediaStore; below
 * that it copies into the public folder and broadcasts a media-scan request. Both paths share copy
 * for the byte transfer and return null on any failure, so callers need only a null check.
 */
package com.quateno.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves downloaded wallpapers into the phone's gallery, in the "wallpager" album of Pictures
 * (images) or Movies (videos). From Android 10 on through MediaStore (the entry stays pending
 * until the copy is complete); below that the file is copied into the public folder and the media
 * scanner is told about it.
 */
public class AlbumUtil {
    /**
     * Subfolder name under Pictures or Movies. It is used as a directory on older devices and as
     * the last part of RELATIVE_PATH on newer ones.
     */
    private static final String ALBUM_DIR = "wallpager";

    /** Returns the gallery entry's Uri, or null when the copy failed. */
    public static Uri saveImage(Context context, File source) {
        return save(context, source, Environment.DIRECTORY_PICTURES, ".jpg", "image/jpeg");
    }

    public static Uri saveVideo(Context context, File source) {
        return save(context, source, Environment.DIRECTORY_MOVIES, ".mp4", "video/mp4");
    }

    /**
     * type is an Environment directory name. saveToMediaStore also uses it to choose between the
     * video and image collections, so only DIRECTORY_MOVIES lands in the video table.
     */
    private static Uri save(Context context, File source, String type, String ext, String mime) {
        if (context == null || source == null || !source.exists()) {
            return null;
        }
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        // Only the last extension is replaced, so "a.b.tmp" becomes "a.b.jpg". A name whose only
        // dot is its first character, such as ".tmp", keeps it and becomes ".tmp.jpg". A name with
        // no dot just gains the extension.
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        name = name + ext;
        // From Android 10 on, the public folder is not written directly; the file goes through
        // MediaStore instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return saveToMediaStore(context, source, type, name, mime);
        }
        // Returns null when the folder is missing and cannot be created; mkdirs also creates any
        // missing parent folders.
        File dir = new File(Environment.getExternalStoragePublicDirectory(type), ALBUM_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File target = new File(dir, name);
        // FileOutputStream truncates an existing file of the same name. Any read or write error
        // ends the save with null.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // 通知图库更新
        Uri uri = Uri.fromFile(target);
        // Without this broadcast the gallery would not list the new file until the next media
        // scan. The file Uri itself is what gets returned.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        return uri;
    }

    private static Uri saveToMediaStore(Context context, File source, String type, String name, String mime) {
        ContentResolver resolver = context.getContentResolver();
        // Any type other than DIRECTORY_MOVIES, including pictures, goes to the image collection
        // on the primary external volume.
        Uri collection = Environment.DIRECTORY_MOVIES.equals(type)
                ? MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                : MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, type + File.separator + ALBUM_DIR);
        // Pending keeps the entry hidden from other apps while its bytes are still being written.
        // It is cleared only after a complete copy.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        Uri uri = resolver.insert(collection, values);
        if (uri == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null) {
                throw new java.io.IOException("no output stream for " + uri);
            }
            copy(in, out);
        } catch (Exception e) {
            e.printStackTrace();
            // On a failed copy the inserted row is removed, so no empty pending entry is left
            // behind.
            resolver.delete(uri, null, null);
            return null;
        }
        // Clearing IS_PENDING publishes the entry. The update's result is not checked, and the Uri
        // is returned either way.
        ContentValues done = new ContentValues();
        done.put(MediaStore.MediaColumns.IS_PENDING, 0);
        resolver.update(uri, done, null, null);
        return uri;
    }

    /**
     * Streams in 8 KB chunks until read returns -1. Neither stream is closed here; the callers'
     * try-with-resources closes them.
     */
    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
