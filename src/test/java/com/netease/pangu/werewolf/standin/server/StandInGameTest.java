package com.netease.pangu.werewolf.standin.server;

import android.app.Application;
import android.os.Looper;

import com.netease.pangu.werewolf.ServerUrls;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.service.AccountService;
import com.netease.pangu.werewolf.service.VoteTargetResolver;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.WerewolfService;
import com.netease.pangu.werewolf.service.bean.LinkInfo;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event3.Ballot;
import com.netease.pangu.werewolf.service.event3.Muted;
import com.netease.pangu.werewolf.service.event3.RoomInfo;
import com.netease.pangu.werewolf.service.event3.Stop;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.ww.ui.base.ActivityTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own client against the stand-in game server on localhost: AccountService logs in by
 * captcha, WWServiceManager makes the account's WerewolfService on the link the login gave, and the
 * service authenticates, creates a team, matches, confirms and plays one game to its game over,
 * its own acts picked by VoteTargetResolver as the app's test bots pick them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StandInGameTest {
    private static final String PHONE = "13000000007";

    private StandInServer server;
    private long accId;

    interface Check {
        boolean ok();
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.getInstance().init(app);
        ActivityTracker.getInstance().getForegroundState().setForeground(true, false);
        AppStorage.init(app, true);
        server = StandInServer.start(0, 100);
        System.setProperty(ServerUrls.SERVER_PROPERTY, server.getBaseUrl());
    }

    @After
    public void tearDown() {
        if (accId != 0) {
            WWServiceManager.release(accId);
        }
        System.clearProperty(ServerUrls.SERVER_PROPERTY);
        server.stop();
    }

    /** Runs the main looper with its clock kept near real time until check holds. */
    private static void waitFor(Check check, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private static boolean seen(List<Event2> events, Class<?> type) {
        for (Event2 event : events) {
            if (type.isInstance(event)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void logsInMatchesAndPlaysOneGameToGameOver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountService accounts = new AccountService(app);
        final boolean[] captchaSent = {false};
        accounts.sendCaptcha(PHONE, success -> captchaSent[0] = success);
        waitFor(() -> captchaSent[0], 5000);

        final UserInfo[] user = {null};
        final LinkInfo[] link = {null};
        accounts.loginByCaptcha(PHONE, StandInServer.CAPTCHA_CODE, new AccountService.LoginCallback() {
            @Override
            public void onLoggedIn(UserInfo userInfo, LinkInfo li) {
                user[0] = userInfo;
                link[0] = li;
            }

            @Override
            public void onError(int seq, int code, String msg) {
                throw new AssertionError("login failed: " + code + " " + msg);
            }
        });
        waitFor(() -> user[0] != null, 5000);
        accId = user[0].getAccId();
        assertNotEquals(0, accId);
        assertEquals(server.getSocketUrl(), link[0].getUrl());

        final List<Event2> events = new ArrayList<>();
        final WerewolfService service = (WerewolfService) WWServiceManager.getOrCreate(app, new Session(user[0], link[0]), events::add);
        service.setGameSettings(action -> {
            WerewolfGame game = service.getRoom();
            if (game != null) {
                Long target = VoteTargetResolver.resolveTarget(action, game);
                if (target != null) {
                    service.createTask().sendAction(game, action, target);
                }
            }
        });
        waitFor(() -> seen(events, Ballot.class), 5000);

        service.createTask().startMatch(GameMode.SIX);
        waitFor(() -> seen(events, RoomInfo.class), 5000);
        service.createTask().teamMatch();
        waitFor(() -> seen(events, Muted.class), 5000);
        service.createTask().readyMatch();
        waitFor(() -> service.getRoom() != null, 5000);

        WerewolfGame game = service.getRoom();
        assertEquals(6, game.getAvatarCount());
        assertEquals(accId, game.getAvatar(0).getAccid());

        waitFor(() -> seen(events, Stop.class), 60000);
        assertNotNull(game.getMyRole());
        assertTrue(game.getMyRole() != Role.UNKNOWN);
    }
}
