/*
 * Stand-in for the game server's socket side (part of StandInServer, which see): the RPC envelope
 * {rpcMethod, mId, content}, replies echoing mId with content {code, message, payload}, pushes
 * with mId 0 and their fields flat in content. Serves /user/auth, /ping, /user/gameinfo, /user/update, the team calls
 * (/match/team/*, an invite reaches the invitee as /broadcast/match/team/invite), the mentor and
 * apprentice lists (/user/st/teacher/list, /user/st/student/list: the other accounts, paged and
 * filtered by sex and place, see StandInServer.listAccounts), the request settings (/user/friend/sheild,
 * /user/st/shield/*: the account's bits, sent again at auth), team and quick matching (a quick match
 * waits a few seconds for other players; a match is filled up with seat-filler bots, every player
 * confirms with /match/team/readymatch; the leader of a full, ready room starts its game at once:
 * /match/startgame), the reward calls (Rewards), the mentorship calls (Mentorships), the records,
 * cards and notices (Records, Cards, Notices), "again" after a game (a team of its mode for its
 * players), the mentor in his apprentice's game (MentorGames) and hands /werewolf/* to the
 * player's Table.
 * A dealt player's seat is his until game over: away (he left the game screen, /werewolf/start, or
 * his socket dropped) his turns pass without him; /user/gameinfo and the auth reply tell him the
 * running game, /match/restore (and a living player's new socket at once) gives the seat back with
 * the recover push; /werewolf/start frees a dead player's seat.
 * Everything runs on one thread, so the state needs no locks.
 */
package com.netease.pangu.werewolf.standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.netease.nimlib.sdk.local.ServerSide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class Hub implements WsServer.Listener {
    static final int TEAM_HAS_JOINED = 10012, TEAM_NOT_EXIST = 10013, TEAM_NOT_LEADER = 10015,
            TEAM_NOT_READY = 10016, TEAM_FULL = 10017, TEAM_STATUS_ERROR = 10019, INVITE_FAILED = 5;
    /** GameMode ids: 1 = six players, 2 = twelve, 3 = nine, sent as "sId" by team create and quick match. */
    static final int MODE_SIX = 1;

    /** Phase lengths in ms. */
    static final class Timing {
        long start, closeEye, nightAction, result, talk, vote, shoot, matchConfirm;
        /** How long a quick match waits for other players before seat-fillers take the free seats. */
        long quickWait;

        static Timing normal() {
            Timing t = new Timing();
            t.start = 5000;
            t.closeEye = 3000;
            t.nightAction = 20000;
            t.result = 4000;
            t.talk = 60000;
            t.vote = 15000;
            t.shoot = 15000;
            t.matchConfirm = 10000;
            t.quickWait = 3000;
            return t;
        }

        static Timing uniform(long ms) {
            Timing t = new Timing();
            t.start = t.closeEye = t.nightAction = t.result = t.talk = t.vote = t.shoot = ms;
            t.matchConfirm = Math.max(ms * 10, 5000);
            t.quickWait = 1000;
            return t;
        }
    }

    /** One socket, and the account once it has authenticated. */
    static final class Peer {
        final WsServer.Connection connection;
        StandInServer.Account account;
        Team team;
        Match match;
        Table table;

        Peer(WsServer.Connection connection) {
            this.connection = connection;
        }
    }

    static final class Team {
        long teamId;
        long leader;
        int mode = MODE_SIX;
        long ctime;
        final List<Peer> members = new ArrayList<>();
        final Set<Long> ready = new HashSet<>();
        boolean matching;

        Map<String, Object> toMap() {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("teamId", teamId);
            map.put("leader", leader);
            map.put("sId", mode);
            map.put("gameId", 0);
            map.put("channelName", "team-" + teamId);
            map.put("size", members.size());
            map.put("teamCtime", ctime);
            return map;
        }
    }

    /** A filled-up match waiting for every human to confirm. */
    static final class Match {
        long id;
        Team team;
        int mode;
        final List<Peer> humans = new ArrayList<>();
        final List<Table.Player> players = new ArrayList<>();
        final Set<Long> confirmed = new HashSet<>();
    }

    private final StandInServer server;
    final Timing timing;
    final Random random = new Random();
    private final Gson gson = new Gson();
    /** Writes a refusal with its nulls: its payload is there and null, which the app reads as none. */
    private final Gson refusals = new GsonBuilder().serializeNulls().create();
    private final ScheduledExecutorService loop = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "standin-game");
        t.setDaemon(true);
        return t;
    });
    final Cards cards = new Cards();
    final Rewards rewards = new Rewards(cards);
    final Mentorships mentorships;
    final Records records;
    private final MentorGames mentorGames = new MentorGames(this);
    /** The team "again" made after each game, by game id. */
    private final Map<Integer, Team> againTeams = new HashMap<>();
    /** The IM stand-in's copies of the notices accounts send, handled on this thread. */
    private final ServerSide.Copy notices;
    private final Map<Long, Peer> online = new HashMap<>();
    private final Map<Long, Team> teams = new HashMap<>();
    /** Quick-match players waiting for others, by mode. */
    private final Map<Integer, List<Peer>> quickQueues = new HashMap<>();
    /** Each dealt account's table, from the deal until game over or until his seat is freed. */
    private final Map<Long, Table> games = new HashMap<>();
    /** Accounts whose socket dropped while at their table: the next socket may take the seat back. */
    private final Map<Long, Table> dropped = new HashMap<>();
    private long nextTeamId = 501;
    private long nextMatchId = 1;
    private long nextBotId = 900001;
    private int nextTableId = 1;

    Hub(StandInServer server, Timing timing) {
        this.server = server;
        this.timing = timing;
        mentorships = new Mentorships(server, cards);
        records = new Records(server, cards, rewards, mentorships);
        notices = (from, to, content) -> loop.execute(() -> run(() -> mentorships.onNotice(from, to, content)));
        ServerSide.setCopy(notices);
    }

    void stop() {
        ServerSide.clearCopy(notices);
        loop.shutdownNow();
    }

    void schedule(long ms, Runnable task) {
        loop.schedule(() -> run(task), ms, TimeUnit.MILLISECONDS);
    }

    private static void run(Runnable task) {
        try {
            task.run();
        } catch (RuntimeException e) {
            StandInServer.log("error: " + e);
            e.printStackTrace();
        }
    }

    // ---- socket events ----

    @Override
    public void onOpen(WsServer.Connection connection) {
        connection.attachment = new Peer(connection);
    }

    @Override
    public void onText(WsServer.Connection connection, String text) {
        Peer peer = (Peer) connection.attachment;
        loop.execute(() -> run(() -> handle(peer, text)));
    }

    @Override
    public void onClose(WsServer.Connection connection) {
        Peer peer = (Peer) connection.attachment;
        loop.execute(() -> run(() -> gone(peer)));
    }

    private void gone(Peer peer) {
        if (peer.account != null && online.get(peer.account.accid) == peer) {
            online.remove(peer.account.accid);
        }
        if (peer.match != null) {
            cancelMatch(peer.match, "/broadcast/match/cancel/offline");
        }
        leaveQuickQueue(peer);
        if (peer.team != null) {
            leaveTeam(peer);
        }
        if (peer.table != null) {
            dropped.put(peer.account.accid, peer.table);
            peer.table.leave(peer);
        }
    }

    // ---- envelope ----

    void reply(Peer peer, String method, long mId, Map<String, Object> content) {
        send(peer, method, mId, content);
    }

    void ok(Peer peer, String method, long mId, Object payload) {
        reply(peer, method, mId, StandInServer.ok(payload));
    }

    void fail(Peer peer, String method, long mId, int code, String message) {
        Map<String, Object> refusal = StandInServer.fail(code, message);
        refusal.put("payload", null);
        send(peer, method, mId, refusal, refusals);
    }

    /** Asks the client of an online account for its logs, as the operators do ("/room/private/report"). */
    void requestLogs(long accid) {
        loop.execute(() -> run(() -> push(online.get(accid), "/room/private/report", new HashMap<String, Object>())));
    }

    /** The socket of the account when it is online, else null. */
    Peer peerOf(long accid) {
        return online.get(accid);
    }

    void push(Peer peer, String method, Map<String, Object> content) {
        send(peer, method, 0, content);
    }

    /** A push that carries no content at all (a solo player's unready cancel: no team to carry). */
    private void pushBare(Peer peer, String method) {
        if (!peer.connection.isClosed()) {
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("rpcMethod", method);
            message.put("mId", 0);
            peer.connection.sendText(gson.toJson(message));
        }
    }

    private void send(Peer peer, String method, long mId, Map<String, Object> content) {
        send(peer, method, mId, content, gson);
    }

    private void send(Peer peer, String method, long mId, Map<String, Object> content, Gson writer) {
        if (peer == null || peer.connection.isClosed()) {
            return;
        }
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("rpcMethod", method);
        message.put("mId", mId);
        message.put("content", content == null ? new LinkedHashMap<String, Object>() : content);
        peer.connection.sendText(writer.toJson(message));
    }

    static Map<String, Object> timed(long duration) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("duration", duration);
        map.put("serverTime", System.currentTimeMillis());
        return map;
    }

    static long number(Map<String, Object> content, String key) {
        Object value = content.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    private void handle(Peer peer, String text) {
        Map<String, Object> json;
        try {
            json = gson.fromJson(text, Map.class);
        } catch (JsonSyntaxException e) {
            StandInServer.log("bad frame: " + text);
            return;
        }
        if (json == null || !(json.get("rpcMethod") instanceof String)) {
            return;
        }
        String method = (String) json.get("rpcMethod");
        long mId = number(json, "mId");
        Object raw = json.get("content");
        Map<String, Object> content = raw instanceof Map ? (Map<String, Object>) raw : new HashMap<String, Object>();

        if ("/ping".equals(method)) {
            ok(peer, method, mId, System.currentTimeMillis());
            return;
        }
        if ("/user/auth".equals(method)) {
            auth(peer, mId, content);
            return;
        }
        if (peer.account == null) {
            fail(peer, method, mId, StandInServer.NOT_LOGINED, "not logged in");
            return;
        }
        if (mentorGames.handle(peer, method, mId, content)) {
            return;
        }
        switch (method) {
            case "/user/gameinfo":
                // the check before a room action: a player with no seat kept has no game to resume
                // (an empty payload)
                ok(peer, method, mId, gameInfo(peer.account.accid));
                break;
            case "/match/restore":
                restore(peer, method, mId);
                break;
            case "/werewolf/start":
                ok(peer, method, mId, null);
                leaveGame(peer);
                break;
            case "/user/update": {
                Map<String, Object> user = server.updateUser(peer.account, content);
                if (user == null) {
                    fail(peer, method, mId, StandInServer.NICK_INVALID, "nick empty or taken");
                } else {
                    ok(peer, method, mId, user);
                }
                break;
            }
            case "/match/team/create":
                createTeam(peer, method, mId, modeOf(content));
                break;
            case "/match/team/join":
                joinTeam(peer, method, mId, number(content, "teamId"));
                break;
            case "/match/team/leave":
                if (peer.team == null) {
                    fail(peer, method, mId, TEAM_NOT_EXIST, "no team");
                } else {
                    ok(peer, method, mId, null);
                    leaveTeam(peer);
                }
                break;
            case "/match/team/ready":
            case "/match/team/ready/cancel":
                setReady(peer, method, mId, method.endsWith("/ready"));
                break;
            case "/match/team/all":
                allTeams(peer, method, mId);
                break;
            case "/match/team/match":
                teamMatch(peer, method, mId);
                break;
            case "/match/quick":
                if (peer.team != null || peer.match != null || peer.table != null || queuedMode(peer) != 0) {
                    fail(peer, method, mId, TEAM_STATUS_ERROR, "busy");
                } else {
                    quickMatch(peer, method, mId, modeOf(content));
                }
                break;
            case "/match/cancel/team":
            case "/match/cancel/quick":
                if (leaveQuickQueue(peer)) {
                    ok(peer, method, mId, null);
                } else if (peer.match == null) {
                    fail(peer, method, mId, TEAM_STATUS_ERROR, "not matching");
                } else {
                    ok(peer, method, mId, null);
                    cancelMatch(peer.match, "/broadcast/match/cancel");
                }
                break;
            case "/match/team/readymatch":
                confirmMatch(peer, method, mId);
                break;
            case "/match/startgame":
                startGame(peer, method, mId);
                break;
            case "/match/team/invite":
                inviteToTeam(peer, method, mId, number(content, "to"));
                break;
            case "/werewolf/room/again":
                again(peer, method, mId);
                break;
            case "/user/nos/tokens":
                ok(peer, method, mId, server.uploadTokens((int) number(content, "count")));
                break;
            case "/user/st/teacher/list":
            case "/user/st/student/list":
                // who turned off mentor (or apprentice) requests is not listed
                ok(peer, method, mId, server.listAccounts(peer.account.accid, (int) number(content, "offset"),
                        (int) number(content, "limit"), content.get("sex"), content.get("loc"),
                        method.contains("teacher") ? StandInServer.SHIELD_TEACHER_APPLY : StandInServer.SHIELD_STUDENT_APPLY));
                break;
            case "/user/friend/sheild":
            case "/user/st/shield/teacherapply":
            case "/user/st/shield/studentapply": {
                int bit = method.startsWith("/user/friend") ? StandInServer.SHIELD_FRIEND
                        : method.endsWith("teacherapply") ? StandInServer.SHIELD_TEACHER_APPLY : StandInServer.SHIELD_STUDENT_APPLY;
                server.setShield(peer.account, bit, Boolean.TRUE.equals(content.get("shield")));
                ok(peer, method, mId, null);
                break;
            }
            default:
                Map<String, Object> reward = rewards.handle(peer.account.accid, method, content);
                if (reward == null) {
                    reward = mentorships.handle(peer.account.accid, method, content);
                }
                if (reward == null) {
                    reward = records.handle(peer.account.accid, method, content);
                }
                if (reward == null) {
                    reward = cards.handle(peer.account.accid, method, content);
                }
                if (reward == null) {
                    reward = server.notices.handle(method);
                }
                if (reward != null) {
                    reply(peer, method, mId, reward);
                } else if (method.startsWith("/werewolf/") && peer.table != null) {
                    peer.table.onAction(peer, method, mId, content);
                } else {
                    fail(peer, method, mId, StandInServer.ILLEGAL_OPERATION, "not served by the stand-in: " + method);
                }
        }
    }

    private void auth(Peer peer, long mId, Map<String, Object> content) {
        Object token = content.get("token");
        StandInServer.Account account = server.accountByToken(token instanceof String ? (String) token : null);
        if (account == null) {
            fail(peer, "/user/auth", mId, StandInServer.NOT_LOGINED, "unknown token");
            return;
        }
        Peer old = online.put(account.accid, peer);
        peer.account = account;
        if (old != null && old != peer) {
            // the same account on a new socket takes over its team, match and seat
            peer.team = old.team;
            peer.match = old.match;
            peer.table = old.table;
            replacePeer(old, peer);
            old.team = null;
            old.match = null;
            old.table = null;
            old.connection.close(4001, "replaced");
        }
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("uinfo", account.toMap());
        payload.put("unlock12", 0);
        payload.put("bits", account.bits);
        payload.put("firstLogin", !account.authed);
        payload.put("gameInfo", gameInfo(account.accid));
        account.authed = true;
        ok(peer, "/user/auth", mId, payload);
        retake(peer);
    }

    // ---- a seat kept while its player is away ----

    /** The running game of the account's seat, as /user/gameinfo and the auth reply tell it; null: none. */
    private Map<String, Object> gameInfo(long accid) {
        Table table = games.get(accid);
        return table == null ? null : table.gameInfo(table.seatOf(accid));
    }

    /**
     * A socket back after a drop takes its living player's seat at once (the recover push); a dead
     * player's client asks with /match/restore, as he may leave instead.
     */
    private void retake(Peer peer) {
        Table table = dropped.remove(peer.account.accid);
        if (table != null && peer.table == null && games.get(peer.account.accid) == table
                && table.seatOf(peer.account.accid).alive) {
            table.recover(peer);
        }
    }

    /** "继续游戏": the player takes his kept seat back, then gets the game as it stands. */
    private void restore(Peer peer, String method, long mId) {
        Table table = games.get(peer.account.accid);
        if (table == null) {
            fail(peer, method, mId, StandInServer.ILLEGAL_OPERATION, "no game to restore");
            return;
        }
        dropped.remove(peer.account.accid);
        ok(peer, method, mId, null);
        table.recover(peer);
    }

    /**
     * Leaving a game's screen or the recovery dialog (/werewolf/start): a living player's seat is
     * kept, his turns time out until he comes back; a dead player's seat is freed, and he may
     * start a new match.
     */
    void leaveGame(Peer peer) {
        Table table = games.get(peer.account.accid);
        if (table == null) {
            return;
        }
        boolean alive = table.seatOf(peer.account.accid).alive;
        if (peer.table == table) {
            if (alive) {
                table.leave(peer);
            } else {
                table.quit(peer);
            }
        }
        if (!alive) {
            games.remove(peer.account.accid);
        }
    }

    /** The network drops the account's socket (its client reconnects by itself). */
    void dropSocket(long accid) {
        loop.execute(() -> run(() -> {
            Peer peer = online.get(accid);
            if (peer != null) {
                // its reader sees the socket gone and reports the close (gone)
                peer.connection.closeSocket();
            }
        }));
    }

    private static void replacePeer(Peer old, Peer peer) {
        if (peer.team != null) {
            peer.team.members.replaceAll(p -> p == old ? peer : p);
        }
        if (peer.match != null) {
            peer.match.humans.replaceAll(p -> p == old ? peer : p);
        }
        if (peer.table != null) {
            peer.table.replace(old, peer);
        }
    }

    // ---- teams ----

    private Map<String, Object> userMap(StandInServer.Account account, int pos, boolean ready) {
        Map<String, Object> map = account.toMap();
        map.remove("token");
        map.put("pos", pos);
        map.put("ready", ready ? 1 : 0);
        return map;
    }

    private Map<String, Object> teamPayload(Team team) {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("team", team.toMap());
        payload.put("avToken", "av-team-" + team.teamId);
        List<Object> members = new ArrayList<>();
        for (int i = 0; i < team.members.size(); i++) {
            StandInServer.Account account = team.members.get(i).account;
            members.add(userMap(account, i, team.ready.contains(account.accid)));
        }
        payload.put("members", members);
        return payload;
    }

    /** The mode a team create or quick match asks for; six when it names none the game has. */
    private static int modeOf(Map<String, Object> content) {
        int mode = (int) number(content, "sId");
        return mode == 2 || mode == 3 ? mode : MODE_SIX;
    }

    private void createTeam(Peer peer, String method, long mId, int mode) {
        if (peer.team != null || peer.match != null || peer.table != null) {
            fail(peer, method, mId, TEAM_HAS_JOINED, "already in a team or game");
            return;
        }
        Team team = openTeam(peer, mode);
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("team", team.toMap());
        payload.put("avToken", "av-team-" + team.teamId);
        ok(peer, method, mId, payload);
    }

    /** A new team of the mode, the peer its leader. */
    private Team openTeam(Peer peer, int mode) {
        Team team = new Team();
        team.teamId = nextTeamId++;
        team.leader = peer.account.accid;
        team.mode = mode;
        team.ctime = System.currentTimeMillis();
        team.members.add(peer);
        team.ready.add(peer.account.accid);
        teams.put(team.teamId, team);
        peer.team = team;
        return team;
    }

    /**
     * "Again" after a game: the first of its players to ask makes a team of the game's mode and
     * the game's other players online are asked (/room/broadcast/wolf/again); the others who ask
     * join that team. Whoever asks leaves the team they were in.
     */
    private void again(Peer peer, String method, long mId) {
        Records.Game game = records.lastGame(peer.account.accid);
        if (game == null) {
            fail(peer, method, mId, TEAM_NOT_EXIST, "no game to play again");
            return;
        }
        if (peer.match != null || peer.table != null) {
            fail(peer, method, mId, TEAM_HAS_JOINED, "already in a game");
            return;
        }
        Team team = againTeams.get(game.id);
        boolean open = team != null && teams.get(team.teamId) == team;
        if (peer.team != null && (!open || peer.team != team)) {
            // the room the game was played from gives way to the new one
            leaveTeam(peer);
        }
        if (open) {
            if (peer.team == team) {
                ok(peer, method, mId, teamPayload(team));
            } else {
                joinTeam(peer, method, mId, team.teamId);
            }
            return;
        }
        team = openTeam(peer, game.mode);
        againTeams.put(game.id, team);
        ok(peer, method, mId, teamPayload(team));
        Map<String, Object> asks = new LinkedHashMap<>();
        asks.put("wolfId", game.id);
        asks.put("pos", game.seatOf(peer.account.accid).index);
        asks.put("user", userMap(peer.account, 0, true));
        for (Records.Played seat : game.seats) {
            if (seat.human && seat.accid != peer.account.accid) {
                push(online.get(seat.accid), "/room/broadcast/wolf/again", asks);
            }
        }
    }

    private static int size(int mode) {
        return mode == 2 ? 12 : mode == 3 ? 9 : 6;
    }

    private void joinTeam(Peer peer, String method, long mId, long teamId) {
        Team team = teams.get(teamId);
        if (team == null) {
            fail(peer, method, mId, TEAM_NOT_EXIST, "no such team");
        } else if (peer.team != null || peer.match != null || peer.table != null) {
            fail(peer, method, mId, TEAM_HAS_JOINED, "already in a team or game");
        } else if (team.matching) {
            fail(peer, method, mId, TEAM_STATUS_ERROR, "team is matching");
        } else if (team.members.size() >= size(team.mode)) {
            fail(peer, method, mId, TEAM_FULL, "team is full");
        } else {
            team.members.add(peer);
            peer.team = team;
            ok(peer, method, mId, teamPayload(team));
            Map<String, Object> joined = userMap(peer.account, team.members.size() - 1, false);
            for (Peer other : team.members) {
                if (other != peer) {
                    push(other, "/broadcast/match/team/join", joined);
                }
            }
        }
    }

    /** Asks an online account to the inviter's team: the invitee gets the team and its mode. */
    private void inviteToTeam(Peer peer, String method, long mId, long to) {
        Peer invitee = online.get(to);
        if (peer.team == null) {
            fail(peer, method, mId, TEAM_NOT_EXIST, "no team");
        } else if (invitee == null || to == peer.account.accid) {
            fail(peer, method, mId, INVITE_FAILED, "invitee not online");
        } else {
            ok(peer, method, mId, null);
            Map<String, Object> from = peer.account.toMap();
            from.remove("token");
            Map<String, Object> invite = new LinkedHashMap<>();
            invite.put("from", from);
            invite.put("sid", peer.team.mode);
            invite.put("teamId", peer.team.teamId);
            push(invitee, "/broadcast/match/team/invite", invite);
        }
    }

    private void leaveTeam(Peer peer) {
        Team team = peer.team;
        peer.team = null;
        if (team == null) {
            return;
        }
        if (peer.match != null) {
            cancelMatch(peer.match, "/broadcast/match/cancel");
        }
        team.members.remove(peer);
        team.ready.remove(peer.account.accid);
        if (team.members.isEmpty()) {
            teams.remove(team.teamId);
            return;
        }
        long newLeader = 0;
        if (team.leader == peer.account.accid) {
            team.leader = team.members.get(0).account.accid;
            team.ready.add(team.leader);
            newLeader = team.leader;
        }
        Map<String, Object> left = new LinkedHashMap<>();
        left.put("accid", peer.account.accid);
        left.put("leader", newLeader);
        for (Peer other : team.members) {
            push(other, "/broadcast/match/team/leave", left);
        }
    }

    private void setReady(Peer peer, String method, long mId, boolean ready) {
        Team team = peer.team;
        if (team == null || team.matching) {
            fail(peer, method, mId, TEAM_STATUS_ERROR, "no team or matching");
            return;
        }
        long accid = peer.account.accid;
        if (ready) {
            team.ready.add(accid);
        } else if (accid != team.leader) {
            team.ready.remove(accid);
        }
        ok(peer, method, mId, null);
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("accid", accid);
        for (Peer member : team.members) {
            push(member, ready ? "/broadcast/match/team/ready" : "/broadcast/match/team/ready/cancel", content);
        }
    }

    private void allTeams(Peer peer, String method, long mId) {
        List<Object> open = new ArrayList<>();
        for (Team team : teams.values()) {
            if (!team.matching && team.members.size() < size(team.mode)) {
                open.add(team.toMap());
            }
        }
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("teams", open);
        ok(peer, method, mId, payload);
    }

    private void teamMatch(Peer peer, String method, long mId) {
        Team team = peer.team;
        if (team == null) {
            fail(peer, method, mId, TEAM_NOT_EXIST, "no team");
        } else if (team.leader != peer.account.accid) {
            fail(peer, method, mId, TEAM_NOT_LEADER, "only the leader starts matching");
        } else if (team.matching) {
            fail(peer, method, mId, TEAM_STATUS_ERROR, "already matching");
        } else if (team.ready.size() < team.members.size()) {
            fail(peer, method, mId, TEAM_NOT_READY, "not everyone is ready");
        } else {
            ok(peer, method, mId, null);
            for (Peer member : team.members) {
                push(member, "/broadcast/match/start", null);
            }
            startMatch(new ArrayList<>(team.members), team, team.mode);
        }
    }

    // ---- matching ----

    /**
     * Queues the player for a match of the mode and answers the wait it announces, in seconds; the
     * queue starts a match when it fills the table or when a player has waited that long.
     */
    private void quickMatch(Peer peer, String method, long mId, int mode) {
        List<Peer> queue = quickQueues.computeIfAbsent(mode, m -> new ArrayList<>());
        queue.add(peer);
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("wait", Math.max(1, (int) (timing.quickWait / 1000)));
        ok(peer, method, mId, payload);
        if (queue.size() >= size(mode)) {
            startQueued(mode);
        } else {
            schedule(timing.quickWait, () -> {
                if (queue.contains(peer)) {
                    startQueued(mode);
                }
            });
        }
    }

    private void startQueued(int mode) {
        List<Peer> queue = quickQueues.get(mode);
        List<Peer> humans = new ArrayList<>(queue.subList(0, Math.min(size(mode), queue.size())));
        queue.removeAll(humans);
        startMatch(humans, null, mode);
    }

    /** The mode the player waits for in a quick match, or 0. */
    private int queuedMode(Peer peer) {
        for (Map.Entry<Integer, List<Peer>> queue : quickQueues.entrySet()) {
            if (queue.getValue().contains(peer)) {
                return queue.getKey();
            }
        }
        return 0;
    }

    /** Takes the player out of the quick-match queue; answers whether he was waiting there. */
    private boolean leaveQuickQueue(Peer peer) {
        int mode = queuedMode(peer);
        return mode != 0 && quickQueues.get(mode).remove(peer);
    }

    private void startMatch(List<Peer> humans, Team team, int mode) {
        Match match = new Match();
        match.id = nextMatchId++;
        match.team = team;
        match.mode = mode;
        match.humans.addAll(humans);
        if (team != null) {
            team.matching = true;
        }
        List<Object> members = new ArrayList<>();
        for (Peer human : humans) {
            human.match = match;
            match.players.add(new Table.Player(human, human.account.accid, human.account.nick, human.account.headImg));
            members.add(userMap(human.account, members.size(), false));
        }
        while (match.players.size() < size(mode)) {
            long botId = nextBotId++;
            match.players.add(new Table.Player(null, botId, "bot" + (botId - 900000), ""));
            Map<String, Object> bot = new LinkedHashMap<>();
            bot.put("accid", botId);
            bot.put("nick", "bot" + (botId - 900000));
            bot.put("headImg", "");
            bot.put("pos", members.size());
            bot.put("ready", 0);
            members.add(bot);
        }
        Team shown = team;
        if (shown == null) {
            shown = new Team();
            shown.teamId = match.id;
            shown.leader = humans.get(0).account.accid;
            shown.mode = mode;
            shown.ctime = System.currentTimeMillis();
            shown.members.addAll(humans);
        }
        Map<String, Object> succ = timed(timing.matchConfirm);
        succ.put("team", shown.toMap());
        succ.put("avToken", "av-match-" + match.id);
        succ.put("members", members);
        for (Peer human : humans) {
            push(human, "/broadcast/match/succ", succ);
        }
        // seat-fillers confirm at once
        for (Table.Player player : match.players) {
            if (player.peer == null) {
                confirmed(match, player.accid);
            }
        }
        schedule(timing.matchConfirm, () -> {
            if (match.humans.size() > 0 && match.humans.get(0).match == match) {
                cancelMatch(match, "/broadcast/match/cancel/unready");
            }
        });
    }

    private void confirmed(Match match, long accid) {
        match.confirmed.add(accid);
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("accid", accid);
        for (Peer human : match.humans) {
            push(human, "/broadcast/match/team/readymatch", content);
        }
    }

    private void confirmMatch(Peer peer, String method, long mId) {
        Match match = peer.match;
        if (match == null) {
            fail(peer, method, mId, TEAM_STATUS_ERROR, "no match to confirm");
            return;
        }
        ok(peer, method, mId, null);
        if (!match.confirmed.contains(peer.account.accid)) {
            confirmed(match, peer.account.accid);
        }
        if (match.confirmed.size() == match.players.size()) {
            for (Peer human : match.humans) {
                human.match = null;
            }
            if (match.team != null) {
                match.team.matching = false;
            }
            deal(match.mode, match.players, match.humans);
        }
    }

    /** Deals a table of the mode to the players; each human's seat is his until game over. */
    private void deal(int mode, List<Table.Player> players, List<Peer> humans) {
        Table table = new Table(this, nextTableId++, mode, players);
        for (Peer human : humans) {
            human.table = table;
            games.put(human.account.accid, table);
        }
        table.begin();
    }

    /** The leader starts a full room where everyone is ready: its members are dealt a table at once. */
    private void startGame(Peer peer, String method, long mId) {
        Team team = peer.team;
        if (team == null) {
            fail(peer, method, mId, TEAM_NOT_EXIST, "no team");
        } else if (team.leader != peer.account.accid) {
            fail(peer, method, mId, TEAM_NOT_LEADER, "only the leader starts the game");
        } else if (team.matching || peer.table != null || team.members.size() < size(team.mode)) {
            fail(peer, method, mId, TEAM_STATUS_ERROR, "the room is matching, playing or not full");
        } else if (team.ready.size() < team.members.size()) {
            fail(peer, method, mId, TEAM_NOT_READY, "not everyone is ready");
        } else {
            ok(peer, method, mId, null);
            List<Table.Player> players = new ArrayList<>();
            for (Peer member : team.members) {
                players.add(new Table.Player(member, member.account.accid, member.account.nick, member.account.headImg));
            }
            deal(team.mode, players, team.members);
        }
    }

    /**
     * The unready and offline cancels carry the team as it is again (solo matches have no team:
     * their offline cancel is the plain one). The unready cancel goes to the players who did not
     * confirm; those who did get the plain cancel.
     */
    private void cancelMatch(Match match, String broadcast) {
        boolean unready = broadcast.equals("/broadcast/match/cancel/unready");
        Map<String, Object> content = null;
        if (match.team == null && !unready) {
            broadcast = "/broadcast/match/cancel";
        } else if (match.team != null && !broadcast.equals("/broadcast/match/cancel")) {
            content = teamPayload(match.team);
        }
        for (Peer human : match.humans) {
            if (human.match == match) {
                human.match = null;
                if (unready && match.confirmed.contains(human.account.accid)) {
                    push(human, "/broadcast/match/cancel", null);
                } else if (unready && content == null) {
                    pushBare(human, broadcast);
                } else {
                    push(human, broadcast, content);
                }
            }
        }
        if (match.team != null) {
            match.team.matching = false;
        }
    }

    void tableOver(Table table) {
        games.values().removeIf(t -> t == table);
        dropped.values().removeIf(t -> t == table);
        for (Peer peer : online.values()) {
            if (peer.table == table) {
                peer.table = null;
            }
        }
    }
}
