/*
 * Maps an image url to a cache file name. The name is the MD5 digest as 32 lowercase hex digits,
 * zero-padded, or the non-negative decimal hashCode if hashing fails.
 */
package base.core.lib.image.cache.disk.naming;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 磁盘缓存的文件命名：图片地址的 MD5
 */
public class DefaultDiskCache {

    public DefaultDiskCache() {
    }

    public String generate(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(url.hashCode() & 0x7fffffff);
        }
    }
}
