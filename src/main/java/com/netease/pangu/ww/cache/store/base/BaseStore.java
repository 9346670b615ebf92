/*
 * Holds the database connection used by the store subclasses and builds it from a storage path
 * lookup. createClient resolves a file path from a sub-directory and a file name, while
 * createPlainClient resolves its path from the file name alone. openClient and closeClient let
 * DbStore and LifecycleStore drive the connection.
 */
package com.netease.pangu.ww.cache.store.base;

import android.content.Context;
import android.text.TextUtils;

import com.netease.pangu.ww.storage.StoragePaths;

import im.yixin.common.db.DbConnection;
import im.yixin.common.db.DbOpenHelper;
import im.yixin.common.db.DbSchema;

public abstract class BaseStore {
    protected final DbConnection client;

    protected BaseStore(DbConnection client) {
        this.client = client;
    }

    final boolean openClient(){
        return client.open();
    }

    final void closeClient(){
        client.close();
    }

    protected static DbConnection createClient(Context context, boolean isInternal, DbSchema helper, String subDir, String fileName) {
        String dbPath = lookupValue(context, subDir, fileName);
        // A null or empty path gives a null client rather than a connection.
        return TextUtils.isEmpty(dbPath) ? null : new DbOpenHelper(context, helper, fileName, dbPath, isInternal);
    }


    protected static DbConnection createPlainClient(Context context, boolean isInternal, DbSchema helper, String fileName) {
        String dbPath = lookupValue(context, fileName);
        return TextUtils.isEmpty(dbPath) ? null : new DbOpenHelper(context, helper, fileName, dbPath, isInternal);
    }

    private static String lookupValue(Context context, String category, String fileName){
        return StoragePaths.SubDirs.getFilePath(context, category, fileName);
    }

    private static String lookupValue(Context context, String key){
        return StoragePaths.SubDirs.getDirPath(context, key);
    }
}
