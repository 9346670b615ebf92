/*
 * Holds one-shot guide flags in the "ww_one_" namespace, each a boolean under a fixed key from the
 * nested Key class or under a base key plus a grade number. The setters without a parameter only
 * write true, so a guide marked shown stays shown. The setters taking a flag write the same keys,
 * and passing false through them is what turns a flag back off. Every getter defaults to false
 * except the fake-game flag.
 */
package com.netease.pangu.werewolf.prefs;

import com.netease.pangu.ww.cache.store.keyvalue.MemoryCachedSettings;
import com.netease.pangu.ww.cache.store.keyvalue.SettingsBackend;

public class OneTimeGuidePrefs extends MemoryCachedSettings {

    private static final String KEY_ONE_TIME_PREFIX = "ww_one_";

    public OneTimeGuidePrefs(SettingsBackend backend) {
        super(KEY_ONE_TIME_PREFIX, backend);
    }

    /**
     * Defaults to true, so a user with nothing stored counts as having played the fake game.
     */
    public boolean isFakeGamePlayed() {
        return getBoolean(Key.KEY_FAKE_GAME_PLAYED, true);
    }

    /**
     * Writes the fake-game played flag that isFakeGamePlayed reads, whatever its name suggests.
     */
    public void boolToString(boolean played) {
        putBoolean(Key.KEY_FAKE_GAME_PLAYED, played);
    }

    public boolean isMentorGuideLose() {
        return getBoolean(Key.KEY_MENTOR_GUIDE_LOSE, false);
    }

    public void setMentorGuideLose() {
        putBoolean(Key.KEY_MENTOR_GUIDE_LOSE, true);
    }

    public boolean isMentorGuideScore100() {
        return getBoolean(Key.KEY_MENTOR_GUIDE_SCORE100, false);
    }

    public void setMentorGuideScore100() {
        putBoolean(Key.KEY_MENTOR_GUIDE_SCORE100, true);
    }

    /**
     * The key is the base plus the grade in decimal, so grade 5 reads "sMentorGuideLevelUp5" and
     * each grade has its own flag.
     */
    public boolean isMentorGuideLevelUp(int newGrade) {
        return getBoolean(Key.KEY_MENTOR_GUIDE_UP + newGrade, false);
    }

    public void setMentorGuideLevelUp(int newGrade) {
        putBoolean(Key.KEY_MENTOR_GUIDE_UP + newGrade, true);
    }

    /**
     * Status flags use a longer base, so grade 5 reads "sMentorGuideLevelUpStatus5"; they never
     * equal a plain level-up key but do start with the same text.
     */
    public boolean isMentorGuideLevelUpStatus(int newGrade) {
        return getBoolean(Key.KEY_MENTOR_GUIDE_UP_STATUS + newGrade, false);
    }

    public void setMentorGuideLevelUpStatus(int newGrade) {
        putBoolean(Key.KEY_MENTOR_GUIDE_UP_STATUS + newGrade, true);
    }

    public boolean isMentorGuideInvite() {
        return getBoolean(Key.KEY_MENTOR_GUIDE_INVITE, false);
    }

    public void setMentorGuideInvite() {
        putBoolean(Key.KEY_MENTOR_GUIDE_INVITE, true);
    }

    public boolean isMentorGuideFollowApprenticeHome() {
        return getBoolean(Key.KEY_MENTOR_GUIDE_FOLLOW_APPRENTICE_HOME, false);
    }

    public void setMentorGuideFollowApprenticeHome() {
        putBoolean(Key.KEY_MENTOR_GUIDE_FOLLOW_APPRENTICE_HOME, true);
    }

    public boolean isMentorGuideFollowFriend() {
        return getBoolean(Key.KEY_MENTOR_GUIDE_FOLLOW_FRIEND, false);
    }

    public void setMentorGuideFollowFriend() {
        putBoolean(Key.KEY_MENTOR_GUIDE_FOLLOW_FRIEND, true);
    }

    public boolean isMentorGuideFollowApprentice() {
        return getBoolean(Key.KEY_MENTOR_GUIDE_FOLLOW_APPRENTICE, false);
    }

    public void setMentorGuideFollowApprentice() {
        putBoolean(Key.KEY_MENTOR_GUIDE_FOLLOW_APPRENTICE, true);
    }

    public boolean isFakeNeed6GuideAtHome() {
        return getBoolean(Key.KEY_FAKE_IN_6_GUIDE_AT_HOME, false);
    }

    public void setFakeNeed6GuideAtHome(boolean guideAtHome) {
        putBoolean(Key.KEY_FAKE_IN_6_GUIDE_AT_HOME, guideAtHome);
    }

    // Setters that take the flag: the test screen passes false to show the mentor guides again.

    public void setMentorGuideShown(boolean shown) {
        // Same key as setMentorGuideLose and isMentorGuideLose, so false here clears the lose
        // guide.
        putBoolean(Key.KEY_MENTOR_GUIDE_LOSE, shown);
    }

    public void setScore100Shown(boolean shown) {
        putBoolean(Key.KEY_MENTOR_GUIDE_SCORE100, shown);
    }

    public void setInviteShown(boolean shown) {
        putBoolean(Key.KEY_MENTOR_GUIDE_INVITE, shown);
    }

    public void setGraduateShown(boolean shown) {
        // Writes the follow-apprentice-home key, the one isMentorGuideFollowApprenticeHome reads.
        putBoolean(Key.KEY_MENTOR_GUIDE_FOLLOW_APPRENTICE_HOME, shown);
    }

    /**
     * Writes the level-up tip flag of every grade stored so far; the status flags share the key
     * start but carry letters after it, so only the keys with a plain grade number are touched.
     */
    public void setLevelUpShown(boolean shown) {
        // Trace: with "sMentorGuideLevelUp3" and "sMentorGuideLevelUpStatus3" stored, the names
        // come back as "3" and "Status3"; only "3" passes, so status flags keep their values. A
        // key written for a negative grade, giving "-1", also fails the check and is left alone.
        for (String grade : getKeys(Key.KEY_MENTOR_GUIDE_UP)) {
            if (grade.matches("\\d+")) {
                putBoolean(Key.KEY_MENTOR_GUIDE_UP + grade, shown);
            }
        }
    }

    /**
     * The key strings are what gets persisted after the namespace; changing one leaves values
     * already stored under the old text unreachable.
     */
    private static class Key {
        static final String KEY_FAKE_GAME_PLAYED = "sFakeGamePlayed";


        static final String KEY_MENTOR_GUIDE_LOSE = "sMentorGuideLose";
        static final String KEY_MENTOR_GUIDE_SCORE100 = "sMentorGuideScore100";
        static final String KEY_MENTOR_GUIDE_UP = "sMentorGuideLevelUp";
        static final String KEY_MENTOR_GUIDE_UP_STATUS = "sMentorGuideLevelUpStatus";
        static final String KEY_MENTOR_GUIDE_INVITE = "sMentorGuideInvite";
        static final String KEY_MENTOR_GUIDE_FOLLOW_APPRENTICE_HOME = "sMentorGuideFollowApprenticeHome";
        static final String KEY_MENTOR_GUIDE_FOLLOW_FRIEND = "sMentorGuideFollowFriend";
        static final String KEY_MENTOR_GUIDE_FOLLOW_APPRENTICE = "sMentorGuideFollowApprentice";

        static final String KEY_FAKE_IN_6_GUIDE_AT_HOME = "sFakeNeed6GuideAtHome";
    }
}
