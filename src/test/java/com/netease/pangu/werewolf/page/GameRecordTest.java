package com.netease.pangu.werewolf.page;

import static com.netease.pangu.werewolf.page.LiveGameBase.field;
import static com.netease.pangu.werewolf.standin.server.StandInAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.activity.GameActivity;
import com.netease.pangu.werewolf.activity.WelcomeActivity;
import com.netease.pangu.werewolf.dialog.ComplainDialog;
import com.netease.pangu.werewolf.dialog.GameResultDialog;
import com.netease.pangu.werewolf.dialog.HunterKilledDialog;
import com.netease.pangu.werewolf.dialog.PreGameResultDialog;
import com.netease.pangu.werewolf.dialog.UserBriefDialog;
import com.netease.pangu.werewolf.home.HomeActivity;
import com.netease.pangu.werewolf.home.dialog.GlobalDialogHelper;
import com.netease.pangu.werewolf.layer.seat.AvatarLayer;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.WerewolfService;
import com.netease.pangu.werewolf.service.bean.GameRecord;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.game.Faction;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.session.SessionManager;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One won game and what the stand-in keeps of it, through the app's screens: the hunter (this
 * player, seat 1) is killed the first night and shoots a wolf, the bots vote out the other: the
 * good side wins on day 1. Game over -> "review" shows the game's record; a player's card on the
 * review shows his record and takes a report; "again" opens a room of the same mode; home's header
 * then counts the game and the win with the coins and grade the stand-in holds, and home's dots
 * show a notice published meanwhile and the game's rewards to claim.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRecordTest {
    /** The stand-in's deal by this seed: hunter, wolf, wolf, villager, prophet, villager. */
    private static final long HUNTER_WOLF = 1;

    private StandInServer server;
    private Application app;
    private long accId;
    private final List<Event2> events = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStorage.init(app, true);
        // the silent placeholder music can't be opened here
        AppStorage.getInstance().getSettingsStorage().setMusicEnabled(false);
        AppStorage.getInstance().getSettingsStorage().setSoundEnabled(false);
        SessionManager.getInstance().clearSession();
        server = StandInAccounts.use(StandInServer.start(0, 3000));
        // the role card's phase covers the first inflation of the live page
        phaseLength(20000, "start");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        GlobalDialogHelper.getInstance().detachHost();
        if (accId != 0) {
            WWServiceManager.release(accId);
        }
        SessionManager.getInstance().clearSession();
        StandInAccounts.stop(server);
    }

    /** Gives the stand-in's phases of the given names (Hub.Timing's fields) the length ms. */
    private void phaseLength(long ms, String... phases) throws Exception {
        StandInAccounts.phaseLength(server, ms, phases);
    }

    /** The game dialog of that kind now showing, as its window, or null. */
    private static Dialog showing(Class<? extends WWDialog> type) throws Exception {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && type.isInstance(field(dialog, "this$0"))) {
                return dialog;
            }
        }
        return null;
    }

    private static Dialog waitForDialog(Class<? extends WWDialog> type) throws Exception {
        waitFor(() -> showing(type) != null, 60000);
        return showing(type);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup().visible();
        screens.add(screen);
        return screen.get();
    }

    private static View seatView(Activity screen, int slot, int id) {
        View v = screen.getWindow().getDecorView().findViewWithTag(AvatarLayer.avatarName(slot));
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void screenshot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Logs in, matches a six-player game dealt by the seed and opens the game screen as home does. */
    private GameActivity playDealtGame(long seed) throws Exception {
        accId = StandInAccounts.logIn(app, "13000000181").user.getAccId();
        SessionManager.getInstance().init(app);
        WerewolfService service = (WerewolfService) StandInAccounts.connect(app, events, 10);
        // home shows the cards other screens post (GlobalDialogHelper) for the session's service
        GlobalDialogHelper.getInstance().registerSession(service.getRoomManager());
        StandInAccounts.matchDealtGame(server, service, events, GameMode.SIX, seed);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GameActivity.start(home, accId);
        GameActivity game = open(GameActivity.class, shadowOf(home).getNextStartedActivity());
        SceneHolder scenes = (SceneHolder) field(game, "gameController");
        waitFor(() -> scenes.getScene() instanceof WatchGamePage, 20000);
        return game;
    }

    @Test
    public void aWonGameIsReviewedReportedPlayedAgainAndCountedOnHome() throws Exception {
        GameActivity activity = playDealtGame(HUNTER_WOLF);
        WerewolfGame game = WWServiceManager.getService(accId).getRoom();
        assertEquals(Role.HUNTER, game.getMyRole());
        long turn = game.getTurnId();
        // killed the first night, the hunter shoots the wolf on seat 2
        waitForDialog(HunterKilledDialog.class);
        View shoot = seatView(activity, 1, R.id.layer_avatar_action);
        waitFor(() -> shoot.getVisibility() == View.VISIBLE, 40000);
        shoot.performClick();
        phaseLength(500, "closeEye", "nightAction", "result", "talk", "vote", "shoot");
        waitForDialog(PreGameResultDialog.class);
        shadowOf(Looper.getMainLooper()).idleFor(PreGameResultDialog.TIMEOUT_MS + 1000, TimeUnit.MILLISECONDS);

        // game over -> review: the game just played
        waitForDialog(GameResultDialog.class).findViewById(R.id.game_result_review).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent reviewIntent = shadowOf(activity).getNextStartedActivity();
        GameActivity review = open(GameActivity.class, reviewIntent);
        GameRecord record = LiveGameBase.loadedReview(review).getHistory();
        assertEquals(turn, record.getId());
        assertEquals(GameMode.SIX, record.getStrategy());
        assertEquals(Faction.GOOD, record.getWinner());
        assertEquals(1, record.getTotalDay());
        assertEquals(Role.HUNTER, record.getRole(record.getUserIdAtPosition(0)));
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(review.getWindow().getDecorView(), "review.png");

        // the card of seat 2 (a wolf bot who lost this game): his record; "report" is answered
        seatView(review, 1, R.id.layer_avatar_image).performClick();
        Dialog card = waitForDialog(UserBriefDialog.class);
        waitFor(() -> "1".equals(text(card.getWindow().getDecorView(), R.id.dialog_user_brief_total)), 5000);
        assertEquals("0%", text(card.getWindow().getDecorView(), R.id.dialog_user_brief_win));
        screenshot(card.getWindow().getDecorView(), "player-card.png");
        card.findViewById(R.id.dialog_user_brief_report).performClick();
        Dialog complain = waitForDialog(ComplainDialog.class);
        ((ViewGroup) complain.findViewById(R.id.dialog_complain_reason_form)).getChildAt(0).performClick();
        complain.findViewById(R.id.dialog_complain_btn).performClick();
        waitFor(() -> !complain.isShowing(), 5000);

        // "again": a room of the same mode, this player its leader
        review.findViewById(R.id.layer_review_btn_again).performClick();
        WerewolfService service = (WerewolfService) WWServiceManager.getService(accId);
        waitFor(() -> review.isFinishing(), 5000);
        assertEquals(GameMode.SIX, service.getSettings().getRoomInfo().getStrategy());
        assertEquals(accId, service.getSettings().getRoomInfo().getLeader());

        // home's header: one game, one win, the stand-in's 100 coins and grade 1 with its one win;
        // its dots: a notice published meanwhile, the rewards of the game played and won to claim
        // (the app started again: home makes the account's service anew, which signs in)
        server.publishNotice("维护公告", "今晚停服维护");
        WWServiceManager.release(accId);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(app, WelcomeActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        HomeActivity home = open(HomeActivity.class, shadowOf(app).getNextStartedActivity());
        waitFor(() -> "共1场 / 胜1场  胜率100%".equals(text(home.getWindow().getDecorView(), R.id.home_uinfo_detail)), 5000);
        assertEquals("100", text(home.getWindow().getDecorView(), R.id.tv_gold));
        assertEquals("一阶/1", text(home.getWindow().getDecorView(), R.id.home_uinfo_tv_grade));
        waitFor(() -> home.findViewById(R.id.home_action_notice_reminder).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_action_reward_dot).getVisibility());
        screenshot(home.getWindow().getDecorView(), "home-header.png");
    }
}
