/*
 * Drives HomeActivity under Robolectric against a game server that setUp starts, logging an
 * account in by phone and letting WelcomeActivity route the saved login to home, as the app does.
 * openHome builds home from the intent WelcomeActivity started, then polls until a game service
 * exists and the content is visible. The helpers click views, find dialogs by tag through home's
 * dialog manager or by a view id among shown dialogs, and read the intents that were started.
 * Friend accounts get their own services through WWServiceManager.getOrCreate so they can create
 * or join rooms. tearDown must dismiss dialogs and run the looper before home is destroyed, then
 * release every service it made and stop the server.
 */
package com.netease.pangu.werewolf.home;

import static com.netease.pangu.werewolf.standin.server.StandInAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.activity.BuildInfoActivity;
import com.netease.pangu.werewolf.activity.FUPreviewActivity;
import com.netease.pangu.werewolf.activity.WelcomeActivity;
import com.netease.pangu.werewolf.dialog.UserBriefDialog;
import com.netease.pangu.werewolf.home.roster.PlayerInfo;
import com.netease.pangu.werewolf.home.roster.RosterBuilder;
import com.netease.pangu.werewolf.im.event.UserInfoEvent;
import com.netease.pangu.werewolf.im.list.contact.ContactItem;
import com.netease.pangu.werewolf.im.session.ui.IMActivity;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.bean.LinkInfo;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.event3.Ballot;
import com.netease.pangu.werewolf.service.event3.Chat;
import com.netease.pangu.werewolf.service.event3.Notice;
import com.netease.pangu.werewolf.service.event3.StateMessage;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.standin.server.StandInAccounts;
import com.netease.pangu.werewolf.standin.server.StandInServer;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.werewolf.webview.GlobalWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The home screen as the app reaches it: a phone login against the stand-in game server, then the
 * launcher screen routes the saved login to home, which makes the account's service and connects.
 * Its buttons and the service's events open their dialogs and screens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private StandInServer server;
    private Application app;
    /**
     * Account that home runs as. Zero means there is no service to release in tearDown. Tests that
     * log the main account in again overwrite it.
     */
    private long accId;
    /**
     * Account of the friend whose service a test made. A test that releases it itself sets this
     * back to zero, so tearDown skips it.
     */
    private long friendId;
    /**
     * LinkInfo from the most recent login, paired with that user to build a Session for a friend's
     * service.
     */
    private LinkInfo lastLink;
    /**
     * Set only by tests that build home. While it is null, tearDown skips the dialog and lifecycle
     * steps.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInAccounts.use(StandInServer.start(0, 100));
        // Each test starts with no session in the singleton, whatever an earlier test left behind.
        SessionManager.getInstance().clearSession();
        // The silent placeholder music can't be opened under Robolectric on this JVM (its file
        // descriptor is closed through reflection): the player has music and effects off.
        AppStorage.getInstance().getSettingsStorage().setMusicEnabled(false);
        AppStorage.getInstance().getSettingsStorage().setSoundEnabled(false);
        // The main account logs in last in setUp, so its credentials are the saved ones that
        // openHome later routes to home.
        accId = login("13000000021").getAccId();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // the dialogs' dismissal callbacks run on the looper: they are let run while the
            // screen is alive, so the room's voice call leaves its channel before the screen goes
            home.getDialogManager().dismissAll();
            shadowOf(Looper.getMainLooper()).idle();
            // After the dialogs' callbacks have run, the lifecycle goes to destroy, and idling
            // again runs whatever destroy posted.
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Services are released by account id. A zero id is skipped because no account was stored.
        if (accId != 0) {
            WWServiceManager.release(accId);
        }
        if (friendId != 0) {
            WWServiceManager.release(friendId);
        }
        // These singletons would otherwise keep dialogs and a session into the next test in the
        // same JVM.
        HomeDialogHelper.getInstance().releaseDialogs();
        SessionManager.getInstance().clearSession();
        StandInAccounts.stop(server);
    }

    /** Logs in by captcha as the login screen does; the login saves the credentials. */
    private UserInfo login(String phone) throws Exception {
        StandInAccounts.Login login = StandInAccounts.logIn(app, phone);
        // Kept so that a caller can build a Session for the user who has just logged in.
        lastLink = login.link;
        return login.user;
    }

    /** A friend logs in, connects and creates a room of six; answers its number. */
    private long friendRoom(String phone) throws Exception {
        UserInfo friend = login(phone);
        friendId = friend.getAccId();
        // A one-element array lets the lambda set the flag. The |= keeps it true once any Ballot
        // event has arrived.
        final boolean[] authed = {false};
        final BaseWerewolfService friendService = WWServiceManager.getOrCreate(app,
                new com.netease.pangu.werewolf.session.Session(friend, lastLink), event -> authed[0] |= event instanceof Ballot);
        // Matching starts only after that event has arrived. The wait lasts at most 5 s.
        waitFor(() -> authed[0], 5000);
        friendService.createTask().startMatch(GameMode.SIX);
        // The room number is read only once the friend's settings hold room info. Reading it
        // earlier would dereference null.
        waitFor(() -> friendService.getSettings().getRoomInfo() != null, 5000);
        return friendService.getSettings().getRoomInfo().getTeamId();
    }

    /** Opens home from the launcher screen with the saved login, as the app starts, and waits until connected. */
    private HomeActivity openHome() throws Exception {
        // init loads the saved login, so WelcomeActivity finds it and routes to home.
        SessionManager.getInstance().init(app);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(app, WelcomeActivity.class)).setup();
        // Advances the main looper's clock by 600 ms. The routing to home must have happened
        // within that time, as the assertion below checks.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume with the routed intent, so home sees the extras
        // WelcomeActivity put on it.
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        home = controller.get();
        // Connecting is asynchronous, so right after setup the service can still be null and the
        // content hidden. This polls for up to 5 s.
        waitFor(() -> home.getGameSession() != null
                && home.findViewById(R.id.home_content).getVisibility() == View.VISIBLE, 5000);
        // the popup chain's first step runs 200 ms after the start
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        return home;
    }

    private WWDialog dialog(String tag) {
        return home.getDialogManager().findDialog(tag);
    }

    private WWDialog waitDialog(final String tag) throws Exception {
        waitFor(() -> dialog(tag) != null, 5000);
        return dialog(tag);
    }

    /** The newest dialog on screen that holds the view id, or null. */
    private static Dialog findShown(int id) {
        // The list is walked from its end, so when several dialogs hold the id, the one shown last
        // wins. isShowing skips dialogs that were dismissed.
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private static Dialog shownWith(int id) throws Exception {
        // Waits up to 5 s, then looks again and returns the dialog found by that second search.
        waitFor(() -> findShown(id) != null, 5000);
        return findShown(id);
    }

    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Each call takes the intent off Robolectric's queue of started activities. Null means
        // nothing was started. An intent with no component, such as the market link, is named by
        // its data URI instead of a class name.
        return next == null ? null : next.getComponent() == null ? next.getData().toString() : next.getComponent().getClassName();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        // Idles the main looper, so whatever the click posted, such as showing a dialog, has run
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page that the web view screen the intent opens loads, as the server sends it. */
    private static String pageOpenedBy(Intent intent) throws Exception {
        assertEquals(GlobalWebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Reads the page at the intent's url extra, so the check covers what the page serves and
        // not only its address.
        try (java.io.InputStream in = new java.net.URL(intent.getStringExtra("url")).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void opensAndConnects() throws Exception {
        openHome();
        BaseWerewolfService service = home.getGameSession();
        // This compares identity: home must hold the very service that WWServiceManager keeps for
        // the account.
        assertTrue(service == WWServiceManager.getService(accId));
        assertEquals(accId, service.getAccId());
        assertEquals("player0021", ((TextView) home.findViewById(R.id.home_uinfo_nick)).getText().toString());
        // the header's avatar opens the personal centre: the own user card
        click(R.id.home_uinfo_avatar);
        assertTrue(dialog("UserBriefDialog") instanceof com.netease.pangu.werewolf.myself.MyselfBackDialog);
    }

    @Test
    public void actionPanelOpensNoticeTutorialRewardSettingsAndBeauty() throws Exception {
        // The notice is published before home opens, so the notice page already contains it.
        server.publishNotice("周末活动", "周末对局金币双倍");
        openHome();
        click(R.id.home_action_notice);
        Intent notice = shadowOf(app).getNextStartedActivity();
        assertEquals(GlobalWebViewActivity.class.getName(), notice.getComponent().getClassName());
        // The account id may appear URL-encoded inside the intent's URI or plain, so either form
        // passes.
        assertTrue(notice.toUri(0).contains("accid%3D" + accId) || notice.toUri(0).contains("accid=" + accId));
        assertTrue(pageOpenedBy(notice).contains("周末对局金币双倍"));

        click(R.id.home_action_tutorial);
        assertNotNull(dialog("ManualDialog"));
        click(R.id.home_action_reward);
        assertNotNull(dialog("RewardDialog"));
        click(R.id.home_action_setting);
        assertNotNull(dialog("HomeSettingDialog"));
        click(R.id.home_action_beauty);
        // The beauty action starts an activity, not a dialog.
        assertEquals(FUPreviewActivity.class.getName(), nextStarted());
    }

    @Test
    public void settingsDialogRowsAndButtons() throws Exception {
        openHome();
        click(R.id.home_action_setting);
        Dialog settings = shownWith(R.id.dialog_setting_list);
        ViewGroup rows = settings.findViewById(R.id.dialog_setting_list);
        // At least four rows are needed, because the fourth row's toggle is the one tied to the
        // hide-role setting.
        assertTrue(rows.getChildCount() >= 4);
        boolean hidden = AppStorage.getInstance().getSettingsStorage().isHideRole();
        // The click flips the stored value. It is compared with the value read just before the
        // click.
        rows.getChildAt(3).findViewById(R.id.dialog_setting_vh_toggle).performClick();
        assertEquals(!hidden, AppStorage.getInstance().getSettingsStorage().isHideRole());
        assertTrue(((TextView) settings.findViewById(R.id.dialog_home_setting_version)).getText().toString().startsWith("当前版本："));

        settings.findViewById(R.id.dialog_setting_link).performClick();
        assertTrue(pageOpenedBy(shadowOf(app).getNextStartedActivity()).contains("用户协议"));
        settings.findViewById(R.id.dialog_home_setting_comment).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted());
        // Six taps on the more view must start BuildInfoActivity. Only the intent after the sixth
        // tap is checked.
        for (int i = 0; i < 6; i++) {
            settings.findViewById(R.id.dialog_setting_more).performClick();
        }
        assertEquals(BuildInfoActivity.class.getName(), nextStarted());

        settings.findViewById(R.id.dialog_home_setting_feedback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(dialog("FeedbackDialog"));
        settings.findViewById(R.id.dialog_home_setting_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(dialog("LogoutConfirmDialog"));
        // Confirming logout must clear the session, start EntranceActivity and finish home. Each
        // of these is checked below.
        shownWith(R.id.dialog_confirm).findViewById(R.id.dialog_confirm).performClick();
        assertEquals(com.netease.pangu.werewolf.login.activity.EntranceActivity.class.getName(), nextStarted());
        assertNull(SessionManager.getInstance().getSession());
        assertTrue(home.isFinishing());
    }

    @Test
    public void createRoomChecksThePendingGameThenOpensTheTeamRoomWithItsMembers() throws Exception {
        openHome();
        click(R.id.home_bottom_room_create);
        waitDialog("TeamCreateDialog");
        shownWith(R.id.d_create_room).findViewById(R.id.d_create_room).performClick();
        waitDialog("RoomDialog");
        // Entering the room closes the create dialog.
        assertNull(dialog("TeamCreateDialog"));

        // a friend joins the room: in the friend's roster the owner's seat has the owner mark
        UserInfo friend = login("13000000024");
        friendId = friend.getAccId();
        // The room number comes from home's own service, which created the room.
        final long teamId = home.getGameSession().getSettings().getRoomInfo().getTeamId();
        final boolean[] authed = {false};
        final BaseWerewolfService friendService = WWServiceManager.getOrCreate(app,
                new com.netease.pangu.werewolf.session.Session(friend, lastLink), event -> authed[0] |= event instanceof Ballot);
        waitFor(() -> authed[0], 5000);
        friendService.createTask().joinTeam(teamId);
        waitFor(() -> friendService.getSettings() != null && friendService.getSettings().getRoomInfo() != null
                && friendService.getSettings().countMembers() == 2, 5000);
        // buildRoster is given a null second argument. Every occupied seat is checked, so only the
        // home account's seat may carry the landlord mark.
        for (PlayerInfo seat : RosterBuilder.buildRoster(friendService.getSettings(), null)) {
            if (!seat.isEmpty()) {
                assertEquals(seat.getAccId() == accId, seat.isLandlord());
            }
        }
        // Releasing the friend's service takes the friend out of the room, and home's member count
        // must fall back to one. friendId is zeroed so tearDown does not release it again.
        WWServiceManager.release(friendId);
        friendId = 0;
        waitFor(() -> home.getGameSession().getSettings().countMembers() == 1, 5000);

        // a ready room of six short of players: its owner leaves it for a match of his own
        TextView start = shownWith(R.id.dialog_room_game_start).findViewById(R.id.dialog_room_game_start);
        // With one member in a room of six, the owner's button shows the match label. Clicking it
        // must raise the expected toast within 5 s.
        waitFor(() -> "开始匹配".contentEquals(start.getText()), 5000);
        start.performClick();
        waitFor(() -> "开始单人匹配".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void tutorialGuideAfterAGamePointsAtTheTutorial() throws Exception {
        // a first game was won: the review left this hint for home
        HomeDialogHelper.getInstance().getDialogManager().setHint(new TutorialGuide.TutorialHint(1));
        openHome();
        // the game check of a room action answers no kept game: home shows the guide
        click(R.id.home_bottom_room_create);
        Dialog guide = shownWith(R.id.tv_tips);
        // The hint left before home opened decides the text of the guide.
        assertEquals("首战告捷！来教程学习更多规则和套路吧！", ((TextView) guide.findViewById(R.id.tv_tips)).getText().toString());
        // Tapping the guide's image opens the tutorial dialog once the looper has run.
        guide.findViewById(R.id.iv_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(dialog("ManualDialog"));
    }

    /** Joins the room through home's room search, as a user does. */
    private void joinBySearch(long teamId) throws Exception {
        click(R.id.home_bottom_room_search);
        waitDialog("TeamJoinDialog");
        Dialog search = shownWith(R.id.dialog_team_join_editor);
        ((TextView) search.findViewById(R.id.dialog_team_join_editor)).setText(String.valueOf(teamId));
        search.findViewById(R.id.dialog_join_confirm).performClick();
        waitDialog("RoomDialog");
    }

    /** Taps home's quick match of six and confirms its rule guide, as a user does. */
    private void startQuickMatchOfSix() throws Exception {
        click(R.id.widget_strategy_mode_6);
        waitDialog("RuleGuideDialog");
        // The rule guide is found by its detail text view, and its confirm button then starts the
        // match.
        shownWith(R.id.tv_rule_detail).findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void aMembersReadyTurnsHisButtonAndTheOwnerSeesItAndCancelTurnsItBack() throws Exception {
        openHome();
        final long teamId = friendRoom("13000000029");
        joinBySearch(teamId);
        TextView action = shownWith(R.id.dialog_room_game_start).findViewById(R.id.dialog_room_game_start);
        // A member who joined sees the ready label first. After the click it changes to the cancel
        // label once the server answers.
        waitFor(() -> "准备".contentEquals(action.getText()), 5000);
        action.performClick();
        waitFor(() -> "取消准备".contentEquals(action.getText()), 5000);
        final BaseWerewolfService owner = WWServiceManager.getService(friendId);
        // The owner's service must see every member ready. The second click below must undo that
        // on both sides.
        waitFor(() -> owner.getSettings().isAllReady(), 5000);
        action.performClick();
        waitFor(() -> "准备".contentEquals(action.getText()), 5000);
        waitFor(() -> !owner.getSettings().isAllReady(), 5000);
    }

    @Test
    public void aQuickMatchWaitsForPlayersAndItsCancelTakesThePlayerOut() throws Exception {
        openHome();
        startQuickMatchOfSix();
        Dialog waiting = shownWith(R.id.cancel_btn);
        waiting.findViewById(R.id.cancel_btn).performClick();
        // The cancel counts as done once home's session is no longer matching.
        waitFor(() -> !home.getGameSession().getSessionInfo().isMatching(), 5000);
        // the wait the server announced passes with no match for the player who left
        long end = System.currentTimeMillis() + 2000;
        // waitFor works here as a 2 s sleep: the condition turns true only after the deadline,
        // within a 4 s limit.
        waitFor(() -> System.currentTimeMillis() > end, 4000);
        assertNull(dialog("MatchDialog"));
        // peek leaves the queue unchanged. An empty queue means no game screen was started.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void aPlayerWhoLetsTheConfirmTimeRunOutIsToldHeLeft() throws Exception {
        openHome();
        startQuickMatchOfSix();
        waitDialog("MatchDialog");
        // Nothing in the match dialog is clicked. The test waits up to 10 s for the timeout toast,
        // after which the dialog must be gone.
        waitFor(() -> "未及时准备，你已自动离开队伍".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertNull(dialog("MatchDialog"));
    }

    @Test
    public void aRoomNumberTooLongForAnyRoomJoinsNothing() throws Exception {
        openHome();
        click(R.id.home_bottom_room_search);
        waitDialog("TeamJoinDialog");
        Dialog search = shownWith(R.id.dialog_team_join_editor);
        ((TextView) search.findViewById(R.id.dialog_team_join_editor)).setText("99999999999999999999");
        search.findViewById(R.id.dialog_join_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(dialog("TeamJoinDialog"));
        assertNull(dialog("RoomDialog"));
    }

    @Test
    public void searchRoomJoinsARoomByItsNumberAndFriendsOpensTheMessages() throws Exception {
        openHome();
        final long teamId = friendRoom("13000000025");
        joinBySearch(teamId);
        assertNull(dialog("TeamJoinDialog"));
        // Home's service now reports the friend's room number.
        assertEquals(teamId, home.getGameSession().getSettings().getRoomInfo().getTeamId());

        click(R.id.home_bottom_my_friends);
        assertEquals(IMActivity.class.getName(), nextStarted());
    }

    @Test
    public void aFriendsInvitationJoinsTheirRoom() throws Exception {
        openHome();
        final long teamId = friendRoom("13000000026");
        UserInfo friend = WWServiceManager.getService(friendId).getUserInfo();
        // the invitation as the service hands on a team invite broadcast
        WWServiceManager.addCallback(accId, new UserInfoEvent(friend, new ContactItem(teamId, GameMode.SIX)));
        // The invitation shows a confirm dialog, and confirming it joins the friend's room.
        shownWith(R.id.dialog_confirm).findViewById(R.id.dialog_confirm).performClick();
        waitDialog("RoomDialog");
        assertEquals(teamId, home.getGameSession().getSettings().getRoomInfo().getTeamId());
    }

    @Test
    public void aJoinLinkOpensHomeInTheRoom() throws Exception {
        // friendRoom logs the friend in after setUp, so the main account logs in again to make its
        // credentials the saved ones.
        final long teamId = friendRoom("13000000027");
        accId = login("13000000021").getAccId();
        SessionManager.getInstance().init(app);
        // A view intent carrying a join action and the room number. WelcomeActivity passes it on
        // to home, which must open the room.
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("lrs163://www.game.example/?action=join&roomId=" + teamId))).setup();
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        // openHome is not used, because home must be built from the intent that carries the link.
        controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        home = controller.get();
        waitDialog("RoomDialog");
        assertEquals(teamId, home.getGameSession().getSettings().getRoomInfo().getTeamId());
    }

    @Test
    public void aJoinLinkWhileHomeIsOpenJoinsTheRoomThere() throws Exception {
        final long teamId = friendRoom("13000000028");
        accId = login("13000000021").getAccId();
        openHome();
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("lrs163://www.game.example/?action=join&roomId=" + teamId))).setup();
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        Intent link = shadowOf(app).getNextStartedActivity();
        // home is single in its task: the open home takes the link as a new intent
        assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager()
                .getActivityInfo(link.getComponent(), 0).launchMode);
        // The open home receives the link through the lifecycle order of pause, new intent and
        // resume, instead of a second instance being created.
        controller.pause().newIntent(link).resume();
        waitDialog("RoomDialog");
        assertEquals(teamId, home.getGameSession().getSettings().getRoomInfo().getTeamId());
    }

    @Test
    public void quickMatchShowsTheRuleGuideThenTheMatchDialogThenEntersTheGame() throws Exception {
        openHome();
        startQuickMatchOfSix();
        waitDialog("MatchDialog");
        // the match dialog's ready button confirms; once all have, home enters the game
        shownWith(R.id.dialog_room_pre).findViewById(R.id.dialog_room_game_start).performClick();
        // Up to 8 s for the game screen to start after the players confirm.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 8000);
        assertEquals(com.netease.pangu.werewolf.activity.GameActivity.class.getName(), nextStarted());
        assertNull(dialog("MatchDialog"));
    }

    @Test
    public void popupChainAfterTheFirstStart() throws Exception {
        // Logging 13000000022 in first creates an account whose nick the profile check below finds
        // taken. The main account logs in last, so its credentials are the saved ones.
        login("13000000022");
        accId = login("13000000021").getAccId();
        openHome();
        // a first login: the profile dialog, whose nickname the server checks and saves
        waitDialog("PerfectInfoDialog");
        Dialog info = shownWith(R.id.et_nickname);
        EditText nick = info.findViewById(R.id.et_nickname);
        final TextView hint = info.findViewById(R.id.tv_hint);
        nick.setText("player0022");
        nick.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> "该昵称已重复".contentEquals(hint.getText()), 5000);
        // a nickname the taken one only begins reaches the server whole and is free
        nick.setText("player0022&b");
        nick.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // waitFor works here as a 1 s sleep so the server's answer can arrive. The hint must then
        // be empty.
        final long answered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > answered, 2000);
        assertEquals("", hint.getText().toString());
        nick.setText("Wolfie");
        info.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> dialog("PerfectInfoDialog") == null, 5000);
        assertEquals("Wolfie", SessionManager.getInstance().getSession().getUser().getNick());
        // then the one-time notice of the fake game, then the location ask
        waitDialog("FakeEntranceDialog");
        shownWith(R.id.dialog_no).findViewById(R.id.dialog_no).performClick();
        waitDialog("HomePermissionDialog");
    }

    @Test
    public void popupChainWithLocationGrantedEndsWithTheModeSixGuide() throws Exception {
        // Both location permissions are granted up front, so the chain must not show the
        // permission dialog.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        openHome();
        // back from the fake game, which asks for the mode-6 guide at home
        com.netease.pangu.werewolf.session.Session.currentGameService().getOneTimePrefs().setFakeNeed6GuideAtHome(true);
        waitDialog("PerfectInfoDialog");
        // Confirms with the nickname field as it stands.
        shownWith(R.id.et_nickname).findViewById(R.id.btn_confirm).performClick();
        waitDialog("FakeEntranceDialog");
        shownWith(R.id.dialog_no).findViewById(R.id.dialog_no).performClick();
        waitDialog("MentorGuideGame6AtHome");
        assertNull(dialog("HomePermissionDialog"));
        assertFalse(com.netease.pangu.werewolf.session.Session.currentGameService().getOneTimePrefs().isFakeNeed6GuideAtHome());
    }

    @Test
    public void serviceEventsOpenTheGlobalDialogs() throws Exception {
        openHome();
        // addCallback hands each event to the service's callbacks directly. Each dialog is checked
        // right after, with no looper idle or wait.
        WWServiceManager.addCallback(accId, new Notice("mentor", 77));
        // The tag ends with the number carried by the Notice.
        assertNotNull(dialog("ReceiveInvitationDialog_77"));
        UserInfo self = home.getGameSession().getUserInfo();
        WWServiceManager.addCallback(accId, new StateMessage(UserBriefDialog.UserCardSource.fromUserInfo(self, 0, 0)));
        assertNotNull(dialog("UserBriefDialog"));
        WWServiceManager.addCallback(accId, new Chat());
        // The kick dialog replaces the user card, which can no longer be found.
        assertNotNull(dialog("AuthKickDialog"));
        assertNull(dialog("UserBriefDialog"));
    }

    @Test
    public void backTwiceExits() throws Exception {
        openHome();
        home.onBackPressed();
        // The first press only shows the toast and leaves home open. The second press finishes it.
        assertEquals("再点一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
