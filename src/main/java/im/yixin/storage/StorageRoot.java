package im.yixin.storage;

import android.content.Context;

import java.io.File;

/**
 * The root directory the app's own storage paths are built under.
 */
public final class StorageRoot {
    /** Absolute path of the root; null until init runs. */
    public static String rootPath;

    private StorageRoot() {
    }

    /**
     * Points the root at the app's external files directory, or at its internal files directory
     * while external storage is unavailable. Both already lie under the package's own directory
     * (…/Android/data/&lt;pkg&gt;/files, /data/data/&lt;pkg&gt;/files), so packageName only names it
     * for the caller.
     */
    public static void init(Context context, String packageName) {
        File dir = null;
        try {
            dir = context.getExternalFilesDir(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        rootPath = dir.getAbsolutePath();
    }
}
