/*
 * Checks that the mode chosen on home reaches the game server. setUp logs in and routes through
 * WelcomeActivity for every test, as the app starts. Home runs as one account. Further accounts
 * join through their own services and are kept in friends, so tearDown releases each of them. Each
 * test drives home's views, polls with waitFor, and then reads the resulting room from home's game
 * service.
 */
package com.netease.pangu.werewolf.home;

import static com.netease.pangu.werewolf.standin.server.StandInAccounts.shownWith;
import static com.netease.pangu.werewolf.standin.server.StandInAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.activity.GameActivity;
import com.netease.pangu.werewolf.activity.WelcomeActivity;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.event3.Ballot;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.standin.server.StandInAccounts;
import com.netease.pangu.werewolf.standin.server.StandInServer;
import com.netease.pangu.werewolf.storage.AppStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The mode chosen on home reaches the game server: quick match "9" is dealt nine seats, and the
 * create-room dialog's "twelve" makes a twelve-player room; the host starts a full, ready room.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeModeChoiceTest {
    private StandInServer server;
    private Application app;
    private long accId;
    /**
     * Accounts of the players who joined, released one by one in tearDown.
     */
    private final List<Long> friends = new ArrayList<>();
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInAccounts.use(StandInServer.start(0, 100));
        SessionManager.getInstance().clearSession();
        AppStorage.getInstance().getSettingsStorage().setMusicEnabled(false);
        AppStorage.getInstance().getSettingsStorage().setSoundEnabled(false);
        // logIn saves the credentials that SessionManager.init then loads.
        accId = StandInAccounts.logIn(app, "13000000026").user.getAccId();
        // home opened from the launcher screen with the saved login, as the app starts
        SessionManager.getInstance().init(app);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(app, WelcomeActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        home = controller.get();
        waitFor(() -> home.getGameSession() != null
                && home.findViewById(R.id.home_content).getVisibility() == View.VISIBLE, 5000);
        // Another 300 ms, so the popup chain's first step has run before a test clicks anything.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
    }

    @After
    public void tearDown() {
        // Dialogs are dismissed and their callbacks run on the looper before home is destroyed.
        home.getDialogManager().dismissAll();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        WWServiceManager.release(accId);
        for (long friend : friends) {
            WWServiceManager.release(friend);
        }
        HomeDialogHelper.getInstance().releaseDialogs();
        SessionManager.getInstance().clearSession();
        StandInAccounts.stop(server);
    }

    @Test
    public void quickMatchNineIsDealtNineSeats() throws Exception {
        // Quick match of nine. The rule guide and then the match dialog are confirmed in turn.
        home.findViewById(R.id.widget_strategy_mode_9).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shownWith(R.id.tv_rule_detail).findViewById(R.id.btn_confirm).performClick();
        shownWith(R.id.dialog_room_pre).findViewById(R.id.dialog_room_game_start).performClick();
        // getRoom stays null until a game is dealt. Its avatar count is the number of seats.
        waitFor(() -> home.getGameSession().getRoom() != null, 8000);
        assertEquals(9, home.getGameSession().getRoom().getAvatarCount());
    }

    @Test
    public void createRoomTwelveMakesATwelvePlayerRoom() throws Exception {
        home.findViewById(R.id.home_bottom_room_create).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog create = shownWith(R.id.d_create_room);
        // The twelve choice is tapped before create, so the created room carries that mode.
        create.findViewById(R.id.d_create_room_twelve).performClick();
        create.findViewById(R.id.d_create_room).performClick();
        waitFor(() -> home.getGameSession().getSettings().getRoomInfo() != null, 5000);
        assertEquals(GameMode.TWELVE, home.getGameSession().getSettings().getRoomInfo().getStrategy());
    }

    @Test
    public void theHostStartsAFullReadyRoom() throws Exception {
        home.findViewById(R.id.home_bottom_room_create).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shownWith(R.id.d_create_room).findViewById(R.id.d_create_room).performClick();
        waitFor(() -> home.getGameSession().getSettings().getRoomInfo() != null, 5000);
        long teamId = home.getGameSession().getSettings().getRoomInfo().getTeamId();
        // five friends join the room of six and are ready
        for (int i = 0; i < 5; i++) {
            StandInAccounts.Login friend = StandInAccounts.logIn(app, "1300000004" + i);
            friends.add(friend.user.getAccId());
            final boolean[] authed = {false};
            BaseWerewolfService service = WWServiceManager.getOrCreate(app, new Session(friend.user, friend.link),
                    event -> authed[0] |= event instanceof Ballot);
            waitFor(() -> authed[0], 5000);
            service.createTask().joinTeam(teamId);
            // Ready is sent only once the join shows room info in that player's settings.
            waitFor(() -> service.getSettings().getRoomInfo() != null, 5000);
            service.createTask().readyTeam();
        }
        TextView start = shownWith(R.id.dialog_room_game_start).findViewById(R.id.dialog_room_game_start);
        // The host's button must show the start label once the room is full and ready, within 5 s.
        waitFor(() -> "开始游戏".contentEquals(start.getText()), 5000);
        start.performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 8000);
        assertEquals(GameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The game has six avatars, one for each player in the room.
        assertEquals(6, home.getGameSession().getRoom().getAvatarCount());
    }
}
