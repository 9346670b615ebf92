package im.yixin.common.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One database connection: opened and closed explicitly, used in between. Every call goes through
 * {@link SqliteUtils}, so a locked database is retried and failures are logged, not thrown.
 */
public interface DbConnection {
    /** Opens the database, creating or upgrading it; true when it is open afterwards. */
    boolean open();

    void close();

    /** Null when the database is not open or the query failed. */
    Cursor query(String sql, String[] selectionArgs);

    Cursor rawQuery(String sql);

    void execSQL(String sql);

    void execute(String sql, Object[] args);

    /** The new row id, or -1. */
    long insert(String table, String nullColumnHack, ContentValues values);

    void delete(String table, String whereClause, String[] whereArgs);
}
