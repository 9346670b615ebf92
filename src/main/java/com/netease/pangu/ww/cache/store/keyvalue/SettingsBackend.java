/*
 * Namespaced string storage behind SettingsBase; SettingsStore implements it on top of a database
 * table.
 */
package com.netease.pangu.ww.cache.store.keyvalue;

import java.util.Set;

public interface SettingsBackend {
    String getValue(String namespace, String key);
    void setValue(String namespace, String key, String value);
    Set<String> getKeys(String namespace, String keyPrefix);
}
