/*
 * Carries a player's overall score and grade before and after a game, plus role score, together
 * with itemised lists of what made up each change. parse reads every field from a DataMap and
 * turns the two item lists into ScoreItem objects; any exception is printed and null is returned.
 * getTotalRoleScore derives the current role score from the stored old value and delta.
 */
package com.netease.pangu.werewolf.service.bean;

import com.netease.pangu.werewolf.service.DataMap;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 获得的经验以及当前最新信息
 *
 */
public class ScoreChange {

    private long oldScore;
    private int oldGrade;
    private long oldGradeNeedScore;
    private long oldGradeHaveScore;

    private long newScore;
    private int newGrade;
    private long newGradeNeedScore;
    private long newGradeHaveScore;

    private long deltaScore;
    private List<ScoreItem> deltaScoreInfo;

    private long oldRoleScore;
    private long deltaRoleScore;
    private List<ScoreItem> deltaRoleScoreInfo;

    public long getDeltaScore() {
        return deltaScore;
    }

    public List<ScoreItem> getDeltaScoreInfo() {
        return deltaScoreInfo;
    }

    public long getDeltaRoleScore() {
        return deltaRoleScore;
    }

    public List<ScoreItem> getDeltaRoleScoreInfo() {
        return deltaRoleScoreInfo;
    }

    public long getOldScore() {
        return oldScore;
    }

    public int getOldGrade() {
        return oldGrade;
    }

    public long getOldGradeNeedScore() {
        return oldGradeNeedScore;
    }

    public long getOldGradeHaveScore() {
        return oldGradeHaveScore;
    }

    public long getNewScore() {
        return newScore;
    }

    public int getNewGrade() {
        return newGrade;
    }

    public long getNewGradeNeedScore() {
        return newGradeNeedScore;
    }

    public long getNewGradeHaveScore() {
        return newGradeHaveScore;
    }

    /**
     * Callers get null on any failure, even if most fields were read.
     */
    public static ScoreChange parse(DataMap dataMap) {
        ScoreChange result = null;
        try {

            result = new ScoreChange();
            result.oldScore = dataMap.getLong("oldScore");
            result.oldGrade = dataMap.getInt("oldGrade");
            result.oldGradeNeedScore = dataMap.getLong("oldGradeNeedScore");
            result.oldGradeHaveScore = dataMap.getLong("oldGradeHaveScore");

            result.newScore = dataMap.getLong("newScore");
            result.newGrade = dataMap.getInt("newGrade");
            result.newGradeNeedScore = dataMap.getLong("newGradeNeedScore");
            result.newGradeHaveScore = dataMap.getLong("newGradeHaveScore");

            result.deltaScore = dataMap.getLong("deltaScore");
            // Each item list is read right after its delta, and both go through the same helper.
            result.deltaScoreInfo = parseScoreItems(dataMap.getList("deltaScoreInfo"));

            result.oldRoleScore = dataMap.getLong("oldRoleScore");
            result.deltaRoleScore = dataMap.getLong("deltaRoleScore");
            result.deltaRoleScoreInfo = parseScoreItems(dataMap.getList("deltaRoleScoreInfo"));
        } catch (Throwable e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Each list element is a map whose entries each become one ScoreItem, name from the key and
     * value from the number. Null elements are skipped. Example: an element {"x": 12.7} yields
     * ScoreItem("x", 12), since intValue truncates.
     */
    private static List<ScoreItem> parseScoreItems(List<Object> deltaScoreInfo) {
        List<ScoreItem> scoreItems = new LinkedList<ScoreItem>();
        // Java forbids a direct cast from List<Object> to List<Map<String, Double>>, so the list
        // passes through List<?>; the element types are not checked until each entry is read.
        List<Map<String, Double>> tmp = (List<Map<String, Double>>) (List<?>) deltaScoreInfo;

        for (Map<String, Double> info : tmp) {
            if (info == null) {
                continue;
            }

            for (Entry<String, Double> e : info.entrySet()) {
                scoreItems.add(new ScoreItem(e.getKey(), e.getValue().intValue()));
            }
        }
        return scoreItems;
    }

    public long getTotalRoleScore() {
        // Example: oldRoleScore 100 and deltaRoleScore 15 give 115.
        return oldRoleScore + deltaRoleScore;
    }

    public static class ScoreItem {
        String name;
        int value;

        public ScoreItem(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }
    }
}
