/*
 * Declares the SQLite schema behind the preference stores and the chat record store, together with
 * the two classes that read and write it. A static map builds three tables once per class load:
 * two key/value tables of identical shape ("preferences" and "im") and the record table
 * "im_ex_msg_v4", each with a single create migration at versions 1, 2 and 4. SqlKeyValueStore
 * folds a namespace and a key into one row key of a key/value table. ExMsgStore builds filtered
 * count, update, delete and paged select statements over the record table. Both fill the TABLE
 * placeholder in their SQL with the name of the table they were given.
 */
package com.netease.pangu.werewolf.prefs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.netease.pangu.ww.cache.store.keyvalue.SettingsBackend;
import com.netease.pangu.ww.chat.kit.notice.ChatRecord;
import com.netease.pangu.ww.chat.kit.notice.ChatRecordDao;
import com.netease.pangu.ww.chat.kit.notice.MessageType;

import im.yixin.common.db.DbConnection;
import im.yixin.common.db.DbSchema;
import im.yixin.common.db.SqliteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WerewolfDbSchema extends DbSchema {

    private static final String TABLE_PREFERENCES = "preferences";
    private static final String TABLE_IM = "im";
    private static final String TABLE_IM_EX_MSG_V4 = "im_ex_msg_v4";

    /**
     * Filled once in the static block and only read afterwards, so each getter hands every caller
     * the same DbTable instance.
     */
    private static final Map<String, DbTable> schemas;

    static {
        schemas = new HashMap<>();

        schemas.put(TABLE_PREFERENCES, createPreferencesTable());
        schemas.put(TABLE_IM, createImTable());
        schemas.put(TABLE_IM_EX_MSG_V4, createImExMsgTable());
    }

    public WerewolfDbSchema() {
        // Passes 4 as the schema version, which is the highest DbMigration declared below; adding
        // a table version above 4 needs this number raised too.
        super(schemas.values(), 4);
    }

    public static DbTable getPreferencesTable() {
        return schemas.get(TABLE_PREFERENCES);
    }

    public static DbTable getImTable() {
        return schemas.get(TABLE_IM);
    }

    private static DbTable createPreferencesTable() {
        return new DbTable(TABLE_PREFERENCES)
                .addStep(new DbSchema.DbMigration(1) {
                    @Override
                    protected String[] createStatements(SQLiteDatabase db) {
                        // key is the primary key, so insertOrReplace in SqlKeyValueStore
                        // overwrites an existing row with the same key instead of adding a second
                        // one.
                        return new String[]{
                                "CREATE TABLE IF NOT EXISTS preferences(key varchar(128) PRIMARY KEY,value varchar(512))"
                        };
                    }

                    @Override
                    protected String[] upgradeStatements(SQLiteDatabase db, DbMigration old) {
                        return null;
                    }
                });
    }

    private static DbTable createImTable() {
        return new DbTable(TABLE_IM)
                .addStep(new DbSchema.DbMigration(2) {
                    @Override
                    protected String[] createStatements(SQLiteDatabase db) {
                        return new String[]{
                                "CREATE TABLE IF NOT EXISTS im(key varchar(128) PRIMARY KEY,value varchar(512))"
                        };
                    }

                    @Override
                    protected String[] upgradeStatements(SQLiteDatabase db, DbMigration old) {
                        return null;
                    }
                });
    }

    private static DbTable createImExMsgTable() {
        return new DbTable(TABLE_IM_EX_MSG_V4)
                .addStep(new DbSchema.DbMigration(4) {
                    @Override
                    protected String[] createStatements(SQLiteDatabase db) {
                        // id is the integer primary key, which SQLite fills on insert when it is
                        // omitted, as insertRecord does; tag, dir and stat take their defaults
                        // when no value is given.
                        return new String[]{
                                "CREATE TABLE IF NOT EXISTS im_ex_msg_v4(id INTEGER PRIMARY KEY,type INTEGER,account varchar(64),tag varchar(64) DEFAULT '',value varchar(512),unread INTEGER,time INTEGER,dir INTEGER DEFAULT 0,stat INTEGER DEFAULT 0)"
                        };
                    }

                    @Override
                    protected String[] upgradeStatements(SQLiteDatabase db, DbMigration old) {
                        return null;
                    }
                });
    }

    public static DbTable getImExMsgTable() {
        return schemas.get(TABLE_IM_EX_MSG_V4);
    }

    /**
     * Backs settings with one key/value table: the stored row key is the namespace followed by the
     * key, so namespace "a_" with key "b" becomes the row "a_b". Read errors are printed and
     * swallowed, while writes and deletes have no catch here and let them propagate.
     */
    protected static class SqlKeyValueStore implements SettingsBackend {

        private final DbTable table;
        private final DbConnection db;

        public SqlKeyValueStore(DbConnection db, DbTable table) {
            this.db = db;
            this.table = table;
        }

        @Override
        public final String getValue(String fullNamespace, String key) {
            return queryValue(fullNamespace + key);
        }

        @Override
        public final void setValue(String fullNamespace, String key, String value) {
            // A null or empty value deletes the row, so an empty string is never stored and
            // reading the key back gives null.
            if (TextUtils.isEmpty(value)) {
                removeValue(fullNamespace, key);
            } else {
                insertOrReplace(fullNamespace + key, value);
            }
        }

        public void removeValue(String fullNamespace, String key) {
            deleteValue(fullNamespace + key);
        }

        @Override
        public Set<String> getKeys(String fullNamespace, String prefix) {
            return queryKeys(fullNamespace + prefix);
        }

        private String queryValue(String key) {
            Cursor c = null;
            String v = null;
            try {
                // The key is bound as a parameter; when there is no row, or on any exception, v
                // stays null.
                c = db.query(resolveTable("select value from TABLE where key=?"), new String[]{key});
                if (c != null && c.moveToNext()) {
                    v = c.getString(0);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                SqliteUtils.closeQuietly(c);
            }
            return v;
        }

        private Set<String> queryKeys(String prefix) {
            Cursor c = null;
            Set<String> keys = new HashSet<>();
            try {
                // Matches row keys beginning with the prefix, reads the cursor to the end and cuts
                // the prefix off each key, so prefix "a_b" and row "a_bc" give "c"; on error the
                // keys collected so far are returned.
                c = db.query(resolveTable("select key from TABLE where key like ?"), new String[]{prefix + "%"});
                if (c != null) {
                    while (c.moveToNext()) {
                        String key = c.getString(0).substring(prefix.length());
                        keys.add(key);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                SqliteUtils.closeQuietly(c);
            }
            return keys;
        }

        private void insertOrReplace(String key, String value) {
            // The two positional values fill the columns in table order, key then value; an
            // existing row with the same key is replaced whole.
            db.execute(resolveTable("insert or replace into TABLE values(?, ?)"), new Object[]{key, value});
        }

        private void deleteValue(String key) {
            db.delete(resolveTable("TABLE"), "key=?", new String[]{key});
        }

        // Substitutes the TABLE placeholder with this store's table name
        private String resolveTable(String s) {
            return s.replace("TABLE", table.getName());
        }
    }

    /**
     * Reads and writes chat records in the record table. Optional filters are appended as text
     * clauses that each start with "and", so every statement closes its fixed condition before
     * they are added.
     */
    protected static class ExMsgStore implements ChatRecordDao {
        private final DbConnection db;
        private final DbTable table;

        public ExMsgStore(DbConnection db, DbTable table) {
            this.db = db;
            this.table = table;
        }

        /**
         * Replaces every occurrence of TABLE, so templates must use that word only as the
         * placeholder.
         */
        private String resolveTable(String template) {
            return template.replace("TABLE", table.getName());
        }

        /**
         * Joins one type=code test per type with "or" and wraps the lot; codes 1 and 3 give "and
         * (type=1 or type=3)", and no types give "", so the query is not filtered by type.
         */
        private String buildTypeClause(MessageType... types) {
            String typePredicate = "";
            if (types.length == 0) return typePredicate;
            for (MessageType type : types) {
                if (!TextUtils.isEmpty(typePredicate)) {
                    typePredicate += " or ";
                }
                typePredicate += ("type=" + String.valueOf(type.getCode()));
            }
            typePredicate = "and (" + typePredicate + ")";
            return typePredicate;
        }

        private String buildTagClause(String tag) {
            // sqlEscapeString turns the tag into a quoted SQL literal, so ab becomes 'ab'; an
            // empty or null tag adds no filter.
            return TextUtils.isEmpty(tag) ? "" : String.format("and tag=%s", DatabaseUtils.sqlEscapeString(tag));
        }

        private String buildAccountClause(String account) {
            // Same pattern for the account; an empty account leaves every account in.
            return TextUtils.isEmpty(account) ? "" : String.format("and account=%s", DatabaseUtils.sqlEscapeString(account));
        }

        /**
         * Counts only unread rows, filtered by tag through the team argument and by the given
         * types; no account filter is applied. Returns 0 on error or when there is no cursor.
         */
        @Override
        public int countRecordsByAccount(String team, MessageType... types) {
            int count = 0;
            Cursor c = null;
            String teamClause = buildTagClause(team);
            String typePredicate = buildTypeClause(types);
            try {
                c = db.rawQuery(String.format("select count(*) from %s where unread=1 %s %s", getTableName(), teamClause, typePredicate));
                if (c != null && c.moveToFirst()) {
                    count = c.getInt(0);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                SqliteUtils.closeQuietly(c);
            }
            return count;
        }

        private String getTableName() {
            return table.getName();
        }

        @Override
        public void markAllRead(String team, MessageType... types) {
            String teamClause = buildTagClause(team);
            String typePredicate = buildTypeClause(types);
            // The clauses are formatted in first and TABLE is filled afterwards; only rows that
            // are still unread are changed.
            String sql = String.format("UPDATE TABLE set unread=0 where unread=1 %s %s", teamClause, typePredicate);
            db.execSQL(resolveTable(sql));
        }

        /**
         * The id column is left out so SQLite assigns it; the new id is written back into the
         * record and also returned. stat is not set and takes its default of 0.
         */
        @Override
        public long insertRecord(ChatRecord record) {
            ContentValues cv = new ContentValues();
            cv.put("type", record.getType().getCode());
            cv.put("account", record.getAccount());
            cv.put("tag", record.getTag());
            cv.put("value", record.getValue());
            cv.put("unread", record.isUnread() ? 1 : 0);
            cv.put("time", record.getTime());
            cv.put("dir", record.getDirection().getCode());

            long id = db.insert(getTableName(), null, cv);
            record.setId(id);

            return id;
        }

        @Override
        public void deleteRecord(long id) {
            String sql = "TABLE";
            db.delete(resolveTable(sql), "id=?", new String[]{String.valueOf(id)});
        }

        @Override
        public void deleteByAccount(String account, MessageType... types) {
            String typePredicate = buildTypeClause(types);
            String sql = "TABLE";
            // The account is bound as a parameter; String.valueOf turns a null account into the
            // text "null".
            db.delete(resolveTable(sql),
                    String.format("account=? %s", typePredicate),
                    new String[]{String.valueOf(account)});
        }

        /**
         * Counts rows for the account whether read or unread, narrowed only by the optional type
         * filter.
         */
        @Override
        public int countRecords(String account, int type, MessageType... types) {
            int count = 0;
            Cursor c = null;
            String typePredicate = buildTypeClause(types);
            String sql = "select count(*) from TABLE where account=%s %s";
            try {
                c = db.rawQuery(resolveTable(String.format(sql, DatabaseUtils.sqlEscapeString(account), typePredicate)));
                if (c != null && c.moveToFirst()) {
                    count = c.getInt(0);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                SqliteUtils.closeQuietly(c);
            }
            return count;
        }

        @Override
        public List<ChatRecord> queryRecords(int offset, int limit, String account, String team, MessageType... type) {
            Cursor c = null;
            List<ChatRecord> msgs = new ArrayList<>();
            String accountClause = buildAccountClause(account);
            String teamClause = buildTagClause(team);
            String typeClause = buildTypeClause(type);
            // "where 1=1" lets each optional clause begin with "and"; rows come newest id first
            // and limit and offset are bound, so offset 20 with limit 10 returns the 21st to 30th
            // newest rows.
            String sql = "select * from TABLE where 1=1 %s %s %s order by id desc limit ? offset ?";
            try {
                c = db.query(resolveTable(String.format(sql, accountClause, teamClause, typeClause)), new String[]{String.valueOf(limit), String.valueOf(offset)});
                if (c != null) {
                    while (c.moveToNext()) {
                        // ChatRecord.fromCursor reads the current row; if an exception stops the
                        // loop, the records read so far are still returned.
                        ChatRecord msg = ChatRecord.fromCursor(c);
                        msgs.add(msg);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                SqliteUtils.closeQuietly(c);
            }
            return msgs;
        }
    }
}
