// Stand-in for the NetEase NRTC SDK's string helper (com.netease.nrtc.base.StringUtil); the vendor
// library cannot be had. Only the members the in-tree NRTC classes call.
package com.netease.nrtc.base;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }
}
