/*
 * Plays one six-player game through the app's real service classes against a StandInServer running
 * on the loopback interface. setUp readies activity tracking, the foreground state and storage,
 * then starts the server and points the app's server properties at it; tearDown releases the
 * account's service and stops the server. The test moves forward by waiting for events the service
 * reports into a list: Ballot once authenticated, RoomInfo after startMatch, Muted after
 * teamMatch, the room after readyMatch, and Stop at game over.
 */
package com.netease.pangu.werewolf.standin.server;

import android.app.Application;

import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.service.VoteTargetResolver;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.WerewolfService;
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

import static com.netease.pangu.werewolf.standin.server.StandInAccounts.seen;
import static com.netease.pangu.werewolf.standin.server.StandInAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
    /**
     * Stays 0 if the login fails before it is assigned, and stop(server, accId) then skips
     * releasing a service.
     */
    private long accId;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.getInstance().init(app);
        ActivityTracker.getInstance().getForegroundState().setForeground(true, false);
        AppStorage.init(app, true);
        // use returns the same server after setting the system properties, so this field holds the
        // started instance that tearDown stops.
        server = StandInAccounts.use(StandInServer.start(0, 100));
    }

    @After
    public void tearDown() {
        StandInAccounts.stop(server, accId);
    }

    @Test
    public void logsInMatchesAndPlaysOneGameToGameOver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccounts.Login login = StandInAccounts.logIn(app, PHONE);
        // Recorded at once, so tearDown can release the service even if a later assertion fails.
        accId = login.user.getAccId();
        assertNotEquals(0, accId);
        // The login's link must be the server's socket URL, so the service connects to this local
        // server.
        assertEquals(server.getSocketUrl(), login.link.getUrl());

        final List<Event2> events = new ArrayList<>();
        final WerewolfService service = (WerewolfService) WWServiceManager.getOrCreate(app, new Session(login.user, login.link), events::add);
        // Runs for each action the game asks for: it resolves a target from the current room and
        // sends nothing while there is no room or when the resolver returns null.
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

        // Each match request goes out only after the event that confirms the previous step has
        // arrived.
        service.createTask().startMatch(GameMode.SIX);
        waitFor(() -> seen(events, RoomInfo.class), 5000);
        service.createTask().teamMatch();
        waitFor(() -> seen(events, Muted.class), 5000);
        service.createTask().readyMatch();
        waitFor(() -> service.getRoom() != null, 5000);

        WerewolfGame game = service.getRoom();
        assertEquals(6, game.getAvatarCount());
        // Six avatars for GameMode.SIX, with this account seated at index 0.
        assertEquals(accId, game.getAvatar(0).getAccid());

        // Allows 60 s rather than the usual 5 s, because a whole game must reach its Stop.
        waitFor(() -> seen(events, Stop.class), 60000);
        assertNotNull(game.getMyRole());
        // Game over implies that a real role was dealt to this account.
        assertTrue(game.getMyRole() != Role.UNKNOWN);
    }
}
