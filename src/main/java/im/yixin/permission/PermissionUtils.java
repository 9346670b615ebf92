/*
 * Maps permissions to readable group labels from string resources and opens the system settings
 * screen, so the user can understand and change a denied permission. getPermissionLabel resolves
 * the label through getPermissionGroupResId. Permissions without a group fall back to a default
 * label.
 */
package im.yixin.permission;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.netease.pangu.werewolf.R;

public final class PermissionUtils {

    public static String getPermissionLabel(Context context, String permission) {
        return context.getString(getPermissionGroupResId(permission));
    }

    /**
     * Related permissions share one label: READ_SMS, SEND_SMS and RECEIVE_SMS all give
     * permission_sms, while WAKE_LOCK or any unlisted permission gives permission_default. A null
     * permission throws NullPointerException, as any switch on a null String does.
     */
    private static int getPermissionGroupResId(String permission) {
        int groupId = R.string.permission_default;
        switch (permission) {
            // Storage
            case android.Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case android.Manifest.permission.READ_EXTERNAL_STORAGE:
                groupId = R.string.permission_storage;
                break;
            // Location
            case android.Manifest.permission.ACCESS_FINE_LOCATION:
            case android.Manifest.permission.ACCESS_COARSE_LOCATION:
                groupId = R.string.permission_location;
                break;
            // Phone
            case android.Manifest.permission.READ_PHONE_STATE:
            case android.Manifest.permission.CALL_PHONE:
                groupId = R.string.permission_phone_state;
                break;
            // Contact
            case android.Manifest.permission.READ_CONTACTS:
            case android.Manifest.permission.WRITE_CONTACTS:
            case android.Manifest.permission.GET_ACCOUNTS:
                groupId = R.string.permission_contact;
                break;
            // Sms
            case android.Manifest.permission.READ_SMS:
            case android.Manifest.permission.SEND_SMS:
            case android.Manifest.permission.RECEIVE_SMS:
                groupId = R.string.permission_sms;
                break;
            // Camera
            case android.Manifest.permission.CAMERA:
                groupId = R.string.permission_camera;
                break;
            // Microphone
            case android.Manifest.permission.RECORD_AUDIO:
                groupId = R.string.permission_audio;
                break;
            default:
                break;
        }
        return groupId;
    }

    /**
     * 跳转应用系统设置页面
     */
    public static void openAppSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
            context.startActivity(intent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
