/*
 * Stores integer grades under caller-chosen keys through the MemoryCachedSettings base, writing
 * each under the key start "grade_" inside the "ww_grade_" namespace, and lists the grade keys
 * stored so far.
 */
package com.netease.pangu.werewolf.prefs;

import com.netease.pangu.ww.cache.store.keyvalue.MemoryCachedSettings;
import com.netease.pangu.ww.cache.store.keyvalue.SettingsBackend;

import java.util.Set;

public class GradePrefs extends MemoryCachedSettings {

    private static final String KEY_PREFIX = "ww_grade_";
    private static final String KEY_GRADE = "grade_";

    public GradePrefs(SettingsBackend backend) {
        super(KEY_PREFIX, backend);
    }

    public int getGrade(String key, int defValue) {
        return getInt(KEY_GRADE + key, defValue);
    }

    public void setGrade(String key, int value) {
        putInt(KEY_GRADE + key, value);
    }

    public Set<String> getGradeKeys() {
        return getKeys(KEY_GRADE);
    }
}
