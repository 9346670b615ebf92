package com.netease.pangu.ww.cache.store.keyvalue;

import android.support.v4.util.ArrayMap;

/**
 * Read-through cache in front of the backend. Misses are cached too, so an absent key is looked up
 * only once until invalidate(). The video frames' thread reads it too (FilteredAVService), so the
 * cache is used under the object's lock.
 */
public class MemoryCachedSettings extends SettingsBase {
    private ArrayMap<String, String> memoryCache;

    public MemoryCachedSettings(String namespace, SettingsBackend backend) {
        super(namespace, backend);
    }

    @Override
    protected synchronized void clearCache() {
        if(memoryCache != null) {
            memoryCache.clear();
        }
    }

    /**
     * The cache is created lazily on first access.
     */
    private void ensureCache(){
        if(memoryCache == null) {
            memoryCache = new ArrayMap<>();
        }
    }

    @Override
    public synchronized String getString(String key) {

        String value;

        ensureCache();

        if(memoryCache.containsKey(key)){
            value = memoryCache.get(key);
        } else {
            value = super.getString(key);
            // A null result is also stored, so later calls for this key skip the backend.
            memoryCache.put(key, value);
        }

        return value;
    }

    @Override
    public synchronized void putString(String key, String value) {

        ensureCache();

        // Writes are skipped when the cached value already equals the new one, null included, so
        // unchanged values never reach the backend.
        if(memoryCache.containsKey(key)){
            String old = memoryCache.get(key);
            if(old == null && value == null
                    || old != null && old.equals(value)){
                return;
            }
        }
        memoryCache.put(key, value);
        super.putString(key, value);
    }
}
