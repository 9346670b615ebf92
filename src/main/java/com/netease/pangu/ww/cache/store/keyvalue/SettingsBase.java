/*
 * Typed settings view over one namespace of a SettingsBackend. Long, int and boolean values are
 * stored as strings and go through getString and putString. Subclasses such as
 * MemoryCachedSettings override those two to add caching, and invalidate asks the subclass to drop
 * that cache.
 */
package com.netease.pangu.ww.cache.store.keyvalue;

import im.yixin.util2.StringUtils;

import java.util.Set;

public abstract class SettingsBase {
    private SettingsBackend backend;
    private String namespace;

    public SettingsBase(String namespace, SettingsBackend backend){
        this.backend = backend;
        this.namespace = namespace;
    }

    public void invalidate(){
        clearCache();
    }

    public final long getLong(String key, long def){
        String value = getString(key);
        // A missing value gives def; a stored value is parsed with def as the fallback.
        return null != value ? StringUtils.parseLongOrDefault(value, def) : def;
    }

    public final void putLong(String key, long value){
        putString(key, Long.toString(value));
    }

    public final int getInt(String key, int def){
        String value = getString(key);
        return null != value ? StringUtils.parseIntOrDefault(value, def) : def;
    }

    public final void putInt(String key, int value){
        putString(key, Integer.toString(value));
    }

    public final boolean getBoolean(String key, boolean def){
        String value = getString(key);
        return null != value ? stringToBoolean(value, def) : def;
    }

    public final void putBoolean(String key, boolean value){
        putString(key, boolToString(value));
    }

    private String boolToString(boolean value){
        return value ? "1" : "0";
    }

    private boolean stringToBoolean(String value, boolean def){
        // Any stored text other than "0" or "1", such as "true", returns def.
        if(value.equals("0")){
            return false;
        } else if(value.equals("1")){
            return true;
        } else {
            return def;
        }
    }

    public String getString(String key){
        return backend.getValue(namespace, key);
    }

    public void putString(String key, String value){

        // With SettingsStore as the backend, a null or empty value removes the stored row.
        backend.setValue(namespace, key, value);
    }

    public Set<String> getKeys(String prefix){
        return backend.getKeys(namespace, prefix);
    }

    protected abstract void clearCache();
}
