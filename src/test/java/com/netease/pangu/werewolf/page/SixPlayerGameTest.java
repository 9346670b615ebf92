package com.netease.pangu.werewolf.page;

import static com.netease.pangu.werewolf.standin.server.StandInAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.activity.GameActivity;
import com.netease.pangu.werewolf.av.VideoCallSession;
import com.netease.pangu.werewolf.home.dialog.GlobalDialogHelper;
import com.netease.pangu.werewolf.layer.seat.AvatarLayer;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.WerewolfService;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event3.Muted;
import com.netease.pangu.werewolf.service.event3.RoomInfo;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A six-player game against the stand-in, opened as home opens it: tapping another seat's
 * avatar on the live page opens that player's card with his name; with voice chosen as the speaking
 * mode, the game's call sends no video (another phone in the game's channel sees none).
 */
@RunWith(RobolectricTestRunner.class)
public class SixPlayerGameTest {
    private StandInServer server;
    private Application app;
    /**
     * Set by playSixPlayerGame and read by tearDown; it stays 0 if a test fails before logging in.
     */
    private long accId;
    /**
     * Null until a test builds the game screen; tearDown only drives its lifecycle when it is set.
     */
    private ActivityController<GameActivity> screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // SessionManager is a singleton, so a session left by an earlier test is dropped before
        // this one starts.
        SessionManager.getInstance().clearSession();
        server = StandInAccounts.use(StandInServer.start(0, 3000));
        // the silent placeholder music can't be opened under Robolectric on this JVM
        AppStorage.getInstance().getSettingsStorage().setMusicEnabled(false);
        AppStorage.getInstance().getSettingsStorage().setSoundEnabled(false);
    }

    @After
    public void tearDown() {
        if (screen != null) {
            // Winds the screen down in the reverse of the create, start and resume order that
            // setup drove.
            screen.pause().stop().destroy();
        }
        SessionManager.getInstance().clearSession();
        StandInAccounts.stop(server, accId);
    }

    /** Logs in, matches a six-player game and opens the game screen as home does once it starts. */
    private WerewolfGame playSixPlayerGame() throws Exception {
        // The account id is kept for tearDown and for opening the game screen below.
        accId = StandInAccounts.logIn(app, "13000000212").user.getAccId();
        SessionManager.getInstance().init(app);
        // A copy-on-write list lets the service append events while the waits below iterate over
        // it.
        List<Event2> events = new CopyOnWriteArrayList<>();
        WerewolfService service = (WerewolfService) StandInAccounts.connect(app, events, 10);
        // home shows the cards other screens post (GlobalDialogHelper) for the session's service
        GlobalDialogHelper.getInstance().registerSession(service.getRoomManager());
        // Each match step is sent only after the event the previous one leads to: RoomInfo after
        // start, Muted after team, and a non-null room after ready.
        service.createTask().startMatch(GameMode.SIX);
        waitFor(() -> StandInAccounts.seen(events, RoomInfo.class), 5000);
        service.createTask().teamMatch();
        waitFor(() -> StandInAccounts.seen(events, Muted.class), 5000);
        service.createTask().readyMatch();
        waitFor(() -> service.getRoom() != null, 5000);
        WerewolfGame game = service.getRoom();

        // A plain activity plays home, so GameActivity.start runs as it would from there; the
        // intent it starts is then taken from that activity and used to build the real screen.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GameActivity.start(home, accId);
        screen = Robolectric.buildActivity(GameActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        return game;
    }

    @Test
    public void tappingASeatOpensThatPlayersCard() throws Exception {
        WerewolfGame game = playSixPlayerGame();
        GameActivity activity = screen.get();
        // The seat's tagged view appears only once the room has rendered, so the test waits up to
        // 20 seconds for it.
        waitFor(() -> activity.getWindow().getDecorView().findViewWithTag(AvatarLayer.avatarName(1)) != null, 20000);
        View seat = activity.getWindow().getDecorView().findViewWithTag(AvatarLayer.avatarName(1));
        // The tagged view may sit below the avatar image's container, so the loop climbs through
        // the parents until one holds the image.
        while (seat.findViewById(R.id.layer_avatar_image) == null) {
            seat = (View) seat.getParent();
        }
        // once dealt a role, a seat's avatar answers a tap
        waitFor(() -> game.isAlive(), 20000);
        seat.findViewById(R.id.layer_avatar_image).performClick();
        // The latest dialog counts as the player card only once it has the nick view, since any
        // other dialog could be the latest.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_user_brief_nick) != null, 5000);
        Dialog card = ShadowDialog.getLatestDialog();
        // The card must show the nick the game holds for seat 1, the seat that was tapped.
        assertEquals(game.getAvatar(1).getNick(),
                ((TextView) card.findViewById(R.id.dialog_user_brief_nick)).getText().toString());
    }

    @Test
    public void withVoiceChosenTheGameSendsNoVideo() throws Exception {
        // voice, as the settings' speaking mode stores it
        AppStorage.getInstance().getSettingsStorage().setVideoEnabled(false);
        playSixPlayerGame();
        // A second call session joins as another phone would; it reports what the game's call
        // actually sends.
        VideoCallSession otherPhone = new VideoCallSession(app, 999);
        try {
            otherPhone.start();
            otherPhone.resume();
            // Joins the channel of the profile the service for this account holds, which is the
            // game's channel.
            otherPhone.joinChannel(WWServiceManager.getService(accId).getProfile());
            waitFor(() -> otherPhone.getParticipant(accId) != null, 5000);
            // The player is present in the channel but has no video on.
            assertFalse(otherPhone.getParticipant(accId).isVideoOn());
        } finally {
            otherPhone.destroy();
            // The settings persist across tests, so video is switched back on even when an
            // assertion fails.
            AppStorage.getInstance().getSettingsStorage().setVideoEnabled(true);
        }
    }
}
