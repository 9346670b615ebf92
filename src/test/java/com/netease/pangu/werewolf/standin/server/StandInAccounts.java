package com.netease.pangu.werewolf.standin.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.netease.nrtc.sdk.NRtc;
import com.netease.pangu.werewolf.ServerUrls;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.home.dialog.GlobalDialogHelper;
import com.netease.pangu.werewolf.service.AccountService;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.bean.LinkInfo;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event3.Ballot;
import com.netease.pangu.werewolf.service.event3.Muted;
import com.netease.pangu.werewolf.service.event3.RoomInfo;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.third.platform.PlatformRegistry;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * What the tests against the stand-in game server do alike: point the app at the stand-in and
 * stop it, log an account in by captcha (and make it the session's), connect the session's game
 * service until its socket is authenticated, close the screens and accounts a test opened, ready
 * the phone for a WeChat sign-in, run the main looper until a check holds and find the dialog
 * showing a view.
 */
public final class StandInAccounts {
    private StandInAccounts() {
    }

    public interface Check {
        boolean ok() throws Exception;
    }

    /** The user and link a captcha login gave. */
    public static final class Login {
        public final UserInfo user;
        public final LinkInfo link;

        Login(UserInfo user, LinkInfo link) {
            this.user = user;
            this.link = link;
        }
    }

    /** The started stand-in, with the app's game and channel-info server settings pointed at it. */
    public static StandInServer use(StandInServer server) {
        System.setProperty(ServerUrls.SERVER_PROPERTY, server.getBaseUrl());
        System.setProperty(NRtc.SERVER_PROPERTY, server.getRtcUrl());
        return server;
    }

    /** The account's game service (if it made one) released, then the stand-in stopped. */
    public static void stop(StandInServer server, long accId) {
        if (accId != 0) {
            WWServiceManager.release(accId);
        }
        stop(server);
    }

    /** Gives the stand-in's phases of the given names (Hub.Timing's fields) the length ms. */
    public static void phaseLength(StandInServer server, long ms, String... phases) throws Exception {
        for (String phase : phases) {
            Hub.Timing.class.getDeclaredField(phase).setLong(server.hub.timing, ms);
        }
    }

    /** The server settings cleared and the stand-in stopped. */
    public static void stop(StandInServer server) {
        System.clearProperty(ServerUrls.SERVER_PROPERTY);
        System.clearProperty(NRtc.SERVER_PROPERTY);
        server.stop();
    }

    public static void waitFor(Check check) throws Exception {
        waitFor(check, 5000);
    }

    public static void waitFor(Check check, long ms) throws Exception {
        waitFor(check, ms, 10);
    }

    /** Runs the main looper, idleMs at a time, until check holds; fails after ms. */
    public static void waitFor(Check check, long ms, long idleMs) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(idleMs, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    public static boolean seen(List<Event2> events, Class<?> type) {
        for (Event2 event : events) {
            if (type.isInstance(event)) {
                return true;
            }
        }
        return false;
    }

    /** Asks the stand-in for the phone's captcha and waits until it is sent. */
    public static void sendCaptcha(AccountService accounts, String phone, long idleMs) throws Exception {
        final boolean[] sent = {false};
        accounts.sendCaptcha(phone, success -> sent[0] = success);
        waitFor(() -> sent[0], 5000, idleMs);
    }

    public static Login logIn(Application app, String phone) throws Exception {
        return logIn(app, phone, 10);
    }

    /** Logs the phone in by captcha as the login screen does. */
    public static Login logIn(Application app, String phone, long idleMs) throws Exception {
        AccountService accounts = new AccountService(app);
        sendCaptcha(accounts, phone, idleMs);
        final Login[] in = {null};
        accounts.loginByCaptcha(phone, StandInServer.CAPTCHA_CODE, new AccountService.LoginCallback() {
            @Override
            public void onLoggedIn(UserInfo userInfo, LinkInfo li) {
                in[0] = new Login(userInfo, li);
            }

            @Override
            public void onError(int seq, int code, String msg) {
                throw new AssertionError("login failed: " + code + " " + msg);
            }
        });
        waitFor(() -> in[0] != null, 5000, idleMs);
        return in[0];
    }

    /** The signed-in session's game service as home makes it, once its socket is authenticated. */
    public static BaseWerewolfService connect(Application app, List<Event2> events, long idleMs) throws Exception {
        BaseWerewolfService service = WWServiceManager.getOrCreate(app, SessionManager.getInstance().getSession(), events::add);
        waitFor(() -> seen(events, Ballot.class), 5000, idleMs);
        return service;
    }

    /** Signs in by captcha as the login screen does and makes that account the session's. */
    public static UserInfo become(Application app, String phone, long idleMs) throws Exception {
        SessionManager.getInstance().clearSession();
        UserInfo user = logIn(app, phone, idleMs).user;
        SessionManager.getInstance().init(app);
        return user;
    }

    /**
     * A team of the mode made as home's create-room dialog makes it (startMatch) and matched, the
     * stand-in's deal seeded first, until the service has the game's room.
     */
    public static void matchDealtGame(StandInServer server, BaseWerewolfService service, List<Event2> events,
            GameMode mode, long seed) throws Exception {
        service.createTask().startMatch(mode);
        waitFor(() -> seen(events, RoomInfo.class), 5000);
        service.createTask().teamMatch();
        waitFor(() -> seen(events, Muted.class), 5000);
        server.hub.random.setSeed(seed);
        service.createTask().readyMatch();
        waitFor(() -> service.getRoom() != null, 5000);
    }

    /** The screens closed, home's card host let go, the accounts' game services released and the session cleared. */
    public static void close(List<? extends ActivityController<?>> screens, List<Long> accounts) {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        GlobalDialogHelper.getInstance().detachHost();
        for (long accId : accounts) {
            WWServiceManager.release(accId);
        }
        SessionManager.getInstance().clearSession();
    }

    /** WeChat installed on this phone, the sign-in platforms' registry emptied. */
    public static void installWeChat(Application app) throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        dropPlatforms();
    }

    /** The registry keeps its SDK clients (and their context) for the process: a test starts with none. */
    public static void dropPlatforms() throws Exception {
        Field platforms = PlatformRegistry.class.getDeclaredField("platforms");
        platforms.setAccessible(true);
        platforms.set(null, null);
    }

    /** The newest dialog on screen that holds the view id, once one shows. */
    public static Dialog shownWith(int id) throws Exception {
        waitFor(() -> findShown(id) != null, 5000);
        return findShown(id);
    }

    /** The newest dialog on screen that holds the view id, or null. */
    public static Dialog findShown(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }
}
