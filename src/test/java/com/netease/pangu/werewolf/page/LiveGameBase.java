package com.netease.pangu.werewolf.page;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.activity.GameActivity;
import com.netease.pangu.werewolf.dialog.GameResultDialog;
import com.netease.pangu.werewolf.dialog.PreGameResultDialog;
import com.netease.pangu.werewolf.dialog.PropsTipDialog;
import com.netease.pangu.werewolf.layer.seat.AvatarLayer;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.WerewolfService;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.sound.SceneHolder;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.standin.server.StandInAccounts;
import com.netease.pangu.werewolf.standin.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.netease.pangu.werewolf.standin.server.StandInAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the live game page tests share (LiveGameTest, GameRulesLiveTest, PropsAndNoticesLiveTest,
 * GameScreensLayoutTest's live games): the game server stand-in started for each test, a game of
 * a mode matched from a team as home's create-room dialog makes it with the stand-in's deal seeded
 * as in LiveGameTest, the game screen opened from the intent home sends, the dialogs and seat
 * buttons of that screen, a card bought from its props bar and the review its result opens.
 */
abstract class LiveGameBase {
    static final String PHONE = "13000000009";

    StandInServer server;
    Application app;
    long accId;
    WerewolfService service;
    WerewolfGame game;
    GameActivity activity;
    final List<Event2> events = new ArrayList<>();
    final List<ActivityController<GameActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SessionManager.getInstance().clearSession();
        server = StandInServer.start(0, 3000);
        // The role card's phase covers the first inflation of the live page.
        phaseLength(20000, "start");
        StandInAccounts.use(server);
    }

    @After
    public void tearDown() {
        // the screens' listeners on the account leave with them
        for (ActivityController<GameActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
        if (accId != 0) {
            WWServiceManager.release(accId);
        }
        SessionManager.getInstance().clearSession();
        StandInAccounts.stop(server);
    }

    static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    /** Gives the stand-in's phases of the given names (Hub.Timing's fields) the length ms. */
    void phaseLength(long ms, String... phases) throws Exception {
        StandInAccounts.phaseLength(server, ms, phases);
    }

    /** The game dialog now showing of the given kind, or null. */
    @SuppressWarnings("unchecked")
    static <T extends WWDialog> T showing(Class<T> type) throws Exception {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Object owner = field(dialog, "this$0");
            if (dialog.isShowing() && type.isInstance(owner)) {
                return (T) owner;
            }
        }
        return null;
    }

    /** The window a game dialog shows in. */
    static Dialog windowOf(WWDialog owner) throws Exception {
        return (Dialog) field(owner, "dialog");
    }

    <T extends WWDialog> T waitForDialog(Class<T> type) throws Exception {
        waitFor(() -> showing(type) != null, 40000);
        return showing(type);
    }

    /** The action button of one seat of the live page's seat ring, once shown. */
    void clickWhenShown(int slot) throws Exception {
        waitFor(() -> actionOf(slot).getVisibility() == View.VISIBLE, 40000);
        actionOf(slot).performClick();
    }

    /** A view of one seat of the live page's seat ring. */
    View seatView(int slot, int id) {
        View v = activity.getWindow().getDecorView().findViewWithTag(AvatarLayer.avatarName(slot));
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    View actionOf(int slot) {
        return seatView(slot, R.id.layer_avatar_action);
    }

    /** Taps the card in the props bar and checks the buy dialog's question: the dialog's window. */
    Dialog askToBuy(int card, String question) throws Exception {
        View entry = activity.findViewById(card);
        assertTrue(entry.isShown());
        entry.performClick();
        Dialog dialog = windowOf(waitForDialog(PropsTipDialog.class));
        assertEquals(question, ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
        return dialog;
    }

    /** Taps the card in the props bar, checks the buy dialog's question and confirms it. */
    void buy(int card, String question) throws Exception {
        askToBuy(card, question).findViewById(R.id.btn_confirm).performClick();
    }

    /**
     * Plays the game on at a quick pace to its result, whose "review" opens the game screen on the
     * review of this game: the lines of its log, each night's, day's and the end's title among them.
     */
    List<String> reviewFromResult() throws Exception {
        phaseLength(500, "closeEye", "nightAction", "result", "talk", "vote", "shoot");
        waitFor(() -> showing(PreGameResultDialog.class) != null, 120000);
        shadowOf(Looper.getMainLooper()).idleFor(PreGameResultDialog.TIMEOUT_MS + 1000, TimeUnit.MILLISECONDS);
        windowOf(waitForDialog(GameResultDialog.class)).findViewById(R.id.game_result_review).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity = open(shadowOf(activity).getNextStartedActivity());
        loadedReview(activity);
        ViewGroup log = (ViewGroup) activity.findViewById(R.id.layer_review_content);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < log.getChildCount(); i++) {
            View row = log.getChildAt(i);
            TextView text = (TextView) (row instanceof TextView ? row : row.findViewById(R.id.layer_review_content));
            lines.addAll(Arrays.asList(text.getText().toString().split("\n")));
        }
        return lines;
    }

    /** The review the game screen opened on, once it has loaded the game's record. */
    static ReviewScene.ReviewState loadedReview(GameActivity review) throws Exception {
        ReviewScene scene = (ReviewScene) ((SceneHolder) field(review, "gameController")).getScene();
        ReviewScene.ReviewState state = (ReviewScene.ReviewState) field(scene, "reviewState");
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            return state.isLoaded();
        }, 10000);
        return state;
    }

    /** The phone the tests of this class log in with. */
    String phone() {
        return PHONE;
    }

    /** Logs in by captcha and starts the session and its game service as home does. */
    void logIn() throws Exception {
        accId = StandInAccounts.logIn(app, phone()).user.getAccId();
        SessionManager.getInstance().init(app);
        service = (WerewolfService) StandInAccounts.connect(app, events, 10);
    }

    GameActivity open(Intent intent) {
        ActivityController<GameActivity> screen = Robolectric.buildActivity(GameActivity.class, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The game screen opened as the app opens it (GameActivity's own start methods). */
    Intent intentFrom(Starter starter) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        starter.start(home);
        return shadowOf(home).getNextStartedActivity();
    }

    interface Starter {
        void start(Activity from);
    }

    /**
     * Logs in and matches a game of the mode dealt by seed, the team made in that mode as home's
     * create-room dialog makes it (startMatch).
     */
    void matchDealtGame(GameMode mode, long seed) throws Exception {
        logIn();
        StandInAccounts.matchDealtGame(server, service, events, mode, seed);
        game = service.getRoom();
    }

    /**
     * Logs in, makes a team of the mode as home's create-room dialog does, matches it with the
     * stand-in's deal seeded and opens the game screen from the intent home sends.
     */
    void playDealtGame(GameMode mode, long seed) throws Exception {
        matchDealtGame(mode, seed);
        activity = open(intentFrom(home -> GameActivity.start(home, accId)));
        SceneHolder scenes = (SceneHolder) field(activity, "gameController");
        waitFor(() -> scenes.getScene() instanceof WatchGamePage, 20000);
    }
}
