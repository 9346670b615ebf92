/*
 * Wraps a Map<String,Object> and adds typed getters that cast the raw values. Numbers are expected
 * to be stored as Double. Most scalar getters fall back to a default when a key is missing. Nested
 * maps and lists are returned as they are stored, or as empty collections for some getters.
 */
package com.netease.pangu.werewolf.service;

import im.yixin.log.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataMap {

    private Map<String, Object> data;

    public Map<String, Object> getData() {
        return data;
    }

    public DataMap(Map<String, Object> data) {
        this.data = data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public long getLong(String key, long defaultValue) {
        // The value must be a Double or null. An Integer or Long stored here throws
        // ClassCastException, and a fraction is truncated, so 3.9 becomes 3.
        final Double d = (Double) data.get(key);
        if (d == null) return defaultValue;
        return d.longValue();
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public int getInt(String key, int defaultValue) {
        // Double.intValue narrows like an int cast. For example, 3e10 saturates to 2147483647.
        final Double d = (Double) data.get(key);
        if (d == null) return defaultValue;
        return d.intValue();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public String getString(String key, String defaultValue) {
        String string = (String) data.get(key);
        return string == null ? defaultValue : string;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    /**
     * Unlike the other number getters, this returns null for a missing key instead of a default.
     */
    public Double getDouble(String key) {
        return (Double) data.get(key);
    }

    public boolean isNull() {
        return data == null;
    }

    public Object getObject(String key) {
        return data.get(key);
    }

    public Map<String, Object> getPayload() {
        return getMap("payload");
    }

    public Map<String, Object> getMap(String key) {
        // A missing key returns a new empty HashMap that is not stored, so writes to it are lost.
        // A key that is present with a null value returns null.
        return data.containsKey(key) ? (Map<String, Object>) data.get(key) : new HashMap<String, Object>();
    }

    public DataMap getSubData(String key) {
        // The key is not checked, so a missing key gives a DataMap whose isNull() is true and
        // whose getters then throw NullPointerException.
        return new DataMap((Map<String, Object>) data.get(key));
    }

    public static DataMap wrap(Map<String, Object> data) {
        return new DataMap(data);
    }

    public List<Long> getLongList(String key) {
        List<Long> list = new ArrayList<Long>();
        if (data.containsKey(key)) {
            // Every element must be a Double. A null element throws NullPointerException when it
            // is unboxed.
            List<Double> doubles = (List<Double>) data.get(key);
            for (Double d : doubles) {
                list.add(d.longValue());
            }
        }
        return list;
    }

    public List<Object> getList(String key) {
        // A missing key gives the shared immutable empty list, so adding to it throws.
        return data.containsKey(key) ? (List<Object>) data.get(key) : (List<Object>) Collections.emptyList();
    }

    public List<String> getStringList(String key) {
        // Returns null for a missing key.
        return (List<String>) data.get(key);
    }

    public boolean getBoolean(String key) {
        Object o = data.get(key);
        LogUtils.error("WWMap", "getBoolean:"+o);
        // Only a real Boolean true returns true. The string "true" or a missing key returns false,
        // and every call is logged at error level.
        return o instanceof Boolean && (boolean) o;
    }
}
