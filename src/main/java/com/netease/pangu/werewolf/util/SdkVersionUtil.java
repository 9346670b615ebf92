package com.netease.pangu.werewolf.util;

import android.os.Build;

/**
 * Platform level checks.
 */
public final class SdkVersionUtil {

    private SdkVersionUtil() {
    }

    /**
     * API 18 (4.3) and up, needed by the camera beauty filters.
     */
    public static boolean isAtLeastJellyBeanMr2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
