/*
 * Tracks external storage state and caches per-purpose app directories. registerMediaReceiver
 * should run first: until then state is unavailable and every cached directory is null, so the
 * getters return null. It calls initDirs, which re-reads the state, recomputes the log, thumb,
 * apk, movie and raw directories and initialises StorageRoot. Every later media broadcast repeats
 * initDirs. The path helpers in ExternalDirs and SubDirs build paths under StorageRoot.rootPath.
 */
package com.netease.pangu.ww.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import im.yixin.storage.StorageRoot;

import java.io.File;

public final class StoragePaths {
    private static StorageState state;

    static {
        StoragePaths.state = StorageState.unavailable;
    }

    /**
     * One receiver is registered under two filters, and any media event triggers a full initDirs.
     */
    public static final void registerMediaReceiver(Context ctx) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                StoragePaths.initDirs(context);
            }
        };
        ctx.registerReceiver(receiver, buildMediaFilter());
        // The system's media broadcasts carry the volume as a file: Uri, which a filter without a
        // scheme does not match.
        IntentFilter withVolume = buildMediaFilter();
        withVolume.addDataScheme("file");
        ctx.registerReceiver(receiver, withVolume);
        // Runs once immediately so directories are set without waiting for a broadcast.
        initDirs(ctx);
    }

    private static void initDirs(Context ctx) {
        // State must be refreshed before the directories, because createDir checks it.
        StoragePaths.state = queryState();
        LogDir.initDir(ctx);
        ThumbDir.initDir(ctx);
        ApkDir.initDir(ctx);
        MovieDir.initDir(ctx);
        RawDir.initDir(ctx);
        StorageRoot.init(ctx, ctx.getPackageName());
    }

    /**
     * ctx is ignored; the base is StorageRoot.rootPath as read at each call.
     */
    private static String resolveBaseDir(Context ctx) {
        return StorageRoot.rootPath;
    }

    /**
     * Runs only when storage is readable or writable. getExternalFilesDirs returns one entry per
     * volume, null for volumes not available, and the first non-null one is used; otherwise the
     * result is null.
     */
    private static String createDir(Context ctx, String subpath) {
        String dir = null;
        if (isAvailable(false)) {
            File[] list = ContextCompat.getExternalFilesDirs(ctx, subpath);
            if (list != null) {
                for (File f : list) {
                    if (f != null) {
                        dir = f.getAbsolutePath();
                        return dir;
                    }
                }
            }
        }
        return dir;
    }

    /**
     * writable true requires a read-write mount; false also accepts a read-only one. Example:
     * state readable gives false for true and true for false.
     */
    private static boolean isAvailable(boolean writable) {
        return writable ? (StoragePaths.state == StorageState.writable) : (StoragePaths.state != StorageState.unavailable);
    }

    /**
     * "mounted" maps to writable, "mounted_ro" to readable, and any other state to unavailable.
     */
    private static StorageState queryState() {
        String state = Environment.getExternalStorageState();
        return "mounted".equals(state) ? StorageState.writable : ("mounted_ro".equals(state) ? StorageState.readable : StorageState.unavailable);
    }

    private static IntentFilter buildMediaFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MEDIA_MOUNTED");
        filter.addAction("android.intent.action.MEDIA_EJECT");
        filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        filter.addAction("android.intent.action.MEDIA_REMOVED");
        filter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
        filter.addAction("android.intent.action.MEDIA_SHARED");
        filter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
        return filter;
    }

    /**
     * mkdirs failure is not reported directly; a second exists() check turns it into a null
     * result.
     */
    private static String ensureDir(Context ctx, String subpath) {
        File dir = new File(resolveBaseDir(ctx), subpath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.exists() ? dir.getAbsolutePath() : null;
    }

    public static final class ThumbDir {
        private static String thumbDir;

        static {
            ThumbDir.thumbDir = null;
        }

        private static void initDir(Context ctx) {
            ThumbDir.thumbDir = createDir(ctx, "thumb");
        }
    }

    public static final class ExternalDirs {
        /**
         * Builds the path only, without creating or checking anything.
         */
        public static String getPath(Context ctx, String subpath) {
            return new File(resolveBaseDir(ctx), subpath).getAbsolutePath();
        }
    }

    public static final class SubDirs {
        /**
         * Replaces dir with the created directory's absolute path, or returns null if it could not
         * be created; the file itself is not created.
         */
        public static String getFilePath(Context ctx, String dir, String subpath) {
            dir = ensureDir(ctx, dir);
            String filePath = null;
            if (!TextUtils.isEmpty(dir)) {
                filePath = new File(dir, subpath).getAbsolutePath();
            }
            return filePath;
        }

        /**
         * Unlike getFilePath, this does not create the directory.
         */
        public static String getDirPath(Context ctx, String dir) {
            return new File(resolveBaseDir(ctx), dir).getAbsolutePath();
        }
    }

    private enum StorageState {
        unavailable, readable, writable
    }

    public static final class RawDir {
        private static String rawDir;

        static {
            RawDir.rawDir = null;
        }

        private static void initDir(Context ctx) {
            RawDir.rawDir = createDir(ctx, "raw");
        }
    }

    public static final class MovieDir {
        private static String movieDir;

        static {
            MovieDir.movieDir = null;
        }

        private static void initDir(Context ctx) {
            MovieDir.movieDir = createDir(ctx, "movie");
        }
    }

    public static final class ApkDir {
        private static String apkDir;

        static {
            ApkDir.apkDir = null;
        }

        private static void initDir(Context ctx) {
            ApkDir.apkDir = createDir(ctx, "apk");
        }

        /**
         * Returns null until initDir has found a directory, and whenever the current state does
         * not meet the writable requirement.
         */
        private static String getDirIfAvailable(boolean writable) {
            return (ApkDir.apkDir != null && isAvailable(writable)) ? ApkDir.apkDir : null;
        }

        /**
         * Requires a read-write mount, so a read-only card yields null.
         */
        public static String getApkDir() {
            return getDirIfAvailable(true);
        }
    }

    public static final class LogDir {
        private static String logDir;

        static {
            LogDir.logDir = null;
        }

        private static void initDir(Context ctx) {
            LogDir.logDir = createDir(ctx, "log");
        }

        private static String getDirIfAvailable(boolean writable) {
            return (LogDir.logDir != null && isAvailable(writable)) ? LogDir.logDir : null;
        }

        /**
         * Same as getDirIfAvailable(false): a read-only mount still returns the directory.
         */
        public static String getDirIfExists() {
            return (LogDir.logDir != null && isAvailable(false)) ? LogDir.logDir : null;
        }

        /**
         * Log, trace and export getters all return the same directory and need a writable mount.
         */
        public static String getLogDir() {
            return getDirIfAvailable(true);
        }

        public static String getTraceDir() {
            return getDirIfAvailable(true);
        }

        public static String getExportDir() {
            return getDirIfAvailable(true);
        }
    }
}
