/*
 * Owns at most one LifecycleStore at a time: open builds it through the subclass's createStore and
 * opens it, close closes it and drops the reference, and isOpen only tests that reference.
 */
package com.netease.pangu.ww.cache;

import android.content.Context;

import com.netease.pangu.ww.cache.store.base.LifecycleStore;

public abstract class CacheHolder {
    private LifecycleStore store;

    public final LifecycleStore getStore() {
        return store;
    }

    public final void open(Context context, String prefs){
        // The subclass factory always gets true for isOpen from this call.
        store = createStore(context, true, prefs);
        store.open();
    }

    public final boolean isOpen(){
        return store != null;
    }

    public final void close(){
        if(store != null){
            store.close();
            store = null;
        }
    }

    protected abstract LifecycleStore createStore(Context context, boolean isOpen, String prefs);
}
