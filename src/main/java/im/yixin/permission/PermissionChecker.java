/*
 * Checks and requests Android runtime permissions. Grant checks pass automatically below API 23,
 * where permissions are granted at install time. The two requestPermissions overloads collect only
 * the permissions still missing. If any remain, they launch the screen built by PermissionIntents
 * with startActivityForResult instead of calling the platform request directly. markPermissionFlag
 * and hasPermissionFlag tag and recognise the intent that comes back, and PermissionRequester uses
 * that tag to match results. Callers share one instance, which holds no state of its own.
 */
package im.yixin.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public final class PermissionChecker {

    /**
     * These are permission sets offered to callers; requiredPermissions mixes runtime permissions
     * with WAKE_LOCK, which is a normal permission granted at install.
     */
    public static final String[] requiredPermissions = new String[] {
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.WAKE_LOCK
    };

    public static final String[] LOCATION = new String[] {
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private static final PermissionChecker INSTANCE = new PermissionChecker();

    private PermissionChecker() {
    }

    public static final PermissionChecker getInstance() {
        return INSTANCE;
    }

    private static final String EXTRA_PERMISSION_FLAG = "EXTRA_PERMISSION_FLAG";

    /**
     * Creates a fresh Intent when given null, so a caller with no result intent still gets one
     * carrying the flag.
     */
    public static final Intent markPermissionFlag(Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra(EXTRA_PERMISSION_FLAG, true);
        return intent;
    }

    /**
     * Returns false below API 23 even when the flag is set, matching isPermissionGranted, which
     * never asks there; a null intent also gives false.
     */
    public static final boolean hasPermissionFlag(Intent intent) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && intent != null &&
                intent.getBooleanExtra(EXTRA_PERMISSION_FLAG, false);
    }

    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        checkLocationDenied(permissions, grantResults);
    }

    // the results are inspected but nothing is done with them
    private static void checkLocationDenied(String[] permissions, int[] grantResults) {
        boolean granted;
        for (int i=0; i<permissions.length; i++) {
            granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                if (isContactPermission(permissions[i])) {
                } else {
                    if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
                    }
                }
            }
        }
    }

    private static boolean isContactPermission(String permission) {
        return Manifest.permission.READ_CONTACTS.equals(permission) ||
                Manifest.permission.WRITE_CONTACTS.equals(permission);
    }

    /**
     * Below API 23 this returns true without asking the context, so every permission counts as
     * granted there.
     */
    public boolean isPermissionGranted(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                context.checkSelfPermission(permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first missing permission; below API 23, or for an empty array, it returns true.
     */
    public boolean areAllPermissionsGranted(Context context, String[] permissions) {
        boolean allGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p : permissions) {
                if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
        }
        return allGranted;
    }

    /**
     * Returns true when nothing is missing, so the caller can proceed at once. Returns false after
     * starting the request screen, whose outcome arrives in onActivityResult under requestCode.
     * Example: with CAMERA granted and RECORD_AUDIO not, the list holds only RECORD_AUDIO and the
     * method returns false.
     */
    public boolean requestPermissions(Activity activity, int requestCode,
                                      String[] permissions) {
        boolean shouldRequest = true;
        List<String> requiredList = new ArrayList<String>(permissions.length);
        for (String permission : permissions) {
            if (!isPermissionGranted(activity, permission)) {
                requiredList.add(permission);
            }
        }
        if (!requiredList.isEmpty()) {
            shouldRequest = false;
            // The intent is built from the template given to PermissionIntents.setBaseIntent, so
            // that call must have happened first.
            Intent reqIntent = PermissionIntents.createIntent(activity,
                    requiredList);
            activity.startActivityForResult(reqIntent, requestCode);
        }
        return shouldRequest;
    }

    /**
     * Works like the Activity version, but grant checks use the fragment's context and the result
     * is delivered to the fragment.
     */
    public boolean requestPermissions(Fragment fragment, int requestCode,
                                      String[] permissions) {
        boolean shouldRequest = true;
        Context context = fragment.getContext();
        List<String> requiredList = new ArrayList<String>(permissions.length);
        for (String permission : permissions) {
            if (!isPermissionGranted(context, permission)) {
                requiredList.add(permission);
            }
        }
        if (!requiredList.isEmpty()) {
            shouldRequest = false;
            Intent reqIntent = PermissionIntents.createIntent(context,
                    requiredList);
            fragment.startActivityForResult(reqIntent, requestCode);
        }
        return shouldRequest;
    }
}
