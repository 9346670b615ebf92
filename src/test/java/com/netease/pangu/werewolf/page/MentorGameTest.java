package com.netease.pangu.werewolf.page;

import static com.netease.pangu.werewolf.page.LiveGameBase.field;
import static com.netease.pangu.werewolf.standin.server.StandInAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.pangu.chat.kit.ResultCallback;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.activity.GameActivity;
import com.netease.pangu.werewolf.activity.WelcomeActivity;
import com.netease.pangu.werewolf.dialog.ExitGameDialog;
import com.netease.pangu.werewolf.home.HomeActivity;
import com.netease.pangu.werewolf.home.HomeDialogHelper;
import com.netease.pangu.werewolf.home.dialog.GlobalDialogHelper;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.sound.SceneHolder;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A mentor in his apprentice's game, two accounts against the game server stand-in, each with its
 * own connected service, the signed-in session switched between them as two phones would each
 * have their own: the apprentice, in a running game, taps the teach-mode button; the mentor's home
 * shows the invitation, whose accept opens the game as its watcher; both show the joint game, the
 * talk button held at night shows on the other side, and the mentor's leaving shows on the
 * apprentice's. The stand-in's deal is seeded so the apprentice sits at seat 0 as a villager; the
 * role card's phase is long enough for the mentor to come in before the first night.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MentorGameTest {
    private static final String MENTOR = "13000000071", APPRENTICE = "13000000072";
    /** The deal's seed: seat 0 a villager. */
    private static final long VILLAGER_FIRST = 5;

    private StandInServer server;
    private Application app;
    private final List<Long> accounts = new ArrayList<>();
    private final Map<String, UserInfo> users = new HashMap<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStorage.init(app, true);
        AppStorage.getInstance().getSettingsStorage().setMusicEnabled(false);
        AppStorage.getInstance().getSettingsStorage().setSoundEnabled(false);
        SessionManager.getInstance().clearSession();
        server = StandInAccounts.use(StandInServer.start(0, 1500));
        StandInAccounts.phaseLength(server, 15000, "start");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        GlobalDialogHelper.getInstance().detachHost();
        HomeDialogHelper.getInstance().releaseDialogs();
        for (long accId : accounts) {
            WWServiceManager.release(accId);
        }
        SessionManager.getInstance().clearSession();
        StandInAccounts.stop(server);
    }

    /**
     * Signs in by captcha as the login screen does and makes that account the session's. The phone
     * left behind stays on: this device's IM first logs in with the known account by itself (as
     * the IM SDK does with a stored account), so the session's stop logs that one out, not the
     * other.
     */
    private UserInfo become(String phone) throws Exception {
        UserInfo known = users.get(phone);
        if (known != null) {
            NIMClient.getService(AuthService.class).login(new LoginInfo(String.valueOf(known.getAccId()), known.getToken()));
        }
        UserInfo user = StandInAccounts.become(app, phone, 10);
        if (known == null) {
            users.put(phone, user);
            accounts.add(user.getAccId());
        }
        return user;
    }

    private <T extends android.app.Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller;
    }

    private static Object waitForScene(GameActivity screen, Class<?> type) throws Exception {
        SceneHolder scenes = (SceneHolder) field(screen, "gameController");
        try {
            waitFor(() -> type.isInstance(scenes.getScene()), 30000);
        } catch (AssertionError e) {
            throw new AssertionError("scene " + scenes.getScene() + " toast " + ShadowToast.getTextOfLatestToast());
        }
        return scenes.getScene();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void waitForText(android.app.Activity screen, int id, String expected, long ms) throws Exception {
        try {
            waitFor(() -> expected.equals(text(screen, id)), ms);
        } catch (AssertionError e) {
            throw new AssertionError("shows \"" + text(screen, id) + "\", not \"" + expected + "\"");
        }
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /** The view drawn into target/name; one not laid out yet (a window of a paused screen) is laid out at its size first. */
    private static void screenshot(View root, String name) throws Exception {
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The mentorship made as the mentor list and the requests page make it: asked, then accepted. */
    private void mentorship(UserInfo mentor, String mentorPhone, UserInfo apprentice, String apprenticePhone)
            throws Exception {
        final int[] asked = {0};
        become(apprenticePhone);
        Session.currentImClient().queryMessages(String.valueOf(mentor.getAccId()), "", "", new ResultCallback<Void>() {
            @Override
            public void onResult(int code, Void o, String extra, Throwable e) {
                asked[0] = code;
            }
        });
        waitFor(() -> asked[0] != 0);
        final int[] accepted = {0};
        become(mentorPhone);
        Session.currentImClient().setSessionStick(String.valueOf(apprentice.getAccId()), true, new ResultCallback<Void>() {
            @Override
            public void onResult(int code, Void o, String extra, Throwable e) {
                accepted[0] = code;
            }
        });
        waitFor(() -> accepted[0] != 0);
        assertEquals(200, accepted[0]);
    }

    /**
     * The signed-in apprentice's phone matched into a six-player game (seat 0 a villager), its game
     * screen on the live page, once it knows his mentor.
     */
    private ActivityController<GameActivity> apprenticeInGame(UserInfo apprentice) throws Exception {
        List<Event2> events = new ArrayList<>();
        BaseWerewolfService service = StandInAccounts.connect(app, events, 10);
        waitFor(() -> Session.currentMentorManager().getCurrentMentor() != null, 5000);
        StandInAccounts.matchDealtGame(server, service, events, GameMode.SIX, VILLAGER_FIRST);
        android.app.Activity launcher = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        GameActivity.start(launcher, apprentice.getAccId());
        ActivityController<GameActivity> screen = open(GameActivity.class, shadowOf(launcher).getNextStartedActivity());
        // the loading page's first try waits two seconds of the looper and of the wall clock
        Thread.sleep(2100);
        waitForScene(screen.get(), WatchGamePage.class);
        return screen;
    }

    /** The teach-mode button tapped once this phone has the mentor's online state (the first look-up starts watching it). */
    private static void invite(GameActivity student, UserInfo mentor) throws Exception {
        waitFor(() -> Session.currentImClient().getUserInfoProvider()
                .getUserProfile(String.valueOf(mentor.getAccId())).getStatusCode() == 0, 5000);
        student.findViewById(R.id.iv_teach_mode).performClick();
    }

    @Test
    public void apprenticeInvitesHisMentorWhoWatchesTalksAtNightAndLeaves() throws Exception {
        UserInfo mentor = become(MENTOR);
        UserInfo apprentice = become(APPRENTICE);
        mentorship(mentor, MENTOR, apprentice, APPRENTICE);

        // the mentor's home, opened from the launcher with his saved login
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(app, WelcomeActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        ActivityController<HomeActivity> homeScreen = open(HomeActivity.class, shadowOf(app).getNextStartedActivity());
        HomeActivity home = homeScreen.get();
        waitFor(() -> home.getGameSession() != null
                && home.findViewById(R.id.home_content).getVisibility() == View.VISIBLE, 5000);
        home.getDialogManager().dismissAll();
        homeScreen.pause();

        // the apprentice's phone, in a game
        become(APPRENTICE);
        ActivityController<GameActivity> studentScreen = apprenticeInGame(apprentice);
        GameActivity student = studentScreen.get();

        // the teach-mode button invites the mentor
        invite(student, mentor);
        studentScreen.pause();
        waitFor(() -> "邀请已发送".equals(ShadowToast.getTextOfLatestToast()), 5000);

        // the mentor's home shows the invitation from his apprentice
        become(MENTOR);
        homeScreen.resume();
        String tag = "ReceiveInvitationDialog_" + apprentice.getAccId();
        waitFor(() -> home.getDialogManager().findDialog(tag) != null, 5000);
        Dialog invitation = ShadowDialog.getLatestDialog();
        assertEquals(apprentice.getNick(), ((TextView) invitation.findViewById(R.id.tv_nickname)).getText().toString());
        screenshot(invitation.getWindow().getDecorView(), "mentor-invitation.png");

        // he accepts: his game screen shows the apprentice's role card, then the game as it stands
        invitation.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        homeScreen.pause();
        ActivityController<GameActivity> mentorScreen = open(GameActivity.class, shadowOf(app).getNextStartedActivity());
        GameActivity watcher = mentorScreen.get();
        assertTrue(((SceneHolder) field(watcher, "gameController")).getScene() instanceof JoinGamePage);
        // the join page's first try waits a second of the looper and of the wall clock
        Thread.sleep(1100);
        waitForScene(watcher, WatchGamePage.class);

        // both show the joint game
        waitForText(watcher, R.id.tv_status, "正在共战", 10000);
        waitForText(student, R.id.tv_status, "正在共战", 5000);
        screenshot(watcher.getWindow().getDecorView(), "mentor-watching.png");
        // his voice goes over the game's channel, which he joined from the game's room
        assertEquals(WWServiceManager.getService(apprentice.getAccId()).getProfile().getChannel(),
                WWServiceManager.getService(mentor.getAccId()).getProfile().getChannel());
        // his props bar's show-vote card asks whether the apprentice opened it
        watcher.findViewById(R.id.vg_ticket).performClick();
        waitFor(() -> "徒弟买了才能用哦".equals(ShadowToast.getTextOfLatestToast()), 5000);

        // at night the apprentice, his screen on top again, holds his talk button: the mentor's
        // shows him talking
        studentScreen.resume();
        View talk = student.findViewById(R.id.btn_talk);
        waitFor(() -> talk.isShown() && talk.isEnabled(), 40000);
        touch(talk, MotionEvent.ACTION_DOWN);
        waitForText(watcher, R.id.btn_talk, "徒弟正在说话中", 5000);
        touch(talk, MotionEvent.ACTION_UP);
        waitForText(watcher, R.id.btn_talk, "按住与徒弟交流", 5000);

        // the mentor leaves the game: the apprentice's screen shows it
        watcher.onBackPressed();
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && field(dialog, "this$0") instanceof ExitGameDialog) {
                    dialog.findViewById(R.id.dialog_confirm).performClick();
                    return true;
                }
            }
            return false;
        }, 5000);
        waitForText(student, R.id.tv_status, "师父退出", 5000);
    }

    @Test
    public void aMentorAwayFromTheGameServerIsNotInvited() throws Exception {
        UserInfo mentor = become(MENTOR);
        UserInfo apprentice = become(APPRENTICE);
        mentorship(mentor, MENTOR, apprentice, APPRENTICE);

        // his phone is on, but its game has not connected: the server has nobody to ask
        become(APPRENTICE);
        GameActivity student = apprenticeInGame(apprentice).get();
        invite(student, mentor);
        waitFor(() -> "mentor not free".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }
}
