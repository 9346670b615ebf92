/*
 * Asks for a list of runtime permissions one at a time, in order, and records each result in a
 * PermissionState that survives activity recreation through the saved-instance bundle. A grant
 * moves on to the next permission. A denial may first show the settings dialog, then either fills
 * every remaining result as denied or continues, depending on finishOnDeny. When the work is done,
 * the PermissionAction from the intent gets the full results array, and the activity finishes with
 * RESULT_OK only if every entry is granted.
 */
package com.netease.pangu.ww.ui.base.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.ww.ui.base.BaseActivity;

import im.yixin.permission.PermissionChecker;
import im.yixin.permission.PermissionAction;
import im.yixin.permission.PermissionIntents;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionUI extends BaseActivity {
    private static final int REQUEST_PERMISSION = 1;
    private static final String KEY_STATE = "KEY_STATE";

    /**
     * Read from the launching intent. State sizes its results array from this same array, so the
     * two must stay in step.
     */
    private String[] permissions;

    private PermissionAction callback;

    private boolean showSettingsDialog;
    private boolean finishOnDeny;

    /**
     * Holds the index of the next permission to request and the results recorded so far.
     */
    private PermissionState state;

    private void readIntent(Intent intent) {
        permissions = PermissionIntents.getPermissions(intent);
        callback = PermissionIntents.getAction(intent);

        // always true.
        showSettingsDialog = true;
        finishOnDeny = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ui_blank);

        readIntent(getIntent());

        // With nothing to request, the activity cancels at once and never calls the action.
        if (permissions == null || permissions.length == 0) {
            setResult(Activity.RESULT_CANCELED, PermissionChecker.markPermissionFlag(null));
            finish();
        } else {
            // State must be restored before requesting, so a recreated activity resumes at the
            // saved index instead of starting over.
            restoreState(savedInstanceState);
            // firstTime true means a state that is already finished neither requests anything nor
            // completes.
            requestNextPermission(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each request carries a single permission, so only element 0 of the result is acted on.
        if (requestCode == REQUEST_PERMISSION && permissions.length != 0) {
            // The whole result is still forwarded to the shared PermissionChecker.
            PermissionChecker.getInstance().onRequestPermissionsResult(permissions, grantResults);
            onPermissionResult(permissions[0], grantResults[0]);
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            state = savedInstanceState.getParcelable(KEY_STATE);
        }
        if (state == null) {
            state = new PermissionState(permissions);
        }
    }

    private void saveState(Bundle outState) {
        if (outState != null) {
            outState.putParcelable(KEY_STATE, state);
        }
    }

    private void requestNextPermission(boolean firstTime) {
        if (!state.isFinished()) {
            String permission = permissions[state.getIndex()];
            requestPermissions(new String[]{permission}, REQUEST_PERMISSION);
        } else if (!firstTime) {
            onSuccess();
        }
    }

    private void onPermissionResult(String permission, int result) {
        // recordResult advances the index before branching, so a later requestNextPermission asks
        // for the following permission.
        state.recordResult(result);

        if (result == PackageManager.PERMISSION_DENIED) {
            // When no rationale would be shown for a denied permission, asking again would not
            // bring up a prompt, so the user is offered the settings screen instead.
            if (showSettingsDialog && !shouldShowRequestPermissionRationale(permission)) {
                PermissionDialogs.PermissionCallback callback = new PermissionDialogs.PermissionCallback() {
                    @Override
                    public void onDismissed(String permission) {
                        // After the dialog closes, the flow continues exactly as it does when no
                        // dialog is shown.
                        isDestroyedCompat();
                    }
                };
                PermissionDialogs.showSettingsDialog(this, permission, callback);
            } else {
                isDestroyedCompat();
            }
        } else {  // granted
            requestNextPermission(false);
        }
    }

    /**
     * Handles a denial. Example with three permissions and the first denied: the results become
     * [DENIED, 0, 0] at index 1, fillRemaining makes them [DENIED, DENIED, DENIED], and onSuccess
     * finishes with RESULT_CANCELED.
     */
    private void isDestroyedCompat() {
        if (finishOnDeny) {
            state.fillRemaining(PackageManager.PERMISSION_DENIED);
            onSuccess();
        } else {
            requestNextPermission(false);
        }
    }

    private void onSuccess() {
        boolean allGranted = state.isAllGranted();
        if (callback != null) {
            // The action receives the state's own results array together with the requested
            // permissions, matched by index.
            callback.handlePermissionResult(this, permissions, state.grantResults);
        }
        setResult(allGranted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, PermissionChecker.markPermissionFlag(null));
        finish();
    }

    /**
     * The index only moves forward, through recordResult or fillRemaining, and the state is
     * finished once the index reaches the array length.
     */
    public static final class PermissionState implements Parcelable {
        private int index;
        private int[] grantResults;

        public static final Creator<PermissionState> CREATOR = new Creator<PermissionState>() {
            @Override
            public PermissionState createFromParcel(Parcel parcel) {
                return new PermissionState(parcel);
            }

            @Override
            public PermissionState[] newArray(int size) {
                return new PermissionState[size];
            }
        };

        public PermissionState(String[] permissions) {
            // Java zero-fills the array, and 0 equals PERMISSION_GRANTED, so any slot that has not
            // been written reads as granted.
            this.grantResults = new int[permissions.length];
        }

        public PermissionState(Parcel in) {
            // The read order (array, then index) must match writeToParcel.
            grantResults = in.createIntArray();
            index = in.readInt();
        }

        public boolean isFinished() {
            return index >= grantResults.length;
        }

        public int getIndex() {
            return index;
        }

        public void recordResult(int result) {
            // Precondition: the state is not finished, otherwise this throws
            // ArrayIndexOutOfBoundsException.
            grantResults[index++] = result;
        }

        public void fillRemaining(int result) {
            while (index < grantResults.length) {
                grantResults[index++] = result;
            }
        }

        public boolean isAllGranted() {
            for (int result : grantResults) {
                // 0 is PackageManager.PERMISSION_GRANTED. Denied results are -1.
                if (result != 0) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeIntArray(grantResults);
            dest.writeInt(index);
        }
    }
}
