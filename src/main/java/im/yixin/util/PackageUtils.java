/*
 * Reads this app's own PackageInfo from the PackageManager and exposes its version code and name,
 * turning a failed lookup into 0 or an empty string so callers never get null.
 */
package im.yixin.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * This app's package information.
 */
public final class PackageUtils {

    private PackageUtils() {
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic info only, which already holds the version fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The versionCode, 0 when unknown. */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The versionName, "" when unknown. */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
