package com.netease.pangu.werewolf.page;

import static com.netease.pangu.werewolf.page.LiveGameBase.field;
import static com.netease.pangu.werewolf.standin.server.StandInAccounts.shownWith;
import static com.netease.pangu.werewolf.standin.server.StandInAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import com.netease.pangu.werewolf.dialog.ExitGameDialog;
import com.netease.pangu.werewolf.dialog.LastNightKillDialog;
import com.netease.pangu.werewolf.dialog.PreGameResultDialog;
import com.netease.pangu.werewolf.dialog.WolfKillDialog;
import com.netease.pangu.werewolf.home.HomeActivity;
import com.netease.pangu.werewolf.home.HomeDialogHelper;
import com.netease.pangu.werewolf.layer.seat.AvatarLayer;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.method.main.result.GameInfoResult;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.sound.Scene;
import com.netease.pangu.werewolf.sound.SceneHolder;
import com.netease.pangu.werewolf.sound.WWDialog;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * A running game left and taken up again, against the game server stand-in: the player leaves
 * the game screen and home's mode button offers the game back (RecoveryDialog), whose "继续游戏"
 * opens the restore page and the board as the game stands; a socket the network drops comes back
 * by itself and the game goes on on the screen (a living player's seat is given back at once, a
 * killed player's game screen asks for it; a wolf's kill not yet made is offered again); a player
 * killed while away may leave the game from the dialog and match anew. Home is opened from the launcher with the saved login and
 * matched by its own "6"; the role card's phase is long enough for the game screen's first
 * inflation and the way back, the other phases short.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreGameTest {
    /** A seed of the stand-in's deal that makes seat 0 a wolf. */
    private static final long WOLF_VILLAGER = 19;
    private StandInServer server;
    private Application app;
    private long accId;
    private ActivityController<HomeActivity> homeScreen;
    private HomeActivity home;
    private final List<ActivityController<GameActivity>> screens = new ArrayList<>();
    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SessionManager.getInstance().clearSession();
        server = StandInAccounts.use(StandInServer.start(0, 500));
        StandInAccounts.phaseLength(server, 20000, "start");
        AppStorage.getInstance().getSettingsStorage().setMusicEnabled(false);
        AppStorage.getInstance().getSettingsStorage().setSoundEnabled(false);
        accId = StandInAccounts.logIn(app, "13000000031").user.getAccId();
        openHome();
    }

    @After
    public void tearDown() {
        for (ActivityController<GameActivity> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        home.getDialogManager().dismissAll();
        shadowOf(Looper.getMainLooper()).idle();
        homeScreen.pause().stop().destroy();
        WWServiceManager.release(accId);
        HomeDialogHelper.getInstance().releaseDialogs();
        SessionManager.getInstance().clearSession();
        StandInAccounts.stop(server);
    }

    /** Home from the launcher with the saved login, connected, its start-up popups let run. */
    private void openHome() throws Exception {
        SessionManager.getInstance().init(app);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(app, WelcomeActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        Intent intent = shadowOf(app).getNextStartedActivity();
        homeScreen = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        home = homeScreen.get();
        waitFor(() -> home.getGameSession() != null
                && home.findViewById(R.id.home_content).getVisibility() == View.VISIBLE, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        home.getDialogManager().dismissAll();
    }

    private BaseWerewolfService service() {
        return home.getGameSession();
    }

    private WWDialog homeDialog(String tag) throws Exception {
        waitFor(() -> home.getDialogManager().findDialog(tag) != null, 5000);
        return home.getDialogManager().findDialog(tag);
    }

    /** The game dialog whose window this is; null for home's own dialogs. */
    private static Object ownerOf(Dialog dialog) throws Exception {
        try {
            return field(dialog, "this$0");
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /** The game dialog of the given kind now showing, or null. */
    private static WWDialog showing(Class<? extends WWDialog> type) throws Exception {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Object owner = ownerOf(dialog);
            if (dialog.isShowing() && type.isInstance(owner)) {
                return (WWDialog) owner;
            }
        }
        return null;
    }

    /** The game screen from the intent home sent, home behind it. */
    private GameActivity openGame() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        homeScreen.pause();
        ActivityController<GameActivity> screen = Robolectric.buildActivity(GameActivity.class, intent).setup();
        screens.add(screen);
        activity = screen.get();
        return activity;
    }

    private Scene scene() throws Exception {
        return ((SceneHolder) field(activity, "gameController")).getScene();
    }

    /** Home's "6", its rule guide and the match dialog's ready: the game screen on the dealt game. */
    private void matchSixFromHome() throws Exception {
        home.findViewById(R.id.widget_strategy_mode_6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        homeDialog("RuleGuideDialog");
        shownWith(R.id.tv_rule_detail).findViewById(R.id.btn_confirm).performClick();
        homeDialog("MatchDialog");
        shownWith(R.id.dialog_room_pre).findViewById(R.id.dialog_room_game_start).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 8000);
        openGame();
        // the loading page's first try waits two seconds of the looper and of the wall clock
        Thread.sleep(2100);
        waitFor(() -> scene() instanceof WatchGamePage, 20000);
    }

    /** Back, then "退出" in the exit dialog: the game screen closes and home is on top again. */
    private void leaveTheGame() throws Exception {
        activity.onBackPressed();
        waitFor(() -> showing(ExitGameDialog.class) != null, 5000);
        shownWith(R.id.dialog_confirm).findViewById(R.id.dialog_confirm).performClick();
        waitFor(() -> activity.isFinishing(), 5000);
        screens.get(screens.size() - 1).pause().stop().destroy();
        homeScreen.resume();
    }

    /** Home's "6" again: the recovery dialog, whose content is returned. */
    private String recoveryOffered() throws Exception {
        home.findViewById(R.id.widget_strategy_mode_6).performClick();
        homeDialog("RecoveryDialog");
        return ((TextView) shownWith(R.id.dialog_content).findViewById(R.id.dialog_content)).getText().toString();
    }

    /** A view of one seat of the game page's ring (this player's is slot 0). */
    private View seatView(int slot, int id) {
        View seat = activity.getWindow().getDecorView().findViewWithTag(AvatarLayer.avatarName(slot));
        while (seat.findViewById(id) == null) {
            seat = (View) seat.getParent();
        }
        return seat.findViewById(id);
    }

    /** Until the game info home asks for says this player has been killed (GameInfo.isPlaying). */
    private void waitUntilKilled() throws Exception {
        waitFor(() -> {
            final GameInfoResult[] info = {null};
            service().createTask().getUserGameInfo(new AsyncCallback() {
                @Override
                public void onResponse(RpcResponse response) {
                    info[0] = (GameInfoResult) response;
                }

                @Override
                public void onError(CallError error) {
                }
            });
            waitFor(() -> info[0] != null);
            return info[0].getGameInfo().isPlaying();
        }, 40000, 500);
    }

    @Test
    public void aPlayerWhoLeftContinuesFromHomeAndPlaysOnToGameOver() throws Exception {
        matchSixFromHome();
        leaveTheGame();

        assertEquals("你还有游戏未完成，请继续游戏", recoveryOffered());
        Dialog recovery = shownWith(R.id.dialog_confirm);
        assertEquals("继续游戏", ((TextView) recovery.findViewById(R.id.dialog_confirm)).getText().toString());
        recovery.findViewById(R.id.dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        openGame();
        assertTrue(scene() instanceof RestoreGamePage);
        // the restore page's first try waits a second of the looper and of the wall clock
        Thread.sleep(1100);
        // the recover push rebuilds the board on the game page, this player at his seat
        waitFor(() -> scene() instanceof WatchGamePage, 10000);
        assertEquals(accId, service().getRoom().getAvatar(0).getAccid());
        // the table plays on with this player at his seat, to the game's end
        waitFor(() -> showing(PreGameResultDialog.class) != null, 60000);
    }

    @Test
    public void aDroppedSocketReconnectsByItselfAndTheGameGoesOnOnScreen() throws Exception {
        matchSixFromHome();
        Scene before = scene();
        server.dropSocket(accId);
        // the service reconnects after its delay and authenticates; the stand-in gives the
        // living player his seat back with the recover push, and the screen rebuilds the board
        waitFor(() -> scene() != before && scene() instanceof WatchGamePage, 15000);
        // the role card's time runs out, the night passes and its deaths are told on this screen
        waitFor(() -> showing(LastNightKillDialog.class) != null, 30000);
    }

    @Test
    public void aKilledPlayersDroppedSocketAsksForTheGameBackOnReconnect() throws Exception {
        // no time to leave the role card for; the later phases long enough that the game
        // outlasts the reconnect
        StandInAccounts.phaseLength(server, 3000, "start");
        StandInAccounts.phaseLength(server, 2000, "closeEye", "nightAction", "result", "vote", "shoot");
        matchSixFromHome();
        // this seat is the first the bots kill or vote out: its dead mark shows on the ring
        waitFor(() -> seatView(0, R.id.layer_avatar_dead).getVisibility() == View.VISIBLE, 40000, 500);
        Scene before = scene();
        server.dropSocket(accId);
        // the auth reply's game info says he has been killed: the game screen sends /match/restore
        // itself, and the recover push rebuilds the board
        waitFor(() -> scene() != before && scene() instanceof WatchGamePage, 15000);
        assertEquals(View.VISIBLE, seatView(0, R.id.layer_avatar_dead).getVisibility());
    }

    @Test
    public void aWolfWhoseSocketDropsAtNightStillHasTheKillToMake() throws Exception {
        // the deal gives this first seat a wolf (the stand-in's deal from its random: wolf,
        // villager, wolf, villager, hunter, prophet); the night waits for his kill
        ((Random) field(field(server, "hub"), "random")).setSeed(WOLF_VILLAGER);
        StandInAccounts.phaseLength(server, 3000, "start", "result");
        StandInAccounts.phaseLength(server, 20000, "nightAction");
        matchSixFromHome();
        waitFor(() -> seatView(1, R.id.layer_avatar_action).getVisibility() == View.VISIBLE, 20000);
        Scene before = scene();
        server.dropSocket(accId);
        // back on his seat, the night's last message offers the kill again
        waitFor(() -> scene() != before && scene() instanceof WatchGamePage, 15000);
        waitFor(() -> seatView(1, R.id.layer_avatar_action).getVisibility() == View.VISIBLE, 5000);
        seatView(1, R.id.layer_avatar_action).performClick();
        waitFor(() -> showing(WolfKillDialog.class) != null, 10000);
        assertEquals(service().getRoom().getAvatar(1).getAvatarId(), field(showing(WolfKillDialog.class), "killedId"));
    }

    @Test
    public void aPlayerKilledWhileAwayExitsFromTheRecoveryDialogAndMatchesAnew() throws Exception {
        matchSixFromHome();
        leaveTheGame();
        // the table plays on without him: seat 0 is the first the bots kill or vote out
        waitUntilKilled();

        assertEquals("你还有游戏未完成，是否需要恢复?（你已被杀，可以退出当前游戏）", recoveryOffered());
        Dialog recovery = shownWith(R.id.dialog_cancel);
        assertEquals("退出", ((TextView) recovery.findViewById(R.id.dialog_cancel)).getText().toString());
        recovery.findViewById(R.id.dialog_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.getDialogManager().findDialog("RecoveryDialog"));

        // the seat freed: "6" matches a new game
        home.findViewById(R.id.widget_strategy_mode_6).performClick();
        homeDialog("MatchDialog");
        shownWith(R.id.dialog_room_pre).findViewById(R.id.dialog_room_game_start).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 8000);
        assertEquals(GameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
