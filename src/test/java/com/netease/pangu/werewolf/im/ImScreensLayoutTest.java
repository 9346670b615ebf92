/*
 * Renders the IM and mentorship activities with native graphics against a StandInServer started
 * for each test, signing in accounts by phone number and checking what is visible: list heights
 * against the window, visible rows by view type, bubble positions and colours, and which actions a
 * menu shows. Accounts are switched with become, so one test acts as several people in turn, each
 * change replacing the session's account. Activities opened with open are kept in screens and
 * every signed-in account id in accounts; tearDown hands both to StandInAccounts.close and then
 * stops the server. waitFor polls conditions that complete later, while idle only drains work
 * already queued.
 */
package com.netease.pangu.werewolf.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.im.session.ui.ApplyMessageActivity;
import com.netease.pangu.werewolf.im.session.ui.ChatLauncher;
import com.netease.pangu.werewolf.im.session.ui.IMActivity;
import com.netease.pangu.werewolf.im.session.ui.P2PMessageActivity;
import com.netease.pangu.werewolf.im.session.ui.mentor.MentorshipActivity;
import com.netease.pangu.werewolf.k.friendrequest.UserCard;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.game.Gender;
import com.netease.pangu.werewolf.session.MentorManager;
import com.netease.pangu.werewolf.session.Session;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The IM and mentorship screens as a person sees them in the default window: the recent list
 * fills its screen with several conversations, the two sides of a chat differ, the friend menu
 * offers only the actions of the relation. Each screen is also saved as a picture under
 * target/screens-im.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImScreensLayoutTest {
    /**
     * Started in setUp through StandInAccounts.use and stopped in tearDown, after the screens and
     * accounts are closed.
     */
    private StandInServer server;
    private Application app;
    /**
     * Every account id signed in during the test, in sign-in order, with a repeat each time an
     * account signs in again; tearDown passes them to StandInAccounts.close.
     */
    private final List<Long> accounts = new ArrayList<>();
    /**
     * Controllers of every activity opened through open, so tearDown can close them together with
     * the accounts.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStorage.init(app, true);
        server = StandInAccounts.use(StandInServer.start(0, 100));
        // Drops any session left by an earlier test, so the first become starts with none.
        SessionManager.getInstance().clearSession();
    }

    @After
    public void tearDown() {
        // Screens and accounts are closed first, while the server they talk to is still running,
        // and the server is stopped last.
        StandInAccounts.close(screens, accounts);
        StandInAccounts.stop(server);
    }

    private static void waitFor(StandInAccounts.Check check) throws Exception {
        StandInAccounts.waitFor(check, 5000, 50);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in by captcha as the login screen does and makes that account the session's. */
    private UserInfo become(String phone) throws Exception {
        // Each call records the account id again, even for a phone that signed in before.
        UserInfo user = StandInAccounts.become(app, phone, 50);
        accounts.add(user.getAccId());
        return user;
    }

    /**
     * Connects the current session through StandInAccounts; the tests call it after their last
     * become and before opening the screen they check.
     */
    private void connect() throws Exception {
        StandInAccounts.connect(app, new ArrayList<>(), 50);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() brings the activity up to resumed and visible() shows its window, so its views
        // get real sizes; idle then runs what those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().visible();
        screens.add(controller);
        idle();
        return controller.get();
    }

    /** The signed-in user sends a text to the account. */
    private static void say(String to, String text) {
        NIMClient.getService(MsgService.class).sendMessage(
                MessageBuilder.createTextMessage(to, SessionTypeEnum.P2P, text), false);
        idle();
    }

    /** bob asks ann to be friends with his card, ann accepts; ann is signed in afterwards. */
    private void befriend(String bobPhone, UserInfo bob, String annPhone, UserInfo ann) throws Exception {
        become(bobPhone);
        Session.currentImClient().addFriendOrRequest(app, ann.getAccount(),
                new UserCard(0, 0, bob.getNick(), "", Gender.Male, 2, "", "").toJson());
        become(annPhone);
        // The request may still be on its way, so ann waits until at least one pending relation
        // shows before answering it.
        waitFor(() -> Session.currentImClient().getRelationState(null) >= 1);
        // No callback is given; the result is checked by polling isFriend on the next line
        // instead.
        Session.currentImClient().ackFriendRequest(bob.getAccount(), true, null);
        waitFor(() -> Session.currentImClient().isFriend(bob.getAccount()));
    }

    /** The window drawn as the user sees it, saved under target/screens-im. */
    private static void shot(View root, String name) throws Exception {
        // The bitmap takes the view's current size, so the view must already be laid out with a
        // nonzero width and height; Bitmap.createBitmap rejects a size of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens-im");
        // The return value is ignored; mkdirs returns false when the directory already exists,
        // which is the usual case after the first picture.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Keeps only attached children of the given view type whose bottom edge lies within the list,
     * so a row cut off at the bottom does not count; in a list 1000 pixels high, a row ending at
     * 1000 counts and one ending at 1010 does not. Rows never bound, being off screen, are not
     * children and never count.
     */
    private static List<View> shownRows(RecyclerView list, int type) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (list.getChildViewHolder(child).getItemViewType() == type && child.getBottom() <= list.getHeight()) {
                rows.add(child);
            }
        }
        return rows;
    }

    /**
     * Depth-first search for the first RecyclerView that isShown, meaning it and every ancestor
     * are visible; the children of a hidden RecyclerView are still searched, and null comes back
     * when none is shown.
     */
    private static RecyclerView shownList(View root) {
        if (root instanceof RecyclerView && root.isShown()) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = shownList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Dialog shownWith(int id) {
        return StandInAccounts.findShown(id);
    }

    @Test
    public void recentListShowsSeveralConversationsAndTheChatTellsTheSidesApart() throws Exception {
        // me signs in first so its account exists; each of the three others then signs in and
        // sends me one text, and first keeps the first of them for the chat opened later.
        UserInfo me = become("13000000101");
        String[] phones = {"13000000102", "13000000103", "13000000104"};
        UserInfo first = null;
        for (String phone : phones) {
            UserInfo other = become(phone);
            first = first == null ? other : first;
            say(me.getAccount(), "hello from " + phone);
        }
        // Signing back in as me and connecting lets the three conversations load before the screen
        // opens.
        become("13000000101");
        connect();

        IMActivity im = open(IMActivity.class, new Intent(app, IMActivity.class));
        View window = im.getWindow().getDecorView();
        RecyclerView recent = shownList(window);
        // the list takes the screen below the toolbar: the system row and each conversation show
        assertTrue(recent.getHeight() > window.getHeight() / 2);
        // One conversation row per sender, so three, and exactly one row of type 2001.
        assertEquals(phones.length, shownRows(recent, 2002).size());
        assertEquals(1, shownRows(recent, 2001).size());
        // the toolbar's tabs can be seen and tell the shown one
        TextView messages = (TextView) im.findViewById(R.id.im_chat_toolbar_message);
        // isSelected marks the tab being shown; a width above zero shows it was laid out and not
        // merely present.
        assertTrue(messages.isShown() && messages.getWidth() > 0 && messages.isSelected());
        shot(window, "recent");

        im.findViewById(R.id.im_chat_toolbar_contact).performClick();
        idle();
        assertTrue(im.findViewById(R.id.im_chat_toolbar_contact).isSelected());
        // The contacts tab's list must also take more than half the window once it is shown.
        assertTrue(shownList(window).getHeight() > window.getHeight() / 2);

        // a chat: the other side's message left in one colour, the reply right in another
        shadowOf(app).clearNextStartedActivities();
        ChatLauncher.startP2P(im, first.getAccount());
        // Under Robolectric startP2P only records an intent; the chat activity is built from that
        // intent here.
        P2PMessageActivity chat = open(P2PMessageActivity.class, shadowOf(app).getNextStartedActivity());
        EditText editor = (EditText) chat.findViewById(R.id.widget_reply_panel_editor);
        editor.setText("hi back");
        chat.findViewById(R.id.widget_reply_send).performClick();
        idle();
        View chatWindow = chat.getWindow().getDecorView();
        // The chat window is measured and laid out again at its own size, so the message just sent
        // has a laid-out row before positions are read.
        chatWindow.measure(View.MeasureSpec.makeMeasureSpec(chatWindow.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(chatWindow.getHeight(), View.MeasureSpec.EXACTLY));
        chatWindow.layout(0, 0, chatWindow.getWidth(), chatWindow.getHeight());
        RecyclerView talk = (RecyclerView) chat.findViewById(R.id.im_message_list);
        // Exactly two rows: the text from first, followed by the reply.
        assertEquals(2, talk.getChildCount());
        View theirs = talk.getChildAt(0).findViewById(R.id.im_message_text);
        View mine = talk.getChildAt(1).findViewById(R.id.im_message_text);
        // The reply must start right of the incoming text and reach within 20 pixels of mirroring
        // its left margin; in a 720-pixel list with the incoming text at left 30, the reply's
        // right edge must exceed 720 - 30 - 20 = 670.
        assertTrue(theirs.getLeft() < mine.getLeft());
        assertTrue(mine.getRight() > talk.getWidth() - theirs.getLeft() - 20);
        assertNotEquals(colourOf(theirs), colourOf(mine));
        shot(chatWindow, "chat");
    }

    private static int colourOf(View view) {
        // The view is drawn alone into its own bitmap, so neighbouring rows cannot affect the
        // sample.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // inside the padding, off the text
        return bitmap.getPixel(view.getPaddingLeft() / 2, view.getHeight() / 2);
    }

    /** A callback keeping the answer's code, as the apply dialogs take it. */
    private static com.netease.pangu.chat.kit.ResultCallback<Void> answer(final int[] code) {
        return new com.netease.pangu.chat.kit.ResultCallback<Void>() {
            @Override
            public void onResult(int ackCode, Void result, String extension, Throwable exception) {
                code[0] = ackCode;
            }
        };
    }

    /** The friend menu that a tap on the row opens: its window drawn, and whether it offers the action. */
    private static boolean offers(Dialog menu, int action) {
        // An action counts as offered only if its id exists in the dialog, it and every ancestor
        // are visible, and it was laid out with a nonzero width, so hidden or collapsed actions
        // read as not offered.
        View view = menu.findViewById(action);
        return view != null && view.isShown() && view.getWidth() > 0;
    }

    /**
     * Returns the first attached child of the view type, or null; rows not currently bound are not
     * seen.
     */
    private static View rowOfType(RecyclerView list, int type) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == type) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void friendMenuOffersOnlyTheActionsOfTheRelationAndTheMentorScreensShow() throws Exception {
        // bob is ann's plain friend; carl's friend request waits; dan becomes ann's mentor
        UserInfo ann = become("13000000111");
        // ann and bob sign in once first so their UserInfo is at hand for befriend, which signs
        // each of them in again.
        UserInfo bob = become("13000000112");
        befriend("13000000112", bob, "13000000111", ann);
        // carl signs in and sends his request, which nobody answers, so it is still waiting when
        // ann opens her requests.
        become("13000000113");
        Session.currentImClient().addFriendOrRequest(app, ann.getAccount(),
                new UserCard(0, 0, "Carl", "", Gender.Male, 3, "", "").toJson());
        UserInfo dan = become("13000000114");
        become("13000000111");
        final int[] sent = {0};
        // ann sends the application to dan and waits until the callback reports 200.
        Session.currentImClient().queryMessages(dan.getAccount(), "", "请求拜你为师", answer(sent));
        waitFor(() -> sent[0] == 200);
        become("13000000114");
        final int[] answered = {0};
        // dan waits until the application appears in his APPLY_TEACHER history before answering it
        // with setSessionStick.
        waitFor(() -> !Session.currentImClient().getHistoryLoader().search(null, null, null,
                com.netease.pangu.ww.chat.kit.notice.MessageType.APPLY_TEACHER).getItems().isEmpty());
        Session.currentImClient().setSessionStick(ann.getAccount(), true, answer(answered));
        waitFor(() -> answered[0] == 200);
        become("13000000111");
        connect();
        final MentorManager mentors = Session.currentMentorManager();
        // The current mentor is refreshed on every poll until dan's record arrives.
        waitFor(() -> { MentorManager.refreshCurrent(); return mentors.getCurrentMentor() != null; });

        // the friends tab: bob's row opens a menu without the mentor-only actions
        IMActivity contacts = open(IMActivity.class, new Intent(app, IMActivity.class).putExtra("page", 2));
        RecyclerView friends = shownList(contacts.getWindow().getDecorView());
        shot(contacts.getWindow().getDecorView(), "contacts");
        rowOfType(friends, 2).performClick();
        waitFor(() -> shownWith(R.id.im_chat_action_more_root) != null);
        // The click does not return the menu, so it is looked up among the shown dialogs by its
        // root id.
        Dialog menu = shownWith(R.id.im_chat_action_more_root);
        idle();
        assertTrue(offers(menu, R.id.im_chat_action_p2p));
        assertTrue(offers(menu, R.id.im_chat_action_del));
        assertTrue(!offers(menu, R.id.im_chat_action_break));
        assertTrue(!offers(menu, R.id.im_chat_action_be_mentor));
        assertTrue(!offers(menu, R.id.im_chat_action_fight));
        shot(menu.getWindow().getDecorView(), "friend-menu");
        // The friend menu is dismissed before the mentor row is clicked, so the next lookup can
        // find the new menu.
        menu.dismiss();
        idle();

        // the mentor tab: dan's row opens a menu with graduation and breaking, without deleting
        contacts.findViewById(R.id.im_contact_tab_mentor).performClick();
        idle();
        RecyclerView mentorList = shownList(contacts.getWindow().getDecorView());
        waitFor(() -> rowOfType(mentorList, 18) != null);
        rowOfType(mentorList, 18).performClick();
        // The comparison with menu keeps the dismissed friend menu from being taken for the mentor
        // menu.
        waitFor(() -> shownWith(R.id.im_chat_action_more_root) != null && shownWith(R.id.im_chat_action_more_root) != menu);
        Dialog mentorMenu = shownWith(R.id.im_chat_action_more_root);
        idle();
        assertTrue(offers(mentorMenu, R.id.im_chat_action_break));
        assertTrue(offers(mentorMenu, R.id.im_chat_action_be_mentor));
        assertTrue(!offers(mentorMenu, R.id.im_chat_action_del));
        shot(mentorMenu.getWindow().getDecorView(), "mentor-menu");
        // Breaking opens a confirmation dialog found by its hint text view; it is pictured and
        // then cancelled, not confirmed.
        mentorMenu.findViewById(R.id.im_chat_action_break).performClick();
        waitFor(() -> shownWith(R.id.tv_hint) != null);
        idle();
        shot(shownWith(R.id.tv_hint).getWindow().getDecorView(), "break-dialog");
        shownWith(R.id.tv_hint).findViewById(R.id.btn_cancel).performClick();
        idle();

        // the new requests: carl's, with its answers
        ApplyMessageActivity requests = open(ApplyMessageActivity.class, new Intent(app, ApplyMessageActivity.class));
        RecyclerView requestList = shownList(requests.getWindow().getDecorView());
        // carl's request is the one still waiting on ann's requests page, as a row of type 1060
        // whose accept button shows.
        waitFor(() -> rowOfType(requestList, 1060) != null);
        assertTrue(rowOfType(requestList, 1060).findViewById(R.id.im_request_accept).isShown());
        shot(requests.getWindow().getDecorView(), "requests");

        // the mentor page: its filters over the list of players
        MentorshipActivity page = open(MentorshipActivity.class, new Intent(app, MentorshipActivity.class));
        // The page shows its content only after its data arrives, so the test waits for that
        // before reading the list.
        waitFor(() -> page.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        RecyclerView players = (RecyclerView) page.findViewById(R.id.rv);
        waitFor(() -> rowOfType(players, 2) != null);
        // The player list must take more than a third of the window height.
        assertTrue(players.getHeight() > page.getWindow().getDecorView().getHeight() / 3);
        shot(page.getWindow().getDecorView(), "mentor-page");
    }
}
