/*
 * Stand-in for the game server's mentorships (part of StandInServer, which see), kept in memory:
 * - applications: a mentor application goes account to account as an IM notice (the IM stand-in
 *   copies every notice here, ServerSide), or is sent here (/user/st/teacher/apply); an apprentice
 *   application is sent here (/user/st/student/apply); the ones sent here are refused while the
 *   one to be apprentice has a mentor, else passed on as that notice on the applicant's behalf;
 * - an application answered "accept" by its IM notice makes the mentorship (the one asked to be
 *   apprentice, or the applicant for a mentor, becomes the student), if the student has no
 *   mentor yet;
 * - /user/st/mime: the account's mentor and apprentices; /user/st/{teacher,student}/break and
 *   /finish end a mentorship with the account's mentor or one apprentice and tell the other side
 *   by IM notice; finishing needs the apprentice's graduation task done;
 * - /user/wolf/chushi/list: the graduation task, GRADUATE_GAMES games played since the
 *   mentorship was made;
 * - mentor rewards (/user/wolf/stReward/list, /receive): each side of a mentorship not broken
 *   before graduating has its graduation reward (GRADUATE_COIN), claimable once it graduated,
 *   once per side, paid into the account's Cards; states as Rewards' (0 not reached, 1 ready to
 *   claim, 2 claimed).
 * Statuses as the app reads them (LoopResult): 1 normal, 2 broken, 3 finished, 4 finished then broken.
 * Used on the Hub's thread only, so it needs no locks.
 */
package com.netease.pangu.werewolf.standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.netease.nimlib.sdk.local.ServerSide;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Mentorships {
    static final int NORMAL = 1, BREAK = 2, FINISH = 3, FINISH_BREAK = 4;
    /** The app's MessageType codes of the mentor notices. */
    static final int APPLY_TEACHER = 2, APPLY_STUDENT = 3, ACCEPT_TEACHER_APPLY = 4, ACCEPT_STUDENT_APPLY = 5,
            DENY_TEACHER_APPLY = 6, DENY_STUDENT_APPLY = 7, BREAK_TEACHER = 8, BREAK_STUDENT = 9,
            FINISH_TEACHER = 10, FINISH_STUDENT = 11;
    static final int GRADUATE_GAMES = 10, GRADUATE_COIN = 100;

    /** One mentorship. */
    private static final class Bond {
        final long id, teacher, student;
        int status = NORMAL;
        int games;
        /** Whether each side took its graduation reward. */
        boolean teacherClaimed, studentClaimed;

        Bond(long id, long teacher, long student) {
            this.id = id;
            this.teacher = teacher;
            this.student = student;
        }

        Map<String, Object> toMap(long other) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("accid", other);
            map.put("status", status);
            map.put("isFinish", games >= GRADUATE_GAMES);
            return map;
        }
    }

    private final StandInServer server;
    private final Cards cards;
    private final Gson gson = new Gson();
    private final List<Bond> bonds = new ArrayList<>();
    /** Applications waiting for an answer: applicant, target and the notice type. */
    private final Set<String> applications = new HashSet<>();

    Mentorships(StandInServer server, Cards cards) {
        this.server = server;
        this.cards = cards;
    }

    private static String application(long applicant, long target, int type) {
        return applicant + ">" + target + ":" + type;
    }

    /** The mentorship of that pair still listed (not broken while normal), newest first. */
    private Bond bond(long teacher, long student) {
        for (int i = bonds.size() - 1; i >= 0; i--) {
            Bond bond = bonds.get(i);
            if (bond.teacher == teacher && bond.student == student && bond.status != BREAK) {
                return bond;
            }
        }
        return null;
    }

    private Bond mentorOf(long student) {
        for (int i = bonds.size() - 1; i >= 0; i--) {
            Bond bond = bonds.get(i);
            if (bond.student == student && bond.status != BREAK) {
                return bond;
            }
        }
        return null;
    }

    /** Whether the account has a mentor (a mentorship not ended by a break after graduating). */
    boolean hasMentor(long student) {
        Bond current = mentorOf(student);
        return current != null && current.status != FINISH_BREAK;
    }

    /** The account's mentor (as hasMentor counts one), or 0. */
    long mentor(long student) {
        return hasMentor(student) ? mentorOf(student).teacher : 0;
    }

    /** Whether the account has a graduation reward ready to claim. */
    boolean claimable(long accid) {
        for (Bond bond : bonds) {
            if ((bond.status == FINISH || bond.status == FINISH_BREAK)
                    && ((bond.teacher == accid && !bond.teacherClaimed) || (bond.student == accid && !bond.studentClaimed))) {
                return true;
            }
        }
        return false;
    }

    /** A human player's game ended: it counts for the graduation of a current apprentice. */
    void gameOver(long accid) {
        for (Bond bond : bonds) {
            if (bond.student == accid && bond.status == NORMAL) {
                bond.games++;
            }
        }
    }

    /** The IM stand-in's copy of a notice one account sent another. */
    @SuppressWarnings("unchecked")
    void onNotice(String from, String to, String content) {
        long sender, receiver;
        Map<String, Object> json;
        try {
            sender = Long.parseLong(from);
            receiver = Long.parseLong(to);
            json = gson.fromJson(content, Map.class);
        } catch (NumberFormatException | JsonSyntaxException e) {
            return;
        }
        if (json == null) {
            return;
        }
        switch ((int) Hub.number(json, "type")) {
            case APPLY_TEACHER:
                applications.add(application(sender, receiver, APPLY_TEACHER));
                break;
            case APPLY_STUDENT:
                applications.add(application(sender, receiver, APPLY_STUDENT));
                break;
            case ACCEPT_TEACHER_APPLY:
                // the receiver asked the sender to be its mentor
                if (applications.remove(application(receiver, sender, APPLY_TEACHER))) {
                    make(sender, receiver);
                }
                break;
            case ACCEPT_STUDENT_APPLY:
                // the receiver asked the sender to be its apprentice
                if (applications.remove(application(receiver, sender, APPLY_STUDENT))) {
                    make(receiver, sender);
                }
                break;
            case DENY_TEACHER_APPLY:
                applications.remove(application(receiver, sender, APPLY_TEACHER));
                break;
            case DENY_STUDENT_APPLY:
                applications.remove(application(receiver, sender, APPLY_STUDENT));
                break;
            default:
                break;
        }
    }

    private void make(long teacher, long student) {
        if (teacher != student && !hasMentor(student)) {
            bonds.add(new Bond(bonds.size() + 1, teacher, student));
        }
    }

    private void notice(long from, long to, int type, String text) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("text", text);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("type", type);
        json.put("content", body);
        ServerSide.sendNotification(String.valueOf(from), String.valueOf(to), gson.toJson(json));
    }

    private String nick(long accid) {
        StandInServer.Account account = server.account(accid);
        return account == null ? String.valueOf(accid) : account.nick;
    }

    /** The answer content of a mentorship call, or null when the path is not one. */
    Map<String, Object> handle(long accid, String method, Map<String, Object> content) {
        switch (method) {
            case "/user/st/student/apply":
            case "/user/st/teacher/apply": {
                // asking "to" to be the account's apprentice (student/apply) or its mentor (teacher/apply)
                boolean forMentor = method.contains("teacher");
                long to = Hub.number(content, "to");
                StandInServer.Account target = server.account(to);
                if (target == null || to == accid) {
                    return StandInServer.fail(StandInServer.USER_NOT_EXIST, "no such account");
                }
                if ((target.bits & (forMentor ? StandInServer.SHIELD_TEACHER_APPLY : StandInServer.SHIELD_STUDENT_APPLY)) != 0) {
                    return StandInServer.fail(StandInServer.ILLEGAL_OPERATION,
                            forMentor ? "takes no mentor applications" : "takes no apprentice applications");
                }
                if (hasMentor(forMentor ? accid : to)) {
                    // one mentor at a time
                    return StandInServer.fail(StandInServer.ILLEGAL_OPERATION, "already has a mentor");
                }
                int type = forMentor ? APPLY_TEACHER : APPLY_STUDENT;
                applications.add(application(accid, to, type));
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("text", content.get("msg") instanceof String ? content.get("msg") : "");
                body.put("source", content.get("source") instanceof String ? content.get("source") : "");
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("type", type);
                json.put("content", body);
                ServerSide.sendNotification(String.valueOf(accid), String.valueOf(to), gson.toJson(json));
                return StandInServer.ok(null);
            }
            case "/user/st/mime": {
                Map<String, Object> payload = new LinkedHashMap<>();
                Bond mentor = mentorOf(accid);
                if (mentor != null) {
                    payload.put("teacher", mentor.toMap(mentor.teacher));
                }
                List<Object> students = new ArrayList<>();
                for (Bond bond : bonds) {
                    if (bond.teacher == accid && bond.status != BREAK) {
                        students.add(bond.toMap(bond.student));
                    }
                }
                payload.put("students", students);
                return StandInServer.ok(payload);
            }
            case "/user/st/teacher/break":
            case "/user/st/student/break": {
                long to = Hub.number(content, "to");
                boolean withMentor = method.contains("teacher");
                Bond bond = withMentor ? bond(to, accid) : bond(accid, to);
                if (bond == null || bond.status == FINISH_BREAK) {
                    return StandInServer.fail(StandInServer.ILLEGAL_OPERATION, "no such mentorship");
                }
                bond.status = bond.status == FINISH ? FINISH_BREAK : BREAK;
                notice(accid, to, withMentor ? BREAK_TEACHER : BREAK_STUDENT, nick(accid) + "与你解除了师徒关系");
                return StandInServer.ok(null);
            }
            case "/user/st/teacher/finish":
            case "/user/st/student/finish": {
                long to = Hub.number(content, "to");
                boolean withMentor = method.contains("teacher");
                Bond bond = withMentor ? bond(to, accid) : bond(accid, to);
                if (bond == null || bond.status != NORMAL) {
                    return StandInServer.fail(StandInServer.ILLEGAL_OPERATION, "no such mentorship");
                }
                if (bond.games < GRADUATE_GAMES) {
                    return StandInServer.fail(StandInServer.ILLEGAL_OPERATION, "graduation task not done");
                }
                bond.status = FINISH;
                notice(accid, to, withMentor ? FINISH_TEACHER : FINISH_STUDENT, nick(bond.student) + "出师了");
                return StandInServer.ok(null);
            }
            case "/user/wolf/chushi/list": {
                // type 1: the account's own task as apprentice; type 2: the task of its apprentice "student"
                Bond bond = Hub.number(content, "type") == 2
                        ? bond(Hub.number(content, "accid"), Hub.number(content, "student"))
                        : mentorOf(Hub.number(content, "accid"));
                List<Object> tasks = new ArrayList<>();
                if (bond != null) {
                    Map<String, Object> task = new LinkedHashMap<>();
                    task.put("id", 1);
                    task.put("name", "拜师后完成" + GRADUATE_GAMES + "局游戏");
                    task.put("coin", GRADUATE_COIN);
                    task.put("count", Math.min(bond.games, GRADUATE_GAMES));
                    task.put("needCount", GRADUATE_GAMES);
                    task.put("isFinish", bond.games >= GRADUATE_GAMES);
                    task.put("sortIndex", 1);
                    tasks.add(task);
                }
                return StandInServer.ok(tasks);
            }
            case "/user/wolf/stReward/list": {
                // one row per mentorship the account has (as mentor or apprentice): its graduation reward
                List<Object> rows = new ArrayList<>();
                for (Bond bond : bonds) {
                    boolean asMentor = bond.teacher == accid;
                    if ((asMentor || bond.student == accid) && bond.status != BREAK) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("id", bond.id);
                        row.put("name", asMentor ? "徒弟" + nick(bond.student) + "出师" : "拜师" + nick(bond.teacher) + "后出师");
                        row.put("coin", GRADUATE_COIN);
                        boolean graduated = bond.status == FINISH || bond.status == FINISH_BREAK;
                        boolean claimed = asMentor ? bond.teacherClaimed : bond.studentClaimed;
                        row.put("state", claimed ? 2 : graduated ? 1 : 0);
                        row.put("extra", "");
                        rows.add(row);
                    }
                }
                Map<String, Object> payload = new LinkedHashMap<>();
                payload.put("stRewardRecords", rows);
                return StandInServer.ok(payload);
            }
            case "/user/wolf/stReward/receive": {
                long id = Hub.number(content, "stId");
                for (Bond bond : bonds) {
                    boolean graduated = bond.status == FINISH || bond.status == FINISH_BREAK;
                    if (bond.id != id || !graduated) {
                        continue;
                    }
                    if (bond.teacher == accid && !bond.teacherClaimed) {
                        bond.teacherClaimed = true;
                    } else if (bond.student == accid && !bond.studentClaimed) {
                        bond.studentClaimed = true;
                    } else {
                        break;
                    }
                    cards.earn(accid, GRADUATE_COIN);
                    Map<String, Object> payload = new LinkedHashMap<>();
                    payload.put("receiveCoin", GRADUATE_COIN);
                    return StandInServer.ok(payload);
                }
                return StandInServer.fail(StandInServer.ILLEGAL_OPERATION, "nothing to claim");
            }
            default:
                return null;
        }
    }
}
