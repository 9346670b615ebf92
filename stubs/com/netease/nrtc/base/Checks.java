// Stand-in for the NetEase NRTC SDK's argument checks (com.netease.nrtc.base.Checks); the vendor
// library cannot be had. Only the members the in-tree NRTC classes call.
package com.netease.nrtc.base;

public final class Checks {
    private Checks() {
    }

    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static <T> T checkNotNull(T value) {
        return checkNotNull(value, "null");
    }
}
