/*
 * Two nested test classes run under the enclosed runner and share the static helpers above them.
 * Tutorial plays the practice game from the home's entrance dialog to its end by stepping the main
 * looper's clock a second at a time. LiveGame matches dealt games through LiveGameBase and opens
 * GameActivity in the default window. At each screen reached, screenshot writes the window and
 * every showing dialog as PNG files, assertSeatsApart checks each seat's avatar and badge
 * rectangles against the window and against each other, and assertOwnWords rejects dialogs whose
 * visible text is a bare placeholder.
 */
package com.netease.pangu.werewolf.page;

import static com.netease.pangu.werewolf.standin.server.StandInAccounts.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.ServerUrls;
import com.netease.pangu.werewolf.activity.FakeGameActivity;
import com.netease.pangu.werewolf.activity.GameActivity;
import com.netease.pangu.werewolf.activity.TestViewActivity;
import com.netease.pangu.werewolf.activity.TutorialGameScreenTest;
import com.netease.pangu.werewolf.dialog.ExitGameDialog;
import com.netease.pangu.werewolf.dialog.GameResultDialog;
import com.netease.pangu.werewolf.dialog.PreGameResultDialog;
import com.netease.pangu.werewolf.dialog.RoleDialog;
import com.netease.pangu.werewolf.dialog.SettingDialog;
import com.netease.pangu.werewolf.dialog.VoteResultDialog;
import com.netease.pangu.werewolf.dialog.WolfKillDialog;
import com.netease.pangu.werewolf.home.dialog.FakeEntranceDialog;
import com.netease.pangu.werewolf.layer.seat.AvatarLayer;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.sound.SceneHolder;
import com.netease.pangu.werewolf.storage.AppStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The game screens as a player sees them in the default window: the board of six, nine and
 * twelve seats shows each seat apart, with its number, inside the window, its avatar tappable
 * alone; the dialogs show their own words only. Each screen reached is saved as a picture under
 * target/game-screens. The tutorial is played as the home's entrance opens it; the live games
 * against the game server stand-in as LiveGameTest plays them.
 */
@RunWith(Enclosed.class)
public class GameScreensLayoutTest {

    /**
     * Texts a dialog must not show as they stand; since shown is a list, contains matches only a
     * whole text equal to one of these words, not a word inside a longer text.
     */
    private static final String[] PLACEHOLDER_WORDS = {"confirm", "cancel", "title", "content", "message"};

    /** Saves the window's views (and each dialog showing over it) as a picture. */
    static void screenshot(Activity activity, String name) throws Exception {
        // Pending main-looper work runs first so freshly shown dialogs and changed layouts are
        // measured before they are drawn.
        shadowOf(Looper.getMainLooper()).idle();
        // The path is relative to the working directory; mkdirs is harmless when the folder
        // already exists.
        File dir = new File("target/game-screens");
        dir.mkdirs();
        save(activity.getWindow().getDecorView(), new File(dir, name + ".png"));
        // i grows only for dialogs actually saved, so files are numbered -dialog0, -dialog1 and so
        // on without gaps, in the order getShownDialogs lists them.
        int i = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                save(dialog.getWindow().getDecorView(), new File(dir, name + "-dialog" + (i++) + ".png"));
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        // A root not yet laid out has zero size, and Bitmap.createBitmap rejects a zero width or
        // height, so such a view is skipped and no file is written.
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The quality argument is ignored for PNG, which is lossless; try-with-resources closes
        // the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The corner comes from getLocationOnScreen, while the size is the view's own width and height
     * multiplied by its scale and by that of each ancestor up to the root, whose parent is not a
     * View. For example, a 120 px avatar inside a layer scaled 0.75 counts as 90 px. The results
     * are rounded to whole pixels.
     */
    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // the seats of a large table are scaled down about their outer edge
        float sx = view.getWidth(), sy = view.getHeight();
        for (View v = view; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            sx *= v.getScaleX();
            sy *= v.getScaleY();
        }
        return new Rect(at[0], at[1], at[0] + Math.round(sx), at[1] + Math.round(sy));
    }

    /**
     * Each seat's avatar and number badge are shown inside the window and clear of every other
     * seat's avatar and badge.
     */
    static void assertSeatsApart(Activity activity, int count) {
        // The window is taken as the decor view's own size placed at the origin.
        View root = activity.getWindow().getDecorView();
        Rect window = new Rect(0, 0, root.getWidth(), root.getHeight());
        // Every rectangle checked so far is kept. Because a seat's avatar is added before its
        // badge is checked, the badge must also clear its own seat's avatar.
        List<Rect> taken = new ArrayList<>();
        for (int slot = 0; slot < count; slot++) {
            // Slots are zero-based; the tagged view is the seat's tap target, and its parent is
            // the seat that holds the number badge.
            View hit = root.findViewWithTag(AvatarLayer.avatarName(slot));
            assertNotNull("seat " + slot, hit);
            View seat = (View) hit.getParent();
            View number = seat.findViewById(R.id.layer_avatar_position);
            assertTrue("seat " + slot, hit.isShown() && number.isShown());
            // A badge can be shown yet carry no picture, which would leave the seat without a
            // number.
            assertNotNull("number of seat " + slot, ((android.widget.ImageView) number).getDrawable());
            for (View part : new View[]{hit, number}) {
                Rect r = onScreen(part);
                // Rect.contains counts shared edges as inside, and Rect.intersects does not count
                // seats that merely touch as overlapping.
                assertTrue("seat " + slot + " " + r + " in " + window, window.contains(r));
                for (Rect other : taken) {
                    assertFalse("seat " + slot + " " + r + " over " + other, Rect.intersects(r, other));
                }
                taken.add(r);
            }
        }
    }

    /** The dialog shows no placeholder word beside its own words. */
    static void assertOwnWords(Dialog dialog) {
        List<String> shown = new ArrayList<>();
        // Only visible, non-empty texts are gathered, so a hidden placeholder does not fail the
        // check.
        texts(dialog.getWindow().getDecorView(), shown);
        for (String word : PLACEHOLDER_WORDS) {
            assertFalse(shown.toString(), shown.contains(word));
        }
    }

    /**
     * The walk is depth-first, parent before children. isShown also checks ancestors, so a hidden
     * group stops the recursion and nothing beneath it is collected.
     */
    static void texts(View view, List<String> into) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The tutorial, opened from the home's entrance dialog as the app opens it. */
    @RunWith(TutorialGameScreenTest.ClockRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Tutorial {
        /**
         * The controller is kept so tearDown can take the game activity through pause, stop and
         * destroy.
         */
        private ActivityController<FakeGameActivity> controller;

        @Before
        public void setUp() {
            Application app = RuntimeEnvironment.getApplication();
            AppStorage.init(app, true);
            // Every media source reports a duration of an hour and no preparation delay, so no
            // sound finishes within the few minutes of clock the test idles through.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
            // The server property and the saved credentials are set before init; tearDown clears
            // both so later tests start without them.
            System.setProperty(ServerUrls.SERVER_PROPERTY, "http://127.0.0.1:9");
            SessionManager.getInstance().saveCredentials("{\"accid\":1001,\"nick\":\"Wolf\",\"token\":\"tk\"}",
                    "{\"url\":\"ws://127.0.0.1:9/ws\"}");
            SessionManager.getInstance().init(app);
        }

        @After
        public void tearDown() {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            SessionManager.getInstance().clearSession();
            System.clearProperty(ServerUrls.SERVER_PROPERTY);
        }

        /**
         * At most the given number of one-second steps of the looper clock are taken, stopping
         * early once the check holds. The final assert fails if the check still does not hold;
         * with zero seconds the check is evaluated once.
         */
        private static void idleUntil(TutorialCheck check, int seconds) {
            for (int i = 0; i < seconds && !check.ok(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            }
            assertTrue(check.ok());
        }

        private interface TutorialCheck {
            boolean ok();
        }

        /**
         * findViewById returns null when the view is absent, which counts as not shown.
         */
        private static boolean shown(View view) {
            return view != null && view.isShown();
        }

        /**
         * The click goes to the action view inside the seat's tagged view, not to the tagged view
         * itself.
         */
        private static void tapSeat(Activity activity, int seat) {
            View hit = activity.getWindow().getDecorView().findViewWithTag(AvatarLayer.avatarName(seat));
            hit.findViewById(R.id.layer_avatar_action).performClick();
        }

        @Test
        public void theTutorialBoardShowsEachSeatApartWithItsNumber() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Activity home = Robolectric.buildActivity(TestViewActivity.class).setup().visible().get();
            new DialogManager(home).showDialog(new FakeEntranceDialog());
            shadowOf(Looper.getMainLooper()).idle();
            final Dialog entrance = ShadowDialog.getLatestDialog();
            screenshot(home, "tutorial-entrance");
            assertOwnWords(entrance);
            entrance.findViewById(R.id.dialog_yes).performClick();
            // Robolectric only records the intent the yes button starts; the game activity is then
            // built from that recorded intent.
            Intent started = shadowOf(app).getNextStartedActivity();

            controller = Robolectric.buildActivity(FakeGameActivity.class, started).setup().visible();
            final FakeGameActivity activity = controller.get();
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            screenshot(activity, "tutorial-loading");

            // The role reveal is recognised as the first dialog to replace the entrance as the
            // latest one.
            idleUntil(() -> ShadowDialog.getLatestDialog() != entrance, 5);
            final Dialog reveal = ShadowDialog.getLatestDialog();
            idleUntil(() -> shown(reveal.findViewById(R.id.dialog_continue)), 30);
            screenshot(activity, "tutorial-role");
            reveal.findViewById(R.id.dialog_continue).performClick();

            idleUntil(() -> shown(activity.findViewById(R.id.fake_layer_check_p1)), 25);
            screenshot(activity, "tutorial-night");
            assertSeatsApart(activity, 6);
            tapSeat(activity, 0);

            idleUntil(() -> shown(activity.findViewById(R.id.fake_layer_my_turn_btn)), 120);
            screenshot(activity, "tutorial-day");
            assertSeatsApart(activity, 6);
            activity.findViewById(R.id.fake_layer_my_turn_btn).performClick();
            idleUntil(() -> shown(activity.findViewById(R.id.fake_layer_my_finish_talk_btn)), 15);
            activity.findViewById(R.id.fake_layer_my_finish_talk_btn).performClick();
            idleUntil(() -> shown(activity.findViewById(R.id.fake_layer_vote)), 40);
            screenshot(activity, "tutorial-vote");
            tapSeat(activity, 0);

            idleUntil(() -> shown(activity.findViewById(R.id.fake_layer_check_p2)), 90);
            tapSeat(activity, 5);
            // The end is reached when the latest dialog is showing and carries the go button.
            idleUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                    && shown(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_go)), 90);
            screenshot(activity, "tutorial-over");
        }
    }

    /** Live games against the game server stand-in, matched as LiveGameTest matches them. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class LiveGame extends LiveGameBase {
        private static final String PHONE = "13000000018";
        /** Seeds of the stand-in's deal (see LiveGameTest). */
        private static final long WOLF_VILLAGER = 19;
        private static final long VILLAGER_FIRST = 5;
        private static final long NINE_WITCH = 7;
        private static final long TWELVE_GUARD = 4;

        /**
         * The phone number is overridden so this class logs in with its own account.
         */
        @Override
        String phone() {
            return PHONE;
        }

        /** Matches as LiveGameBase does and opens the game screen as home does, in the default window. */
        @Override
        void playDealtGame(GameMode mode, long seed) throws Exception {
            // The game activity is built from the intent that GameActivity.start yields when
            // called from a home, as intentFrom captures it, and is kept in screens with any
            // others this test opens.
            matchDealtGame(mode, seed);
            ActivityController<GameActivity> screen = Robolectric.buildActivity(GameActivity.class,
                    intentFrom(home -> GameActivity.start(home, accId))).setup().visible();
            screens.add(screen);
            activity = screen.get();
            // The private gameController field is read reflectively; waiting for its scene to
            // become a WatchGamePage makes sure the board is up before seats are looked at.
            SceneHolder scenes = (SceneHolder) field(activity, "gameController");
            waitFor(() -> scenes.getScene() instanceof WatchGamePage, 20000);
        }

        @Test
        public void theSixSeatBoardByNightAndDayAndItsDialogs() throws Exception {
            playDealtGame(GameMode.SIX, WOLF_VILLAGER);
            Dialog role = windowOf(waitForDialog(RoleDialog.class));
            screenshot(activity, "six-role");
            assertOwnWords(role);

            // Seat 1's action becoming visible means this player's night act is open on that seat.
            waitFor(() -> actionOf(1).getVisibility() == View.VISIBLE, 40000);
            screenshot(activity, "six-night");
            assertSeatsApart(activity, 6);
            actionOf(1).performClick();
            waitForDialog(WolfKillDialog.class);
            screenshot(activity, "six-skill");

            View finish = activity.findViewById(R.id.layer_speak_finish_btn);
            waitFor(() -> finish.isShown(), 40000);
            screenshot(activity, "six-day");
            assertSeatsApart(activity, 6);
            finish.performClick();
            waitFor(() -> actionOf(3).getVisibility() == View.VISIBLE, 40000);
            screenshot(activity, "six-vote");
            actionOf(3).performClick();
            waitForDialog(VoteResultDialog.class);
            screenshot(activity, "six-vote-result");

            // The back press asks to leave the game; cancelling keeps it open so the settings
            // button can be tried next.
            activity.onBackPressed();
            Dialog exit = windowOf(waitForDialog(ExitGameDialog.class));
            screenshot(activity, "six-exit");
            assertOwnWords(exit);
            exit.findViewById(R.id.dialog_cancel).performClick();

            activity.findViewById(R.id.layer_actionbar_btn_setting).performClick();
            Dialog settings = windowOf(waitForDialog(SettingDialog.class));
            screenshot(activity, "six-settings");
            assertOwnWords(settings);
        }

        @Test
        public void theGameResult() throws Exception {
            playDealtGame(GameMode.SIX, VILLAGER_FIRST);
            // With every phase cut to 1000 after the deal, the game runs to its end within the
            // 60-second wait.
            phaseLength(1000, "closeEye", "nightAction", "result", "talk", "vote", "shoot");
            waitFor(() -> showing(PreGameResultDialog.class) != null, 60000);
            screenshot(activity, "pre-result");
            // The clock idles a second past the pre-result dialog's timeout so that it gives way,
            // and the game result dialog must then be showing.
            shadowOf(Looper.getMainLooper()).idleFor(PreGameResultDialog.TIMEOUT_MS + 1000, TimeUnit.MILLISECONDS);
            GameResultDialog shown = showing(GameResultDialog.class);
            assertNotNull(shown);
            Dialog result = windowOf(shown);
            screenshot(activity, "result");
            assertOwnWords(result);
        }

        /** The board of a larger table by night, once this player's act is open on the seat. */
        private void boardAtNight(GameMode mode, long seed, int slot, String name) throws Exception {
            // A 20-second night leaves the act open long enough for the screenshot and the check.
            phaseLength(20000, "nightAction");
            playDealtGame(mode, seed);
            waitFor(() -> actionOf(slot).getVisibility() == View.VISIBLE, 40000);
            screenshot(activity, name);
            // The seat count comes from the mode, so every seat of the larger table is checked.
            assertSeatsApart(activity, mode.getPlayerCount());
        }

        @Test
        public void theNineSeatBoard() throws Exception {
            // The seat given is the one on which this player's act is awaited: slot 0 on the
            // nine-seat table, slot 1 on the twelve-seat table.
            boardAtNight(GameMode.NINE, NINE_WITCH, 0, "nine-night");
        }

        @Test
        public void theTwelveSeatBoard() throws Exception {
            boardAtNight(GameMode.TWELVE, TWELVE_GUARD, 1, "twelve-night");
        }
    }
}
