/*
 * Tracks one outstanding permission request for an Activity or a Fragment and reports the outcome
 * through onPermissionResult. requestPermissions either reports success at once or marks the
 * request pending. The host must forward onActivityResult to close the request, and
 * saveOrRestoreState keeps the pending code across recreation.
 */
package im.yixin.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class PermissionRequester {

    /**
     * While this is true, further requestPermissions calls are ignored, so only one request is in
     * flight at a time.
     */
    private boolean pendingRequest;

    private int pendingRequestCode;

    private final Activity activity;

    private final Fragment fragment;

    public PermissionRequester(Activity a) {
        activity = a;
        fragment = null;
    }

    public PermissionRequester(Fragment f) {
        activity = null;
        fragment = f;
    }

    /**
     * Override to react to the outcome; allGranted is true either when nothing needed asking or
     * when the request screen returned RESULT_OK.
     */
    protected void onPermissionResult(int requestCode, boolean allGranted) {
    }

    public final void requestPermissions(int requestCode, String[] permissions) {
        if (!pendingRequest) {
            boolean allGranted = activity != null ?
                    PermissionChecker.getInstance().requestPermissions(
                            activity, requestCode, permissions) : PermissionChecker.getInstance().requestPermissions(
                    fragment, requestCode, permissions);
            if (!allGranted) {
                pendingRequest = true;
                pendingRequestCode = requestCode;
            } else {
                onPermissionResult(requestCode, true);
            }
        }
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results tagged by markPermissionFlag and matching the pending code are consumed;
        // any other activity result leaves the pending state untouched.
        if (PermissionChecker.hasPermissionFlag(data) && pendingRequest &&
                pendingRequestCode == requestCode) {
            pendingRequest = false;
            pendingRequestCode = 0;
            onPermissionResult(requestCode, resultCode == Activity.RESULT_OK);
        }
    }

    private static final String KEY_REQUEST_CODE_PERMISSION = "KEY_REQUEST_CODE_PERMISSION";

    public final void saveOrRestoreState(boolean isSaving, Bundle savedBundle) {
        if (savedBundle != null) {
            if (isSaving) {
                if (pendingRequest) {
                    savedBundle.putInt(KEY_REQUEST_CODE_PERMISSION, pendingRequestCode);
                }
            } else {
                // The key is written only while a request is pending, so its presence alone
                // restores the pending state; for example, a saved code 7 restores pending code 7.
                if (savedBundle.containsKey(KEY_REQUEST_CODE_PERMISSION)) {
                    pendingRequest = true;
                    pendingRequestCode =
                            savedBundle.getInt(KEY_REQUEST_CODE_PERMISSION, 0);
                }
            }
        }
    }

}
