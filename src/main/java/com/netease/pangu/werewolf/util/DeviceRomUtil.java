package com.netease.pangu.werewolf.util;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Checks for vendor ROMs that differ from stock Android.
 */
public final class DeviceRomUtil {

    private DeviceRomUtil() {
    }

    /**
     * True on ROMs (Xiaomi MIUI, Meizu Flyme) that draw their own scrim behind a translucent
     * status bar, so the toolbar keeps the status bar space but leaves it undrawn.
     */
    public static boolean needsStatusBarFix() {
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        }
        String m = manufacturer.toLowerCase(Locale.US);
        return m.contains("xiaomi") || m.contains("meizu");
    }
}
