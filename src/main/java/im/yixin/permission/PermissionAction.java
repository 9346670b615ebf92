/*
 * Parcelable callback carried in a permission request intent and invoked with the grant results.
 */
package im.yixin.permission;

import android.content.Context;
import android.os.Parcelable;

public interface PermissionAction extends Parcelable {

    void handlePermissionResult(Context context, String[] permissions, int[] grantResults);
}
