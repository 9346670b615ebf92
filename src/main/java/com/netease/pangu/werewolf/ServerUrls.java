package com.netease.pangu.werewolf;

/**
 * Addresses of the game's web services. The system property "werewolf.server" (read on every
 * call), e.g. "http://127.0.0.1:8080", moves them all under that address for runs and tests:
 * the API at its root, the rest at /lrs, /legal.html, /announcement and /feedback.
 */
public final class ServerUrls {
    public static final String SERVER_PROPERTY = "werewolf.server";

    private static final String API_URL = "https://api.game.example";
    private static final String LRS_URL = "https://www.game.example";
    private static final String LEGAL_URL = "https://www.game.example/legal.html";
    private static final String ANNOUNCEMENT_URL = "https://www.game.example/announcement";
    private static final String FEEDBACK_URL = "https://api.game.example/feedback";

    private ServerUrls() {
    }

    private static String local() {
        String base = System.getProperty(SERVER_PROPERTY);
        if (base == null || base.trim().isEmpty()) {
            return null;
        }
        base = base.trim();
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    public static String getApiUrl() {
        String base = local();
        return base != null ? base : API_URL;
    }

    public static String getLrsUrl() {
        String base = local();
        return base != null ? base + "/lrs" : LRS_URL;
    }

    public static String getLegalUrl() {
        String base = local();
        return base != null ? base + "/legal.html" : LEGAL_URL;
    }

    public static String getAnnouncementUrl() {
        String base = local();
        return base != null ? base + "/announcement" : ANNOUNCEMENT_URL;
    }

    public static String getFeedbackUrl() {
        String base = local();
        return base != null ? base + "/feedback" : FEEDBACK_URL;
    }
}
