/*
 * A store whose connection is built from the plain file-name path and opened at once in the
 * constructor.
 */
package com.netease.pangu.ww.cache.store.base;

import android.content.Context;

import im.yixin.common.db.DbSchema;

public class DbStore extends BaseStore {

    protected DbStore(Context context, boolean isInternal, DbSchema helper, String fileName) {
        super(createPlainClient(context, isInternal, helper, fileName));
        openClient();
    }
}
