/*
 * Exercises SettingsStore, a persistent key-value store addressed by namespace and key, and
 * MemoryCachedSettings, a per-namespace cache in front of any SettingsBackend. StorageRoot is
 * initialised with the package name before each store is built, and a second SettingsStore on the
 * same context sees the earlier writes. A counting in-memory backend shows which reads and writes
 * get past the cache. Typed values are round-tripped through a real store to check their stored
 * text and the defaults returned for unparsable text.
 */
package com.netease.pangu.ww.cache.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netease.pangu.ww.cache.store.keyvalue.MemoryCachedSettings;
import com.netease.pangu.ww.cache.store.keyvalue.SettingsBackend;

import im.yixin.storage.StorageRoot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The SQLite settings store keeps values per namespace across instances, deletes on empty
 * values, and the memory cache in front of it answers repeated reads and skips unchanged writes.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    private Context context;
    private SettingsStore store;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        StorageRoot.init(context, context.getPackageName());
        store = new SettingsStore(context, true);
    }

    @Test
    public void valuesPersistPerNamespaceAndEmptyDeletes() {
        store.setValue("a.", "k", "1");
        store.setValue("b.", "k", "2");
        // Overwrites the same key in namespace a., so only the latest value remains.
        store.setValue("a.", "k", "3");
        assertEquals("3", store.getValue("a.", "k"));
        assertEquals("2", store.getValue("b.", "k"));

        // A new instance on the same context reads the value, so it outlived the first instance.
        SettingsStore reopened = new SettingsStore(context, true);
        assertEquals("3", reopened.getValue("a.", "k"));

        // An empty string removes the key, so getValue returns null rather than an empty value,
        // and namespace b. keeps its entry.
        store.setValue("a.", "k", "");
        assertNull(store.getValue("a.", "k"));
        assertEquals("2", store.getValue("b.", "k"));
    }

    @Test
    public void keysAreListedByPrefixWithoutIt() {
        store.setValue("ns.", "user_1", "x");
        store.setValue("ns.", "user_2", "y");
        store.setValue("ns.", "other", "z");
        store.setValue("ns2.", "user_3", "w");
        // Only keys in the given namespace that start with the prefix are listed, with the prefix
        // cut off: user_1 and user_2 become 1 and 2, while other and ns2.'s user_3 are left out.
        assertEquals(new HashSet<>(Arrays.asList("1", "2")), store.getKeys("ns.", "user_"));
    }

    @Test
    public void memoryCacheServesReadsAndSkipsUnchangedWrites() {
        CountingBackend backend = new CountingBackend();
        // The backend stores namespace and key joined, so p.k is key k in namespace p.
        backend.values.put("p.k", "old");
        MemoryCachedSettings settings = new MemoryCachedSettings("p.", backend);

        assertEquals("old", settings.getString("k"));
        backend.values.put("p.k", "changed behind the cache");
        assertEquals("old", settings.getString("k"));
        assertNull(settings.getString("missing"));
        assertNull(settings.getString("missing"));
        // The value for k is read once and then served from the cache, even after the backend
        // changes; the miss is cached too, so two reads in all reach the backend.
        assertEquals(2, backend.reads);

        settings.putString("k", "old");
        // Writing the value already cached does not reach the backend, while a different value
        // writes through and updates the cache.
        assertEquals(0, backend.writes);
        settings.putString("k", "new");
        assertEquals(1, backend.writes);
        assertEquals("new", backend.values.get("p.k"));

        // invalidate drops the cached values, so the next read goes back to the backend and sees
        // the reloaded text.
        settings.invalidate();
        backend.values.put("p.k", "reloaded");
        assertEquals("reloaded", settings.getString("k"));
    }

    @Test
    public void typedValuesRoundTripThroughTheStore() {
        // Backed by the real store, so typed values are stored as text there.
        MemoryCachedSettings settings = new MemoryCachedSettings("t.", store);
        settings.putBoolean("flag", true);
        settings.putLong("time", 1234567890123L);
        settings.putString("bad", "abc");

        // A fresh cache has nothing loaded, so every read below goes to the store.
        MemoryCachedSettings fresh = new MemoryCachedSettings("t.", store);
        assertTrue(fresh.getBoolean("flag", false));
        // A true boolean is stored as the text 1.
        assertEquals("1", store.getValue("t.", "flag"));
        assertEquals(1234567890123L, fresh.getLong("time", 0));
        // abc parses as neither a number nor a true flag, so the defaults come back: 7 for the int
        // and false for the boolean.
        assertEquals(7, fresh.getInt("bad", 7));
        assertFalse(fresh.getBoolean("bad", false));
    }

    /**
     * An in-memory backend keyed by namespace plus key that counts each getValue and setValue;
     * getKeys returns a new empty set.
     */
    private static final class CountingBackend implements SettingsBackend {
        final Map<String, String> values = new HashMap<>();
        int reads;
        int writes;

        @Override
        public String getValue(String namespace, String key) {
            reads++;
            return values.get(namespace + key);
        }

        @Override
        public void setValue(String namespace, String key, String value) {
            writes++;
            values.put(namespace + key, value);
        }

        @Override
        public Set<String> getKeys(String namespace, String keyPrefix) {
            return new HashSet<>();
        }
    }
}
