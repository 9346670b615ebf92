/*
 * Lists the extra keys that forwardNotificationClick removes before passing a Xiaomi click payload
 * on.
 */
package com.netease.nimlib.mixpush.mi;

import java.util.HashSet;

/**
 * 小米推送离线消息非配置字段名
 */
public final class ReservedKeys {
    private static HashSet<String> RESERVED_KEYS = new HashSet<>();

    static {
        RESERVED_KEYS.add("nim");
        RESERVED_KEYS.add("notify_foreground");
    }

    public static boolean isReserved(String key) {
        // Matching is exact and case-sensitive.
        return RESERVED_KEYS.contains(key);
    }
}
