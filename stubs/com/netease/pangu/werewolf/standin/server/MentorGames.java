/*
 * Stand-in for the game server's mentor game (part of StandInServer, which see): an apprentice at
 * his table invites his mentor (/werewolf/inviteTeacher: the mentor, online and at no table, gets
 * /room/private/wolf/join_st with the apprentice's account and nick); the mentor accepts
 * (/user/st/game/accept: the game as the apprentice's seat sees it, the mentor its watcher from then
 * on, who gets whatever the seat gets) and takes the game up with /match/restore (the seat's recover
 * push, as the mentor: his own avatar id, the apprentice's seat and role, the pair in stMap); then
 * both get /room/broadcast/wolf/join_st_info. Holding and letting go of the talk button
 * (/werewolf/holdStSpeak, /werewolf/releaseStSpeak) gives both sides st_speak_hold_flag /
 * st_speak_release_flag with the speaker's avatar id; the voice goes over the table's channel, which
 * the mentor joins from the room of the recover push. /werewolf/isStudentShow answers the watcher's
 * props bar (whether his apprentice opened the show-vote card in the game: Props);
 * /werewolf/start from the mentor ends his watch (/room/broadcast/wolf/st_exit to both).
 * Used on the Hub's thread only, so it needs no locks.
 */
package com.netease.pangu.werewolf.standin.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class MentorGames {
    /** The app's Role code of a mentor watching his apprentice's game. */
    static final int MENTOR = 101;

    /** An apprentice's seat at a table: what an invite offers and a watch watches. */
    private static final class Place {
        final Table table;
        final Table.Seat seat;

        Place(Table table, Table.Seat seat) {
            this.table = table;
            this.seat = seat;
        }
    }

    private final Hub hub;
    /** Each mentor's open invite, by his account. */
    private final Map<Long, Place> invites = new HashMap<>();
    /** Each watching mentor's place, by his account. */
    private final Map<Long, Place> watches = new HashMap<>();

    MentorGames(Hub hub) {
        this.hub = hub;
    }

    /** Serves the route when it is one of the mentor game's (true), else leaves it to the Hub. */
    boolean handle(Hub.Peer peer, String method, long mId, Map<String, Object> content) {
        long accid = peer.account.accid;
        Place watch = watches.get(accid);
        switch (method) {
            case "/werewolf/inviteTeacher":
                invite(peer, method, mId);
                return true;
            case "/user/st/game/accept":
                accept(peer, method, mId, Hub.number(content, "student"));
                return true;
            case "/match/restore":
                if (watch == null) {
                    return false;
                }
                hub.ok(peer, method, mId, null);
                recover(peer, watch);
                return true;
            case "/werewolf/start":
                if (watch == null) {
                    return false;
                }
                hub.ok(peer, method, mId, null);
                exit(accid, watch);
                return true;
            case "/werewolf/holdStSpeak":
            case "/werewolf/releaseStSpeak":
                speak(peer, method, mId, watch, method.endsWith("holdStSpeak"));
                return true;
            case "/werewolf/isStudentShow":
                // the props bar of the mentor watching a game asks whether his apprentice opened
                // the show-vote card in it
                if (watch == null) {
                    return false;
                }
                if (watch.table.props.hasVoteCard(watch.seat.player.accid)) {
                    hub.ok(peer, method, mId, null);
                } else {
                    hub.fail(peer, method, mId, StandInServer.ILLEGAL_OPERATION, "the apprentice opened no show-vote card");
                }
                return true;
            default:
                return false;
        }
    }

    private void invite(Hub.Peer peer, String method, long mId) {
        Table table = peer.table;
        Table.Seat seat = table == null ? null : table.seatOf(peer.account.accid);
        long teacher = hub.mentorships.mentor(peer.account.accid);
        Hub.Peer mentor = hub.peerOf(teacher);
        Place watching = watches.get(teacher);
        if (seat == null || !table.running()) {
            hub.fail(peer, method, mId, StandInServer.ILLEGAL_OPERATION, "not in a game");
        } else if (teacher == 0) {
            hub.fail(peer, method, mId, StandInServer.ILLEGAL_OPERATION, "no mentor");
        } else if (mentor == null || mentor.table != null || (watching != null && watching.table.running())) {
            hub.fail(peer, method, mId, StandInServer.ILLEGAL_OPERATION, "mentor not free");
        } else if (seat.watcher != null) {
            hub.fail(peer, method, mId, StandInServer.ILLEGAL_OPERATION, "mentor already here");
        } else {
            invites.put(teacher, new Place(table, seat));
            hub.ok(peer, method, mId, null);
            Map<String, Object> join = new LinkedHashMap<>();
            join.put("student", peer.account.accid);
            join.put("nickName", peer.account.nick);
            hub.push(mentor, "/room/private/wolf/join_st", join);
        }
    }

    /**
     * The mentor takes up his apprentice's invite: he watches that seat from now on, and gets the
     * game as it sees it with the role card's time, after which his app asks for the recover.
     */
    @SuppressWarnings("unchecked")
    private void accept(Hub.Peer peer, String method, long mId, long student) {
        Place place = invites.get(peer.account.accid);
        if (place == null || place.seat.player.accid != student || !place.table.running()
                || place.seat.watcher != null || peer.table != null) {
            hub.fail(peer, method, mId, StandInServer.ILLEGAL_OPERATION, "the invite is no longer open");
            return;
        }
        invites.remove(peer.account.accid);
        watches.put(peer.account.accid, place);
        // his avatar in the game is his account: the app looks each side's partner up by avatar
        // id and uses what it finds as the partner's account (the voice channel's member)
        place.seat.watcher = peer;
        Map<String, Object> recover = view(place);
        // the apprentice's role card is shown for as long as a phase's result
        Map<String, Object> payload = Hub.timed(hub.timing.result);
        payload.putAll(place.table.gameInfo(place.seat));
        payload.putAll((Map<String, Object>) recover.get("record"));
        payload.put("avatarId", place.seat.watcher.account.accid);
        Hub.Peer apprentice = place.seat.player.peer;
        payload.put("teamId", apprentice != null && apprentice.team != null ? apprentice.team.teamId : 0);
        payload.put("recoverMsg", recover.get("recoverMsg"));
        hub.ok(peer, method, mId, payload);
    }

    /**
     * The seat's recover as its mentor sees it: his avatar id, the apprentice's seat and role, and
     * the pair both ways (the apprentice's avatar to the mentor's, the mentor's to the apprentice's
     * account).
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> view(Place place) {
        Map<String, Object> recover = place.table.recoverOf(place.seat);
        recover.put("avatarId", place.seat.watcher.account.accid);
        Map<String, Object> record = (Map<String, Object>) recover.get("record");
        record.put("role", MENTOR);
        record.put("studentId", place.seat.avatarId);
        record.put("studentRole", place.seat.role);
        Map<String, Object> pairs = new LinkedHashMap<>();
        pairs.put(String.valueOf(place.seat.avatarId), place.seat.watcher.account.accid);
        pairs.put(String.valueOf(place.seat.watcher.account.accid), place.seat.player.accid);
        recover.put("stMap", pairs);
        Map<String, Object> last = (Map<String, Object>) recover.get("recoverMsg");
        if (last != null && "/room/private/wolf/start".equals(last.get("rpcMethod"))) {
            // the deal's role card is the seat's own: a mentor comes in after it
            recover.put("recoverMsg", null);
        }
        return recover;
    }

    /** The mentor's game screen (his socket now) takes the game up; then both sides are told he joined. */
    private void recover(Hub.Peer peer, Place watch) {
        watch.seat.watcher = peer;
        hub.push(peer, "/room/private/wolf/recover", view(watch));
        Map<String, Object> join = new LinkedHashMap<>();
        // as the app reads it: "student" the mentor's account, "teacherAccid" the apprentice's avatar
        join.put("student", peer.account.accid);
        join.put("teacherAccid", watch.seat.avatarId);
        join.put("teacherAvatarId", watch.seat.watcher.account.accid);
        toBoth(watch, "/room/broadcast/wolf/join_st_info", join);
    }

    private void exit(long accid, Place watch) {
        watches.remove(accid);
        Map<String, Object> exit = new LinkedHashMap<>();
        exit.put("studentId", watch.seat.avatarId);
        exit.put("teacherId", watch.seat.watcher.account.accid);
        toBoth(watch, "/room/broadcast/wolf/st_exit", exit);
        watch.seat.watcher = null;
    }

    /** Either side of a watched seat holds or lets go of the talk button: both get the flag. */
    private void speak(Hub.Peer peer, String method, long mId, Place watch, boolean hold) {
        Table.Seat seat = peer.table == null ? null : peer.table.seatOf(peer.account.accid);
        Place place = watch != null ? watch : seat != null && seat.watcher != null ? new Place(peer.table, seat) : null;
        if (place == null) {
            hub.fail(peer, method, mId, StandInServer.ILLEGAL_OPERATION, "no mentor game");
            return;
        }
        hub.ok(peer, method, mId, null);
        Map<String, Object> flag = new LinkedHashMap<>();
        flag.put("avatarId", watch != null ? place.seat.watcher.account.accid : place.seat.avatarId);
        flag.put("isTeacher", watch != null);
        toBoth(place, hold ? "/room/private/wolf/st_speak_hold_flag" : "/room/private/wolf/st_speak_release_flag", flag);
    }

    private void toBoth(Place place, String method, Map<String, Object> content) {
        Hub.Peer apprentice = place.seat.player.peer;
        if (apprentice != null && apprentice.table == place.table) {
            hub.push(apprentice, method, content);
        }
        hub.push(place.seat.watcher, method, content);
    }
}
