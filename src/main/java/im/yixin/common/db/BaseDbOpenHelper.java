/*
 * Subclasses supply onCreate and onUpgrade, and open picks which one runs by comparing the file's
 * stored version with the wanted one. Before that, open works out where the file lives (the given
 * path, or a copy of it under the app's database directory) and makes its folder. Each data method
 * reads the shared database field through db(), so a database that is closed or was never opened
 * gives a logged warning and a null, -1 or empty result instead of an exception. Only open and
 * close are synchronized.
 */
package im.yixin.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.yixin.log.LogUtils;
import im.yixin.storage.StorageRoot;

import java.io.File;

/**
 * Opens a database file and keeps its version: a new file is created at the wanted version, an
 * older one upgraded to it, both inside one transaction.
 */
public abstract class BaseDbOpenHelper implements DbConnection {
    private static final String TAG = "db";

    private final Context context;
    private final String name;
    private final String path;
    private final int version;
    private final boolean internal;

    /**
     * Null until open succeeds, and null again after close or after a failed create or upgrade.
     * Subclasses read it directly.
     */
    protected SQLiteDatabase database;

    /**
     * @param name     the database file name
     * @param path     the full path of the database file on the app's storage
     * @param version  the schema version to bring the database to
     * @param internal true to keep the file in the app's private database directory instead, at
     *                 the same place relative to the storage root
     */
    protected BaseDbOpenHelper(Context context, String name, String path, int version, boolean internal) {
        // Keeps the application context when there is one, so the helper does not hold a
        // shorter-lived context. It falls back to the given context when getApplicationContext
        // returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.name = name;
        this.path = path;
        this.version = version;
        this.internal = internal;
    }

    protected abstract void onCreate(int version);

    protected abstract void onUpgrade(int oldVersion, int newVersion);

    private File resolveFile() {
        if (!internal) {
            return new File(path);
        }
        File dbDir = context.getDatabasePath(name).getParentFile();
        String root = StorageRoot.rootPath;
        String relative = name;
        // Example: root "/sdcard/app" and path "/sdcard/app/user/msg.db" give "user/msg.db" under
        // the folder of getDatabasePath(name). The separator is part of the prefix test, so
        // "/sdcard/app2/x.db" is not treated as under the root. A null root or path, or a path
        // outside the root, falls back to the bare name.
        if (root != null && path != null && path.startsWith(root + File.separator)) {
            relative = path.substring(root.length() + 1);
        }
        return new File(dbDir, relative);
    }

    @Override
    public synchronized boolean open() {
        // An open database returns at once, so repeated calls neither reopen the file nor rerun
        // the version check.
        if (database != null && database.isOpen()) {
            return true;
        }
        try {
            File file = resolveFile();
            File dir = file.getParentFile();
            // openOrCreateDatabase does not make missing folders. The mkdirs result is not
            // checked; a folder that could not be made shows up as the open failing below.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            database = SQLiteDatabase.openOrCreateDatabase(file, null);
        } catch (Exception e) {
            LogUtils.errorThrowable(TAG, "open " + name + " failed", e);
            database = null;
            return false;
        }
        int current = database.getVersion();
        // Stored version 0 (a new file) runs onCreate, and a lower stored version runs onUpgrade.
        // A higher stored version runs neither, and setVersion then writes this helper's version.
        if (current != version) {
            boolean upgraded = false;
            database.beginTransaction();
            try {
                if (current == 0) {
                    onCreate(version);
                } else if (current < version) {
                    onUpgrade(current, version);
                }
                // Set inside the transaction, so a failed create or upgrade keeps the old version
                // and is tried again on the next open.
                database.setVersion(version);
                database.setTransactionSuccessful();
                upgraded = true;
            } catch (Exception e) {
                LogUtils.errorThrowable(TAG, "create/upgrade " + name + " failed", e);
            } finally {
                // Without setTransactionSuccessful this rolls back every change made by onCreate
                // or onUpgrade, the version included.
                database.endTransaction();
            }
            if (!upgraded) {
                // After a failure the database is closed. Later data calls then get null or -1
                // instead of running against the old schema.
                close();
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * Reads the field once into a local, so the check and the returned instance agree even if
     * close runs on another thread at the same time.
     */
    private SQLiteDatabase db() {
        SQLiteDatabase db = database;
        if (db == null || !db.isOpen()) {
            LogUtils.warn(TAG, name + " is not open");
            return null;
        }
        return db;
    }

    @Override
    public Cursor query(String sql, String[] selectionArgs) {
        SQLiteDatabase db = db();
        return db == null ? null : SqliteUtils.query(db, sql, selectionArgs);
    }

    @Override
    public Cursor rawQuery(String sql) {
        return query(sql, null);
    }

    @Override
    public void execSQL(String sql) {
        execute(sql, null);
    }

    @Override
    public void execute(String sql, Object[] args) {
        SQLiteDatabase db = db();
        if (db != null) {
            SqliteUtils.execSql(db, sql, args);
        }
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        SQLiteDatabase db = db();
        // -1 is the same failure value that SQLiteDatabase.insert returns.
        return db == null ? -1 : SqliteUtils.insert(db, table, nullColumnHack, values);
    }

    @Override
    public void delete(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = db();
        if (db != null) {
            SqliteUtils.delete(db, table, whereClause, whereArgs);
        }
    }
}
