/*
 * Stand-in for the game server's notices (part of StandInServer, which see): what the operators
 * published, newest last, each with its time. publish() adds one (StandInServer.publishNotice, and
 * at start each line "title|text" of the file the setting "standin.notices" names);
 * /user/anno/index answers the time of the newest (timetag, 0 with none), which lights home's
 * notice dot until the user has read up to it.
 * Safe from any thread.
 */
package com.netease.pangu.werewolf.standin.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Notices {
    static final String FILE_PROPERTY = "standin.notices";

    /** One published notice. */
    static final class Notice {
        final String title, text;
        final long time;

        Notice(String title, String text, long time) {
            this.title = title;
            this.text = text;
            this.time = time;
        }
    }

    private final List<Notice> notices = new ArrayList<>();

    /** The notices of the file the setting names, if any. */
    Notices() {
        String file = System.getProperty(FILE_PROPERTY);
        if (file == null) {
            return;
        }
        try {
            for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
                int bar = line.indexOf('|');
                if (bar > 0) {
                    publish(line.substring(0, bar), line.substring(bar + 1));
                }
            }
        } catch (IOException e) {
            StandInServer.log("notices not read: " + e);
        }
    }

    /** Publishes a notice now; its time is after every earlier one's. */
    synchronized Notice publish(String title, String text) {
        long time = System.currentTimeMillis();
        if (!notices.isEmpty()) {
            time = Math.max(time, notices.get(notices.size() - 1).time + 1);
        }
        Notice notice = new Notice(title, text, time);
        notices.add(notice);
        return notice;
    }

    /** The notices published so far, oldest first. */
    synchronized List<Notice> list() {
        return new ArrayList<>(notices);
    }

    /** The answer content of a notice call, or null when the path is not one. */
    Map<String, Object> handle(String method) {
        if (!"/user/anno/index".equals(method)) {
            return null;
        }
        List<Notice> all = list();
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("timetag", all.isEmpty() ? 0 : all.get(all.size() - 1).time);
        return StandInServer.ok(payload);
    }
}
