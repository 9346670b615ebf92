/*
 * Resolves file paths under StorageManager directories after checking that storage is present and
 * has enough free space.
 */
package com.netease.pangu.ww.storage;

import android.content.Context;
import android.text.TextUtils;

import com.netease.pangu.werewolf.R;

import im.yixin.util.ToastUtils;

import java.io.File;

public class StorageHelper {
    public static String getPath(StorageSource source) {
        return StorageManager.getInstance().getDirectoryPath(source);
    }

    /**
     * Passes a null context and false for emptylife, so no toast is shown and null comes back on
     * any failed check.
     */
    public static String getPath(String childName, StorageSource source) {
        return createPath(null, childName, source, false);
    }

    /**
     * Returns null if checkSpace fails or StorageManager gives an empty path; otherwise it creates
     * missing parent directories, ignoring mkdirs failure, and returns the path.
     */
    private static String createPath(Context context, String childName, StorageSource source, boolean high) {
        String path = null;
        if (StorageHelper.checkSpace(context, source, high)) {
            String generatePath = StorageManager.getInstance().getFilePath(childName, source);
            if (!TextUtils.isEmpty(generatePath)) {
                File parent = new File(generatePath).getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                path = generatePath;
            }
        }
        return path;
    }

    /**
     * When emptylife is true, each outcome also shows a toast. Fails if storage is unavailable or
     * the free bytes are below the source's required space.
     */
    public static boolean checkSpace(Context context, StorageSource source, boolean emptylife) {
        if (!StorageManager.getInstance().isStorageAvailable()) {
            if (emptylife) {
                ToastUtils.showResource(R.string.sdcard_not_exist_error);
            }
            return false;
        } else {
            long blockSize = StorageManager.getInstance().getAvailableBytes();
            if (blockSize < source.getRequiredSpace()) {
                if (emptylife) {
                    ToastUtils.showResource(R.string.sdcard_not_enough_error);
                }
                return false;
            }
            // Below 104857600 bytes (100 MiB), the check still passes but warns.
            if (blockSize < 104857600L) {
                if (emptylife) {
                    ToastUtils.showResource(R.string.sdcard_not_enough_warning);
                }
            }
            return true;
        }
    }
}
