/*
 * Supplies CacheHolder with stores backed by WerewolfPrefsManager. createStore forwards to
 * createStorage, so a subclass can override createStorage to change the store it builds.
 */
package com.netease.pangu.werewolf.storage;

import android.content.Context;

import com.netease.pangu.werewolf.prefs.WerewolfPrefsManager;
import com.netease.pangu.ww.cache.CacheHolder;
import com.netease.pangu.ww.cache.store.base.LifecycleStore;

public class StorageFactory extends CacheHolder {

    @Override
    protected LifecycleStore createStore(Context context, boolean global, String sharedPrefsName) {
        return createStorage(context, global, sharedPrefsName);
    }

    protected WerewolfPrefsManager createStorage(Context context, boolean global, String sharedPrefsName) {
        // The constructor takes the prefs name before the global flag, the reverse of this
        // method's parameter order.
        return new WerewolfPrefsManager(context, sharedPrefsName, global);
    }
}
