/*
 * Stand-in for the game server's records of the accounts (part of StandInServer, which see), kept
 * in memory:
 * - each finished game (the Table's gameOver hands it over): its mode, days, winner and seats
 *   (player, role, won or not) and what was played (Log, kept by the Table as it played it);
 *   /user/wolf/history answers the record of one to its players, as the review reads it: roles,
 *   seats, users, winner, totalDay and endState (2: the game ended with the deaths of the night
 *   after day totalDay, 3: on day totalDay), and what was played by night (numbered from 0, night
 *   n following day n) and by day (from 1): the deaths and their causes (deadInfo, day n's and the
 *   night's after it under n; nightKillResult, the night's alone), the wolves' votes and kill
 *   (wolfKillVotes), the seer's check (prophetCheckHistory), the guard's protect (protectedHistory,
 *   0: nobody), the witch's potion (witchActions), the day's vote and the pk's second vote (votes,
 *   drawVotes), the badge handed on that day (transferBadgeActions: from, to, 0 when torn), the
 *   wolves who exploded (blowInfos: the talk's stage, the last words broken into), the sheriff's
 *   election (policeSelectors, exitPoliceSelectors for those who withdrew, policeVotes by ballot)
 *   and the hunter's shot (shootInfo); lastGame gives the Hub the game an account played last
 *   ("again", /werewolf/room/again);
 * - /user/wolf/brief (the account's own, or the given accid's) and /user/wolf/briefs (each of
 *   "accids"): games and wins in all and per mode, counted from the finished games; grade and the
 *   wins within it (Rewards' rule), coins (Cards), request settings (bits) and the mentor state
 *   (Mentorships: has a mentor; any account may take apprentices);
 * - /user/wolf/rewardStatus: answered success while a reward is ready to claim (Rewards,
 *   Mentorships), which lights home's reward dot;
 * - /user/complain: the report kept (reporter, reported, game, reasons).
 * Used on the Hub's thread only, so it needs no locks.
 */
package com.netease.pangu.werewolf.standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Records {
    /** GameMode ids (Hub). */
    static final int MODE_SIX = 1, MODE_TWELVE = 2, MODE_NINE = 3;
    /** The record's endState (GameStatus): the game ended by night, by day. */
    static final int NIGHT = 2, DAY = 3;

    /** One seat of a finished game. */
    static final class Played {
        int index;
        long avatarId, accid;
        String nick, headImg;
        int role;
        boolean won, human;
    }

    /**
     * What a game played, kept by its Table in the record's shapes (see the top): each part under
     * the night or day it fell in, the Table's day d being night d - 1 and day d.
     */
    static final class Log {
        final Map<String, Object> deadInfo = new LinkedHashMap<>();
        final Map<String, Object> nightKillResult = new LinkedHashMap<>();
        final Map<String, Object> votes = new LinkedHashMap<>();
        final Map<String, Object> drawVotes = new LinkedHashMap<>();
        final Map<String, Object> policeVotes = new LinkedHashMap<>();
        final Map<String, Object> wolfKillVotes = new LinkedHashMap<>();
        final Map<String, Object> prophetCheckHistory = new LinkedHashMap<>();
        final Map<String, Object> protectedHistory = new LinkedHashMap<>();
        final Map<String, Object> transferBadgeActions = new LinkedHashMap<>();
        final Map<String, Object> witchActions = new LinkedHashMap<>();
        final Map<String, Object> blowInfos = new LinkedHashMap<>();
        final List<Object> policeSelectors = new ArrayList<>();
        final List<Object> exitPoliceSelectors = new ArrayList<>();
        final Map<String, Object> shootInfo = new LinkedHashMap<>();
        /** Whether the game ended with a night's deaths. */
        boolean byNight;

        /** A death in that night or day and its cause (DeathReason). */
        void died(int time, long avatarId, int cause) {
            @SuppressWarnings("unchecked")
            Map<String, Object> deaths = (Map<String, Object>) deadInfo.computeIfAbsent(String.valueOf(time),
                    key -> new LinkedHashMap<String, Object>());
            deaths.put(String.valueOf(avatarId), cause);
        }

        /** The sheriff's badge handed on that day (to 0: torn). */
        void handedOn(int day, long from, long to) {
            Map<String, Object> slot = new LinkedHashMap<>();
            slot.put("from", from);
            slot.put("to", to);
            slot.put("day", day);
            slot.put("serverTime", System.currentTimeMillis());
            @SuppressWarnings("unchecked")
            List<Object> slots = (List<Object>) transferBadgeActions.computeIfAbsent(String.valueOf(day),
                    key -> new ArrayList<Object>());
            slots.add(slot);
        }
    }

    /** One finished game. */
    static final class Game {
        int id, mode, day, winner;
        long endTime;
        Log log;
        final List<Played> seats = new ArrayList<>();

        Played seatOf(long accid) {
            for (Played seat : seats) {
                if (seat.accid == accid) {
                    return seat;
                }
            }
            return null;
        }

        /** The record as the app's GameRecord reads it. */
        Map<String, Object> toHistory() {
            Map<String, Object> roles = new LinkedHashMap<>();
            Map<String, Object> positions = new LinkedHashMap<>();
            Map<String, Object> accids = new LinkedHashMap<>();
            Map<String, Object> users = new LinkedHashMap<>();
            for (Played seat : seats) {
                String avatar = String.valueOf(seat.avatarId);
                roles.put(avatar, seat.role);
                positions.put(avatar, seat.index);
                accids.put(avatar, seat.accid);
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("accid", seat.accid);
                user.put("nick", seat.nick);
                user.put("headImg", seat.headImg);
                user.put("pos", seat.index);
                users.put(String.valueOf(seat.accid), user);
            }
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("id", id);
            record.put("gameId", id);
            record.put("roomId", id);
            record.put("strategy", mode);
            record.put("winnerId", winner);
            record.put("startTime", 0);
            record.put("endTime", endTime);
            record.put("totalDay", log.byNight ? day - 1 : day);
            record.put("endState", log.byNight ? NIGHT : DAY);
            record.put("roles", roles);
            record.put("position", positions);
            record.put("accids", accids);
            record.put("uinfos", users);
            record.put("deadInfo", log.deadInfo);
            record.put("nightKillResult", log.nightKillResult);
            record.put("votes", log.votes);
            record.put("drawVotes", log.drawVotes);
            record.put("policeVotes", log.policeVotes);
            record.put("wolfKillVotes", log.wolfKillVotes);
            record.put("prophetCheckHistory", log.prophetCheckHistory);
            record.put("protectedHistory", log.protectedHistory);
            record.put("transferBadgeActions", log.transferBadgeActions);
            record.put("witchActions", log.witchActions);
            record.put("blowInfos", log.blowInfos);
            record.put("policeSelectors", log.policeSelectors);
            record.put("exitPoliceSelectors", log.exitPoliceSelectors);
            record.put("shootInfo", log.shootInfo);
            return record;
        }
    }

    /** One report of a player. */
    private static final class Report {
        final long from, to, gameId;
        final String reasons;

        Report(long from, long to, long gameId, String reasons) {
            this.from = from;
            this.to = to;
            this.gameId = gameId;
            this.reasons = reasons;
        }
    }

    private final StandInServer server;
    private final Cards cards;
    private final Rewards rewards;
    private final Mentorships mentorships;
    private final List<Game> games = new ArrayList<>();
    private final List<Report> reports = new ArrayList<>();

    Records(StandInServer server, Cards cards, Rewards rewards, Mentorships mentorships) {
        this.server = server;
        this.cards = cards;
        this.rewards = rewards;
        this.mentorships = mentorships;
    }

    /** A table's game ended on its day: its seats as dealt, the avatar ids of the winners among them, what was played. */
    void gameOver(int id, int mode, int day, int winner, List<Table.Seat> seats, List<Object> winners, Log log) {
        Game game = new Game();
        game.id = id;
        game.mode = mode;
        game.day = day;
        game.winner = winner;
        game.log = log;
        game.endTime = System.currentTimeMillis();
        for (Table.Seat seat : seats) {
            Played played = new Played();
            played.index = seat.index;
            played.avatarId = seat.avatarId;
            played.accid = seat.player.accid;
            played.nick = seat.player.nick;
            played.headImg = seat.player.headImg;
            played.role = seat.role;
            played.won = winners.contains(seat.avatarId);
            played.human = !seat.bot();
            game.seats.add(played);
        }
        games.add(game);
    }

    /** The game the account played last, or null. */
    Game lastGame(long accid) {
        for (int i = games.size() - 1; i >= 0; i--) {
            Played seat = games.get(i).seatOf(accid);
            if (seat != null && seat.human) {
                return games.get(i);
            }
        }
        return null;
    }

    private Map<String, Object> brief(long accid) {
        int all = 0, win = 0, six = 0, nine = 0, twelve = 0;
        for (Game game : games) {
            Played seat = game.seatOf(accid);
            if (seat == null) {
                continue;
            }
            all++;
            win += seat.won ? 1 : 0;
            six += game.mode == MODE_SIX ? 1 : 0;
            nine += game.mode == MODE_NINE ? 1 : 0;
            twelve += game.mode == MODE_TWELVE ? 1 : 0;
        }
        StandInServer.Account account = server.account(accid);
        Map<String, Object> brief = new LinkedHashMap<>();
        brief.put("grade", rewards.grade(accid));
        brief.put("gradeHaveScore", rewards.winsInGrade(accid));
        brief.put("gradeNeedScore", Rewards.WINS_PER_GRADE);
        brief.put("win", win);
        brief.put("all", all);
        brief.put("countSix", six);
        brief.put("countNine", nine);
        brief.put("countTwl", twelve);
        brief.put("coin", cards.coins(accid));
        brief.put("bits", account == null ? 0 : account.bits);
        brief.put("hasTeacher", mentorships.hasMentor(accid));
        brief.put("canBeTeacher", true);
        return brief;
    }

    /** The answer content of a record call, or null when the path is not one. */
    Map<String, Object> handle(long accid, String method, Map<String, Object> content) {
        switch (method) {
            case "/user/wolf/brief": {
                long of = Hub.number(content, "accid");
                return StandInServer.ok(brief(of == 0 ? accid : of));
            }
            case "/user/wolf/briefs": {
                Map<String, Object> briefs = new LinkedHashMap<>();
                if (content.get("accids") instanceof List) {
                    for (Object id : (List<?>) content.get("accids")) {
                        Map<String, Object> one = new LinkedHashMap<>();
                        one.put("accid", id);
                        long of = Hub.number(one, "accid");
                        if (of != 0) {
                            briefs.put(String.valueOf(of), brief(of));
                        }
                    }
                }
                return StandInServer.ok(briefs);
            }
            case "/user/wolf/history": {
                long wolfId = Hub.number(content, "wolfId");
                for (Game game : games) {
                    if (game.id == wolfId && game.seatOf(accid) != null) {
                        return StandInServer.ok(game.toHistory());
                    }
                }
                return StandInServer.fail(StandInServer.ILLEGAL_OPERATION, "no such game of yours");
            }
            case "/user/wolf/rewardStatus":
                return rewards.claimable(accid) || mentorships.claimable(accid)
                        ? StandInServer.ok(null) : StandInServer.fail(StandInServer.FAILED, "nothing to claim");
            case "/user/complain": {
                long to = Hub.number(content, "to");
                if (to == 0 || to == accid) {
                    return StandInServer.fail(StandInServer.PARAM_ERROR, "no one to report");
                }
                Object reasons = content.get("reasons");
                reports.add(new Report(accid, to, Hub.number(content, "gameId"), reasons instanceof String ? (String) reasons : ""));
                StandInServer.log("report #" + reports.size() + ": " + accid + " reports " + to);
                return StandInServer.ok(null);
            }
            default:
                return null;
        }
    }
}
