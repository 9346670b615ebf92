/*
 * Shows the dialog that sends the user to the app's system settings page after a permission has
 * been denied, and reports back once through a callback. The message is built from the
 * permission's label and the app name. A one-element flag array is shared by the dismiss listener
 * and both button listeners, so whichever of them runs first notifies the callback and the others
 * do nothing.
 */
package com.netease.pangu.ww.ui.base.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.netease.pangu.werewolf.R;

import im.yixin.permission.PermissionUtils;

public class PermissionDialogs {
    /**
     * Returns as soon as the dialog is shown. The callback, which may be null, fires later on the
     * UI thread with the same permission string.
     */
    public static void showSettingsDialog(final Context context, final String permission,
                                          final PermissionCallback callback) {
        // permission name
        String permissionName = PermissionUtils.getPermissionLabel(context, permission);

        // application name
        String app = context.getString(R.string.app_name);

        // parameterized message.
        String message = String.format(context.getString(R.string.permission_apply_desc),
                app, permissionName, app);

        String title = context.getString(R.string.permission_apply_title);
        String positive = context.getString(R.string.permission_apply_goto_app_settings);
        String negative = context.getString(R.string.cancel);

        // onDismissed can be triggered both from a button and from the dismiss listener; it is
        // delivered only once.
        final boolean[] notified = new boolean[1];
        // An array is used because the anonymous listeners can only capture final locals but still
        // need a flag they can change. Clicking either button also dismisses the dialog, so the
        // dismiss listener runs after the click handler and finds the flag already set.
        new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(title)
                .setMessage(message)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (callback != null && !notified[0]) {
                            notified[0] = true;
                            callback.onDismissed(permission);
                        }
                    }
                })
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Settings are opened before the callback runs, so the caller is told only
                        // after the settings screen has been launched.
                        PermissionUtils.openAppSettings(context);
                        if (callback != null && !notified[0]) {
                            notified[0] = true;
                            callback.onDismissed(permission);
                        }
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null && !notified[0]) {
                            notified[0] = true;
                            callback.onDismissed(permission);
                        }
                    }
                })
                .show();
    }

    /**
     * Receives the permission the dialog was shown for, whichever way the dialog was closed.
     */
    public interface PermissionCallback {
        void onDismissed(String permission);
    }
}
