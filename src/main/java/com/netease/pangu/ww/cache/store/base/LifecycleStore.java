/*
 * A store whose connection is opened and closed on demand, with subclass hooks run before each
 * step.
 */
package com.netease.pangu.ww.cache.store.base;

import android.content.Context;

import im.yixin.common.db.DbSchema;

public class LifecycleStore extends BaseStore {

    protected LifecycleStore(Context context, boolean isInternal, DbSchema helper, String subDir, String fileName) {
        super(createClient(context, isInternal, helper, subDir, fileName));
    }

    public void open(){
        onOpen();
        openClient();
    }

    public void close() {
        // onClose runs while the connection is still open, so a subclass can still use client
        // inside it.
        onClose();
        closeClient();
    }

    protected void onOpen() {}

    protected void onClose() {}
}
