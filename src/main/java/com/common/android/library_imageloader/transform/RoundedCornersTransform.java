/*
 * Glide bitmap transformation that rounds only some corners of a bitmap, all with one radius in
 * pixels. transform turns the CornerType into four per-corner radii, zero for a square corner, and
 * hands them to Glide's TransformationUtils.roundedCorners along with the shared bitmap pool.
 */
package com.common.android.library_imageloader.transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 圆角变换：按 CornerType 只给指定的角加圆角（半径为像素）
 */
public class RoundedCornersTransform extends BitmapTransformation {

    public enum CornerType {
        ALL, TOP, BOTTOM, LEFT, RIGHT,
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    private static final String ID = "com.common.android.library_imageloader.transform.RoundedCornersTransform";

    private final int radius;
    private final CornerType cornerType;

    public RoundedCornersTransform(int radius, CornerType cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        CornerType t = cornerType;
        float r = radius;
        // A corner gets the radius when the type is ALL, a side touching that corner, or that
        // corner alone. For example, LEFT gives tl and bl the radius and tr and br zero.
        boolean tl = t == CornerType.ALL || t == CornerType.TOP || t == CornerType.LEFT || t == CornerType.TOP_LEFT;
        boolean tr = t == CornerType.ALL || t == CornerType.TOP || t == CornerType.RIGHT || t == CornerType.TOP_RIGHT;
        boolean br = t == CornerType.ALL || t == CornerType.BOTTOM || t == CornerType.RIGHT || t == CornerType.BOTTOM_RIGHT;
        boolean bl = t == CornerType.ALL || t == CornerType.BOTTOM || t == CornerType.LEFT || t == CornerType.BOTTOM_LEFT;
        return TransformationUtils.roundedCorners(pool, toTransform, tl ? r : 0, tr ? r : 0, br ? r : 0, bl ? r : 0);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransform)) {
            return false;
        }
        RoundedCornersTransform other = (RoundedCornersTransform) o;
        return radius == other.radius && cornerType == other.cornerType;
    }

    @Override
    public int hashCode() {
        // Combines the class ID, the radius and the corner ordinal, so objects that equals treats
        // as equal also hash alike.
        return ID.hashCode() * 31 + radius * 17 + cornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key joins ID, radius and the enum name, so a different radius or corner type writes
        // a separate disk cache entry.
        messageDigest.update((ID + radius + cornerType).getBytes(CHARSET));
    }
}
