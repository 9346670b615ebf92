/*
 * Stand-in for the game server's version info (/version/info, part of StandInServer, which see):
 * the release published to it, read at each call from the properties file the setting
 * "standin.release" names: now (the newest version code), min (the oldest still allowed), desc
 * (its notes, lines split by '|'), url (where the package is) and md5 (the package's). With
 * nothing published (no setting, no file) it offers none: version 0, no address.
 */
package com.netease.pangu.werewolf.standin.server;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

final class Release {
    static final String FILE_PROPERTY = "standin.release";

    private Release() {
    }

    /** The payload of /version/info. */
    static Map<String, Object> published() {
        Properties release = new Properties();
        String file = System.getProperty(FILE_PROPERTY);
        if (file != null) {
            try (Reader in = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
                release.load(in);
            } catch (IOException e) {
                StandInServer.log("release not read: " + e);
            }
        }
        String desc = release.getProperty("desc", "");
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("min", Integer.parseInt(release.getProperty("min", "0")));
        payload.put("now", Integer.parseInt(release.getProperty("now", "0")));
        payload.put("desc", desc.isEmpty() ? new String[0] : desc.split("\\|"));
        payload.put("md5", release.getProperty("md5", ""));
        payload.put("url", release.getProperty("url", ""));
        return payload;
    }
}
