// Stand-in for the NetEase NRTC SDK's checksum helper (com.netease.nrtc.base.digest.DigestUtil);
// the vendor library cannot be had. Only the members the in-tree NRTC classes call.
package com.netease.nrtc.base.digest;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestUtil {
    private DigestUtil() {
    }

    /**
     * SHA-1 of the UTF-8 text, as lower-case hex.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
