/*
 * Wraps SQLiteDatabase query, insert, delete and execSQL calls in a loop of at most three
 * attempts. An attempt is repeated only when it threw a SQLiteException whose message contains
 * "lock". Any other failure is printed, logged and swallowed after one attempt. Callers get a
 * validated cursor, an insert id of -1, or nothing at all, instead of an exception.
 */
package im.yixin.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import im.yixin.log.LogUtils;

/**
 * 业务层sqlite数据库语句工具类
 */
public final class SqliteUtils {
    /**
     * 查询sql语句,这里会添加try catch
     *
     * @param db            数据库对象
     * @param sql           sql语句
     * @param selectionArgs 参数
     * @return 查询结果
     */
    public static Cursor query(SQLiteDatabase db, String sql, String[] selectionArgs) {
        // Stays null when every attempt throws, and is then handed to CursorUtils.validate as
        // null.
        Cursor cur = null;
        for (int i = 0, maxCount = 3; i < maxCount; i++) {
            boolean locked = false;
            try {
                cur = db.rawQuery(sql, selectionArgs);
            } catch (SQLiteException e) {
                e.printStackTrace();
                LogUtils.info("db", "query sql:" + sql + " exception: " + e);
                // Only this branch can set locked, so any other exception ends the loop after its
                // first attempt.
                locked = isLockError(e);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (locked) {
                LogUtils.warn("db", "locked");
            }
            // Stops on a cursor or on a non-lock failure. Example: three lock errors in a row use
            // all three passes and leave cur null.
            if (cur != null || !locked) {
                break;
            }
        }
        return CursorUtils.validate(cur);
    }

    /**
     * 向对应的表格插入信息
     *
     * @param db             数据库对象
     * @param tableName      表格名
     * @param nullColumnHack 可用于设置数据库在发现插入的记录为全域空值时连留下些什么，默认为NULL，而有些数据库编程方式建议使用此参数
     * @param values         待插入的数据
     * @return 插入后的 id. 如果插入发生错误, 则返回 -1.
     */
    public static long insert(SQLiteDatabase db, String tableName, String nullColumnHack, ContentValues values) {
        boolean success = false;
        boolean locked = false;
        // Keeps -1 when every attempt throws. SQLiteDatabase.insert can also return -1 itself on
        // failure, and that still counts as success, so it is not retried.
        long rn = -1;
        for (int i = 0, maxCount = 3; i < maxCount; i++) {
            locked = false;
            try {
                rn = db.insert(tableName, nullColumnHack, values);
                // Reached only when insert returned without throwing, whatever id it returned.
                success = true;
            } catch (SQLiteException e) {
                e.printStackTrace();
                LogUtils.info("db", "insert table:" + tableName + " values:" + values + " exception: " + e);
                locked = isLockError(e);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (locked) {
                LogUtils.warn("db", "locked");
            }
            // A lock error on the first pass and success on the second gives two attempts and
            // returns the second id.
            if (success || !locked) {
                break;
            }
        }
        return rn;
    }

    /**
     * 删除表格信息
     *
     * @param db          数据库对象
     * @param tableName   表名
     * @param whereClause sql查询条件串
     * @param whereArgs   sql 查询参数
     */
    public static void delete(SQLiteDatabase db, String tableName, String whereClause, String[] whereArgs) {
        boolean success = false;
        boolean locked = false;
        for (int i = 0, maxCount = 3; i < maxCount; i++) {
            locked = false;
            try {
                // The affected row count is discarded, and failures are swallowed, so callers
                // cannot tell whether rows were removed.
                db.delete(tableName, whereClause, whereArgs);
                success = true;
            } catch (SQLiteException e) {
                e.printStackTrace();
                LogUtils.info("db", "insert table:" + tableName + " whereClause:" + whereClause + " exception: " + e);
                locked = isLockError(e);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (locked) {
                LogUtils.warn("db", "locked");
            }
            if (success || !locked) {
                break;
            }
        }
    }

    /**
     * 执行不带返回值的sql 语句
     *
     * @param db   数据库对象
     * @param sql  sql语句
     * @param args 参数列表
     */
    public static void execSql(SQLiteDatabase db, String sql, Object[] args) {
        boolean success = false;
        boolean locked = false;
        int sqlMaxExecutionCount = 3;
        for (int i = 0; i < sqlMaxExecutionCount; i++) {
            locked = false;
            try {
                // A null args array selects the overload that takes no bind arguments.
                if (args != null) {
                    db.execSQL(sql, args);
                } else {
                    db.execSQL(sql);
                }

                success = true;
            } catch (SQLiteException e) {
                e.printStackTrace();
                LogUtils.info("db", "exec sql:" + sql + " exception: " + e);
                locked = isLockError(e);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (locked) {
                LogUtils.warn("db", "locked");
            }
            // Same exit rule as the other writers: a success or a non-lock failure ends the loop,
            // and only lock errors get up to three passes.
            if (success || !locked) {
                break;
            }
        }
    }

    /**
     * 关闭游标
     *
     * @param cursor Cursor
     */
    public static void closeQuietly(Cursor cursor) {
        // Closes only open cursors, so null or already-closed cursors are ignored. Any Throwable
        // from close is printed rather than thrown.
        if (cursor != null && !cursor.isClosed())
            try {
                cursor.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
    }

    /**
     * 判断是否数据库锁错误
     *
     * @param e SQLiteException
     * @return 是否数据库锁定
     */
    public static final boolean isLockError(SQLiteException e) {
        final String message = e.getMessage();
        // A null or empty message counts as no lock. The match is a case-sensitive substring, so
        // "database is locked" matches, and so does any message merely containing "lock", such as
        // "block".
        return !TextUtils.isEmpty(message) && message.contains("lock");
    }
}
