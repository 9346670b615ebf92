/*
 * Checks that values written through AppStorage and through the per-user WerewolfPrefsManager
 * stores persist. Each test writes a value, builds a fresh instance (AppStorage.init again, or a
 * new StorageFactory opened on the same user id) and reads the value back. setUp registers the
 * media receiver and initialises AppStorage before each test. The tests also check the defaults
 * seen before any write, that an empty link clears the saved one, and that one user id's prefs are
 * not visible under another.
 */
package com.netease.pangu.werewolf.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netease.pangu.werewolf.prefs.WerewolfPrefsManager;
import com.netease.pangu.werewolf.storage.impl.AuthStorage;
import com.netease.pangu.werewolf.storage.impl.SettingsStorage;
import com.netease.pangu.ww.storage.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.text.TextUtils;

/**
 * The app-wide storage (AppStorage: saved login and settings) and the per-user preferences
 * database (WerewolfPrefsManager) keep what is written, in SQLite, across new instances.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        StoragePaths.registerMediaReceiver(context);
        AppStorage.init(context, true);
    }

    @Test
    public void savedLoginAndSettingsSurviveANewStorage() {
        AuthStorage auth = AppStorage.getInstance().getAuthStorage();
        // The user info is stored as a raw JSON string and must come back character for character.
        auth.setLastAuthedUserInfo("{\"accid\":7}");
        auth.setLastAuthedMobile("13800000000");
        SettingsStorage settings = AppStorage.getInstance().getSettingsStorage();
        // Music defaults to on and the ignored upgrade version to -1 until written.
        assertTrue(settings.isMusicEnabled());
        assertEquals(-1, settings.getUpgradeIgnoredVersion());
        settings.setMusicEnabled(false);
        settings.setUpgradeIgnoredVersion(12);

        // A second init builds a new storage object, so the values read below must come from what
        // was persisted, not from the old object's memory.
        AppStorage.init(context, true);
        assertEquals("{\"accid\":7}", AppStorage.getInstance().getAuthStorage().getLastAuthedUserInfo());
        assertEquals("13800000000", AppStorage.getInstance().getAuthStorage().getLastAuthedMobile());
        assertFalse(AppStorage.getInstance().getSettingsStorage().isMusicEnabled());
        assertEquals(12, AppStorage.getInstance().getSettingsStorage().getUpgradeIgnoredVersion());
    }

    @Test
    public void anEmptyValueDeletesTheSavedOne() {
        AppStorage.getInstance().getAuthStorage().setLastAuthedUserLink("{\"url\":\"ws://127.0.0.1\"}");
        AppStorage.getInstance().getAuthStorage().setLastAuthedUserLink("");
        AppStorage.init(context, true);
        // TextUtils.isEmpty accepts both null and "", so the test does not depend on which one a
        // deleted value reads back as.
        assertTrue(TextUtils.isEmpty(AppStorage.getInstance().getAuthStorage().getLastAuthedUserLink()));
    }

    @Test
    public void eachUserHasTheirOwnPreferences() {
        StorageFactory first = new StorageFactory();
        // Stores are keyed by the user id string; getStore returns the prefs manager that the test
        // casts.
        first.open(context, "1001");
        WerewolfPrefsManager prefs = (WerewolfPrefsManager) first.getStore();
        prefs.getUserPrefs().setAnnoTime(42L);
        prefs.getGradePrefs().setGrade("2002", 5);
        prefs.getImPrefs().setFromTs("2002", 9L);
        // Closed before another user is opened, so at most one store is open at a time.
        first.close();

        StorageFactory other = new StorageFactory();
        other.open(context, "1002");
        // 0 is the default: user 1002 must not see the 42 that 1001 wrote.
        assertEquals(0L, ((WerewolfPrefsManager) other.getStore()).getUserPrefs().getAnnoTime());
        other.close();

        StorageFactory again = new StorageFactory();
        again.open(context, "1001");
        WerewolfPrefsManager reopened = (WerewolfPrefsManager) again.getStore();
        // A different object than before, so the 42 below has to come from storage rather than
        // from a cached manager.
        assertNotSame(prefs, reopened);
        assertEquals(42L, reopened.getUserPrefs().getAnnoTime());
        // 1 is the fallback passed in, so a returned 5 proves the stored grade was read.
        assertEquals(5, reopened.getGradePrefs().getGrade("2002", 1));
        // The grade and im settings share one table; each sees only its own keys.
        assertTrue(reopened.getGradePrefs().getGradeKeys().contains("2002"));
        assertEquals(1, reopened.getGradePrefs().getGradeKeys().size());
        assertTrue(reopened.getImPrefs().getFromKeys().contains("2002"));
        assertEquals(1, reopened.getImPrefs().getFromKeys().size());
        again.close();
        // After close, isOpen reports false.
        assertFalse(again.isOpen());
    }
}
