/*
 * Turns the Base64 text into bytes, inflates them as gzip and decodes the result as UTF-8. Null or
 * empty input is returned unchanged.
 */
package com.qb.adsdk.internal.gzip;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * The policy payload travels as Base64 text of gzip-compressed UTF-8 JSON.
 */
public final class GzipUtils {

    private GzipUtils() {
    }

    public static String uncompress(String data) {
        if (data == null || data.isEmpty()) {
            return data;
        }
        // Base64.DEFAULT accepts line breaks in the text; malformed Base64 throws
        // IllegalArgumentException here, outside the try.
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of stream; copying in 4096-byte chunks means the uncompressed
            // size need not be known.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // The checked IOException (bad gzip header, truncated data) becomes
            // IllegalArgumentException, so callers see one unchecked type for both decode steps.
            throw new IllegalArgumentException("policy payload is not gzip data", e);
        }
    }
}
