package com.netease.pangu.ww.storage;

import android.os.StatFs;
import android.text.TextUtils;

import im.yixin.storage.StorageRoot;

import java.io.File;

/**
 * Directories of each StorageSource under the storage root (StorageRoot, set up by
 * StoragePaths.registerMediaReceiver).
 */
public final class StorageManager {

    private static final StorageManager instance = new StorageManager();

    public static StorageManager getInstance() {
        return instance;
    }

    private StorageManager() {
    }

    /**
     * @return the source's directory, created if missing; null while no root is known
     */
    public String getDirectoryPath(StorageSource source) {
        String root = StorageRoot.rootPath;
        if (TextUtils.isEmpty(root)) {
            return null;
        }
        File dir = new File(root, source.getDirectory());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * @return the path of childName inside the source's directory, or null while no root is known
     */
    public String getFilePath(String childName, StorageSource source) {
        String dir = getDirectoryPath(source);
        return dir == null ? null : new File(dir, childName).getAbsolutePath();
    }

    public boolean isStorageAvailable() {
        String root = StorageRoot.rootPath;
        if (TextUtils.isEmpty(root)) {
            return false;
        }
        File dir = new File(root);
        return dir.isDirectory() && dir.canWrite();
    }

    /**
     * @return free bytes on the volume holding the root, 0 when it can't be read
     */
    public long getAvailableBytes() {
        String root = StorageRoot.rootPath;
        if (TextUtils.isEmpty(root)) {
            return 0;
        }
        try {
            return new StatFs(root).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
