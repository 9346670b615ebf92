/*
 * Keeps values in an ArrayMap for lookup and the keys in a linked list for position queries. Both
 * structures must change together.
 */
package com.netease.pangu.werewolf.login.util;

import android.support.v4.util.ArrayMap;

import java.util.LinkedList;

/**
 * Ordered map: keys keep their insertion order, and putting an existing key
 * moves it to the end.
 */
public class OrderedMap<T1, T2> {
    private final LinkedList<T1> keys;
    private final  ArrayMap<T1, T2> map;

    public OrderedMap() {
        this(0);
    }

    public OrderedMap(int initSize) {
        map = new ArrayMap<T1, T2>(initSize);
        keys = new LinkedList<T1>();
    }


    /**
     * A repeated key is removed from both structures first, so their sizes stay equal. For
     * example, putting a, b, then a again gives the order b, a.
     */
    public void put(T1 key, T2 value) {
        if (map.containsKey(key)) {
            keys.remove(key);
            map.remove(key);
        }

        keys.add(key);
        map.put(key, value);
    }

    public T1 keyAt(int index) {
        return keys.get(index);
    }

    public int size() {
        return map.size();
    }

    public int indexOf(T1 k) {
        return keys.indexOf(k);
    }

    public T2 get(T1 k) {
        return map.get(k);
    }

    /**
     * indexOf returns -1 for an absent key, so an absent key is never first. On an empty map
     * size()-1 is also -1, so isLast then reports true for any key.
     */
    public boolean isFirst(T1 k) {
        return indexOf(k) == 0;
    }

    public boolean isLast(T1 k) {
        return indexOf(k) == size() - 1;
    }
}
