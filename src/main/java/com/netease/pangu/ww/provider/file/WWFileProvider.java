package com.netease.pangu.ww.provider.file;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Shares the app's files as content:// URIs (needed on 7.0+). The shared directories are the ones
 * FileUriHelper.configurePaths adds for the provider's authority.
 */
public class WWFileProvider extends ContentProvider {

    private static final String[] COLUMNS = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};

    /**
     * One path set per authority, shared by every provider instance and by the static
     * getUriForFile; access goes through this map's own monitor.
     */
    private static final Map<String, SharedPaths> pathsByAuthority = new HashMap<>();

    /**
     * Set in attachInfo; query, getType, delete and openFile all read it, so none of them works
     * before the system attaches the provider.
     */
    private SharedPaths paths;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // Files are reached only through per-URI grants: an exported provider, or one without
        // grantUriPermissions, fails at startup with a SecurityException.
        if (info.exported) {
            throw new SecurityException("Provider must not be exported");
        }
        if (!info.grantUriPermissions) {
            throw new SecurityException("Provider must grant uri permissions");
        }
        // The authority comes from ProviderInfo, which onCreate does not receive.
        paths = getPaths(context, info.authority);
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        return getPaths(context, authority).getUriForFile(file);
    }

    /**
     * Builds the set on an authority's first use and caches it, so configurePaths runs once per
     * authority per process and later contexts reuse that set.
     */
    private static SharedPaths getPaths(Context context, String authority) {
        synchronized (pathsByAuthority) {
            SharedPaths p = pathsByAuthority.get(authority);
            if (p == null) {
                p = new SharedPaths(authority);
                FileUriHelper.configurePaths(context, authority, p);
                pathsByAuthority.put(authority, p);
            }
            return p;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = paths.getFileForUri(uri);
        if (projection == null) {
            projection = COLUMNS;
        }
        String[] cols = new String[projection.length];
        Object[] values = new Object[projection.length];
        int i = 0;
        // Unknown columns are dropped: for {DISPLAY_NAME, "x", SIZE} i ends at 2 and the copies
        // below trim both arrays to two entries, giving a one-row cursor.
        for (String col : projection) {
            if (OpenableColumns.DISPLAY_NAME.equals(col)) {
                cols[i] = OpenableColumns.DISPLAY_NAME;
                values[i++] = file.getName();
            } else if (OpenableColumns.SIZE.equals(col)) {
                cols[i] = OpenableColumns.SIZE;
                values[i++] = file.length();
            }
        }
        String[] outCols = new String[i];
        Object[] outValues = new Object[i];
        System.arraycopy(cols, 0, outCols, 0, i);
        System.arraycopy(values, 0, outValues, 0, i);
        MatrixCursor cursor = new MatrixCursor(outCols, 1);
        cursor.addRow(outValues);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        File file = paths.getFileForUri(uri);
        String name = file.getName();
        // The MIME type comes from the last extension, lower-cased: "Photo.JPG" looks up "jpg"; no
        // dot or an unknown extension gives application/octet-stream.
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
            if (mime != null) {
                return mime;
            }
        }
        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns 1 when the file was removed and 0 otherwise, such as when it did not exist.
        return paths.getFileForUri(uri).delete() ? 1 : 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode string such as "r" or "rw" is parsed by the platform; a missing file surfaces
        // as FileNotFoundException.
        return ParcelFileDescriptor.open(paths.getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * Directories by URI name; a file maps to the directory holding it with the longest path.
     */
    static final class SharedPaths implements PathConfig {
        private final String authority;
        private final Map<String, File> roots = new HashMap<>();

        SharedPaths(String authority) {
            this.authority = authority;
        }

        @Override
        public void addPath(Context context, String type, String name, String path) {
            // An empty name, a null path, or a type baseDir does not know adds nothing.
            if (TextUtils.isEmpty(name) || path == null) {
                return;
            }
            File base = baseDir(context, type);
            if (base == null) {
                return;
            }
            File dir = new File(base, path);
            try {
                dir = dir.getCanonicalFile();
            } catch (IOException e) {
                throw new IllegalArgumentException("Failed to resolve canonical path for " + dir, e);
            }
            roots.put(name, dir);
        }

        /**
         * Null for an unknown type; the external context directories can also be null when shared
         * storage is unavailable, and addPath then skips the entry.
         */
        private static File baseDir(Context context, String type) {
            if ("root-path".equals(type)) {
                return new File("/");
            } else if ("files-path".equals(type)) {
                return context.getFilesDir();
            } else if ("cache-path".equals(type)) {
                return context.getCacheDir();
            } else if ("external-path".equals(type)) {
                return Environment.getExternalStorageDirectory();
            } else if ("external-files-path".equals(type)) {
                return context.getExternalFilesDir(null);
            } else if ("external-cache-path".equals(type)) {
                return context.getExternalCacheDir();
            }
            return null;
        }

        Uri getUriForFile(File file) {
            String path;
            try {
                path = file.getCanonicalPath();
            } catch (IOException e) {
                throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
            }
            // Picks the root with the longest path that contains the file: with "files" at
            // /data/app/files and "img" at /data/app/files/images, /data/app/files/images/a b.jpg
            // goes to "img".
            Map.Entry<String, File> best = null;
            for (Map.Entry<String, File> root : roots.entrySet()) {
                String rootPath = root.getValue().getPath();
                if (isUnder(path, rootPath) && (best == null || rootPath.length() > best.getValue().getPath().length())) {
                    best = root;
                }
            }
            if (best == null) {
                throw new IllegalArgumentException("Failed to find configured root that contains " + path);
            }
            String rootPath = best.getValue().getPath();
            // Strips the root and its separator; a root already ending in "/" (root-path's "/")
            // holds it, so /sdcard/x.png keeps "sdcard/x.png".
            String rest = rootPath.endsWith("/") ? path.substring(rootPath.length()) : path.substring(rootPath.length() + 1);
            return new Uri.Builder().scheme("content").authority(authority)
                    .encodedPath(Uri.encode(best.getKey()) + '/' + Uri.encode(rest, "/")).build();
        }

        File getFileForUri(Uri uri) {
            String path = uri.getEncodedPath();
            if (path == null) {
                throw new IllegalArgumentException("No path in " + uri);
            }
            // The first segment after the leading slash names the root: in /img/a%20b.jpg the
            // split is at 4, giving "img" and, decoded, "a b.jpg".
            int split = path.indexOf('/', 1);
            if (split < 0) {
                throw new IllegalArgumentException("Unable to find configured root for " + uri);
            }
            String name = Uri.decode(path.substring(1, split));
            File root = roots.get(name);
            if (root == null) {
                throw new IllegalArgumentException("Unable to find configured root for " + uri);
            }
            File file = new File(root, Uri.decode(path.substring(split + 1)));
            try {
                file = file.getCanonicalFile();
            } catch (IOException e) {
                throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
            }
            // The decoded rest may hold "..", so after canonicalizing, the file must still be the
            // root or lie under it, or the call throws SecurityException.
            if (!isUnder(file.getPath(), root.getPath())) {
                throw new SecurityException("Resolved path jumped beyond configured root");
            }
            return file;
        }

        /**
         * Adds a separator before the prefix test, so /data/files2 is not taken as lying under
         * /data/files.
         */
        private static boolean isUnder(String path, String rootPath) {
            return path.equals(rootPath) || path.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/");
        }
    }
}
