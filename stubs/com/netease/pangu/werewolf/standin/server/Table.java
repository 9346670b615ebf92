/*
 * Stand-in for the game server's game room (part of StandInServer, which see): one game, dealt at
 * random and walked through its phases in order, each result taken from the actions the players
 * sent: close_eye -> wolves pick a target (wolf_killing / wolfvote), the prophet checks, the guard
 * protects (guard_protecting lists the seats it may protect: not last night's) -> the witch may
 * rescue or poison (a guard or witch who lets the night pass is told: guard_skill_not_use,
 * witch_skill_not_use; a seer who picks no one gets a random seat checked: prophet_rcheck_result)
 * -> open_eye -> [twelve players, first day: the sheriff election] ->
 * night_kill_result (the wolves' target dies unless saved or guarded, dies when both; the
 * poisoned dies; a living hunter is told hunter_skill_not_trigger) -> a dead sheriff hands the
 * badge on -> a dead hunter shoots (the shot player's last words: hunter_deadtalk) -> last words ->
 * [a living sheriff picks the side: select_side, the talk starts at the chosen neighbour and goes
 * round that way, the sheriff last] -> talk round -> vote -> vote_result (the seat with most
 * votes is out, the sheriff's vote counting 1.5; a tie: pktalk of the tied, second_vote by the
 * others and second_vote_result, a second tie puts nobody out: second_vote_nodead) ->
 * vote_kill_result -> ... A living wolf may explode by day in the talk or the vote
 * (/werewolf/blow -> blow: its last words, then night). Each seat's connection goes to the others
 * as session_status (offline while its player is away, back, gone for good when a dead player leaves
 * the game page: /werewolf/start or /werewolf/room/exit); the
 * props bar's time and vote cards are Props'.
 * -> gameover when one side is gone (six players: all wolves or all good; nine and twelve: all
 * wolves, all villagers or all gods).
 * The sheriff election: attend_selection (who runs sends attendSelection, each told by
 * attend_selection_result) -> selection_talk per candidate in seat order (a candidate may quit at
 * any time: exit_selection_anytime) -> exit_selection, the withdraw window (exit_selection_result)
 * -> selection_vote, where the players who never ran vote -> selection_vote_result -> most votes
 * wins; a tie: selection_pktalk of the tied, second_selection_vote by all others and its result,
 * and a second tie gives no sheriff -> selection_result (policeId 0: no sheriff, as when nobody
 * runs, nobody is left or nobody votes; one candidate left wins unvoted). When the sheriff dies
 * (night, vote or shot): transfer_badge, the sheriff sends transferBadge -> transfer_badge_result,
 * or tear_badge for target 0 or no answer.
 * Seat-filler bots act only where the rules need an act, with fixed choices: a wolf bot kills and
 * votes the first living non-wolf seat in seat order, any other bot votes the first living seat
 * other than its own (in a second vote: the same among the tied), a hunter bot shoots the next
 * living seat after its own; bots end their speech at once and use no skills. In the election
 * every wolf bot runs and no other bot does, bots never withdraw and vote the first candidate in
 * seat order; a bot sheriff hands the badge to the first living seat in seat order and starts
 * the talk at the next living seat after its own ("bigger"). A tie of the wolves' votes names
 * nobody.
 * What is played goes to the game's record as it happens (Records.Log: the deaths, the night's acts,
 * the votes, the election, the badge, explosions, the shot), which gameover hands to Records.
 * A player coming back to his seat gets /room/private/wolf/recover: the room, the day and phase, his
 * role, the dead, his fellow wolves or his checks, the sheriff, and the last phase message he got or
 * missed (the last with a duration), which offers what he may still do in it.
 */
package com.netease.pangu.werewolf.standin.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Table {
    static final int WOLF = 1, VILLAGER = 2, PROPHET = 3, WITCH = 4, HUNTER = 5, GUARD = 7;
    static final int LIVE = 1, KILL_BY_WOLF = 2, KILL_BY_WITCH = 4;
    static final int RESCUE = 1, INTOXICATE = 2;
    static final int NORMAL = 2, GONE = 4, OFFLINE = 5;
    /** Death reasons a seat's game info tells (DeathReason): by vote, by the hunter's shot (fired by day here). */
    static final int KILL_BY_VOTE = 5, KILL_BY_HUNTER = 7;
    /** The record's other death reasons: shot by a hunter killed at night, exploded. */
    static final int KILL_BY_HUNTER_NIGHT = 3, KILL_BY_BLOW = 6;
    /** The record's time of the hunter's shot (TimePhase: by day). */
    static final int SHOT_BY_DAY = 1;
    static final int WIN_WOLF_ALL = 1, WIN_GOOD = 2, WIN_WOLF_GODS = 11, WIN_WOLF_VILLAGERS = 12;
    /** The stand-in's mode with the sheriff election (GameMode.TWELVE). */
    static final int MODE_TWELVE = 2;

    /** A player given to the table: a human's socket, or none for a seat-filler. */
    static final class Player {
        Hub.Peer peer;
        final long accid;
        final String nick;
        final String headImg;

        Player(Hub.Peer peer, long accid, String nick, String headImg) {
            this.peer = peer;
            this.accid = accid;
            this.nick = nick;
            this.headImg = headImg;
        }
    }

    static final class Seat {
        int index;
        long avatarId;
        Player player;
        int role;
        boolean alive = true;
        /** How the seat died (KILL_BY_*), for its game info. */
        int death;
        /** The mentor watching the game from this seat's side (MentorGames), or null; his avatar id is his account. */
        Hub.Peer watcher;
        /** The last timed message (a phase's opening) sent to this seat, and its number. */
        Map<String, Object> lastPhase;
        long lastPhaseNo;

        boolean bot() {
            return player.peer == null;
        }
    }

    private enum Phase { START, NIGHT, WITCH, RESULT, SHOOT, TALK, VOTE, ATTEND, WITHDRAW, ELECT, TRANSFER, SIDE, OVER }

    private final Hub hub;
    private final int id;
    private final int mode;
    private final List<Seat> seats = new ArrayList<>();
    private Phase phase = Phase.START;
    private int day;
    private int generation;
    private Runnable onStepEnd;
    private long stepEnd;
    /** The last timed message broadcast, and its number: what a seat coming back is sent again. */
    private Map<String, Object> lastPhase;
    private long lastPhaseNo;
    private long sentNo;

    // night
    private final Map<Long, Long> wolfVotes = new LinkedHashMap<>();
    private long wolfTarget;
    private long checked;
    private long guarded;
    private boolean guardDone;
    private long lastGuarded;
    private long rescued;
    private long poisoned;
    private boolean witchDone;
    private boolean antidote = true;
    private boolean poison = true;
    // day
    private final Map<Long, Long> votes = new LinkedHashMap<>();
    private Seat speaker;
    /** The message of the speeches running. */
    private String speechMethod;
    private Seat shooter;
    private Runnable afterShot;
    // sheriff
    private long police;
    private final List<Seat> candidates = new ArrayList<>();
    private final Set<Seat> ran = new HashSet<>();
    private boolean electionTalk;
    /** Who may be voted for, and who votes, in the running ballot; the tied in a pk talk. */
    private List<Seat> running = new ArrayList<>();
    private List<Seat> voters = new ArrayList<>();
    private boolean secondBallot;
    private Runnable afterElection;
    private Runnable afterBadge;
    private Seat sideFirst;
    // the second day vote (the tied of the first, voted by the others), the seer's checks, what
    // was played for the record (its votes and hand-ons for the vote card too), the props bar
    private boolean secondVote;
    private List<Seat> pk = new ArrayList<>();
    private List<Seat> pkVoters = new ArrayList<>();
    private final Map<Long, Boolean> prophetChecks = new LinkedHashMap<>();
    private final Records.Log log = new Records.Log();
    final Props props;

    Table(Hub hub, int id, int mode, List<Player> players) {
        this.hub = hub;
        this.id = id;
        this.mode = mode;
        props = new Props(hub.cards);
        List<Integer> roles = new ArrayList<>();
        int wolves = mode == 2 ? 4 : mode == 3 ? 3 : 2;
        for (int i = 0; i < wolves; i++) {
            roles.add(WOLF);
            roles.add(VILLAGER);
        }
        roles.add(HUNTER);
        roles.add(PROPHET);
        if (mode == 2 || mode == 3) {
            roles.add(WITCH);
        }
        if (mode == 2) {
            roles.add(GUARD);
        }
        Collections.shuffle(roles, hub.random);
        for (int i = 0; i < players.size(); i++) {
            Seat seat = new Seat();
            seat.index = i;
            seat.avatarId = id * 100L + i + 1;
            seat.player = players.get(i);
            seat.role = roles.get(i);
            seats.add(seat);
        }
    }

    // ---- steps: one timer at a time; a step may end early when every act it waits for is in ----

    private void step(Phase phase, long ms, Runnable end) {
        this.phase = phase;
        final int mine = ++generation;
        onStepEnd = end;
        stepEnd = System.currentTimeMillis() + ms;
        hub.schedule(ms, () -> {
            if (mine == generation) {
                endStep();
            }
        });
    }

    private void endStep() {
        Runnable end = onStepEnd;
        onStepEnd = null;
        generation++;
        if (end != null) {
            end.run();
        }
    }

    private long left() {
        return Math.max(0, stepEnd - System.currentTimeMillis());
    }

    // ---- sending ----

    private void push(Seat seat, String method, Map<String, Object> content) {
        recordPhase(seat, method, content);
        if (!seat.bot()) {
            hub.push(seat.player.peer, method, content);
        }
        if (seat.watcher != null) {
            hub.push(seat.watcher, method, content);
        }
    }

    private void broadcast(String method, Map<String, Object> content) {
        recordPhase(null, method, content);
        for (Seat seat : seats) {
            if (!seat.bot() && seat.player.peer.table == this) {
                push(seat, method, content);
            }
        }
    }

    private Seat seatOf(Hub.Peer peer) {
        for (Seat seat : seats) {
            if (seat.player.peer == peer) {
                return seat;
            }
        }
        return null;
    }

    private Seat byAvatar(long avatarId) {
        for (Seat seat : seats) {
            if (seat.avatarId == avatarId) {
                return seat;
            }
        }
        return null;
    }

    private List<Seat> alive(int role) {
        List<Seat> list = new ArrayList<>();
        for (Seat seat : seats) {
            if (seat.alive && (role == 0 || seat.role == role)) {
                list.add(seat);
            }
        }
        return list;
    }

    void replace(Hub.Peer old, Hub.Peer peer) {
        for (Seat seat : seats) {
            if (seat.player.peer == old) {
                seat.player.peer = peer;
                sessionStatus(seat, NORMAL);
            }
        }
    }

    /** The player left the room or the socket: the seat stays, its acts time out. */
    void leave(Hub.Peer peer) {
        Seat seat = seatOf(peer);
        if (seat != null && peer.table == this) {
            sessionStatus(seat, OFFLINE);
        }
        peer.table = null;
    }

    /** A dead player left the game page (/werewolf/start, /werewolf/room/exit): his seat is gone for good. */
    void quit(Hub.Peer peer) {
        Seat seat = seatOf(peer);
        if (seat != null && peer.table == this) {
            sessionStatus(seat, GONE);
        }
        peer.table = null;
    }

    /** Every player here is told of the seat's connection (the app's PlayerState codes). */
    private void sessionStatus(Seat seat, int status) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("avatarId", seat.avatarId);
        content.put("sessionStatus", status);
        content.put("studentId", 0);
        for (Seat other : seats) {
            if (other != seat && here(other)) {
                push(other, "/room/broadcast/wolf/session_status", content);
            }
        }
    }

    // ---- a seat kept while its player is away, and taken back ----

    Seat seatOf(long accid) {
        for (Seat seat : seats) {
            if (seat.player.accid == accid) {
                return seat;
            }
        }
        return null;
    }

    boolean running() {
        return phase != Phase.OVER;
    }

    /** Night from the closing of eyes to the witch's act; before the first night, the role card. */
    private int gameState() {
        boolean night = phase == Phase.NIGHT || phase == Phase.WITCH || (phase == Phase.START && day > 0);
        return night ? 2 : day == 0 ? 1 : 3;
    }

    /** The running game as /user/gameinfo and the auth reply tell it to the seat's player. */
    Map<String, Object> gameInfo(Seat seat) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("gameId", id);
        info.put("sId", mode);
        info.put("roomId", id);
        info.put("wolfId", id);
        info.put("roleState", seat.alive ? LIVE : seat.death);
        info.put("speakPos", phase == Phase.TALK && speaker != null ? speaker.index : -1);
        info.put("state", gameState());
        info.put("roleId", seat.role);
        return info;
    }

    /** Keeps a phase's opening message; the deal's start is none (the client sets a game up anew on it). */
    private void recordPhase(Seat seat, String method, Map<String, Object> content) {
        if (content == null || !content.containsKey("duration") || method.equals("/room/private/wolf/start")) {
            return;
        }
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("rpcMethod", method);
        message.put("mId", 0);
        message.put("content", content);
        if (seat == null) {
            lastPhase = message;
            lastPhaseNo = ++sentNo;
        } else {
            seat.lastPhase = message;
            seat.lastPhaseNo = ++sentNo;
        }
    }

    /** The player's socket takes his seat back: the recover push (see the top). */
    void recover(Hub.Peer peer) {
        Seat seat = seatOf(peer.account.accid);
        seat.player.peer = peer;
        peer.table = this;
        sessionStatus(seat, NORMAL);
        hub.push(peer, "/room/private/wolf/recover", recoverOf(seat));
    }

    /** The recover push's content: the game as the seat's player sees it. */
    Map<String, Object> recoverOf(Seat seat) {
        Map<String, Object> dead = new LinkedHashMap<>();
        List<Object> wolves = new ArrayList<>();
        for (Seat other : seats) {
            if (!other.alive) {
                dead.put(String.valueOf(other.avatarId), other.role);
            }
            if (seat.role == WOLF && other.role == WOLF) {
                wolves.add(other.avatarId);
            }
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("currentDay", day);
        record.put("gameState", gameState());
        record.put("role", seat.role);
        record.put("deadRoles", dead);
        record.put("wolfId", id);
        record.put("wolfIds", wolves);
        record.put("prophetChecked", seat.role == PROPHET ? prophetChecks : new LinkedHashMap<Long, Boolean>());
        record.put("policeId", police);
        Map<String, Object> recover = new LinkedHashMap<>();
        recover.put("avatarId", seat.avatarId);
        recover.put("sId", mode);
        recover.put("room", room());
        recover.put("record", record);
        recover.put("duration", left());
        recover.put("stMap", new LinkedHashMap<String, Object>());
        recover.put("recoverMsg", seat.lastPhaseNo > lastPhaseNo ? seat.lastPhase : lastPhase);
        return recover;
    }

    // ---- the game ----

    /** The room as /room/private/join (with the seat's avatarId) and the recover carry it. */
    private Map<String, Object> room() {
        Map<String, Object> members = new LinkedHashMap<>();
        for (Seat seat : seats) {
            Map<String, Object> member = new LinkedHashMap<>();
            member.put("accid", seat.player.accid);
            member.put("avatarId", seat.avatarId);
            member.put("nick", seat.player.nick);
            member.put("headImg", seat.player.headImg);
            member.put("loc", "");
            members.put(String.valueOf(seat.index), member);
        }
        Map<String, Object> room = new LinkedHashMap<>();
        room.put("id", id);
        room.put("ownerId", seats.get(0).player.accid);
        room.put("ownerName", seats.get(0).player.nick);
        room.put("maxSize", seats.size());
        room.put("count", seats.size());
        room.put("state", 1);
        room.put("members", members);
        room.put("teachers", teachers());
        Map<String, Object> join = new LinkedHashMap<>();
        join.put("roomId", id);
        join.put("roomInfo", room);
        join.put("channelName", "room-" + id);
        join.put("avToken", "av-room-" + id);
        return join;
    }

    /** The mentors watching, by the seat they watch from, as the room's members are listed. */
    private Map<String, Object> teachers() {
        Map<String, Object> teachers = new LinkedHashMap<>();
        for (Seat seat : seats) {
            if (seat.watcher != null) {
                Map<String, Object> teacher = new LinkedHashMap<>();
                teacher.put("accid", seat.watcher.account.accid);
                teacher.put("avatarId", seat.watcher.account.accid);
                teacher.put("nick", seat.watcher.account.nick);
                teacher.put("headImg", seat.watcher.account.headImg);
                teacher.put("loc", "");
                teachers.put(String.valueOf(seat.index), teacher);
            }
        }
        return teachers;
    }

    void begin() {
        Map<String, Object> roleState = new LinkedHashMap<>();
        for (Seat seat : seats) {
            roleState.put(String.valueOf(seat.avatarId), LIVE);
        }
        for (Seat seat : seats) {
            Map<String, Object> join = room();
            join.put("avatarId", seat.avatarId);
            push(seat, "/room/private/join", join);
        }
        for (Seat seat : seats) {
            Map<String, Object> start = Hub.timed(hub.timing.start);
            start.put("wolfId", id);
            start.put("role", seat.role);
            start.put("roleState", roleState);
            push(seat, "/room/private/wolf/start", start);
        }
        step(Phase.START, hub.timing.start, this::night);
    }

    private void night() {
        day++;
        wolfVotes.clear();
        lastGuarded = guarded;
        wolfTarget = checked = guarded = rescued = poisoned = 0;
        witchDone = guardDone = false;
        broadcast("/room/broadcast/wolf/close_eye", Hub.timed(hub.timing.closeEye));
        step(Phase.START, hub.timing.closeEye, this::nightActs);
    }

    private void nightActs() {
        long ms = hub.timing.nightAction;
        List<Object> wolfIds = new ArrayList<>();
        for (Seat wolf : alive(WOLF)) {
            wolfIds.add(wolf.avatarId);
        }
        for (Seat seat : alive(0)) {
            if (seat.role == WOLF) {
                Map<String, Object> killing = Hub.timed(ms);
                killing.put("wolfs", wolfIds);
                push(seat, "/room/private/wolf/wolf_killing", killing);
            } else if (seat.role == PROPHET) {
                push(seat, "/room/private/wolf/prophet_check", Hub.timed(ms));
            } else if (seat.role == GUARD) {
                // the seats it may protect: any living one but last night's
                List<Object> protectable = new ArrayList<>();
                for (Seat other : alive(0)) {
                    if (other.avatarId != lastGuarded) {
                        protectable.add(other.avatarId);
                    }
                }
                Map<String, Object> protecting = Hub.timed(ms);
                protecting.put("protectIds", protectable);
                push(seat, "/room/private/wolf/guard_protecting", protecting);
            }
        }
        step(Phase.NIGHT, ms, this::wolvesDone);
        for (Seat wolf : alive(WOLF)) {
            if (wolf.bot()) {
                Seat target = first(wolf, true);
                if (target != null) {
                    wolfVote(wolf, target.avatarId);
                }
            }
        }
        nightActsIn();
    }

    private void wolfVote(Seat wolf, long target) {
        wolfVotes.put(wolf.avatarId, target);
        Map<String, Object> content = new LinkedHashMap<>();
        for (Map.Entry<Long, Long> vote : wolfVotes.entrySet()) {
            content.put(String.valueOf(vote.getKey()), vote.getValue());
        }
        for (Seat seat : alive(WOLF)) {
            push(seat, "/room/private/wolf/wolf_kill_vote", content);
        }
    }

    private void nightActsIn() {
        for (Seat seat : alive(0)) {
            if (seat.bot() || seat.player.peer.table != this) {
                continue;
            }
            if ((seat.role == WOLF && !wolfVotes.containsKey(seat.avatarId))
                    || (seat.role == PROPHET && checked == 0)
                    || (seat.role == GUARD && !guardDone)) {
                return;
            }
        }
        endStep();
    }

    /** The night's acts are over: the guard who let it pass is told, the seer who did is given a random check. */
    private void nightPassed() {
        for (Seat seat : alive(0)) {
            if (seat.role == GUARD && !guardDone) {
                push(seat, "/room/private/wolf/guard_skill_not_use", Hub.timed(hub.timing.result));
            } else if (seat.role == PROPHET && checked == 0 && !seat.bot()) {
                List<Seat> others = alive(0);
                others.remove(seat);
                Seat target = others.get(hub.random.nextInt(others.size()));
                checked = target.avatarId;
                prophetChecks.put(checked, target.role != WOLF);
                Map<String, Object> check = Hub.timed(hub.timing.result);
                check.put("checkId", checked);
                check.put("allCheckResult", idKeys(prophetChecks));
                push(seat, "/room/private/wolf/prophet_rcheck_result", check);
            }
        }
    }

    private static Map<String, Object> idKeys(Map<Long, ?> map) {
        Map<String, Object> keyed = new LinkedHashMap<>();
        for (Map.Entry<Long, ?> entry : map.entrySet()) {
            keyed.put(String.valueOf(entry.getKey()), entry.getValue());
        }
        return keyed;
    }

    private void wolvesDone() {
        nightPassed();
        wolfTarget = most(wolfVotes);
        for (Seat wolf : alive(WOLF)) {
            Map<String, Object> result = Hub.timed(hub.timing.result);
            result.put("killed", wolfTarget);
            push(wolf, "/room/private/wolf/wolf_kill_result", result);
        }
        List<Seat> witches = alive(WITCH);
        if (!witches.isEmpty() && (antidote || poison) && !witches.get(0).bot()) {
            Map<String, Object> action = Hub.timed(hub.timing.nightAction);
            action.put("leftDrugs", drugs());
            action.put("killedId", wolfTarget);
            push(witches.get(0), "/room/private/wolf/witch_action", action);
            step(Phase.WITCH, hub.timing.nightAction, this::dawn);
        } else {
            dawn();
        }
    }

    private List<Object> drugs() {
        List<Object> left = new ArrayList<>();
        if (antidote) {
            left.add(RESCUE);
        }
        if (poison) {
            left.add(INTOXICATE);
        }
        return left;
    }

    private void dawn() {
        if (phase == Phase.WITCH && !witchDone) {
            // the witch let the night pass
            push(alive(WITCH).get(0), "/room/private/wolf/witch_skill_not_use", Hub.timed(hub.timing.result));
        }
        nightLogged();
        Map<Seat, Integer> dead = new LinkedHashMap<>();
        boolean saved = wolfTarget != 0 && rescued == wolfTarget;
        boolean safe = wolfTarget != 0 && guarded == wolfTarget;
        if (wolfTarget != 0 && saved == safe) {
            dead.put(byAvatar(wolfTarget), KILL_BY_WOLF);
        }
        if (poisoned != 0 && !dead.containsKey(byAvatar(poisoned))) {
            dead.put(byAvatar(poisoned), KILL_BY_WITCH);
        }
        broadcast("/room/broadcast/wolf/open_eye", Hub.timed(hub.timing.result));
        step(Phase.RESULT, hub.timing.result, () -> {
            if (mode == MODE_TWELVE && day == 1) {
                election(() -> deathsTold(dead));
            } else {
                deathsTold(dead);
            }
        });
    }

    /** The night's acts for the record: the wolves' votes, the seer's check, the guard's protect, the witch's potion. */
    private void nightLogged() {
        String night = String.valueOf(day - 1);
        log.wolfKillVotes.put(night, voteResult(wolfVotes, wolfTarget, 0, Collections.emptyList()));
        if (checked != 0) {
            log.prophetCheckHistory.put(night, checked);
        }
        if (guardDone) {
            log.protectedHistory.put(night, guarded);
        }
        if (rescued != 0 || poisoned != 0) {
            Map<String, Object> drug = new LinkedHashMap<>();
            drug.put("avatarId", rescued != 0 ? rescued : poisoned);
            drug.put("drug", rescued != 0 ? RESCUE : INTOXICATE);
            log.witchActions.put(night, drug);
        }
    }

    /** The night's deaths told, then the badge, the hunter's shot, last words and the talk. */
    private void deathsTold(Map<Seat, Integer> dead) {
        Map<String, Object> result = Hub.timed(hub.timing.result);
        result.put("killedRoles", kill(dead.keySet()));
        broadcast("/room/broadcast/wolf/night_kill_result", result);
        for (Seat living : alive(HUNTER)) {
            push(living, "/room/private/wolf/hunter_skill_not_trigger", Hub.timed(hub.timing.result));
        }
        Map<String, Object> killed = new LinkedHashMap<>();
        log.nightKillResult.put(String.valueOf(day - 1), killed);
        Seat hunter = null;
        for (Map.Entry<Seat, Integer> death : dead.entrySet()) {
            Seat seat = death.getKey();
            seat.death = death.getValue();
            killed.put(String.valueOf(seat.avatarId), seat.death);
            log.died(day - 1, seat.avatarId, seat.death);
            if (seat.role == HUNTER) {
                boolean byWitch = death.getValue() == KILL_BY_WITCH;
                push(seat, byWitch ? "/room/private/wolf/hunter_be_killed_by_witch" : "/room/private/wolf/hunter_be_killed",
                        Hub.timed(hub.timing.result));
                hunter = byWitch ? null : seat;
            }
        }
        final Seat shoots = hunter;
        final List<Seat> lastWords = new ArrayList<>(dead.keySet());
        step(Phase.RESULT, hub.timing.result, () -> {
            if (over(true)) {
                return;
            }
            Runnable talk = () -> speeches("/room/broadcast/wolf/deadtalk", lastWords, this::dayTalk);
            badge(() -> {
                if (shoots != null) {
                    shoot(shoots, talk);
                } else {
                    talk.run();
                }
            });
        });
    }

    private Map<String, Object> kill(Iterable<Seat> dead) {
        Map<String, Object> roles = new LinkedHashMap<>();
        for (Seat seat : dead) {
            seat.alive = false;
            roles.put(String.valueOf(seat.avatarId), seat.role);
        }
        return roles;
    }

    private void shoot(Seat hunter, Runnable then) {
        shooter = hunter;
        afterShot = then;
        Map<String, Object> shoot = Hub.timed(hub.timing.shoot);
        shoot.put("hunterId", hunter.avatarId);
        broadcast("/room/broadcast/wolf/hunter_shoot", shoot);
        step(Phase.SHOOT, hub.timing.shoot, () -> shot(0));
        if (hunter.bot()) {
            Seat target = neighbour(hunter, 1);
            shot(target == null ? 0 : target.avatarId);
        }
    }

    private void shot(long target) {
        generation++;
        onStepEnd = null;
        Seat hunter = shooter;
        Seat victim = target == 0 ? null : byAvatar(target);
        Map<String, Object> result = Hub.timed(hub.timing.result);
        result.put("killedRole", victim == null ? 0 : victim.role);
        result.put("hunterId", hunter.avatarId);
        result.put("shootId", target);
        if (victim != null) {
            victim.alive = false;
            victim.death = KILL_BY_HUNTER;
            log.died(day, target, hunter.death == KILL_BY_VOTE ? KILL_BY_HUNTER : KILL_BY_HUNTER_NIGHT);
        }
        log.shootInfo.put("shootId", target);
        log.shootInfo.put("day", day);
        log.shootInfo.put("dayType", SHOT_BY_DAY);
        broadcast("/room/broadcast/wolf/hunter_shoot_result", result);
        Runnable then = afterShot;
        // the shot player's last words come first
        Runnable next = victim == null ? then
                : () -> speeches("/room/broadcast/wolf/hunter_deadtalk", Collections.singletonList(victim), then);
        step(Phase.RESULT, hub.timing.result, () -> {
            if (!over(false)) {
                badge(next);
            }
        });
    }

    /** Each given seat speaks in turn; a bot ends its turn at once. */
    private void speeches(String method, List<Seat> speakers, Runnable then) {
        speak(method, new ArrayList<>(speakers), 0, then);
    }

    private void speak(String method, List<Seat> speakers, int i, Runnable then) {
        if (i >= speakers.size()) {
            speaker = null;
            then.run();
            return;
        }
        Seat seat = speakers.get(i);
        speaker = seat;
        speechMethod = method;
        props.newSpeech();
        Map<String, Object> talk = Hub.timed(hub.timing.talk);
        talk.put("speakPos", seat.index);
        talk.put("nextSpeakPos", i + 1 < speakers.size() ? speakers.get(i + 1).index : -1);
        if (method.contains("/selection_")) {
            talk.put("selectors", ids(inSeatOrder(electionTalk ? candidates : running)));
        }
        broadcast(method, talk);
        step(Phase.TALK, hub.timing.talk, () -> {
            Map<String, Object> finished = new LinkedHashMap<>();
            finished.put("position", seat.index);
            broadcast("/room/broadcast/wolf/finish_talk", finished);
            speak(method, speakers, i + 1, then);
        });
        if (seat.bot() || seat.player.peer.table != this) {
            endStep();
        }
    }

    private void vote() {
        votes.clear();
        broadcast("/room/broadcast/wolf/vote", Hub.timed(hub.timing.vote));
        step(Phase.VOTE, hub.timing.vote, this::voted);
        for (Seat seat : alive(0)) {
            if (seat.bot()) {
                Seat target = first(seat, seat.role == WOLF);
                if (target != null) {
                    votes.put(seat.avatarId, target.avatarId);
                }
            }
        }
        votesIn();
    }

    private void votesIn() {
        for (Seat seat : secondVote ? pkVoters : alive(0)) {
            if (!seat.bot() && seat.player.peer.table == this && !votes.containsKey(seat.avatarId)) {
                return;
            }
        }
        endStep();
    }

    private void voted() {
        boolean second = secondVote;
        secondVote = false;
        Map<Long, Integer> count = tally(votes, police);
        long out = most(votes, police);
        List<Seat> tied = new ArrayList<>();
        if (out == 0 && !count.isEmpty()) {
            int max = Collections.max(count.values());
            for (Map.Entry<Long, Integer> entry : count.entrySet()) {
                if (entry.getValue() == max) {
                    tied.add(byAvatar(entry.getKey()));
                }
            }
        }
        tied = inSeatOrder(tied);
        Seat votedOut = out == 0 ? null : byAvatar(out);
        Map<String, Object> result = voteResult(votes, out, votedOut == null ? 0 : votedOut.role, tied);
        (second ? log.drawVotes : log.votes).put(String.valueOf(day), result);
        broadcast(second ? "/room/broadcast/wolf/second_vote_result" : "/room/broadcast/wolf/vote_result", result);
        if (votedOut == null && !second && !tied.isEmpty()) {
            // a tie: the tied speak again, then the others vote between them
            List<Seat> again = tied;
            step(Phase.RESULT, hub.timing.result,
                    () -> speeches("/room/broadcast/wolf/pktalk", again, () -> secondVote(again)));
            return;
        }
        if (votedOut == null && second) {
            step(Phase.RESULT, hub.timing.result, () -> {
                broadcast("/room/broadcast/wolf/second_vote_nodead", Hub.timed(hub.timing.result));
                step(Phase.RESULT, hub.timing.result, this::night);
            });
            return;
        }
        if (votedOut == null) {
            step(Phase.RESULT, hub.timing.result, this::night);
            return;
        }
        step(Phase.RESULT, hub.timing.result, () -> {
            Map<String, Object> killed = Hub.timed(hub.timing.result);
            List<Seat> dead = Collections.singletonList(votedOut);
            killed.put("killedRoles", kill(dead));
            votedOut.death = KILL_BY_VOTE;
            log.died(day, out, KILL_BY_VOTE);
            broadcast("/room/broadcast/wolf/vote_kill_result", killed);
            if (votedOut.role == HUNTER) {
                push(votedOut, "/room/private/wolf/hunter_vote_be_killed", Hub.timed(hub.timing.result));
            }
            step(Phase.RESULT, hub.timing.result, () -> {
                if (over(false)) {
                    return;
                }
                Runnable words = () -> speeches("/room/broadcast/wolf/deadtalk", dead, this::night);
                badge(() -> {
                    if (votedOut.role == HUNTER) {
                        shoot(votedOut, words);
                    } else {
                        words.run();
                    }
                });
            });
        });
    }

    /** The second vote: the living who are not tied vote for one of the tied. */
    private void secondVote(List<Seat> tied) {
        votes.clear();
        pk = tied;
        pkVoters = alive(0);
        pkVoters.removeAll(tied);
        secondVote = true;
        Map<String, Object> ballot = Hub.timed(hub.timing.vote);
        ballot.put("votes", ids(pkVoters));
        ballot.put("beVotedList", ids(tied));
        broadcast("/room/broadcast/wolf/second_vote", ballot);
        step(Phase.VOTE, hub.timing.vote, this::voted);
        for (Seat seat : pkVoters) {
            Seat target = seat.bot() ? firstAmong(tied, seat, seat.role == WOLF) : null;
            if (target != null) {
                votes.put(seat.avatarId, target.avatarId);
            }
        }
        votesIn();
    }

    /** A living wolf explodes by day: the day stops, its last words are heard, then night falls. */
    private void blow(Seat wolf) {
        log.blowInfos.put(String.valueOf(wolf.avatarId), blowStage());
        log.died(day, wolf.avatarId, KILL_BY_BLOW);
        generation++;
        onStepEnd = null;
        secondVote = false;
        wolf.alive = false;
        speaker = wolf;
        props.newSpeech();
        Map<String, Object> blow = Hub.timed(hub.timing.talk);
        blow.put("wolfId", wolf.avatarId);
        broadcast("/room/broadcast/wolf/blow", blow);
        step(Phase.TALK, hub.timing.talk, () -> {
            speaker = null;
            Map<String, Object> finished = new LinkedHashMap<>();
            finished.put("position", wolf.index);
            broadcast("/room/broadcast/wolf/finish_talk", finished);
            if (!over(false)) {
                badge(this::night);
            }
        });
        if (!here(wolf)) {
            endStep();
        }
    }

    /**
     * The record's stage of an explosion now (the app's stage numbers, the twelve-player mode's its
     * own; in a vote, the talk before it) and the last words it broke into (DeathTalkType, 0: none).
     */
    private Map<String, Object> blowStage() {
        boolean twelve = mode == MODE_TWELVE;
        String now = phase == Phase.VOTE ? (secondVote ? "pktalk" : "talk")
                : speechMethod.substring(speechMethod.lastIndexOf('/') + 1);
        Map<String, Object> blown = new LinkedHashMap<>();
        blown.put("deadTalk", 0);
        switch (now) {
            case "pktalk":
                blown.put("stage", twelve ? 16 : 5);
                break;
            case "deadtalk":
                blown.put("stage", twelve ? 22 : 11);
                blown.put("deadTalk", speaker.death == KILL_BY_VOTE ? 3 : 1);
                break;
            case "hunter_deadtalk":
                blown.put("stage", twelve ? 32 : 17);
                blown.put("deadTalk", shooter.death == KILL_BY_VOTE ? 4 : 2);
                break;
            default:
                blown.put("stage", twelve ? 15 : 4);
        }
        return blown;
    }

    /** A ballot's result as the app reads a vote (VoteResult): who voted whom, who is out (0: none) and his role, the tied. */
    private Map<String, Object> voteResult(Map<Long, Long> votes, long out, int outRole, List<Seat> tied) {
        Map<String, Object> result = Hub.timed(hub.timing.result);
        result.put("voteMap", idKeys(votes));
        result.put("beVoted", out);
        result.put("beVotedRole", outRole);
        result.put("pkList", ids(tied));
        result.put("pkVotes", new ArrayList<>());
        result.put("day", day);
        return result;
    }

    /** Votes per target in half votes: 2 a voter, 3 the given sheriff (0: none counts more). */
    private static Map<Long, Integer> tally(Map<Long, Long> votes, long sheriff) {
        Map<Long, Integer> count = new LinkedHashMap<>();
        for (Map.Entry<Long, Long> vote : votes.entrySet()) {
            if (vote.getValue() != 0) {
                count.merge(vote.getValue(), sheriff != 0 && vote.getKey() == sheriff ? 3 : 2, Integer::sum);
            }
        }
        return count;
    }

    private static long most(Map<Long, Long> votes) {
        return most(votes, 0);
    }

    /** The target with most votes; 0 when there are none or the most are tied. */
    private static long most(Map<Long, Long> votes, long sheriff) {
        long best = 0;
        int bestCount = 0;
        boolean tie = false;
        for (Map.Entry<Long, Integer> entry : tally(votes, sheriff).entrySet()) {
            if (entry.getValue() > bestCount) {
                best = entry.getKey();
                bestCount = entry.getValue();
                tie = false;
            } else if (entry.getValue() == bestCount) {
                tie = true;
            }
        }
        return tie ? 0 : best;
    }

    /** The first living seat in seat order other than self, a non-wolf one when nonWolf. */
    private Seat first(Seat self, boolean nonWolf) {
        for (Seat seat : seats) {
            if (seat != self && seat.alive && (!nonWolf || seat.role != WOLF)) {
                return seat;
            }
        }
        return null;
    }

    /** As first, among the given seats; any of them when none is a non-wolf. */
    private static Seat firstAmong(List<Seat> some, Seat self, boolean nonWolf) {
        for (Seat seat : some) {
            if (seat != self && (!nonWolf || seat.role != WOLF)) {
                return seat;
            }
        }
        return nonWolf ? firstAmong(some, self, false) : null;
    }

    /** Ends the game when one side is gone (by the night's deaths when byNight); true when it did. */
    private boolean over(boolean byNight) {
        int wolves = 0, villagers = 0, gods = 0;
        for (Seat seat : alive(0)) {
            if (seat.role == WOLF) {
                wolves++;
            } else if (seat.role == VILLAGER) {
                villagers++;
            } else {
                gods++;
            }
        }
        int winner;
        if (wolves == 0) {
            winner = WIN_GOOD;
        } else if (mode == Hub.MODE_SIX && villagers + gods == 0) {
            winner = WIN_WOLF_ALL;
        } else if (mode != Hub.MODE_SIX && villagers == 0) {
            winner = WIN_WOLF_VILLAGERS;
        } else if (mode != Hub.MODE_SIX && gods == 0) {
            winner = WIN_WOLF_GODS;
        } else {
            return false;
        }
        phase = Phase.OVER;
        generation++;
        onStepEnd = null;
        Map<String, Object> roles = new LinkedHashMap<>();
        List<Object> winners = new ArrayList<>();
        List<Object> losers = new ArrayList<>();
        for (Seat seat : seats) {
            roles.put(String.valueOf(seat.avatarId), seat.role);
            boolean won = (seat.role == WOLF) == (winner != WIN_GOOD);
            (won ? winners : losers).add(seat.avatarId);
        }
        for (Seat seat : seats) {
            boolean won = (seat.role == WOLF) == (winner != WIN_GOOD);
            Map<String, Object> gameOver = new LinkedHashMap<>();
            gameOver.put("winner", winner);
            gameOver.put("roles", roles);
            gameOver.put("winners", winners);
            gameOver.put("losers", losers);
            gameOver.put("draws", new ArrayList<>());
            gameOver.put("win", won ? 1 : 0);
            gameOver.put("lose", won ? 0 : 1);
            gameOver.put("draw", 0);
            gameOver.put("deltaCoin", 0);
            if (!seat.bot()) {
                hub.rewards.gameOver(seat.player.accid, won);
                hub.mentorships.gameOver(seat.player.accid);
            }
            if (!seat.bot() && seat.player.peer.table == this) {
                push(seat, "/room/private/wolf/gameover", gameOver);
            }
        }
        log.byNight = byNight;
        hub.records.gameOver(id, mode, day, winner, seats, winners, log);
        StandInServer.log("game " + id + " over, winner " + winner + " on day " + day);
        hub.tableOver(this);
        return true;
    }

    // ---- the sheriff (twelve players) ----

    private static List<Object> ids(List<Seat> seats) {
        List<Object> list = new ArrayList<>();
        for (Seat seat : seats) {
            list.add(seat.avatarId);
        }
        return list;
    }

    private List<Seat> inSeatOrder(Collection<Seat> some) {
        List<Seat> list = new ArrayList<>();
        for (Seat seat : seats) {
            if (some.contains(seat)) {
                list.add(seat);
            }
        }
        return list;
    }

    private boolean here(Seat seat) {
        return !seat.bot() && seat.player.peer.table == this;
    }

    /** Who runs: every living seat may attend; the window ends early once each human here has. */
    private void election(Runnable then) {
        candidates.clear();
        ran.clear();
        afterElection = then;
        broadcast("/room/broadcast/wolf/attend_selection", Hub.timed(hub.timing.vote));
        step(Phase.ATTEND, hub.timing.vote, this::electionSpeeches);
        for (Seat wolf : alive(WOLF)) {
            if (wolf.bot()) {
                attend(wolf);
            }
        }
        attendsIn();
    }

    private void attend(Seat seat) {
        candidates.add(seat);
        ran.add(seat);
        Map<String, Object> attended = new LinkedHashMap<>();
        attended.put("attendId", seat.avatarId);
        broadcast("/room/broadcast/wolf/attend_selection_result", attended);
    }

    private void attendsIn() {
        for (Seat seat : alive(0)) {
            if (here(seat) && !ran.contains(seat)) {
                return;
            }
        }
        endStep();
    }

    private void electionSpeeches() {
        if (candidates.isEmpty()) {
            elected(0);
            return;
        }
        electionTalk = true;
        speeches("/room/broadcast/wolf/selection_talk", inSeatOrder(candidates), this::withdrawWindow);
    }

    /** The withdraw window; it ends early when no human candidate here is left to withdraw. */
    private void withdrawWindow() {
        electionTalk = false;
        if (candidates.size() <= 1) {
            elected(candidates.isEmpty() ? 0 : candidates.get(0).avatarId);
            return;
        }
        Map<String, Object> window = Hub.timed(hub.timing.vote);
        window.put("selectors", ids(inSeatOrder(candidates)));
        broadcast("/room/broadcast/wolf/exit_selection", window);
        step(Phase.WITHDRAW, hub.timing.vote, () -> {
            List<Seat> others = new ArrayList<>();
            for (Seat seat : alive(0)) {
                if (!ran.contains(seat)) {
                    others.add(seat);
                }
            }
            ballot(inSeatOrder(candidates), others, false);
        });
        withdrawsIn();
    }

    private void withdrawsIn() {
        for (Seat seat : candidates) {
            if (here(seat)) {
                return;
            }
        }
        endStep();
    }

    /** One ballot: one candidate left wins unvoted, none left or no one to vote gives no sheriff. */
    private void ballot(List<Seat> choices, List<Seat> electors, boolean second) {
        if (choices.size() <= 1 || electors.isEmpty()) {
            elected(choices.size() == 1 ? choices.get(0).avatarId : 0);
            return;
        }
        running = choices;
        voters = electors;
        secondBallot = second;
        votes.clear();
        Map<String, Object> ballot = Hub.timed(hub.timing.vote);
        ballot.put("selectors", ids(choices));
        ballot.put("votes", ids(electors));
        broadcast(second ? "/room/broadcast/wolf/second_selection_vote" : "/room/broadcast/wolf/selection_vote", ballot);
        step(Phase.ELECT, hub.timing.vote, this::counted);
        for (Seat seat : electors) {
            if (seat.bot()) {
                votes.put(seat.avatarId, choices.get(0).avatarId);
            }
        }
        ballotsIn();
    }

    private void ballotsIn() {
        for (Seat seat : voters) {
            if (here(seat) && !votes.containsKey(seat.avatarId)) {
                return;
            }
        }
        endStep();
    }

    private void counted() {
        Map<Long, Integer> count = tally(votes, 0);
        if (count.isEmpty()) {
            // no one voted: there is no tally to show
            elected(0);
            return;
        }
        long winner = most(votes);
        List<Seat> tied = new ArrayList<>();
        if (winner == 0) {
            int max = Collections.max(count.values());
            for (Seat seat : running) {
                if (count.getOrDefault(seat.avatarId, 0) == max) {
                    tied.add(seat);
                }
            }
        }
        Map<String, Object> result = voteResult(votes, winner, 0, tied);
        boolean second = secondBallot;
        log.policeVotes.put(String.valueOf(log.policeVotes.size()), result);
        broadcast(second ? "/room/broadcast/wolf/second_selection_vote_result" : "/room/broadcast/wolf/selection_vote_result", result);
        step(Phase.RESULT, hub.timing.result, () -> {
            if (winner != 0 || second) {
                elected(winner);
                return;
            }
            // the tied speak again, then everyone else votes once more
            running = tied;
            speeches("/room/broadcast/wolf/selection_pktalk", tied, () -> {
                List<Seat> others = new ArrayList<>(alive(0));
                others.removeAll(tied);
                ballot(tied, others, true);
            });
        });
    }

    private void elected(long sheriff) {
        police = sheriff;
        for (Seat seat : inSeatOrder(ran)) {
            (candidates.contains(seat) ? log.policeSelectors : log.exitPoliceSelectors).add(seat.avatarId);
        }
        candidates.clear();
        running = new ArrayList<>();
        Map<String, Object> result = Hub.timed(hub.timing.result);
        result.put("policeId", sheriff);
        broadcast("/room/broadcast/wolf/selection_result", result);
        Runnable then = afterElection;
        afterElection = null;
        step(Phase.RESULT, hub.timing.result, then);
    }

    /** A dead sheriff hands the badge on (or tears it) before the game goes on. */
    private void badge(Runnable next) {
        Seat sheriff = police == 0 ? null : byAvatar(police);
        if (sheriff == null || sheriff.alive) {
            next.run();
            return;
        }
        afterBadge = next;
        Map<String, Object> transfer = Hub.timed(hub.timing.shoot);
        transfer.put("policeId", police);
        broadcast("/room/broadcast/wolf/transfer_badge", transfer);
        step(Phase.TRANSFER, hub.timing.shoot, () -> handedOn(0));
        if (sheriff.bot()) {
            Seat heir = first(sheriff, false);
            handedOn(heir == null ? 0 : heir.avatarId);
        }
    }

    private void handedOn(long heir) {
        log.handedOn(day, police, heir);
        generation++;
        onStepEnd = null;
        Map<String, Object> result = Hub.timed(hub.timing.result);
        result.put("policeId", heir == 0 ? police : heir);
        broadcast(heir == 0 ? "/room/broadcast/wolf/tear_badge" : "/room/broadcast/wolf/transfer_badge_result", result);
        police = heir;
        step(Phase.RESULT, hub.timing.result, afterBadge);
    }

    /** The next living seat from the given one, going up (step 1) or down (step -1) the ring. */
    private Seat neighbour(Seat from, int step) {
        for (int i = 1; i < seats.size(); i++) {
            Seat seat = seats.get(Math.floorMod(from.index + step * i, seats.size()));
            if (seat.alive) {
                return seat;
            }
        }
        return null;
    }

    /** The day's talk; a living sheriff first picks the neighbour who starts, and speaks last. */
    private void dayTalk() {
        Seat sheriff = police == 0 ? null : byAvatar(police);
        Seat up = sheriff == null || !sheriff.alive ? null : neighbour(sheriff, 1);
        if (up == null) {
            speeches("/room/broadcast/wolf/talk", alive(0), this::vote);
            return;
        }
        Seat down = neighbour(sheriff, -1);
        sideFirst = up;
        Map<String, Object> side = Hub.timed(hub.timing.vote);
        side.put("bigger", up.avatarId);
        side.put("smaller", down.avatarId);
        broadcast("/room/broadcast/wolf/select_side", side);
        step(Phase.SIDE, hub.timing.vote, () -> {
            int step = sideFirst == up ? 1 : -1;
            List<Seat> order = new ArrayList<>();
            for (Seat seat = sideFirst; seat != sheriff; seat = neighbour(seat, step)) {
                order.add(seat);
            }
            order.add(sheriff);
            speeches("/room/broadcast/wolf/talk", order, this::vote);
        });
        if (sheriff.bot()) {
            endStep();
        }
    }

    // ---- acts sent by the players ----

    void onAction(Hub.Peer peer, String method, long mId, Map<String, Object> content) {
        Seat seat = seatOf(peer);
        if (seat == null) {
            hub.fail(peer, method, mId, StandInServer.ILLEGAL_OPERATION, "not seated here");
            return;
        }
        if ("/werewolf/room/exit".equals(method)) {
            hub.ok(peer, method, mId, null);
            hub.leaveGame(peer);
            return;
        }
        // the dead still shoot (hunter), end their last words and hand the badge on
        boolean deadMayAct = method.equals("/werewolf/huntershoot") || method.equals("/werewolf/finishtalk")
                || method.equals("/werewolf/transferBadge");
        if ((!seat.alive && !deadMayAct) || phase == Phase.OVER) {
            hub.fail(peer, method, mId, StandInServer.ILLEGAL_OPERATION, "not now");
            return;
        }
        switch (method) {
            case "/werewolf/wolfvote": {
                Seat target = byAvatar(Hub.number(content, "killId"));
                if (phase != Phase.NIGHT || seat.role != WOLF || target == null || !target.alive) {
                    break;
                }
                hub.ok(peer, method, mId, null);
                wolfVote(seat, target.avatarId);
                nightActsIn();
                return;
            }
            case "/werewolf/prophetcheck": {
                Seat target = byAvatar(Hub.number(content, "checkId"));
                if (phase != Phase.NIGHT || seat.role != PROPHET || checked != 0 || target == null || target == seat) {
                    break;
                }
                checked = target.avatarId;
                prophetChecks.put(checked, target.role != WOLF);
                Map<String, Object> payload = Hub.timed(left());
                payload.put("result", target.role != WOLF);
                hub.ok(peer, method, mId, payload);
                nightActsIn();
                return;
            }
            case "/werewolf/protect": {
                // target 0: the guard protects no one tonight
                long id = Hub.number(content, "protectId");
                Seat target = byAvatar(id);
                if (phase != Phase.NIGHT || seat.role != GUARD || guardDone
                        || (id != 0 && (target == null || !target.alive || id == lastGuarded))) {
                    break;
                }
                guarded = id;
                guardDone = true;
                Map<String, Object> payload = Hub.timed(left());
                payload.put("protectId", guarded);
                hub.ok(peer, method, mId, payload);
                nightActsIn();
                return;
            }
            case "/werewolf/rescue": {
                long target = Hub.number(content, "rescueId");
                if (phase != Phase.WITCH || seat.role != WITCH || witchDone || !antidote || target == 0 || target != wolfTarget
                        || (target == seat.avatarId && day != 1)) {
                    break;
                }
                antidote = false;
                rescued = target;
                witchDone = true;
                Map<String, Object> payload = Hub.timed(left());
                payload.put("rescueId", target);
                payload.put("leftDrugs", drugs());
                hub.ok(peer, method, mId, payload);
                endStep();
                return;
            }
            case "/werewolf/intoxicate": {
                long target = Hub.number(content, "intoxicateId");
                Seat victim = byAvatar(target);
                if (phase != Phase.WITCH || seat.role != WITCH || witchDone
                        || (target != 0 && (!poison || victim == null || !victim.alive))) {
                    break;
                }
                if (target != 0) {
                    poison = false;
                    poisoned = target;
                }
                witchDone = true;
                Map<String, Object> payload = Hub.timed(left());
                payload.put("intoxicateId", target);
                payload.put("leftDrugs", drugs());
                hub.ok(peer, method, mId, payload);
                endStep();
                return;
            }
            case "/werewolf/huntershoot": {
                long target = Hub.number(content, "shootId");
                Seat victim = byAvatar(target);
                if (phase != Phase.SHOOT || seat != shooter || (target != 0 && (victim == null || !victim.alive))) {
                    break;
                }
                hub.ok(peer, method, mId, Hub.timed(hub.timing.result));
                shot(target);
                return;
            }
            case "/werewolf/finishtalk":
                if (phase != Phase.TALK || seat != speaker) {
                    break;
                }
                hub.ok(peer, method, mId, null);
                endStep();
                return;
            case "/werewolf/vote": {
                long target = Hub.number(content, "voteId");
                Seat voted = byAvatar(target);
                if (phase != Phase.VOTE || secondVote || votes.containsKey(seat.avatarId)
                        || (target != 0 && (voted == null || !voted.alive))) {
                    break;
                }
                votes.put(seat.avatarId, target);
                hub.ok(peer, method, mId, null);
                votesIn();
                return;
            }
            case "/werewolf/secondvote": {
                long target = Hub.number(content, "voteId");
                if (phase != Phase.VOTE || !secondVote || !pkVoters.contains(seat) || votes.containsKey(seat.avatarId)
                        || (target != 0 && !pk.contains(byAvatar(target)))) {
                    break;
                }
                votes.put(seat.avatarId, target);
                hub.ok(peer, method, mId, null);
                votesIn();
                return;
            }
            case "/werewolf/blow":
                // by day, in the talk or the vote, not in the sheriff election
                if (seat.role != WOLF || (phase != Phase.TALK && phase != Phase.VOTE) || electionTalk
                        || afterElection != null) {
                    break;
                }
                hub.ok(peer, method, mId, null);
                blow(seat);
                return;
            case "/werewolf/getUsedTimeCard":
            case "/werewolf/addtime":
            case "/werewolf/isshow":
            case "/werewolf/isStudentShow":
            case "/werewolf/showcard":
                propsBar(seat, method, mId);
                return;
            case "/werewolf/attendSelection":
                if (phase != Phase.ATTEND || ran.contains(seat)) {
                    break;
                }
                hub.ok(peer, method, mId, null);
                attend(seat);
                attendsIn();
                return;
            case "/werewolf/exitSelection": {
                boolean talking = phase == Phase.TALK && electionTalk;
                if ((!talking && phase != Phase.WITHDRAW) || !candidates.contains(seat)) {
                    break;
                }
                candidates.remove(seat);
                hub.ok(peer, method, mId, null);
                Map<String, Object> exit = new LinkedHashMap<>();
                if (talking) {
                    exit.put("avatarId", seat.avatarId);
                    broadcast("/room/broadcast/wolf/exit_selection_anytime", exit);
                } else {
                    exit.put("attendId", seat.avatarId);
                    broadcast("/room/broadcast/wolf/exit_selection_result", exit);
                    withdrawsIn();
                }
                return;
            }
            case "/werewolf/selectionVote":
            case "/werewolf/selectionSecondVote": {
                long target = Hub.number(content, "voteId");
                boolean second = method.endsWith("SecondVote");
                if (phase != Phase.ELECT || second != secondBallot || !voters.contains(seat) || votes.containsKey(seat.avatarId)
                        || (target != 0 && !running.contains(byAvatar(target)))) {
                    break;
                }
                votes.put(seat.avatarId, target);
                hub.ok(peer, method, mId, null);
                ballotsIn();
                return;
            }
            case "/werewolf/transferBadge": {
                long target = Hub.number(content, "transferId");
                Seat heir = byAvatar(target);
                if (phase != Phase.TRANSFER || seat.avatarId != police || (target != 0 && (heir == null || !heir.alive))) {
                    break;
                }
                hub.ok(peer, method, mId, null);
                handedOn(target);
                return;
            }
            case "/werewolf/selectSide": {
                Seat first = byAvatar(Hub.number(content, "selectId"));
                Seat sheriff = byAvatar(police);
                if (phase != Phase.SIDE || seat != sheriff || first == null
                        || (first != neighbour(sheriff, 1) && first != neighbour(sheriff, -1))) {
                    break;
                }
                sideFirst = first;
                hub.ok(peer, method, mId, null);
                endStep();
                return;
            }
            default:
                hub.fail(peer, method, mId, StandInServer.ILLEGAL_OPERATION, "not served by the stand-in: " + method);
                return;
        }
        hub.fail(peer, method, mId, StandInServer.ILLEGAL_OPERATION, "not allowed now");
    }

    /** The props bar's calls: the time card lengthens the running speech, the vote card shows the votes so far. */
    private void propsBar(Seat seat, String method, long mId) {
        Hub.Peer peer = seat.player.peer;
        long accid = seat.player.accid;
        switch (method) {
            case "/werewolf/getUsedTimeCard": {
                Map<String, Object> payload = new LinkedHashMap<>();
                payload.put("count", props.usedTimeCards());
                hub.ok(peer, method, mId, payload);
                return;
            }
            case "/werewolf/addtime": {
                int refused = phase != Phase.TALK || speaker == null ? Props.WOLF_FORBIDDEN : props.payTimeCard(accid);
                if (refused != 0) {
                    hub.fail(peer, method, mId, refused, "time card refused");
                    return;
                }
                hub.ok(peer, method, mId, null);
                long ms = left() + Props.ADDED_MS;
                step(Phase.TALK, ms, onStepEnd);
                Map<String, Object> added = Hub.timed(ms);
                added.put("cardOwnerId", seat.avatarId);
                added.put("leftTime", Props.ADDED_MS);
                added.put("cardEffected", speaker.avatarId);
                added.put("useCount", props.usedTimeCards());
                broadcast("/room/broadcast/wolf/add_speak_time", added);
                return;
            }
            case "/werewolf/isshow":
            case "/werewolf/isStudentShow":
                if (props.hasVoteCard(accid)) {
                    hub.ok(peer, method, mId, null);
                } else {
                    hub.fail(peer, method, mId, StandInServer.ILLEGAL_OPERATION, "no vote card bought in this game");
                }
                return;
            default: {
                int refused = props.payVoteCard(accid);
                if (refused != 0) {
                    // no text of its own: the app tells the code's (too few coins)
                    hub.fail(peer, method, mId, refused, null);
                    return;
                }
                Map<String, Object> payload = new LinkedHashMap<>();
                payload.put("votes", log.votes);
                payload.put("policeVotes", log.policeVotes);
                payload.put("drawVotes", log.drawVotes);
                payload.put("transferBadgeActions", log.transferBadgeActions);
                payload.put("policeId", police);
                hub.ok(peer, method, mId, payload);
            }
        }
    }
}
