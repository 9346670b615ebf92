package im.yixin.sdk.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checksum that goes with a message between Yixin and the app: the MD5 of the content followed
 * by the sender's key (its package name), as hex.
 */
public final class SignUtil {

    private SignUtil() {
    }

    public static String checksum(String content, String key) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(content.getBytes("UTF-8"));
            md5.update(key.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
