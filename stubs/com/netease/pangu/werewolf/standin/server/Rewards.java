/*
 * Stand-in for the game server's rewards (part of StandInServer, which see), kept per account in
 * memory from the games played at the stand-in's tables:
 * - daily activities (/user/wolf/activity/list, /receive): played or won so many games today;
 * - grade rewards (/user/wolf/gradeReward/list, /receive): the stand-in's own grade rule, one step
 *   per WINS_PER_GRADE games won, from 1 up to MAX_GRADE; each step above 1 pays once;
 * (mentor rewards, /user/wolf/stReward/*, are Mentorships', which keeps the mentorships.)
 * States as the app reads them: 0 not reached yet, 1 ready to claim, 2 claimed.
 * Used on the Hub's thread only, so it needs no locks.
 */
package com.netease.pangu.werewolf.standin.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Rewards {
    static final int WINS_PER_GRADE = 10, MAX_GRADE = 5;

    /** One daily activity: reached at `games` games played today (or won, when `wins`). */
    private static final class Daily {
        final int id;
        final String name;
        final int games;
        final boolean wins;
        final int coin;

        Daily(int id, String name, int games, boolean wins, int coin) {
            this.id = id;
            this.name = name;
            this.games = games;
            this.wins = wins;
            this.coin = coin;
        }
    }

    private static final Daily[] DAILY = {
            new Daily(1, "完成1局游戏", 1, false, 10),
            new Daily(2, "完成3局游戏", 3, false, 30),
            new Daily(3, "赢得1局游戏", 1, true, 20),
    };

    /** One account's record. */
    private static final class Record {
        LocalDate day = LocalDate.now();
        int gamesToday, winsToday, wins, coins;
        final Set<Integer> dailyClaimed = new HashSet<>();
        final Set<Integer> gradesClaimed = new HashSet<>();

        /** A new day starts the daily counts and claims again. */
        Record today() {
            LocalDate now = LocalDate.now();
            if (!now.equals(day)) {
                day = now;
                gamesToday = 0;
                winsToday = 0;
                dailyClaimed.clear();
            }
            return this;
        }

        int grade() {
            return Math.min(MAX_GRADE, 1 + wins / WINS_PER_GRADE);
        }
    }

    private final Map<Long, Record> records = new HashMap<>();

    private Record record(long accid) {
        return records.computeIfAbsent(accid, id -> new Record()).today();
    }

    /** A human player's game ended. */
    void gameOver(long accid, boolean won) {
        Record record = record(accid);
        record.gamesToday++;
        if (won) {
            record.winsToday++;
            record.wins++;
        }
    }

    /** Takes coins from the account for a prop; false, taking none, when it has too few. */
    boolean spend(long accid, int coin) {
        Record record = record(accid);
        if (record.coins < coin) {
            return false;
        }
        record.coins -= coin;
        return true;
    }

    private static int gradeCoin(int grade) {
        return grade * 50;
    }

    private static int state(boolean reached, boolean claimed) {
        return claimed ? 2 : reached ? 1 : 0;
    }

    /** The answer content of a reward call, or null when the path is not a reward call. */
    Map<String, Object> handle(long accid, String method, Map<String, Object> content) {
        Record record = record(accid);
        switch (method) {
            case "/user/wolf/activity/list": {
                List<Object> list = new ArrayList<>();
                for (Daily daily : DAILY) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("activityId", daily.id);
                    row.put("name", daily.name);
                    row.put("bonusCoin", daily.coin);
                    row.put("state", state(reached(record, daily), record.dailyClaimed.contains(daily.id)));
                    row.put("extra", "");
                    list.add(row);
                }
                return StandInServer.ok(list);
            }
            case "/user/wolf/activity/receive": {
                int id = (int) Hub.number(content, "activityId");
                for (Daily daily : DAILY) {
                    if (daily.id == id && reached(record, daily) && record.dailyClaimed.add(id)) {
                        return received(record, daily.coin);
                    }
                }
                return StandInServer.fail(StandInServer.ILLEGAL_OPERATION, "nothing to claim");
            }
            case "/user/wolf/gradeReward/list": {
                // the app reads the grade records as a map, keyed by grade
                Map<String, Object> records = new LinkedHashMap<>();
                for (int grade = 2; grade <= MAX_GRADE; grade++) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", grade);
                    row.put("coin", gradeCoin(grade));
                    row.put("state", state(record.grade() >= grade, record.gradesClaimed.contains(grade)));
                    row.put("isSt", false);
                    row.put("extraCoin", 0);
                    row.put("hasExtra", false);
                    row.put("stStatus", 0);
                    records.put(String.valueOf(grade), row);
                }
                Map<String, Object> payload = new LinkedHashMap<>();
                payload.put("grade", record.grade());
                payload.put("gradeRecords", records);
                return StandInServer.ok(payload);
            }
            case "/user/wolf/gradeReward/receive": {
                int grade = (int) Hub.number(content, "grade");
                if (grade >= 2 && grade <= record.grade() && record.gradesClaimed.add(grade)) {
                    return received(record, gradeCoin(grade));
                }
                return StandInServer.fail(StandInServer.ILLEGAL_OPERATION, "nothing to claim");
            }
            default:
                return null;
        }
    }

    private static boolean reached(Record record, Daily daily) {
        return (daily.wins ? record.winsToday : record.gamesToday) >= daily.games;
    }

    private static Map<String, Object> received(Record record, int coin) {
        record.coins += coin;
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("receiveCoin", coin);
        return StandInServer.ok(payload);
    }
}
