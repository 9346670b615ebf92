/*
 * Checks DbOpenHelper against a real SQLite file, using schemas built from one-step tables whose
 * migration names the version that first creates each table. The upgrade test opens version 1,
 * writes a row and closes, then reopens the same file with a version-2 schema and checks the old
 * row, the new table and the version stored in the file. The other tests check that a query before
 * open and bad SQL give null or nothing instead of throwing, and that lock errors are told apart
 * by their message.
 */
package im.yixin.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

/**
 * A DbOpenHelper creates a new database at its schema's version, and on a later version adds the
 * tables that came after while the rows already written stay.
 */
@RunWith(RobolectricTestRunner.class)
public class DbOpenHelperTest {

    private Context context;
    private String path;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Every helper in a test uses this path, so the version-2 open reads the file that version
        // 1 wrote.
        path = new File(context.getFilesDir(), "u1/test.db").getAbsolutePath();
    }

    private static DbSchema.DbTable table(String name, int version) {
        // IF NOT EXISTS lets the same statement run against a database that already has the table.
        final String sql = "CREATE TABLE IF NOT EXISTS " + name + "(key varchar(128) PRIMARY KEY,value varchar(512))";
        // A single migration step whose version says when the table first appears: kv at 1 and log
        // at 2, so only the version-2 schema creates log.
        return new DbSchema.DbTable(name).addStep(new DbSchema.DbMigration(version) {
            @Override
            protected String[] createStatements(SQLiteDatabase db) {
                return new String[]{sql};
            }

            @Override
            protected String[] upgradeStatements(SQLiteDatabase db, DbSchema.DbMigration from) {
                // No upgrade statements: in these tests a table keeps the columns it was created
                // with, and the upgrade only has to add log.
                return null;
            }
        });
    }

    private static String readValue(DbConnection db, String table, String key) {
        Cursor c = db.query("select value from " + table + " where key=?", new String[]{key});
        try {
            // A null cursor from a failed query and an empty result both give null; the finally
            // block closes the cursor either way.
            return c != null && c.moveToNext() ? c.getString(0) : null;
        } finally {
            SqliteUtils.closeQuietly(c);
        }
    }

    @Test
    public void upgradeAddsLaterTablesAndKeepsRows() {
        // Version-1 schema that holds only the kv table.
        DbConnection v1 = new DbOpenHelper(context, new DbSchema(Arrays.asList(table("kv", 1)), 1), "test.db", path, false);
        assertTrue(v1.open());
        v1.execute("insert or replace into kv values(?, ?)", new Object[]{"a", "1"});
        // the log table belongs to version 2 only
        assertEquals(-1, v1.insert("log", null, values("x", "y")));
        v1.close();
        // Closing leaves the file on disk, so the next helper opens and upgrades it instead of
        // creating a new one.
        assertTrue(new File(path).isFile());

        DbConnection v2 = new DbOpenHelper(context,
                new DbSchema(Arrays.asList(table("kv", 1), table("log", 2)), 2), "test.db", path, false);
        assertTrue(v2.open());
        assertEquals("1", readValue(v2, "kv", "a"));
        // A positive row id shows that the upgrade created the log table.
        assertTrue(v2.insert("log", null, values("x", "y")) > 0);
        assertEquals("y", readValue(v2, "log", "x"));
        v2.delete("kv", "key=?", new String[]{"a"});
        // The delete went through, so the key no longer reads back.
        assertNull(readValue(v2, "kv", "a"));
        v2.close();

        // Opens the file read-only without the helper, to read the stored version directly.
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        // The upgrade recorded the schema's version 2 in the file.
        assertEquals(2, raw.getVersion());
        raw.close();
    }

    @Test
    public void failuresComeBackAsNullInsteadOfThrowing() {
        DbConnection db = new DbOpenHelper(context, new DbSchema(Arrays.asList(table("kv", 1)), 1), "test.db", path, false);
        // not opened yet
        assertNull(db.query("select * from kv", null));
        assertTrue(db.open());
        // Querying a missing table gives null instead of an SQLiteException.
        assertNull(db.rawQuery("select * from no_such_table"));
        // This statement fails; the test passes only because the failure does not throw.
        db.execSQL("insert into no_such_table values(1)");
        db.close();
    }

    @Test
    public void onlyLockMessagesCountAsLockErrors() {
        // Only the lock text in the message counts; here the message also carries the code 5.
        assertTrue(SqliteUtils.isLockError(new SQLiteException("database is locked (code 5)")));
        assertFalse(SqliteUtils.isLockError(new SQLiteException("no such table: kv")));
        // An exception with no message is not a lock error, and the check must not throw on it.
        assertFalse(SqliteUtils.isLockError(new SQLiteException()));
    }

    private static ContentValues values(String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", value);
        return cv;
    }
}
