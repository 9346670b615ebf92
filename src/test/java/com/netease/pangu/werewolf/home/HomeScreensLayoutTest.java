/*
 * Opens real screens under Robolectric's native graphics against a local test server and checks
 * their layout geometrically. Each test builds an activity or opens a home dialog and saves a PNG
 * of its decor view through shot. It then passes the window and its controls to controlsApart,
 * which fails on any control that is hidden, has neither text nor hint, lies outside the window or
 * overlaps an earlier one. openHome logs in through StandInAccounts, runs WelcomeActivity and
 * starts HomeActivity from the intent it launched. tearDown dismisses dialogs, destroys home,
 * releases the friend's service and stops the server for the logged-in account.
 */
package com.netease.pangu.werewolf.home;

import static com.netease.pangu.werewolf.standin.server.StandInAccounts.shownWith;
import static com.netease.pangu.werewolf.standin.server.StandInAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
import android.view.ViewParent;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.activity.TestActivity;
import com.netease.pangu.werewolf.activity.WelcomeActivity;
import com.netease.pangu.werewolf.feedback.FeedbackActivity;
import com.netease.pangu.werewolf.login.activity.EntranceActivity;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.event3.Ballot;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.standin.server.StandInAccounts;
import com.netease.pangu.werewolf.standin.server.StandInServer;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.werewolf.webview.GlobalWebViewActivity;
import com.netease.pangu.werewolf.webview.router.UrlRouter;
import com.netease.pangu.werewolf.widget.FormLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The entrance, the code page, home and its dialogs, the room, the web view, feedback and the
 * debug hub as a person sees them in the default window: each control shows its word in a place
 * of its own inside the window, the debug entry is hidden outside the test environment and the
 * room's members' names stand apart. Each screen's picture is saved under target/screens-home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreensLayoutTest {
    private StandInServer server;
    private Application app;
    /**
     * Set by openHome and passed to StandInAccounts.stop at teardown; it stays 0 in a test that
     * never logs in.
     */
    private long accId;
    /**
     * Nonzero only once the room test has created the friend's service, which tearDown then
     * releases.
     */
    private long friendId;
    /**
     * Null unless openHome ran, which is how tearDown knows whether home must be torn down.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInAccounts.use(StandInServer.start(0, 100));
        // The session is cleared, and music and sound are switched off in storage, before any
        // screen reads them.
        SessionManager.getInstance().clearSession();
        AppStorage.getInstance().getSettingsStorage().setMusicEnabled(false);
        AppStorage.getInstance().getSettingsStorage().setSoundEnabled(false);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Dialogs are dismissed and the looper drained before the activity is destroyed, then
            // drained again so work posted during teardown runs before the next test.
            home.getDialogManager().dismissAll();
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (friendId != 0) {
            WWServiceManager.release(friendId);
        }
        StandInAccounts.stop(server, accId);
        // HomeDialogHelper is reached through getInstance, so its dialogs are released here to
        // keep them from carrying into the next test.
        HomeDialogHelper.getInstance().releaseDialogs();
        SessionManager.getInstance().clearSession();
    }

    /**
     * Draws the view into an ARGB bitmap of its current size and writes it as a lossless PNG under
     * target/screens-home; the view must already be laid out, since createBitmap rejects a zero
     * width or height.
     */
    private static void shot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens-home");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Turns a view's screen position and size into a Rect; for example, a 100×40 view at (20, 300)
     * gives Rect(20, 300, 120, 340).
     */
    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Each control is shown with its word, inside the window, and no two of them overlap. */
    private static void controlsApart(View window, View... controls) {
        Rect screen = onScreen(window);
        for (int i = 0; i < controls.length; i++) {
            View control = controls[i];
            // A control without an id is named by its toString, so failure messages still identify
            // it.
            String name = control.getId() == View.NO_ID ? control.toString()
                    : control.getResources().getResourceEntryName(control.getId());
            assertTrue(name, control.isShown());
            Rect place = onScreen(control);
            // The explicit width and height check rejects a control laid out with no size,
            // whatever containment says.
            assertTrue(name + place + screen, place.width() > 0 && place.height() > 0 && screen.contains(place));
            if (control instanceof TextView) {
                TextView text = (TextView) control;
                // Either text or a hint satisfies this, so an empty input box that shows a hint
                // passes.
                assertTrue(name, text.getText().length() > 0 || text.getHint().length() > 0);
            }
            // Each control is compared with every earlier one, so the whole list is checked
            // pairwise and the order only changes which names appear in a failure message.
            for (int j = 0; j < i; j++) {
                assertFalse(name + place + onScreen(controls[j]), Rect.intersects(place, onScreen(controls[j])));
            }
        }
    }

    /**
     * Walks up the parents until one is not a View, returning true at the first ancestor with the
     * container id; the view's own id is not checked.
     */
    private static boolean inside(View view, int containerId) {
        for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            if (((View) p).getId() == containerId) {
                return true;
            }
        }
        return false;
    }

    private static View decor(Activity activity) {
        // The looper is drained first so pending layout and posted work settle before the decor
        // view is measured or drawn.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getWindow().getDecorView();
    }

    private void openHome(String phone) throws Exception {
        // The account is logged in on the server first; WelcomeActivity then reads the saved
        // session and, after 600 ms of looper time, has launched HomeActivity, whose intent is
        // taken from the shadow application.
        accId = StandInAccounts.logIn(app, phone).user.getAccId();
        SessionManager.getInstance().init(app);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(app, WelcomeActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible();
        home = controller.get();
        // Home counts as ready once it has a game session and its content is visible; the further
        // 300 ms lets posted work and animations finish before pictures are taken.
        waitFor(() -> home.getGameSession() != null
                && home.findViewById(R.id.home_content).getVisibility() == View.VISIBLE, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
    }

    /** Clicks a home control; returns the dialog that came up holding the view, its picture saved. */
    private Dialog openDialog(int control, int viewInDialog, String name) throws Exception {
        // Any dialog left from an earlier step is dismissed first, so shownWith, which reads the
        // latest dialog, finds the one this click opens.
        home.getDialogManager().dismissAll();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(control).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = shownWith(viewInDialog);
        shot(dialog.getWindow().getDecorView(), name);
        return dialog;
    }

    @Test
    public void entranceAndCodePageShowTheirButtonsApart() throws Exception {
        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class,
                new Intent(app, EntranceActivity.class)).setup().visible().get();
        View window = decor(entrance);
        shot(window, "entrance");
        // the entrance's own page hides the toolbar row
        assertEquals(View.GONE, entrance.findViewById(R.id.compact_toolbar_layout).getVisibility());
        controlsApart(window, entrance.findViewById(R.id.login), entrance.findViewById(R.id.third_login_qq));
        // WeChat's button, shown only where WeChat is installed, keeps a place of its own
        assertFalse(Rect.intersects(onScreen(entrance.findViewById(R.id.third_login_wx)),
                onScreen(entrance.findViewById(R.id.third_login_qq))));

        // Clicking login moves to the phone page inside the same activity and window.
        entrance.findViewById(R.id.login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the toolbar's back button sits in its row; its side texts, with none set, take no place
        View back = entrance.findViewById(R.id.compact_toolbar_up_indicator);
        assertTrue(inside(back, R.id.compact_toolbar_layout));
        assertEquals(View.GONE, entrance.findViewById(R.id.compact_toolbar_left).getVisibility());
        controlsApart(window, back, entrance.findViewById(R.id.phone_number_edittext), entrance.findViewById(R.id.action_button));
        assertTrue(inside(entrance.findViewById(R.id.phone_number_edittext), R.id.phone_number_input_layout));
        shot(window, "phone-page");

        ((TextView) entrance.findViewById(R.id.phone_number_edittext)).setText("13000000031");
        entrance.findViewById(R.id.action_button).performClick();
        waitFor(() -> ((ViewAnimator) entrance.findViewById(R.id.verify_code_layout).getParent().getParent())
                .getDisplayedChild() == 1);
        // One more second of looper time lets the code page settle while the resend countdown is
        // still running.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        shot(window, "code-page");
        // the countdown leaves the resend button disabled, drawn in the disabled colour
        TextView resend = entrance.findViewById(R.id.re_fetch_verify_code);
        assertFalse(resend.isEnabled());
        // The back button is checked again on this page, together with the code tip, the code
        // input and the resend button.
        controlsApart(window, back, entrance.findViewById(R.id.verify_code_tip),
                entrance.findViewById(R.id.verify_code_layout), resend);
    }

    @Test
    public void homeAndItsDialogsShowTheirControlsApart() throws Exception {
        openHome("13000000032");
        // a first login opens the profile dialog
        Dialog info = shownWith(R.id.et_nickname);
        shot(info.getWindow().getDecorView(), "profile");
        controlsApart(info.getWindow().getDecorView(), info.findViewById(R.id.iv_avatar), info.findViewById(R.id.cb_male),
                info.findViewById(R.id.cb_female), info.findViewById(R.id.et_nickname), info.findViewById(R.id.btn_confirm));
        // The profile dialog is dismissed so the home window itself is drawn and checked.
        home.getDialogManager().dismissAll();
        View window = decor(home);
        shot(window, "home");
        // the debug entry stands in the layout the action panel shows only in the test environment
        assertTrue(inside(home.findViewById(R.id.home_action_totest), R.id.home_action_totest_layout));
        assertEquals(View.GONE, home.findViewById(R.id.home_action_totest_layout).getVisibility());
        // All fourteen controls of the header, action panel, mode strip and bottom bar must be
        // visible, carry a word where they are text views, and not overlap.
        controlsApart(window, home.findViewById(R.id.home_uinfo_avatar), home.findViewById(R.id.home_uinfo_nick),
                home.findViewById(R.id.home_action_notice), home.findViewById(R.id.home_action_tutorial),
                home.findViewById(R.id.home_action_reward), home.findViewById(R.id.home_action_setting),
                home.findViewById(R.id.home_action_beauty), home.findViewById(R.id.widget_strategy_mode_6),
                home.findViewById(R.id.widget_strategy_mode_9), home.findViewById(R.id.widget_strategy_mode_12),
                home.findViewById(R.id.widget_strategy_mode_ent), home.findViewById(R.id.home_bottom_room_create),
                home.findViewById(R.id.home_bottom_room_search), home.findViewById(R.id.home_bottom_my_friends));

        // The bottom bar's search control opens the join-by-number dialog.
        Dialog search = openDialog(R.id.home_bottom_room_search, R.id.dialog_team_join_editor, "search");
        controlsApart(search.getWindow().getDecorView(), search.findViewById(R.id.dialog_team_join_editor),
                search.findViewById(R.id.dialog_join_cancel), search.findViewById(R.id.dialog_join_confirm));

        Dialog settings = openDialog(R.id.home_action_setting, R.id.dialog_setting_list, "settings");
        // The settings list is checked as one block next to the single rows that follow it.
        ViewGroup rows = settings.findViewById(R.id.dialog_setting_list);
        controlsApart(settings.getWindow().getDecorView(), settings.findViewById(R.id.dialog_close), rows,
                settings.findViewById(R.id.dialog_setting_link), settings.findViewById(R.id.dialog_home_setting_feedback),
                settings.findViewById(R.id.dialog_home_setting_comment), settings.findViewById(R.id.dialog_home_setting_logout),
                settings.findViewById(R.id.dialog_home_setting_version));

        Dialog manual = openDialog(R.id.home_action_tutorial, R.id.dialog_manual_content, "manual");
        // An extra idle lets the manual's content fill in before its tabs are measured.
        shadowOf(Looper.getMainLooper()).idle();
        // the three tabs share the strip, one hit area each
        ViewGroup tabs = manual.findViewById(R.id.dialog_tab_hitarea);
        assertEquals(3, tabs.getChildCount());
        controlsApart(manual.getWindow().getDecorView(), tabs.getChildAt(0), tabs.getChildAt(1), tabs.getChildAt(2),
                manual.findViewById(R.id.dialog_manual_content));
        // The second tab is opened only for its picture; its geometry is not checked.
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shot(manual.getWindow().getDecorView(), "manual-roles");

        // The reward dialog opens with its daily tab, the other tabs and the daily panel in view.
        Dialog reward = openDialog(R.id.home_action_reward, R.id.dialog_reward_root, "reward");
        View daily = reward.findViewById(R.id.dialog_reward_daily);
        controlsApart(reward.getWindow().getDecorView(), daily, reward.findViewById(R.id.dialog_reward_grade),
                reward.findViewById(R.id.dialog_reward_mentor), reward.findViewById(R.id.dialog_reward_layout_daily));
        // one panel at a time: the selected tab's
        assertTrue(daily.isSelected());
        assertEquals(View.GONE, reward.findViewById(R.id.dialog_reward_layout_grade).getVisibility());

        // a quick match: the rule guide, then the match dialog shows its time left in place of the room's actions
        Dialog guide = openDialog(R.id.widget_strategy_mode_6, R.id.tv_rule_detail, "rule-guide");
        controlsApart(guide.getWindow().getDecorView(), guide.findViewById(R.id.iv_close),
                guide.findViewById(R.id.tv_rule_detail), guide.findViewById(R.id.btn_confirm));
        // Confirming the guide opens the match dialog; the extra idle lays it out before its
        // picture is taken.
        guide.findViewById(R.id.btn_confirm).performClick();
        Dialog match = shownWith(R.id.dialog_room_pre);
        shadowOf(Looper.getMainLooper()).idle();
        shot(match.getWindow().getDecorView(), "match");
        assertEquals(View.GONE, match.findViewById(R.id.dialog_action).getVisibility());
        controlsApart(match.getWindow().getDecorView(), match.findViewById(R.id.dialog_room_members),
                match.findViewById(R.id.dialog_room_pre), match.findViewById(R.id.dialog_room_game_start));
    }

    @Test
    public void roomShowsItsMembersNamesApart() throws Exception {
        // Two accounts are used: this one opens home, and a second one owns the room that is
        // joined.
        openHome("13000000033");
        // a friend's room, joined by its number
        StandInAccounts.Login friend = StandInAccounts.logIn(app, "13000000034");
        friendId = friend.user.getAccId();
        // A one-element array lets the lambda set the flag, which turns true on the first Ballot
        // event the friend's service reports.
        final boolean[] authed = {false};
        final BaseWerewolfService friendService = WWServiceManager.getOrCreate(app,
                new Session(friend.user, friend.link), e -> authed[0] |= e instanceof Ballot);
        waitFor(() -> authed[0], 5000);
        // The friend starts a GameMode.SIX match so that a room exists; its team id is what the
        // search dialog then joins.
        friendService.createTask().startMatch(GameMode.SIX);
        waitFor(() -> friendService.getSettings().getRoomInfo() != null, 5000);
        // Leftover dialogs, such as the first-login profile form, are dismissed so the search
        // dialog is the latest one.
        home.getDialogManager().dismissAll();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.home_bottom_room_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog search = shownWith(R.id.dialog_team_join_editor);
        ((TextView) search.findViewById(R.id.dialog_team_join_editor))
                .setText(String.valueOf(friendService.getSettings().getRoomInfo().getTeamId()));
        search.findViewById(R.id.dialog_join_confirm).performClick();
        final Dialog room = shownWith(R.id.dialog_room_members);
        final FormLayout members = room.findViewById(R.id.dialog_room_members);
        // The room counts as filled once the members layout has a second seat whose nick view is
        // visible.
        waitFor(() -> members.getChildCount() > 1 && nick(members, 1).getVisibility() == View.VISIBLE, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        View window = room.getWindow().getDecorView();
        shot(window, "room");

        TextView first = nick(members, 0);
        TextView second = nick(members, 1);
        // Different texts in the two seats show each seat carries its own member's name.
        assertNotEquals(first.getText().toString(), second.getText().toString());
        controlsApart(window, first, second, room.findViewById(R.id.dialog_room_close),
                room.findViewById(R.id.dialog_room_message), room.findViewById(R.id.room_mode_tu),
                room.findViewById(R.id.room_mode_pai), room.findViewById(R.id.dialog_room_invite),
                room.findViewById(R.id.dialog_room_speak), room.findViewById(R.id.dialog_room_game_start));
        // the names show whole, and each of the room's seats has a place of its own inside the window
        assertTrue(first.getLayout().getEllipsisCount(first.getLineCount() - 1) == 0);
        // Every child of the FormLayout is collected so that all seats, not only the two named
        // ones, must be shown inside the window and apart.
        View[] seats = new View[members.getChildCount()];
        for (int i = 0; i < seats.length; i++) {
            seats[i] = members.getChildAt(i);
        }
        controlsApart(window, seats);
        // outside the test environments the machine players' buttons are hidden
        assertEquals(View.GONE, room.findViewById(R.id.dialog_room_ai).getVisibility());
    }

    /**
     * Looks up the nick text view inside the seat at the given index of the members layout.
     */
    private static TextView nick(ViewGroup members, int seat) {
        return (TextView) members.getChildAt(seat).findViewById(R.id.room_player_nick);
    }

    @Test
    public void webViewFeedbackAndDebugHubShowTheirControlsApart() throws Exception {
        // A plain activity serves as the context the URL is opened from; the intent the router
        // starts then builds GlobalWebViewActivity.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.getInstance().openUrl(from, "https://www.game.example/help.html");
        Activity web = Robolectric.buildActivity(GlobalWebViewActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().visible().get();
        View window = decor(web);
        shot(window, "web-view");
        controlsApart(window, web.findViewById(R.id.refresh_layout), web.findViewById(R.id.web_view_navi_back),
                web.findViewById(R.id.web_view_navi_forward), web.findViewById(R.id.web_view_navi_refresh),
                web.findViewById(R.id.web_view_navi_close));

        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, new Intent(app, FeedbackActivity.class))
                .setup().visible().get();
        window = decor(feedback);
        shot(window, "feedback");
        controlsApart(window, feedback.findViewById(R.id.feed_back_input_box), feedback.findViewById(R.id.length_tip),
                feedback.findViewById(R.id.submit_btn));
        // On a freshly opened feedback page the submit button starts disabled.
        assertFalse(feedback.findViewById(R.id.submit_btn).isEnabled());

        // The debug hub is built directly, without passing through home's test-environment check.
        Activity hub = Robolectric.buildActivity(TestActivity.class).setup().visible().get();
        window = decor(hub);
        shot(window, "debug-hub");
        controlsApart(window, hub.findViewById(R.id.user_info), hub.findViewById(R.id.game_result),
                hub.findViewById(R.id.btn_test_view), hub.findViewById(R.id.btn_test_api), hub.findViewById(R.id.vote_result),
                hub.findViewById(R.id.btn_test_dialog), hub.findViewById(R.id.role), hub.findViewById(R.id.btn_test_anim),
                hub.findViewById(R.id.form_layout), hub.findViewById(R.id.btn_test_db), hub.findViewById(R.id.btn_fake),
                hub.findViewById(R.id.btn_compress));
    }
}
