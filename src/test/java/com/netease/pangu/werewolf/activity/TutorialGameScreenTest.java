package com.netease.pangu.werewolf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.ServerUrls;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.home.dialog.FakeEntranceDialog;
import com.netease.pangu.werewolf.layer.seat.AvatarLayer;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.service.script.WerewolfScriptService;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.storage.AppStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

/**
 * The newcomer tutorial as the app plays it: the home's entrance dialog opens FakeGameActivity,
 * whose in-app script server deals the seats and roles; the loading page hands over to the
 * tutorial page; the player goes through the scripted role reveal, checks the uncovered seat on
 * each night, talks, votes, and reaches the tutorial's game-over dialog, whose "play now" leaves.
 * No message handler fails silently on the way.
 */
@RunWith(TutorialGameScreenTest.ClockRunner.class)
public class TutorialGameScreenTest {

    /**
     * The script's timelines read the wall clock; instrumented, the app's classes read the
     * looper's clock instead. WerewolfGame stays as built, since its message handlers are found by
     * reflection.
     */
    public static class ClockRunner extends RobolectricTestRunner {
        public ClockRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .addInstrumentedPackage("com.netease.pangu.werewolf.")
                    .doNotInstrumentClass("com.netease.pangu.werewolf.service.WerewolfGame")
                    .build();
        }
    }

    private Application app;
    private PrintStream err;
    private final ByteArrayOutputStream errors = new ByteArrayOutputStream();
    private ActivityController<FakeGameActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppStorage.init(app, true);
        // the raw clips are silent; long enough that none ends (and loops) during the test
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        System.setProperty(ServerUrls.SERVER_PROPERTY, "http://127.0.0.1:9");
        SessionManager.getInstance().saveCredentials("{\"accid\":1001,\"nick\":\"Wolf\",\"token\":\"tk\"}",
                "{\"url\":\"ws://127.0.0.1:9/ws\"}");
        SessionManager.getInstance().init(app);
        // a handler that throws is printed and swallowed: catch what is printed
        err = System.err;
        System.setErr(new PrintStream(errors, true));
    }

    @After
    public void tearDown() {
        System.setErr(err);
        if (controller != null) {
            // the activity releases the tutorial's service it made
            controller.pause().stop().destroy();
        }
        SessionManager.getInstance().clearSession();
        System.clearProperty(ServerUrls.SERVER_PROPERTY);
    }

    private interface Check {
        boolean ok();
    }

    /** Runs the looper a second at a time until check holds, at most seconds. */
    private static void idleUntil(Check check, int seconds) {
        for (int i = 0; i < seconds && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
        assertTrue(check.ok());
    }

    /** The player taps the seat the tutorial uncovers: its action button, inside the seat's hit area. */
    private static void tapSeat(Activity activity, int seat) {
        View hit = activity.getWindow().getDecorView().findViewWithTag(AvatarLayer.avatarName(seat));
        View action = hit.findViewById(R.id.layer_avatar_action);
        assertTrue(action.isShown());
        action.performClick();
    }

    private static boolean shown(View view) {
        return view != null && view.isShown();
    }

    @Test
    public void theTutorialPlaysOnScreenFromTheEntranceToItsGameOver() {
        Activity home = Robolectric.buildActivity(TestViewActivity.class).setup().get();
        new DialogManager(home).showDialog(new FakeEntranceDialog());
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog entrance = ShadowDialog.getLatestDialog();
        entrance.findViewById(R.id.dialog_yes).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FakeGameActivity.class.getName(), started.getComponent().getClassName());
        long accId = started.getLongExtra("accid", 0);
        assertTrue(accId < 0);

        controller = Robolectric.buildActivity(FakeGameActivity.class, started).setup();
        final FakeGameActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        // the script server dealt the game: the player sits at seat 4 as the prophet, in their name
        BaseWerewolfService service = WWServiceManager.getService(accId);
        assertTrue(service instanceof WerewolfScriptService);
        WerewolfGame game = service.getRoom();
        assertNotNull(game);
        assertEquals(Role.PROPHET, game.getMyRole());
        assertEquals("Wolf", game.getAvatar(4).getNick());
        assertNotNull(activity.findViewById(R.id.game_view_content));

        // once loaded, the tutorial page reveals the role: it narrates first, then the player goes on
        idleUntil(() -> ShadowDialog.getLatestDialog() != entrance, 5);
        final Dialog reveal = ShadowDialog.getLatestDialog();
        assertTrue(reveal.isShowing());
        assertFalse(shown(reveal.findViewById(R.id.dialog_continue)));
        idleUntil(() -> shown(reveal.findViewById(R.id.dialog_continue)), 30);
        reveal.findViewById(R.id.dialog_continue).performClick();
        assertFalse(reveal.isShowing());

        // the first night: "you are here", then the prompt over the seat to check
        idleUntil(() -> shown(activity.findViewById(R.id.fake_layer_you_are_here)), 15);
        idleUntil(() -> shown(activity.findViewById(R.id.fake_layer_check_p1)), 10);
        assertTrue(game.isEyesClosed());
        tapSeat(activity, 0);
        idleUntil(() -> !shown(activity.findViewById(R.id.fake_layer_check_p1)), 2);

        // the first day: the player's turn to talk, the end of the talk, the vote on seat 0
        idleUntil(() -> shown(activity.findViewById(R.id.fake_layer_my_turn_btn)), 120);
        activity.findViewById(R.id.fake_layer_my_turn_btn).performClick();
        idleUntil(() -> shown(activity.findViewById(R.id.fake_layer_my_finish_talk_btn)), 15);
        activity.findViewById(R.id.fake_layer_my_finish_talk_btn).performClick();
        idleUntil(() -> shown(activity.findViewById(R.id.fake_layer_vote)), 40);
        tapSeat(activity, 0);

        // the second night: the check on seat 5
        idleUntil(() -> shown(activity.findViewById(R.id.fake_layer_check_p2)), 90);
        tapSeat(activity, 5);
        idleUntil(() -> !shown(activity.findViewById(R.id.fake_layer_check_p2)), 2);

        // the second day ends the game: the tutorial's own game-over dialog
        idleUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && shown(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_go)), 90);
        // "play now" leaves the tutorial
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_go).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        assertFalse(errors.toString(), errors.toString().contains("Exception"));
    }
}
