package im.yixin.common.crash;

import im.yixin.crypto.Md5Utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashUtils {

    private CrashUtils() {
    }

    /** The full stack trace, causes included; null for a null throwable. */
    public static String getStackTrace(Throwable tr) {
        if (tr == null) {
            return null;
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /** MD5 of the text as hex, null when it can't be had. */
    public static String md5(String text) {
        return Md5Utils.digestHex(text);
    }
}
