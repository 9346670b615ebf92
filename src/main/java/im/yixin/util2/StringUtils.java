/*
 * Small string helpers that absorb empty input and parse errors by returning the input or a
 * default given by the caller.
 */
package im.yixin.util2;

import android.text.TextUtils;

import java.util.UUID;

/**
 * 常用字符串相关操作
 */

public class StringUtils {

    private static boolean enabled = true;

    /**
     * 以“.”截取前缀
     */
    public static String getPrefixBeforeDot(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }

        final String reg = "\\.";
        // split drops trailing empty strings: "a.b.c" gives "a", ".txt" gives "", and "..." gives
        // an empty array, hence the fallback to "".
        String[] tmp = str.split(reg);

        String result;
        if (tmp.length >= 1) {
            result = tmp[0];
        } else {
            result = "";
        }

        return result;
    }

    /**
     * 判断是否为空字串。</br>
     *
     * @return true 为空，false否
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 生成一个随机的标识串。<br>
     */
    public static String randomUuid() {
        UUID uid = UUID.randomUUID();
        // Removing the four hyphens leaves 32 hex characters.
        return uid.toString().replaceAll("-", "");
    }

    /**
     * 字符串转Long，转换失败则返回默认值。<br>
     */
    public static long parseLongOrDefault(String str, long defValue) {
        if (TextUtils.isEmpty(str)) {
            return defValue;
        }
        try {
            // Non-numeric text or a value outside the long range, such as "12a", throws here and
            // falls back to defValue after the trace is printed.
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * 字符串转Int，转换失败则返回默认值。<br>
     */
    public static int parseIntOrDefault(String str, int defValue) {
        if (TextUtils.isEmpty(str)) {
            return defValue;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defValue;
    }

    public static String join(String delimiter, String... params) {
        return TextUtils.join(delimiter, params);
    }

}
