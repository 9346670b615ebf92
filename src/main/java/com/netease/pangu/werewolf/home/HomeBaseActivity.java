/*
 * Home-screen base activity. It gates location permission behind an explanatory dialog, uploads a
 * picked image file and posts its URL as an event, and needs two back presses to leave.
 * checkPermission shows the dialog at most once per instance. The dialog's button starts a request
 * tagged 4660, whose result reaches onHelperCallback and then the onPermissionChecked hook that
 * subclasses override. requestLocationPermission instead asks directly under tag 4112 and reports
 * to the listener given through setPermissionListener.
 */
package com.netease.pangu.werewolf.home;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.netease.pangu.werewolf.activity.BaseDialogActivity;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.home.dialog.HomePermissionDialog;
import com.netease.pangu.werewolf.myself.HeadImageEvent;
import im.yixin.permission.PermissionChecker;
import im.yixin.upload.FileUploadManager;
import im.yixin.upload.UploadListener;
import im.yixin.upload.UploadRequest;
import im.yixin.upload.token.MimeTypes;
import im.yixin.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public abstract class HomeBaseActivity extends BaseDialogActivity {

    /**
     * Receives only results of requests tagged 4112, so it must be set before
     * requestLocationPermission is used, since onHelperCallback calls it directly.
     */
    private PermissionResultListener permissionListener;

    public void setPermissionListener(PermissionResultListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    /**
     * Set by the first checkPermission call whatever the outcome, so later calls in this instance
     * skip the dialog.
     */
    private boolean permissionRequested;
    /**
     * Time of the last back press that only showed the hint; 0 means none is pending.
     */
    private long lastBackPressTime;

    public interface PermissionResultListener {
        void onResult(boolean result);
    }

    @Override
    protected void onHelperCallback(int requestCode, boolean result) {
        // Dismiss listeners are cleared before the dialog is removed, so removing it cannot also
        // run the false-reporting listener added in checkPermission alongside the real result.
        if (requestCode == 4660) {
            WWDialog dialog = getDialogManager().findDialog("HomePermissionDialog");

            if (dialog != null) {
                dialog.clearDismissListeners();

                getDialogManager().removeEntry("HomePermissionDialog");
            }
            onPermissionChecked(result);
        } else if (requestCode == 4112) {
            permissionListener.onResult(result);
        }
    }

    protected void checkPermission() {
        boolean permissionGranted = PermissionChecker.getInstance().areAllPermissionsGranted(this, PermissionChecker.LOCATION);
        if (permissionRequested) {
            // need request permission, user cancelled last request? dont request again in this activity instance
            onPermissionChecked(permissionGranted);
            return;
        }


        // Not granted on the first check: the dialog's button triggers the system request, and
        // dismissing the dialog any other way reports false.
        if (!permissionGranted) {
            HomePermissionDialog dialog = new HomePermissionDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPermissionsCompat(4660, PermissionChecker.LOCATION);
                }
            });
            dialog.addDismissListener(new WWDialog.DismissListener() {
                @Override
                public void onDismissed(WWDialog dlg) {
                    onPermissionChecked(false);
                }
            });

            getDialogManager().showDialog(dialog);
        } else {
            onPermissionChecked(true);
        }

        permissionRequested = true;
    }

    /**
     * request permission only, not show a dialog
     */
    public void requestLocationPermission() {
        requestPermissionsCompat(4112,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
    }

    /**
     * Empty hook for subclasses, called with the grant state from checkPermission, the 4660
     * result, or false when the permission dialog is dismissed.
     */
    protected void onPermissionChecked(boolean result) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK is handled, and the returned Intent must carry the
        // picked file under the extra file_path.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    uploadFile(data);
                    break;
            }
        }
    }

    private void uploadFile(Intent data) {
        final String filePath = data.getStringExtra("file_path");
        UploadRequest uploadRequest = new UploadRequest(filePath, MimeTypes.imageMimeType);
        FileUploadManager.getInstance().upload(uploadRequest, new UploadListener() {
            @Override
            public void onUploadSuccess(String url) {
                // Skips the event if the activity was destroyed while the upload ran; failure,
                // cancellation and progress are ignored, and only onUploadError shows a toast.
                if (!isDestroyedSafe()) {
                    EventBus.getDefault().post(new HeadImageEvent(url));
                }
            }

            @Override
            public void onUploadFailed() {

            }

            @Override
            public void onUploadError() {
                ToastUtils.showText("上传失败");
            }

            @Override
            public void onUploadCancelled() {

            }

            @Override
            public void onProgress(long completeSize, long totalSize) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // Example: the first press sees a gap far over 10000 ms because lastBackPressTime is 0, so
        // the hint shows and the time is stored; a press 4000 ms later exits and resets to 0,
        // while one 12000 ms later only shows the hint again.
        if (now - lastBackPressTime > 10 * 1000) {
            lastBackPressTime = now;

            ToastUtils.showText("再点一次退出");
        } else {
            super.onBackPressed();

            lastBackPressTime = 0;
        }
    }
}
