/*
 * Keeps tracked data in one SQLite file through a process-wide instance. The events table holds
 * event JSON rows, head_metrics holds one JSON header per upload batch, and information is a
 * single row of counters and settings. New events arrive with a NULL metrics_id; updateMetricsId
 * stamps all such rows with a batch id, getAllJsonStrings joins each header with its events, and
 * clearAll removes stamped events and every header. Updates to information carry no WHERE clause,
 * so they write the one row created in onCreate. beginTransaction, markTransactionSuccessful and
 * endTransaction let a caller group these steps and must be called in that order.
 */
package com.netease.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.netease.datracker.log.Logger;

import java.io.File;

/**
 * An helper class for provide data storage
 */
public class EventStore {
    /**
     * Volatile for the double-checked creation in getInstance.
     */
    private volatile static EventStore instance = null;

    private SQLiteDatabase database;

    private EventStore(Context context) {
        StoreOpenHelper openHelper = new StoreOpenHelper(context);
        // Opens, and if needed creates or upgrades, the file on the calling thread; nothing here
        // closes the handle.
        database = openHelper.getWritableDatabase();
    }

    /**
     * Only the first caller's context opens the database; contexts passed later are ignored.
     */
    public synchronized static EventStore getInstance(Context context) {
        if (null == instance) {
            synchronized (EventStore.class) {
                if (null == instance) {
                    instance = new EventStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the new row id, which equals the row's metrics_id because that column is the INTEGER
     * PRIMARY KEY, or -1 if the insert fails.
     */
    long insertHeadMetrics(String jsonString, long uploadNumber) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("json_str", jsonString);
        contentValues.put("upload_num", uploadNumber);
        return database.insert("head_metrics", null, contentValues);
    }


    void beginTransaction() {
        database.beginTransaction();
    }

    boolean updateLastSessionStart(long timeInMills) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("last_session_start", timeInMills);
        // True when at least one row changed, which with the single information row means the
        // write happened.
        return database.update("information", contentValues, null, null) > 0;
    }

    boolean updateAppKey(String appKey) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("app_key", appKey);
        return database.update("information", contentValues, null, null) > 0;
    }

    void markTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    boolean updateMetricsId(long metricsId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("metrics_id", metricsId);
        String where = "metrics_id is NULL";
        // Stamps every event still waiting with the given batch id; the >= 0 test is true even
        // when no rows were waiting.
        return database.update("events", contentValues, where, null) >= 0;
    }

    boolean updateUserId(String user_id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_id", user_id);
        return database.update("information", contentValues, null, null) > 0;
    }

    void endTransaction() {
        database.endTransaction();
    }

    boolean updateLastCloseEvent(String json) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("last_close_event_json", json);
        return database.update("information", contentValues, null, null) > 0;
    }

    /**
     * Reads the first row; null if the table is empty or the column holds NULL.
     */
    String getUserId() {
        String user_id = null;
        Cursor cursor = database.query("information", new String[] {"user_id"}, null, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                user_id = cursor.getString(0);
            }
            cursor.close();
        }
        return user_id;
    }

    boolean insertEvent(String jsonString) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("json_str", jsonString);
        // False only when insert reports -1; json_str is NOT NULL, so a null string is one way to
        // get that.
        return database.insert("events", null, contentValues) != -1;
    }

    long getDatabaseSize() {
        // Size in bytes of the main database file, read from the file system.
        File f = new File(database.getPath());
        return f.length();
    }

    boolean updateSuperProperties(String superProperties) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("super_properties", superProperties);
        return database.update("information", contentValues, null, null) > 0;
    }

    String getLastCloseEvent() {
        String lastCloseEvent = null;
        Cursor cursor = database.query("information", new String[] {"last_close_event_json"}, null, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                lastCloseEvent = cursor.getString(0);
            }
            cursor.close();
        }
        // Reading consumes the value: the column is reset to null before returning, so a second
        // call gets null until updateLastCloseEvent stores a new one.
        updateLastCloseEvent(null);
        return lastCloseEvent;
    }

    long getEventCount() {
        // Counts all event rows, stamped or not, whereas countPendingEvents counts only unstamped
        // ones.
        return DatabaseUtils.queryNumEntries(database, "events");
    }

    long getLastSessionStart() {
        long lastSessionStart = 0;
        Cursor cursor = database.query("information", new String[] {"last_session_start"}, null, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                lastSessionStart = cursor.getLong(0);
            }
            cursor.close();
        }
        return lastSessionStart;
    }

    /**
     * Get the current session number and increment one to it after this function be called.
     *
     * @return updated session count.
     */
    long incrementSessionNum() {
        long sessionNumber = 0;
        database.beginTransaction();

        try {
            // The increment and the read share one transaction, so the returned value is the new
            // count, e.g. 0 stored gives 1 returned and 1 stored.
            String sql = "UPDATE information SET last_session_num = (last_session_num + 1)";
            database.execSQL(sql);
            Cursor cursor = database.query("information", new String[] {"last_session_num"}, null, null, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    sessionNumber = cursor.getLong(0);
                }
                cursor.close();
            }
            database.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; an exception
            // rolls the increment back.
            database.endTransaction();
        }

        return sessionNumber;
    }

    long countPendingEvents() {
        long count = 0;
        String sql = "select count(*) from events where metrics_id is NULL";
        Cursor cursor = database.rawQuery(sql, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getLong(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Get the current upload number and increment one to it after this function be called.
     *
     * @return updated upload count.
     */
    long incrementUploadNum() {
        long uploadNumber = 0;
        database.beginTransaction();

        try {
            // Same pattern as incrementSessionNum: the value returned is the count after adding
            // one.
            String sql = "UPDATE information SET last_upload_num = (last_upload_num + 1)";
            database.execSQL(sql);
            Cursor cursor = database.query("information", new String[] {"last_upload_num"}, null, null, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    uploadNumber = cursor.getLong(0);
                }
                cursor.close();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return uploadNumber;
    }

    /**
     * Seconds since the epoch written when the database was created; 0 if no row is found.
     */
    long getPersistedTime() {
        long persistedTime = 0;
        Cursor cursor = database.query("information", new String[]{"persisted_time"}, null, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                persistedTime = cursor.getLong(0);
            }
            cursor.close();
        }
        return persistedTime;
    }

    String getAllJsonStrings() {
        // Each row carries its batch id and a tag, 0 for a header and 1 for an event, so ordering
        // by id and then tag puts every header before its own events. Unstamped events have a NULL
        // id, and SQLite sorts NULL first, so they come before all batches.
        String sql = "SELECT * FROM (SELECT h.json_str As 'json', h.metrics_id as 'id', 0 FROM head_metrics h" +
                " UNION ALL SELECT e.json_str as 'json', e.metrics_id as 'id', 1 FROM events e)" +
                " ORDER BY 2, 3";
        Cursor cursor = database.rawQuery(sql, null);
        StringBuilder jsonString = new StringBuilder();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Rows are appended with no separator, so the caller gets the JSON pieces back
                    // to back; empty tables give an empty string.
                    jsonString.append(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return jsonString.toString();
    }

    boolean clearAll() {
        database.beginTransaction();

        try {
            // Events not yet stamped survive, so anything recorded after the last updateMetricsId
            // stays for the next batch.
            database.delete("events", "metrics_id IS NOT NULL", null);
            database.delete("head_metrics", null, null);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // True whenever the deletes complete without throwing.
        return true;
    }

    boolean isActivated() {
        boolean activated = false;
        Cursor cursor = database.query("information", new String[] {"activated"}, null, null, null, null, null);
        int result = 0;
        if (cursor != null) {
            // The information row must exist, as onCreate ensures. A stored 1 means activated;
            // anything else, including NULL read as 0, means not.
            cursor.moveToFirst();
            result = cursor.getInt(0);
            cursor.close();
        }
        if (result == 1) {
            activated = true;
        }
        return activated;
    }

    boolean isAppActivated() {
        boolean isAppActivated = false;
        Cursor cursor = database.query("information", new String[] {"app_activated"}, null, null, null, null, null);
        int result = 0;
        if (cursor != null) {
            // Same single-row rule as isActivated, for the app_activated column.
            cursor.moveToFirst();
            result = cursor.getInt(0);
            cursor.close();
        }
        if (result == 1) {
            isAppActivated = true;
        }
        return isAppActivated;
    }

    boolean setActivated() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("activated", 1);
        return database.update("information", contentValues, null, null) > 0;
    }

    boolean setAppActivated() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("app_activated", 1);
        return database.update("information", contentValues, null, null) > 0;
    }

    public String getSuperProperties() {
        // Null or empty stored values become "{}", so a JSON object string is returned whenever
        // the row can be read.
        String superProperties = "{}";
        Cursor cursor = database.query("information", new String[]{"super_properties"}, null, null, null, null, null);
        if (null != cursor) {
            cursor.moveToFirst();
            superProperties = cursor.getString(0);
            cursor.close();
        }

        if (null == superProperties || superProperties.equals("")) {
            superProperties = "{}";
        }

        return superProperties;
    }

    /**
     * Creates the schema on first open and migrates step by step when the stored version is lower
     * than DATABASE_VERSION.
     */
    private static final class StoreOpenHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "mobidroid.sqlite";
        private static final int DATABASE_VERSION = 4;

        public StoreOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            // auto_vacuum only takes effect because it is set before any table exists.
            database.execSQL("PRAGMA auto_vacuum = FULL;");
            database.execSQL("PRAGMA foreign_keys = ON;");
            // table for head metrics text
            database.execSQL("CREATE TABLE head_metrics (metrics_id INTEGER PRIMARY KEY AUTOINCREMENT, upload_num INTEGER, json_str TEXT)");
            // table for events text
            database.execSQL("CREATE TABLE events (event_id INTEGER PRIMARY KEY AUTOINCREMENT, metrics_id INTEGER, json_str TEXT NOT NULL)");
            // configuration table, record the upload number of headmetrics and events
            database.execSQL("CREATE TABLE information (scheme_version INTEGER PRIMARY KEY, last_upload_num INTEGER, last_session_num INTEGER, last_session_start INTEGER, last_close_event_id INTEGER, last_close_event_json TEXT, app_key CHAR(64), opt_out BOOLEAN, persisted_time INTEGER, activated BOOLEAN, super_properties TEXT , user_id TEXT , app_activated BOOLEAN)");

            // The single information row that every update and query relies on; counters start at
            // 0 and super_properties at an empty JSON object.
            database.execSQL("INSERT INTO information (scheme_version, last_upload_num, last_session_num, opt_out, persisted_time, activated, super_properties, user_id , app_activated) values (" + DATABASE_VERSION + ", 0, 0, 0, 0, 0, '{}','', 0)");
            final ContentValues time = new ContentValues();
            // Stored in seconds since the epoch.
            final long tempNow = System.currentTimeMillis() / 1000; // Time now in seconds
            time.put("persisted_time", tempNow);

            database.update("information", time, null, null);
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            Logger.debug(StoreOpenHelper.class.getName(), "Upgrading database from version " + oldVersion + "" + newVersion + "...");

            // Each step runs when the old version is below its number, so a version-1 database
            // runs all three in order, each committed in its own transaction.
            if (oldVersion < 2) {
                try {
                    database.beginTransaction();
                    // This step has no catch, so a failure here leaves onUpgrade with an
                    // exception, while the later steps log the error and continue.
                    database.execSQL("ALTER TABLE information ADD activated BOOLEAN");
                    database.execSQL("UPDATE information set activated = 0");
                    database.execSQL("UPDATE information set scheme_version = 2");
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }

            if (oldVersion < 3) {
                try {
                    database.beginTransaction();
                    database.execSQL("ALTER TABLE information ADD super_properties TEXT");
                    database.execSQL("ALTER TABLE information ADD app_activated BOOLEAN");
                    // Fills the existing row with the same defaults that onCreate uses.
                    database.execSQL("UPDATE information set app_activated=0,super_properties='{}'");
                    database.execSQL("UPDATE information set scheme_version = 3");
                    database.setTransactionSuccessful();
                } catch (final Exception e) {
                    Logger.debug(StoreOpenHelper.class.getName(), "Upgrading abort: " + e.getLocalizedMessage());
                } finally {
                    database.endTransaction();
                }
            }

            if (oldVersion < 4) {
                try {
                    database.beginTransaction();
                    database.execSQL("ALTER TABLE information ADD user_id TEXT");
                    database.execSQL("UPDATE information set user_id=''");
                    database.execSQL("UPDATE information set scheme_version = 4");
                    database.setTransactionSuccessful();
                } catch (final Exception e) {
                    Logger.debug(StoreOpenHelper.class.getName(), "Upgrading abort: " + e.getLocalizedMessage());
                } finally {
                    database.endTransaction();
                }
            }
        }
    }
}
