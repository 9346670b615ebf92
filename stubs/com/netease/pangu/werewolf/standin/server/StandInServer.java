/*
 * Stand-in for the game's own servers (the account API and the game socket), which can't be had.
 * A small server on this machine that speaks the app's protocol and nothing more:
 * - HTTP on 127.0.0.1:<port> (com.sun.net.httpserver), answers {"code":1,"payload":..,"message":..}:
 *   /version/info (the release published to it: Release), /conf/common, /account/captcha,
 *   /account/register, /account/login/phone, /account/login/captcha, /account/login/wechat,
 *   /account/login/qq, /account/checknick, /util/location (Places), /feedback, and the plain pages
 *   /announcement (the notices) and /legal.html; register and the phone login take the password
 *   in a POSTed form body, never in the url; the logins answer
 *   {uinfo, link} where link.url is this server's own ws://127.0.0.1:<wsPort>/ address. Each
 *   login and profile change is given to the IM server too (its users see the name and avatar).
 * - the game socket (WsServer): envelope {rpcMethod, mId, content}; see Hub and Table (the mentor
 *   and apprentice lists come from the accounts here: listAccounts; the mentorships: Mentorships).
 * - the upload storage (StorageServer, getStorageUrl(): the app's setting nos.server.url), whose
 *   one-use tokens the socket's /user/nos/tokens hands out.
 * - the voice channels' channel-info server (ChannelServer, getRtcUrl(): the app's setting
 *   nrtc.server.url), which the RTC SDK asks before it joins the channel a team or game names.
 * Accounts live in memory while it runs. There is no SMS here: a captcha asked for a phone is
 * CAPTCHA_CODE, the code the app's own test bots log in with (AiMatchManager), and is written to
 * the log.
 * Point the app at it with the system property "werewolf.server" = getBaseUrl() (ServerUrls).
 * Run it alone: java ...StandInServer [port]; in-process: StandInServer.start(port) (0 = free).
 */
package com.netease.pangu.werewolf.standin.server;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.local.ServerSide;
import com.netease.nrtc.server.ChannelServer;
import com.netease.proxy.server.StorageServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class StandInServer {
    public static final String CAPTCHA_CODE = "1234";
    /** An account's request settings: no friend requests, no mentor requests, no apprentice requests. */
    static final int SHIELD_FRIEND = 1, SHIELD_TEACHER_APPLY = 2, SHIELD_STUDENT_APPLY = 4;
    /** Codes of the app's BusinessCode. */
    static final int SUCC = 1, FAILED = 0, ILLEGAL_OPERATION = 3, NOT_LOGINED = 4, USER_NOT_EXIST = 8,
            PASS_ERROR = 9, USER_EXIST = 10, CAPTCHA_ERROR = 11, NICK_INVALID = 12, PARAM_ERROR = 14;

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final WsServer ws;
    /** Where the app uploads (avatars, log zips) with the tokens the socket's /user/nos/tokens hands out. */
    private final StorageServer storage;
    /** Where the RTC SDK gets the voice channels' ids before it joins them. */
    private final ChannelServer rtc;
    final Hub hub;
    /** The notices the operators published (publishNotice, and the file of the setting "standin.notices"). */
    final Notices notices = new Notices();

    private final Map<String, Account> byPhone = new HashMap<>();
    private final Map<String, Account> byLogin = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();
    /**
     * Account ids are unique in the process, not per server: the IM stand-in keeps its accounts
     * (the game account ids, each bound to its first token) for the whole process.
     */
    private static long nextAccId = 10001;

    /** One kept user. */
    static final class Account {
        long accid;
        String phone = "";
        String nick = "";
        String headImg = "";
        int sex;
        String birth = "";
        String loc = "";
        String passwordMd5;
        String token;
        /** Request settings, as the app's Flags: SHIELD_FRIEND, SHIELD_TEACHER_APPLY, SHIELD_STUDENT_APPLY. */
        int bits;
        /** Set once the account has authenticated on the socket: its first auth is a first login. */
        boolean authed;

        Map<String, Object> toMap() {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("accid", accid);
            map.put("nick", nick);
            map.put("headImg", headImg);
            map.put("sex", sex);
            map.put("birth", birth);
            map.put("loc", loc);
            map.put("phone", phone);
            map.put("token", token);
            return map;
        }
    }

    private StandInServer(int port, Hub.Timing timing) throws IOException {
        hub = new Hub(this, timing);
        storage = StorageServer.start(0);
        rtc = ChannelServer.start(0);
        ws = new WsServer(0, hub);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(2, r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the game's usual phase lengths. */
    public static StandInServer start(int port) throws IOException {
        return start(port, Hub.Timing.normal());
    }

    /** As start(port), every phase lasting phaseMs (tests). */
    public static StandInServer start(int port, long phaseMs) throws IOException {
        return start(port, Hub.Timing.uniform(phaseMs));
    }

    static StandInServer start(int port, Hub.Timing timing) throws IOException {
        return new StandInServer(port, timing);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = start(port);
        System.out.println("stand-in game server: " + server.getBaseUrl() + "  socket " + server.getSocketUrl()
                + "  (run the app with -D" + "werewolf.server=" + server.getBaseUrl()
                + " -Dnos.server.url=" + server.getStorageUrl() + " -Dnrtc.server.url=" + server.getRtcUrl() + ")");
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                server.stop();
                return;
            }
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public String getSocketUrl() {
        return "ws://127.0.0.1:" + ws.getPort() + "/";
    }

    /** The operators' "send us your logs" to the client of accid: it uploads them and posts a feedback. */
    public void requestLogs(long accid) {
        hub.requestLogs(accid);
    }

    /**
     * The operators publish a notice: home's notice dot lights until it is read, the notice page lists
     * it, and the official account sends it to every kept account (OfficialAccount).
     */
    public synchronized void publishNotice(String title, String text) {
        notices.publish(title, text);
        for (Map<String, Account> accounts : Arrays.asList(byPhone, byLogin)) {
            for (Account account : accounts.values()) {
                OfficialAccount.publish(account.accid, text, "", getBaseUrl() + "/announcement");
            }
        }
    }

    /** The network drops the socket of accid's client, which reconnects by itself. */
    public void dropSocket(long accid) {
        hub.dropSocket(accid);
    }

    /** The bodies of the feedback posted so far. */
    public synchronized List<String> getFeedback() {
        return new ArrayList<>(feedback);
    }

    /** The upload server's address: the app's setting nos.server.url. */
    public String getStorageUrl() {
        return storage.getBaseUrl();
    }

    /** The channel-info server's address: the app's setting nrtc.server.url. */
    public String getRtcUrl() {
        return rtc.getBaseUrl();
    }

    /** count one-object upload tokens of the storage server, as the NosTokens reply lists them. */
    List<Map<String, Object>> uploadTokens(int count) {
        List<Map<String, Object>> tokens = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String name = UUID.randomUUID().toString().replace("-", "");
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("name", name);
            token.put("token", storage.issueToken("werewolf", name));
            token.put("bucket", "werewolf");
            token.put("expireAt", System.currentTimeMillis() + 24L * 3600 * 1000);
            tokens.add(token);
        }
        return tokens;
    }

    public void stop() {
        http.stop(0);
        ws.stop();
        hub.stop();
        storage.stop();
        rtc.stop();
    }

    static void log(String text) {
        System.out.println("[stand-in] " + text);
    }

    // ---- accounts ----

    /**
     * The WeChat user a sign-in code was issued for, which WeChat's server would tell: the WeChat
     * stand-in's one-time codes are "<user>.<nonce>" (LocalWXAPI).
     */
    static String weChatUser(String code) {
        int dot = code.indexOf('.');
        return dot > 0 ? code.substring(0, dot) : code;
    }

    synchronized Account accountByToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    /**
     * /user/update: sets the profile fields the content carries; a nick another account holds is
     * refused. Answers the account's new user map, or null when refused.
     */
    synchronized Map<String, Object> updateUser(Account account, Map<String, Object> content) {
        Object nick = content.get("nick");
        if (nick instanceof String && !nick.equals(account.nick)) {
            if (blank((String) nick) || nickTaken((String) nick)) {
                return null;
            }
            account.nick = (String) nick;
        }
        if (content.get("headImg") instanceof String) {
            account.headImg = (String) content.get("headImg");
        }
        if (content.get("birth") instanceof String) {
            account.birth = (String) content.get("birth");
        }
        if (content.get("sex") instanceof Number) {
            account.sex = ((Number) content.get("sex")).intValue();
        }
        profileToIm(account);
        return account.toMap();
    }

    /**
     * The accounts other than self and those with the shield bit set, oldest first, as the JSON
     * strings the mentor and apprentice lists carry: page offset (of limit rows each), only the given sex when one is given (not 0)
     * and only those whose place holds loc when one is given.
     */
    synchronized List<String> listAccounts(long self, int offset, int limit, Object sex, Object loc, int shield) {
        int wanted = sex instanceof Number ? ((Number) sex).intValue() : 0;
        String place = loc instanceof String ? (String) loc : "";
        List<Account> all = new ArrayList<>(byPhone.values());
        all.addAll(byLogin.values());
        all.sort((a, b) -> Long.compare(a.accid, b.accid));
        List<String> rows = new ArrayList<>();
        int skip = Math.max(offset, 0) * Math.max(limit, 0);
        for (Account account : all) {
            if (account.accid == self || (account.bits & shield) != 0 || (wanted != 0 && account.sex != wanted)
                    || (!place.isEmpty() && (account.loc == null || !account.loc.contains(place)))) {
                continue;
            }
            if (skip > 0) {
                skip--;
            } else if (rows.size() < limit) {
                Map<String, Object> row = account.toMap();
                row.remove("token");
                row.remove("phone");
                rows.add(gson.toJson(row));
            }
        }
        return rows;
    }

    /** The kept account with that id, or null. */
    synchronized Account account(long accid) {
        for (Map<String, Account> accounts : Arrays.asList(byPhone, byLogin)) {
            for (Account account : accounts.values()) {
                if (account.accid == accid) {
                    return account;
                }
            }
        }
        return null;
    }

    private static synchronized long nextAccountId() {
        return nextAccId++;
    }

    /** Sets or clears one of the account's request settings (Account.bits). */
    synchronized void setShield(Account account, int bit, boolean on) {
        account.bits = on ? account.bits | bit : account.bits & ~bit;
    }

    private Account newAccount(String phone, String nick) {
        Account account = new Account();
        account.accid = nextAccountId();
        account.phone = phone == null ? "" : phone;
        account.nick = nick;
        return account;
    }

    private void issueToken(Account account) {
        if (account.token != null) {
            byToken.remove(account.token);
        }
        account.token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(account.token, account);
    }

    /** The IM server keeps the profile its users see of the account (name, avatar, gender). */
    private static void profileToIm(Account account) {
        ServerSide.setUserInfo(String.valueOf(account.accid), account.nick, account.headImg, account.sex);
    }

    private Map<String, Object> loggedIn(Account account) {
        profileToIm(account);
        // the token is also the account's IM token, which the IM service keeps from the first
        // login: a later login hands out the same one
        if (account.token == null) {
            issueToken(account);
        }
        Map<String, Object> link = new LinkedHashMap<>();
        link.put("url", getSocketUrl());
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("uinfo", account.toMap());
        payload.put("link", link);
        return payload;
    }

    private static boolean blank(String s) {
        return s == null || s.isEmpty();
    }

    /** The answer to one API call: {code, payload?, message}. */
    private synchronized Map<String, Object> api(String path, Map<String, String> q, String body) {
        switch (path) {
            case "/version/info":
                return ok(Release.published());
            case "/conf/common":
                return ok(new LinkedHashMap<String, Object>());
            case "/account/captcha": {
                String phone = q.get("phone");
                if (blank(phone)) {
                    return fail(PARAM_ERROR, "phone missing");
                }
                captchas.put(phone, CAPTCHA_CODE);
                log("captcha for " + phone + ": " + CAPTCHA_CODE);
                return ok(null);
            }
            case "/account/register": {
                String phone = q.get("phone");
                String nick = q.get("nick");
                // the password comes in the form body, never in the url
                String password = parseQuery(body).get("password");
                if (blank(phone) || blank(password)) {
                    return fail(PARAM_ERROR, "phone and password wanted");
                }
                if (!checkCaptcha(phone, q.get("code"))) {
                    return fail(CAPTCHA_ERROR, "wrong captcha");
                }
                if (byPhone.containsKey(phone)) {
                    return fail(USER_EXIST, "phone already registered");
                }
                if (blank(nick) || nickTaken(nick)) {
                    return fail(NICK_INVALID, "nick empty or taken");
                }
                Account account = newAccount(phone, nick);
                account.passwordMd5 = password;
                account.headImg = q.getOrDefault("headImg", "");
                byPhone.put(phone, account);
                return ok(loggedIn(account));
            }
            case "/account/login/phone": {
                Account account = byPhone.get(q.get("phone"));
                if (account == null) {
                    return fail(USER_NOT_EXIST, "no such user");
                }
                if (account.passwordMd5 == null || !account.passwordMd5.equalsIgnoreCase(parseQuery(body).get("password"))) {
                    return fail(PASS_ERROR, "wrong password");
                }
                return ok(loggedIn(account));
            }
            case "/account/login/captcha": {
                String phone = q.get("phone");
                if (blank(phone) || !checkCaptcha(phone, q.get("code"))) {
                    return fail(CAPTCHA_ERROR, "wrong captcha");
                }
                Account account = byPhone.get(phone);
                if (account == null) {
                    account = newAccount(phone, "player" + phone.substring(Math.max(0, phone.length() - 4)));
                    byPhone.put(phone, account);
                }
                return ok(loggedIn(account));
            }
            case "/account/login/wechat":
            case "/account/login/qq": {
                String code = path.endsWith("wechat") ? q.get("code") : q.get("token");
                if (blank(code)) {
                    return fail(PARAM_ERROR, "code missing");
                }
                String key = path + ":" + (path.endsWith("wechat") ? weChatUser(code) : code);
                Account account = byLogin.get(key);
                if (account == null) {
                    account = newAccount("", (path.endsWith("wechat") ? "wx" : "qq") + (nextAccId));
                    byLogin.put(key, account);
                }
                return ok(loggedIn(account));
            }
            case "/account/checknick": {
                String nick = q.get("nick");
                return blank(nick) || nickTaken(nick) ? fail(NICK_INVALID, "nick empty or taken") : ok(null);
            }
            case "/util/location":
                return ok(Places.address(coordinate(q.get("lat")), coordinate(q.get("lng"))));
            case "/feedback":
                feedback.add(body);
                log("feedback #" + feedback.size() + " (" + (body == null ? 0 : body.length()) + " chars)");
                return ok(null);
            default:
                return null;
        }
    }

    /** A coordinate of the query; a missing or unreadable one is out of every place (NaN). */
    private static double coordinate(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NullPointerException | NumberFormatException e) {
            return Double.NaN;
        }
    }

    private boolean checkCaptcha(String phone, String code) {
        String issued = captchas.get(phone);
        return issued != null && issued.equals(code);
    }

    private boolean nickTaken(String nick) {
        for (Account account : byPhone.values()) {
            if (nick.equals(account.nick)) {
                return true;
            }
        }
        return false;
    }

    static Map<String, Object> ok(Object payload) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", SUCC);
        if (payload != null) {
            map.put("payload", payload);
        }
        map.put("message", "ok");
        return map;
    }

    static Map<String, Object> fail(int code, String message) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("message", message);
        return map;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String body = null;
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                try (InputStream in = exchange.getRequestBody()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            String page = page(path);
            if (page != null) {
                send(exchange, 200, page, "text/html; charset=utf-8");
                return;
            }
            Map<String, Object> answer = api(path, query, body);
            if (answer == null) {
                send(exchange, 404, gson.toJson(fail(FAILED, "no such path " + path)));
            } else {
                send(exchange, 200, gson.toJson(answer));
            }
        } finally {
            exchange.close();
        }
    }

    /** The plain web pages the app opens: the notices (home's notice button) and the user agreement. */
    private String page(String path) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
        if (path.equals("/announcement")) {
            html.append("公告</title></head><body><h1>公告</h1>");
            for (Notices.Notice notice : notices.list()) {
                html.append("<h2>").append(escape(notice.title)).append("</h2><p>").append(escape(notice.text)).append("</p>");
            }
        } else if (path.equals("/legal.html")) {
            html.append("用户协议</title></head><body><h1>用户协议</h1>")
                    .append("<p>账号与对局只在本机的服务器运行期间保存。</p>");
        } else {
            return null;
        }
        return html.append("</body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, json, "application/json; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int status, String text, String contentType) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
