/*
 * Size-bounded map that evicts in insertion order, since the LinkedHashMap keeps its default
 * ordering: get does not refresh an entry. Eviction happens inside put; for example, the fourth
 * distinct key with maxSize 3 drops the first one and passes its value to onEntryRemoved.
 */
package com.netease.pangu.werewolf.audio;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<K, V>{
    private final int maxSize;
    private Map<K, V> map;

    public LruCache(int maxSize){
        this.map = new LinkedHashMap<K, V>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                // 超出容量时移除最早放入的条目，并通知子类
                boolean shouldRemove = size() > maxSize;
                if(shouldRemove){
                    onEntryRemoved(eldest.getValue());
                }
                return shouldRemove;
            }
        };

        this.maxSize = maxSize;
    }

    protected void onEntryRemoved(V value) {

    }

    public Collection<V> values(){
        return map.values();
    }

    public V get(K k){
        return map.get(k);
    }

    public void put(K k, V v){
        map.put(k, v);
    }

    /**
     * clear skips onEntryRemoved.
     */
    public void clear(){
        map.clear();
    }
}
