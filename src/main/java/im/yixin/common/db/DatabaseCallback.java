package im.yixin.common.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates and upgrades the tables of a database opened by {@link DbOpenHelper}.
 */
public interface DatabaseCallback {
    /** The schema version the database is brought to. */
    int getVersion();

    /** Creates every table of a new database at the given version. */
    void init(SQLiteDatabase db, int version);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
