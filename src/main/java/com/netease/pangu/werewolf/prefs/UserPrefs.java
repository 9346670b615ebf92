/*
 * Stores per-user flags, counters and timestamps in the "ww_user_" namespace through the
 * MemoryCachedSettings base, each under a fixed key from the nested Key class or, for rule guides,
 * a key built from a game mode id. Getters fall back to false or 0 when nothing is stored, so a
 * fresh store reads every tip as not shown and every time as 0.
 */
package com.netease.pangu.werewolf.prefs;

import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.ww.cache.store.keyvalue.MemoryCachedSettings;
import com.netease.pangu.ww.cache.store.keyvalue.SettingsBackend;

public class UserPrefs extends MemoryCachedSettings {

    private static final String KEY_USER_PREFIX = "ww_user_";

    public UserPrefs(SettingsBackend backend) {
        super(KEY_USER_PREFIX, backend);
    }

    public String getExploit() {
        return getString(Key.KEY_EXPLOIT);
    }

    public void setExploit(String exploit) {
        // If this reaches SqlKeyValueStore.setValue, a null or empty exploit deletes the row
        // rather than storing it, so getExploit then finds no stored value.
        putString(Key.KEY_EXPLOIT, exploit);
    }

    public long getExploitTime() {
        // No method in this class writes this key, so here it reads 0 unless a value was stored
        // under the same key some other way.
        return getLong(Key.KEY_EXPLOIT_TIME, 0L);
    }

    public long getAnnoTime() {
        return getLong(Key.KEY_ANNO_TIME,0L);
    }

    public void setAnnoTime(long time) {
        putLong(Key.KEY_ANNO_TIME,time);
    }

    public long getAnnoConsumedTime() {
        return getLong(Key.KEY_ANNO_CONSUMED_TIME,0L);
    }

    public void setAnnoConsumedTime(long time) {
        putLong(Key.KEY_ANNO_CONSUMED_TIME,time);
    }

    public void setKeyTicketTipsShown(boolean shown) {
        putBoolean(Key.KEY_TICKET_TIPS_SHOWN, shown);
    }

    public boolean isKeyTicketTipsShown() {
        return getBoolean(Key.KEY_TICKET_TIPS_SHOWN, false);
    }

    public boolean isHasShownAginTips() {
        return getBoolean(Key.KEY_HAS_SHOWN_AGIN_TIPS, false);
    }

    public void setHasShownAginTips(boolean shown) {
        putBoolean(Key.KEY_HAS_SHOWN_AGIN_TIPS, shown);
    }

    public void setKeyGameSettingShown(boolean shown) {
        putBoolean(Key.KEY_GAME_SETTING_SHOWN, shown);
    }

    public boolean isMentorRequestEnabled() {
        // Reads the mentor loading key despite the method name; the disciple pair below uses the
        // apprentice loading key the same way.
        return getBoolean(Key.KEY_MENTOR_LOADING_SHOWN, false);
    }

    public void setMentorRequestEnabled(boolean shown) {
        putBoolean(Key.KEY_MENTOR_LOADING_SHOWN, shown);
    }

    public boolean isDiscipleRequestEnabled() {
        return getBoolean(Key.KEY_APPRENTICE_LOADING_SHOWN, false);
    }

    public void setDiscipleRequestEnabled(boolean shown) {
        putBoolean(Key.KEY_APPRENTICE_LOADING_SHOWN, shown);
    }

    public void setMentorRuleEnabled(boolean shown) {
        putBoolean(Key.KEY_MENTOR_RULE_SHOWN, shown);
    }

    public boolean isMentorRuleEnabled() {
        return getBoolean(Key.KEY_MENTOR_RULE_SHOWN, false);
    }

    public boolean isApprenticeRuleEnabled() {
        return getBoolean(Key.KEY_APPRENTICE_RULE_SHOWN, false);
    }

    public void setApprenticeRuleEnabled(boolean shown) {
        putBoolean(Key.KEY_APPRENTICE_RULE_SHOWN, shown);
    }

    public void setRuleGuideShown(GameMode gameMode, boolean show) {
        // A null mode writes nothing, so no flag is ever stored for it.
        if (gameMode != null) {
            // Each mode gets its own key: a mode whose id is 3 uses "key_rule_guide_prefix3".
            putBoolean(Key.KEY_RULE_GUIDE_PREFIX + gameMode.getId(), show);
        }
    }

    public boolean isRuleGuideShown(GameMode gameMode) {
        // Short-circuits on null, reporting false without reading the store.
        return gameMode != null
                && getBoolean(Key.KEY_RULE_GUIDE_PREFIX + gameMode.getId(), false);
    }

    public void setKeyTutorialShown(boolean shown) {
        putBoolean(Key.KEY_TUTORIAL_SHOWN, shown);
    }

    public boolean isKeyTutorialShown() {
        return getBoolean(Key.KEY_TUTORIAL_SHOWN, false);
    }

    public int getLoseCountUnbreak() {
        // Defaults to 0 when no count is stored; the setter overwrites rather than adds, so
        // counting up means reading, adding one and writing back.
        return getInt(Key.KEY_LOSE_COUNT_UNBREAK, 0);
    }

    public void setLoseCountUnbreak(int count) {
        putInt(Key.KEY_LOSE_COUNT_UNBREAK, count);
    }

    public boolean getValue() {
        return getBoolean(Key.KEY_TEST_VALUE, false);
    }

    public void setValue(boolean value) {
        putBoolean(Key.KEY_TEST_VALUE, value);
    }

    /**
     * KEY_RULE_GUIDE_PREFIX is only the start of a key and is completed with a mode id; the other
     * constants are whole key names.
     */
    private static class Key {
        static final String KEY_TEST_VALUE = "key_test_value";
        static final String KEY_TICKET_TIPS_SHOWN = "key_ticket_tips_show";
        static final String KEY_EXPLOIT_TIME = "exploit_time";
        static final String KEY_ANNO_TIME = "anno_time";
        static final String KEY_ANNO_CONSUMED_TIME = "anno_consumed_time";
        static final String KEY_EXPLOIT = "exploit";
        static final String KEY_HAS_SHOWN_AGIN_TIPS = "has_shown_agin_tips";
        static final String KEY_GAME_SETTING_SHOWN = "key_game_setting_shown";
        static final String KEY_MENTOR_LOADING_SHOWN = "key_mentor_loading_shown";
        static final String KEY_APPRENTICE_LOADING_SHOWN = "key_apprentice_loading_shown";
        static final String KEY_MENTOR_RULE_SHOWN = "key_mentor_rule_shown";
        static final String KEY_APPRENTICE_RULE_SHOWN = "key_apprentice_rule_shown";
        static final String KEY_TUTORIAL_SHOWN = "key_tutorial_shown";
        static final String KEY_LOSE_COUNT_UNBREAK = "key_lose_count_unbreak";

        static final String KEY_RULE_GUIDE_PREFIX = "key_rule_guide_prefix";

        /**
         * Unlike the others this key is upper case; stored keys are matched exactly, so its case
         * must stay as it is.
         */
        static final String KEY_NATIVE_POPUP_CONSUME_TS = "KEY_NATIVE_POPUP_CONSUME_TS";
    }

    public long getNativePopupConsumeTs() {
        return getLong(Key.KEY_NATIVE_POPUP_CONSUME_TS, 0);
    }
    public void setNativePopupConsumeTs(long timestamp) {
        putLong(Key.KEY_NATIVE_POPUP_CONSUME_TS, timestamp);
    }
}
