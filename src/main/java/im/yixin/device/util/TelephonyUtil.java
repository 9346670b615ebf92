/*
 * Hands out the TelephonyManager only when the phone-state permission checker reports it granted,
 * and returns null otherwise. Any exception during the check or lookup is logged and also yields
 * null. getNetworkOperatorName builds on this, so it returns null whenever the manager is
 * unavailable.
 */
package im.yixin.device.util;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import im.yixin.log.LogUtils;
import im.yixin.permission.PermissionChecker;

public class TelephonyUtil {

    public static TelephonyManager getTelephonyManager(Context ctx) {
        TelephonyManager tmManager = null;
        if (ctx == null)
            return null;
        try {
            // When the permission is not granted, no exception is thrown and tmManager simply
            // stays null.
            if (PermissionChecker.getInstance().isPermissionGranted(ctx, Manifest.permission.READ_PHONE_STATE))
                tmManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (SecurityException e) {
            LogUtils.error("TelephonyUtil", e.getMessage());
        } catch (Exception e) {
            LogUtils.error("TelephonyUtil", e.getMessage());
        }
        return tmManager;
    }

    public static String getNetworkOperatorName(Context context) {
        String opName = null;
        TelephonyManager tmManager = getTelephonyManager(context);
        if (tmManager != null) {
            // Reached only with a manager, so a missing permission or null context leaves opName
            // null.
            opName = tmManager.getNetworkOperatorName();
        }
        return opName;
    }

}
