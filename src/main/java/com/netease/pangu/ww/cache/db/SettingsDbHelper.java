/*
 * Defines the schema of the settings database: a single settings table whose key column is the
 * primary key and whose value column holds the text, at schema version 1.
 */
package com.netease.pangu.ww.cache.db;

import android.database.sqlite.SQLiteDatabase;

import im.yixin.common.db.DbSchema;

import java.util.Arrays;

public final class SettingsDbHelper extends DbSchema {
    public SettingsDbHelper() {
        // The version passed up is the last entry of versions, so with {1} it is 1.
        super(Arrays.asList(buildSettingsTable()), versions[versions.length - 1]);
    }

    private static final int[] versions = new int[]{1};

    private static DbTable buildSettingsTable(){
        DbTable table = new DbTable("settings");
        return table.addStep(new DbMigration(versions[0]){
            @Override
            protected String[] createStatements(SQLiteDatabase db) {
                // SQLite does not enforce the declared varchar lengths.
                return new String[]{
                        "CREATE TABLE IF NOT EXISTS settings(" +
                                "key varchar(128) PRIMARY KEY," +
                                "value varchar(512)" +
                        ")"
                };
            }

            @Override
            protected String[] upgradeStatements(SQLiteDatabase db, DbMigration to) {
                // No upgrade statements are given, as versions holds a single step.
                return null;
            }
        });
    }
}
