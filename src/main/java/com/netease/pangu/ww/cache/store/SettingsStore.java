/*
 * Keeps string settings in the settings table of settings.db and serves them to SettingsBase
 * through the SettingsBackend calls. Each namespaced call joins namespace and key with no
 * separator into one row key, so namespace "ui." and key "tab" become "ui.tab". That row key is
 * then passed to readValue, writeValue, deleteValue or queryKeys. The database client comes from
 * DbStore, which opens it in its constructor.
 */
package com.netease.pangu.ww.cache.store;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;

import com.netease.pangu.ww.cache.db.SettingsDbHelper;
import com.netease.pangu.ww.cache.store.base.DbStore;
import com.netease.pangu.ww.cache.store.keyvalue.SettingsBackend;

import im.yixin.common.db.SqliteUtils;

import java.util.Set;

public class SettingsStore extends DbStore implements SettingsBackend {

    public SettingsStore(Context context, boolean isInternal) {
        super(context, isInternal, new SettingsDbHelper(), "settings.db");
    }

    /**
     * Reads at most one row because key is the primary key; no row or any thrown error gives null,
     * and the finally block closes the cursor either way.
     */
    public final String readValue(String key){
        String value = null;
        Cursor cursor = null;
        try {
            cursor = client.query("select value from settings where key=?", new String[] { key });
            if (cursor != null && cursor.moveToNext()) {
                value = cursor.getString(0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            SqliteUtils.closeQuietly(cursor);
        }
        return value;
    }

    public final Set<String> queryKeys(String where){
        Cursor cursor = null;
        Set<String> keys = new ArraySet<String>();
        try {
            final String selection = "select key from settings where key like ?";
            // Matches keys that start with where and cuts that prefix off each result, so where
            // "ui.tab" and row "ui.tab1" give "1"; an error keeps the keys gathered so far.
            cursor = client.query(selection, new String[] { where + "%" });
            if(cursor != null){
                while(cursor.moveToNext()){
                    String key = cursor.getString(0);
                    keys.add(key.substring(where.length()));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            SqliteUtils.closeQuietly(cursor);
        }
        return keys;
    }

    public void writeValue(String key, String value) {
        // Insert-or-replace overwrites the row with the same primary key instead of adding a
        // second one.
        client.execute("insert or replace into settings values(?, ?)", new Object[] { key, value });
    }

    private void deleteValue(String key) {
        client.delete("settings", "key=?", new String[]{key});
    }

    @Override
    public String getValue(String namespace, String key) {
        return readValue(namespace + key);
    }

    @Override
    public void setValue(String namespace, String key, String value) {
        // A null or empty value deletes the row instead of storing it, so a later getValue returns
        // null.
        if(TextUtils.isEmpty(value)){
            removeValue(namespace, key);
        } else {
            writeValue(namespace + key, value);
        }
    }

    public void removeValue(String namespace, String key) {
        deleteValue(namespace + key);
    }

    @Override
    public Set<String> getKeys(String namespace, String keyPrefix) {
        return queryKeys(namespace + keyPrefix);
    }
}
