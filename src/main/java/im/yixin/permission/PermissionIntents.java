/*
 * Builds the intent that opens the permission request screen. It starts from a template supplied
 * once through setBaseIntent and adds the missing permissions as a String array plus an optional
 * PermissionAction. The getters read those extras back on the receiving side.
 */
package im.yixin.permission;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.List;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionIntents {

    private static final String EXTRA_PERMISSIONS = "EXTRA_PERMISSIONS";

    private static final String EXTRA_ACTION = "EXTRA_ACTION";

    /**
     * This template is shared by all callers; until it is set, createIntent returns null.
     */
    private static Intent baseIntent;

    public static void setBaseIntent(Intent i) {
        baseIntent = i;
    }

    public static String[] getPermissions(Intent intent) {
        return intent.getStringArrayExtra(EXTRA_PERMISSIONS);
    }

    public static PermissionAction getAction(Intent intent) {
        return intent.getParcelableExtra(EXTRA_ACTION);
    }

    public static final Intent createIntent(Context context, List<String> permissions) {
        return createIntent(context, permissions, null);
    }

    public static final Intent createIntent(Context context, List<String> permissions, PermissionAction action) {
        Intent intent = null;
        if (baseIntent != null) {
            String[] arr = new String[permissions.size()];
            permissions.toArray(arr);
            // Copies the template so the extras are never written into the shared base intent.
            intent = new Intent(baseIntent);
            intent.putExtra(EXTRA_PERMISSIONS, arr);
            intent.putExtra(EXTRA_ACTION, action);
        }
        return intent;
    }

}
