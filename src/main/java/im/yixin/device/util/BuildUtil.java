/*
 * Reports the Android OS release string and a device name built from the manufacturer and model.
 */
package im.yixin.device.util;

import android.os.Build;

/**
 * 工具类。提供一些系统类的工具。
 */
public class BuildUtil {

    private static int lastCheckedCount = 0;
    private static long lastCheckedTime = 0;

    public static final String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static final String getDeviceName() {
        String String = "";
        // Manufacturer and model are joined by a single space, giving, for example, "Acme Phone1".
        String = String + Build.MANUFACTURER + " " + Build.MODEL;
        return String;
    }
}
