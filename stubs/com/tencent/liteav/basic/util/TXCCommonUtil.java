// Stand-in for the Tencent LiteAV player SDK (not served here): its MD5 helper (lower-case hex).
package com.tencent.liteav.basic.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class TXCCommonUtil {
    public static String getMD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
