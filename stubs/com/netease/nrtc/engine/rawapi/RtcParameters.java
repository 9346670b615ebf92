// Stand-in for the NetEase NRTC SDK's raw parameter bag (com.netease.nrtc.engine.rawapi.RtcParameters);
// the vendor library cannot be had. A key -> value map; a key set to null is a request for its value
// (see NRtcParameters.setRequestKey and IRtcEngine.getParameters).
package com.netease.nrtc.engine.rawapi;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RtcParameters {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public synchronized boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized boolean getBoolean(String key) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : v != null && Boolean.parseBoolean(v.toString());
    }

    public synchronized String getString(String key) {
        Object v = values.get(key);
        return v == null ? null : v.toString();
    }

    public synchronized void setObject(String key, Object value) {
        values.put(key, value);
    }

    public synchronized void removeParameters(String key) {
        values.remove(key);
    }

    public synchronized Set<String> keys() {
        return new java.util.LinkedHashSet<>(values.keySet());
    }
}
