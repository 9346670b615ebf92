/*
 * Runs social features with several accounts against one StandInServer: room invites from an
 * invite row, the mentor and disciple lists, mentor applications and their acceptance, graduation
 * and its reward, the reward tabs, deleting a friend, a friend's team status and follow, the
 * mentor-request setting, and room messages and sharing from home. become switches the signed-in
 * account; connect and homeWithANewRoom record each account id in accounts, and open records each
 * screen, so tearDown can close both before stopping the server. Every wait goes through waitFor,
 * which advances the main looper in 50 ms steps under a millisecond bound. List rows are found by
 * adapter view type, usually after the list has been measured and laid out at 720x1280 so that its
 * child views are attached.
 */
package com.netease.pangu.werewolf.im;

import static com.netease.pangu.werewolf.standin.server.StandInAccounts.seen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.home.dialog.GlobalDialogHelper;
import com.netease.pangu.werewolf.im.list.contact.ContactItem;
import com.netease.pangu.werewolf.im.list.contact.ContactItemViewHolder;
import com.netease.pangu.werewolf.im.session.ui.mentor.MentorshipActivity;
import com.netease.pangu.werewolf.k.friendrequest.profile.PlainUserProfile;
import com.netease.pangu.werewolf.k.friendrequest.profile.UserProfile;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.base.ResultCode;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event3.RoomInfo;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.session.MentorManager;
import com.netease.pangu.werewolf.standin.server.StandInAccounts;
import com.netease.pangu.werewolf.standin.server.StandInServer;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.ww.chat.kit.notice.ChatRecord;
import com.netease.pangu.ww.chat.kit.notice.MessageType;
import com.netease.pangu.ww.ui.base.recycler.adapter.MultiTypeAdapter;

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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Friends' room invites and the mentor lists, two accounts against the stand-in game server: each
 * account keeps its own connected service, the signed-in session is switched between them as two
 * phones would each have their own.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialServerJobsTest {
    private StandInServer server;
    private Application app;
    /**
     * Ids of accounts that connected or opened home, handed to StandInAccounts.close in tearDown;
     * an account that only signs in is not listed here.
     */
    private final List<Long> accounts = new ArrayList<>();
    /**
     * Controllers built through open, plus the contacts controller the graduation test adds by
     * hand.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // AppStorage is initialised here because homeWithANewRoom writes the music and sound
        // settings through AppStorage.getInstance().
        AppStorage.init(app, true);
        server = StandInAccounts.use(StandInServer.start(0, 100));
        SessionManager.getInstance().clearSession();
    }

    @After
    public void tearDown() {
        // Screens and accounts are closed first, and the server is stopped after them.
        StandInAccounts.close(screens, accounts);
        StandInAccounts.stop(server);
    }

    /** The main looper run 50 ms at a time until check holds. */
    private static void waitFor(StandInAccounts.Check check, long ms) throws Exception {
        // Every wait in this class comes through here: ms is the bound and 50 the step.
        StandInAccounts.waitFor(check, ms, 50);
    }

    /** Signs in by captcha as the login screen does and makes that account the session's. */
    private UserInfo become(String phone) throws Exception {
        return StandInAccounts.become(app, phone, 50);
    }

    /** The signed-in account's game service, connected and authed, as home makes it. */
    private BaseWerewolfService connect(List<Event2> events) throws Exception {
        // The id is read from the current session, so become must already have made the intended
        // account the session's before connect is called.
        accounts.add(SessionManager.getInstance().getSession().getAccountId());
        return StandInAccounts.connect(app, events, 50);
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    @Test
    public void roomInviteReachesTheFriendWhoJoinsTheRoom() throws Exception {
        // Bob connects first, and only his room manager is registered with GlobalDialogHelper;
        // ann's service is never registered.
        UserInfo bob = become("13000000031");
        List<Event2> bobEvents = new ArrayList<>();
        BaseWerewolfService bobService = connect(bobEvents);
        // home registers the signed-in account's service for the global dialogs
        GlobalDialogHelper.getInstance().registerSession(bobService.getRoomManager());

        become("13000000032");
        List<Event2> annEvents = new ArrayList<>();
        final BaseWerewolfService annService = connect(annEvents);
        annService.createTask().startMatch(GameMode.SIX);
        // getRoomInfo() is read only once a RoomInfo event has reached ann's event list.
        waitFor(() -> seen(annEvents, RoomInfo.class), 5000);
        final long teamId = annService.getSettings().getRoomInfo().getTeamId();

        // ann taps "invite" on bob's row of the invite list
        final Pair<UserProfile, ContactItem> row = new Pair<UserProfile, ContactItem>(
                new PlainUserProfile(bob.getAccount()), new ContactItem(teamId, GameMode.SIX));
        ViewGroup parent = new FrameLayout(app);
        // The anonymous subclass's instance initializer calls bind while the holder is created;
        // the FrameLayout serves as the parent for the row's view.
        final ContactItemViewHolder holder = new ContactItemViewHolder(parent) {
            {
                bind(row);
            }
        };
        final TextView invite = (TextView) holder.itemView.findViewById(R.id.im_invite);
        invite.performClick();
        // The button becoming disabled marks the answer to the invite; after that its text must be
        // the expected sent label.
        waitFor(() -> !invite.isEnabled(), 5000);
        assertEquals("已邀请", invite.getText().toString());

        // bob's phone: the invite waits for a screen, shows, and "join" puts bob in ann's room
        become("13000000031");
        open(MentorshipActivity.class, new Intent(app, MentorshipActivity.class));
        // The latest dialog can be some other dialog first, so the wait also requires the confirm
        // view to be present in it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm) != null, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = (TextView) dialog.findViewById(R.id.dialog_content);
        assertTrue(content.getText().toString().startsWith("邀请你一起玩"));
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // Confirming must put bob's own service, connected at the start, into a room, and the next
        // line requires that room's team id to match ann's.
        waitFor(() -> bobService.getSettings().getRoomInfo() != null, 5000);
        assertEquals(teamId, bobService.getSettings().getRoomInfo().getTeamId());
    }

    @Test
    public void inviteToAnOfflineAccountFails() throws Exception {
        // Bob only signs in and never connects, so the server has no socket for him when ann's
        // invite goes out.
        UserInfo bob = become("13000000033");
        become("13000000034");
        List<Event2> annEvents = new ArrayList<>();
        BaseWerewolfService annService = connect(annEvents);
        annService.createTask().startMatch(GameMode.SIX);
        waitFor(() -> seen(annEvents, RoomInfo.class), 5000);

        final Pair<UserProfile, ContactItem> row = new Pair<UserProfile, ContactItem>(
                new PlainUserProfile(bob.getAccount()),
                new ContactItem(annService.getSettings().getRoomInfo().getTeamId(), GameMode.SIX));
        ContactItemViewHolder holder = new ContactItemViewHolder(new FrameLayout(app)) {
            {
                bind(row);
            }
        };
        TextView invite = (TextView) holder.itemView.findViewById(R.id.im_invite);
        invite.performClick();
        waitFor(() -> "邀请失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // After the failure toast the invite button must be enabled again.
        assertTrue(invite.isEnabled());
    }

    /**
     * Collects adapter items, not views, at every position of the given type; it reads only the
     * adapter and needs no layout, but it requires the list's adapter to be a MultiTypeAdapter.
     */
    private static List<Object> rows(RecyclerView list, int type) {
        List<Object> found = new ArrayList<>();
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == type) {
                found.add(adapter.getItem(i));
            }
        }
        return found;
    }

    /** The "find a mentor" page as its link opens it, once its list of the other players came: only the one. */
    private MentorshipActivity mentorListOfOnly(UserInfo only) throws Exception {
        return listOfOnly(0, only);
    }

    /** The mentor (0) or disciple (1) list page, once its list of the other players came: only the one. */
    @SuppressWarnings("unchecked")
    private MentorshipActivity listOfOnly(int type, UserInfo only) throws Exception {
        MentorshipActivity screen = open(MentorshipActivity.class,
                new Intent(app, MentorshipActivity.class).putExtra("key_type", type));
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv);
        // the loading ripple plays once, then the list of the other players comes
        waitFor(() -> !rows(list, 2).isEmpty(), 15000);
        List<Object> users = rows(list, 2);
        // Exactly one type-2 item must be listed, and the UserInfo in that item's Pair must be the
        // given account; any other listed account fails this count.
        assertEquals(1, users.size());
        assertEquals(only.getAccId(), ((Pair<UserInfo, ?>) users.get(0)).first.getAccId());
        return screen;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void mentorListShowsOtherPlayersTakesAnApplicationAndTheGenderFilterNarrowsIt() throws Exception {
        UserInfo bob = become("13000000035");
        UserInfo ann = become("13000000036");
        // Both accounts exist on the server, but only ann, who signed in last, connects.
        BaseWerewolfService service = connect(new ArrayList<>());
        MentorshipActivity screen = mentorListOfOnly(bob);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv);

        // ann asks bob to be her mentor from his row
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Adapter position 1 is taken as bob's row; its action view opens the application dialog.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.im_mentorship_action).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_action) != null, 5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action).performClick();
        // Success shows only as the toast text, so the wait is on that text.
        waitFor(() -> "拜师帖发送成功".equals(ShadowToast.getTextOfLatestToast()), 5000);

        // nobody here is female: the filtered list is empty
        screen.findViewById(R.id.tv_female).performClick();
        screen.findViewById(R.id.btn_search).performClick();
        // After the female filter and a search, no type-2 item may remain, and exactly one type-4
        // item must be present.
        waitFor(() -> rows(list, 2).isEmpty(), 5000);
        assertEquals(1, rows(list, 4).size());
        assertNotNull(screen.findViewById(R.id.content));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.content).getVisibility());
        // with the socket down the search cannot be sent: the page says so instead of waiting on
        server.dropSocket(ann.getAccId());
        // The wait on isConnected() makes sure the drop has reached ann's service before the
        // second search; the failure toast is then expected within 2000 ms.
        waitFor(() -> !service.isConnected(), 5000);
        screen.findViewById(R.id.btn_search).performClick();
        waitFor(() -> "失败".equals(ShadowToast.getTextOfLatestToast()), 2000);

        // bob's phone has ann's application among the new requests
        become("13000000035");
        final List<ChatRecord> applications = new ArrayList<>();
        // List.addAll returns true only when it added something, so each try that finds no
        // application adds nothing and returns false, and the wait ends once one or more records
        // are stored.
        waitFor(() -> applications.addAll(Session.currentImClient().getHistoryLoader()
                .search(null, null, null, MessageType.APPLY_TEACHER).getItems()), 5000);
        // The record's account is the applicant's numeric id written as a string.
        assertEquals(String.valueOf(ann.getAccId()), applications.get(0).getAccount());
    }

    /** The signed-in account's game service made again (as after a restart), so its mentorships load anew. */
    private com.netease.pangu.werewolf.session.MentorManager mentorsAfterReconnect(UserInfo user, String phone) throws Exception {
        // Releasing the service for this id and then signing in and connecting again gives a fresh
        // MentorManager; the wait holds until its getMentorships() is no longer null.
        WWServiceManager.release(user.getAccId());
        become(phone);
        connect(new ArrayList<>());
        final com.netease.pangu.werewolf.session.MentorManager mentors = Session.currentMentorManager();
        waitFor(() -> mentors.getMentorships() != null, 5000);
        return mentors;
    }

    @Test
    public void apprenticeApplicationAcceptedMakesTheMentorshipOnBothSidesAndBreakingEndsIt() throws Exception {
        UserInfo bob = become("13000000044");
        UserInfo ann = become("13000000045");
        // Only ann is connected while she sends the application.
        connect(new ArrayList<>());
        // ann asks bob, from the disciple list, to be her apprentice
        MentorshipActivity screen = listOfOnly(1, bob);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.im_mentorship_action).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_action) != null, 5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action).performClick();
        waitFor(() -> "收徒帖发送成功".equals(ShadowToast.getTextOfLatestToast()), 5000);

        // bob's new requests: ann's application, accepted
        become("13000000044");
        // Bob connects before his requests page opens.
        connect(new ArrayList<>());
        com.netease.pangu.werewolf.im.session.ui.ApplyMessageActivity requests = open(
                com.netease.pangu.werewolf.im.session.ui.ApplyMessageActivity.class,
                new Intent(app, com.netease.pangu.werewolf.im.session.ui.ApplyMessageActivity.class));
        final View[] accept = {null};
        // Each try finds the first RecyclerView under the decor view, lays it out, and keeps the
        // last attached row that has an accept button; rows without one are skipped.
        waitFor(() -> {
            RecyclerView rows = find(requests.getWindow().getDecorView(), RecyclerView.class);
            rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 720, 1280);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View button = rows.getChildAt(i).findViewById(R.id.im_request_accept);
                if (button != null) {
                    accept[0] = button;
                }
            }
            return accept[0] != null;
        }, 5000);
        accept[0].performClick();
        waitFor(() -> "接受师父成功".equals(ShadowToast.getTextOfLatestToast()), 5000);

        // both show it: ann is bob's mentor, bob is ann's apprentice
        com.netease.pangu.werewolf.session.MentorManager bobs = mentorsAfterReconnect(bob, "13000000044");
        assertEquals(ann.getAccId(), bobs.getCurrentMentor().getAccid());
        assertTrue(bobs.hasActiveMentor());
        final com.netease.pangu.werewolf.session.MentorManager anns = mentorsAfterReconnect(ann, "13000000045");
        assertTrue(anns.hasMentor(bob.getAccId()));
        assertEquals(1, anns.countActive());

        // ann breaks with her apprentice: gone on both sides
        final ResultCode[] broke = {null};
        // The callback stores whatever code comes back; the test waits only for an answer to
        // arrive and then checks ann's manager and bob's reconnected one.
        anns.breakMentorship(bob.getAccId(), code -> broke[0] = code);
        waitFor(() -> broke[0] != null, 5000);
        assertTrue(!anns.hasMentor(bob.getAccId()));
        assertTrue(mentorsAfterReconnect(bob, "13000000044").getCurrentMentor() == null);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void anApprenticeApplicationTheServerRefusesIsNotConfirmed() throws Exception {
        UserInfo carl = become("13000000046");
        UserInfo bob = become("13000000047");
        // bob already has carl for his mentor
        mentorship(carl, "13000000046", bob);
        // dan asks bob, from the disciple list, to be his apprentice: one mentor at a time, so the
        // server refuses
        become("13000000055");
        connect(new ArrayList<>());
        RecyclerView list = (RecyclerView) open(MentorshipActivity.class,
                new Intent(app, MentorshipActivity.class).putExtra("key_type", 1)).findViewById(R.id.rv);
        // Bob's row is looked up by account id, not by position; the last matching position wins,
        // and -1 means the row has not appeared yet.
        final int[] bobsRow = {-1};
        waitFor(() -> {
            MultiTypeAdapter users = (MultiTypeAdapter) list.getAdapter();
            for (int i = 0; i < users.getItemCount(); i++) {
                if (users.getItemViewType(i) == 2 && ((Pair<UserInfo, ?>) users.getItem(i)).first.getAccId() == bob.getAccId()) {
                    bobsRow[0] = i;
                }
            }
            return bobsRow[0] >= 0;
        }, 15000);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(bobsRow[0]).itemView.findViewById(R.id.im_mentorship_action).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_action) != null, 5000);
        Dialog apply = ShadowDialog.getLatestDialog();
        apply.findViewById(R.id.btn_action).performClick();
        // No outcome is waited for: the main looper is advanced 40 times by 50 ms, with real 50 ms
        // sleeps between steps, about 2 s of looper time in all. After that the dialog must still
        // be showing and the success toast must not have appeared.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(apply.isShowing());
        assertFalse("收徒帖发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void mentorApplicationFromTheTestScreenReachesTheMentorWhoseAcceptMakesTheMentorship() throws Exception {
        UserInfo ann = become("13000000048");
        UserInfo bob = become("13000000049");
        connect(new ArrayList<>());
        // bob asks ann, from the debug API screen, to be his mentor
        com.netease.pangu.werewolf.activity.TestApiActivity api = open(
                com.netease.pangu.werewolf.activity.TestApiActivity.class,
                new Intent(app, com.netease.pangu.werewolf.activity.TestApiActivity.class));
        ((TextView) api.findViewById(R.id.edit_text)).setText(String.valueOf(ann.getAccId()));
        // The id typed into edit_text is ann's, so the apply_mentor click targets her account.
        api.findViewById(R.id.apply_mentor).performClick();

        // ann's new requests hold it; she accepts
        become("13000000048");
        final List<ChatRecord> applications = new ArrayList<>();
        waitFor(() -> applications.addAll(Session.currentImClient().getHistoryLoader()
                .search(null, null, null, MessageType.APPLY_TEACHER).getItems()), 5000);
        assertEquals(String.valueOf(bob.getAccId()), applications.get(0).getAccount());
        final int[] answered = {0};
        // Ann answers by calling setSessionStick for bob's account; the wait needs answer to
        // record ack code 200.
        Session.currentImClient().setSessionStick(bob.getAccount(), true, answer(answered));
        waitFor(() -> answered[0] == 200, 5000);

        com.netease.pangu.werewolf.session.MentorManager bobs = mentorsAfterReconnect(bob, "13000000049");
        // refreshCurrent runs on every check, so the mentorships are requested again until bob's
        // current mentor is set.
        waitFor(() -> { MentorManager.refreshCurrent(); return bobs.getCurrentMentor() != null; }, 5000);
        assertEquals(ann.getAccId(), bobs.getCurrentMentor().getAccid());
    }

    /** The signed-in apprentice asks the mentor as the apply dialog does; the mentor, signed in on his phone, accepts. */
    private void mentorship(UserInfo mentor, String mentorPhone, UserInfo apprentice) throws Exception {
        final int[] sent = {0};
        // The apprentice must be the signed-in account on entry; the call's ack must be 200 before
        // the mentor signs in.
        Session.currentImClient().queryMessages(mentor.getAccount(), "", "请求拜你为师", answer(sent));
        waitFor(() -> sent[0] == 200, 5000);
        become(mentorPhone);
        final List<ChatRecord> applications = new ArrayList<>();
        // The records are fetched only to wait until an application has arrived; their contents
        // are not checked here.
        waitFor(() -> applications.addAll(Session.currentImClient().getHistoryLoader()
                .search(null, null, null, MessageType.APPLY_TEACHER).getItems()), 5000);
        final int[] answered = {0};
        // When this method returns, the mentor is still the signed-in account.
        Session.currentImClient().setSessionStick(apprentice.getAccount(), true, answer(answered));
        waitFor(() -> answered[0] == 200, 5000);
    }

    /** A callback keeping the answer's code, as the apply dialogs take it. */
    private static com.netease.pangu.chat.kit.ResultCallback<Void> answer(final int[] code) {
        return new com.netease.pangu.chat.kit.ResultCallback<Void>() {
            @Override
            public void onResult(int ackCode, Void result, String extension, Throwable exception) {
                // Only ackCode is kept; result, extension and exception are ignored. The caller's
                // array starts at 0, so a wait for 200 holds until the answer comes.
                code[0] = ackCode;
            }
        };
    }

    private static Object field(Object owner, String name) throws Exception {
        // Only fields declared on the owner's runtime class itself are found, not inherited ones;
        // a missing name throws NoSuchFieldException and fails the test.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The rows of the shown recycler in the screen that is not the given one. */
    private static RecyclerView shownListBesides(View root, RecyclerView other) {
        // Depth-first, children in index order: the first RecyclerView that is shown and is not
        // other is returned, or null when there is none.
        if (root instanceof RecyclerView && root != other && root.isShown()) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = shownListBesides(((ViewGroup) root).getChildAt(i), other);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View laidOutRow(RecyclerView list, int type) {
        // The list is laid out first so its children exist; only attached children are searched,
        // so a matching row outside the 720x1280 area is not found and null comes back.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == type) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The mentor row's menu on bob's contacts, its "graduate" action tapped. */
    private void tapGraduate(RecyclerView mentors) throws Exception {
        // Clicking the mentor row opens a menu dialog; that dialog, found by the action id, is
        // searched again for the same id to reach the action view.
        laidOutRow(mentors, 18).performClick();
        waitFor(() -> shownWith(R.id.im_chat_action_be_mentor) != null, 5000);
        shownWith(R.id.im_chat_action_be_mentor).findViewById(R.id.im_chat_action_be_mentor).performClick();
    }

    @Test
    public void graduatingFromTheMentorMenuShowsTheTaskUntilDoneThenGraduatesAndPaysTheReward() throws Exception {
        UserInfo ann = become("13000000050");
        UserInfo bob = become("13000000051");
        // bob asks ann to be his mentor as the apply dialog does, ann accepts
        mentorship(ann, "13000000050", bob);
        final com.netease.pangu.werewolf.session.MentorManager bobs = mentorsAfterReconnect(bob, "13000000051");
        waitFor(() -> { MentorManager.refreshCurrent(); return bobs.getCurrentMentor() != null; }, 5000);

        // bob's contacts, mentor tab: his mentor's menu, "graduate" with the task not done yet
        ActivityController<com.netease.pangu.werewolf.im.session.ui.IMActivity> contactsScreen = Robolectric.buildActivity(
                com.netease.pangu.werewolf.im.session.ui.IMActivity.class,
                new Intent(app, com.netease.pangu.werewolf.im.session.ui.IMActivity.class).putExtra("page", 2)).setup();
        // The controller is added to screens by hand because it is also paused and resumed
        // directly below.
        screens.add(contactsScreen);
        com.netease.pangu.werewolf.im.session.ui.IMActivity contacts = contactsScreen.get();
        RecyclerView friends = (RecyclerView) contacts.findViewById(R.id.im_recycler_view);
        contacts.findViewById(R.id.im_contact_tab_mentor).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the mentor tab is tapped and the looper idled, the shown RecyclerView that is not
        // the friends list is taken to be the mentor list.
        final RecyclerView mentors = shownListBesides(contacts.getWindow().getDecorView(), friends);
        waitFor(() -> laidOutRow(mentors, 18) != null, 5000);
        tapGraduate(mentors);
        // opens his graduation task: no game played yet
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(com.netease.pangu.werewolf.im.session.ui.GraduateRewardActivity.class.getName(),
                started.getComponent().getClassName());
        // With the task not done, the tap must start GraduateRewardActivity, carrying bob's id as
        // the accId extra.
        assertEquals(bob.getAccId(), started.getLongExtra("accId", 0));
        ActivityController<com.netease.pangu.werewolf.im.session.ui.GraduateRewardActivity> taskScreen =
                Robolectric.buildActivity(com.netease.pangu.werewolf.im.session.ui.GraduateRewardActivity.class, started).setup();
        final RecyclerView tasks = (RecyclerView) taskScreen.get().findViewById(R.id.im_recycler_view);
        waitFor(() -> laidOutRow(tasks, 2) != null, 5000);
        // The expected progress is "0/" followed by 10, the same 10 that is written into every
        // bond's games below.
        assertEquals("0/" + 10, ((TextView) laidOutRow(tasks, 2).findViewById(R.id.reward_progress)).getText().toString());
        // back to the contacts
        taskScreen.pause().stop().destroy();
        contactsScreen.pause().resume();

        // the games of the task played (set at the stand-in), the list fetched again as after a game
        for (Object bond : (List<?>) field(field(field(server, "hub"), "mentorships"), "bonds")) {
            java.lang.reflect.Field games = bond.getClass().getDeclaredField("games");
            games.setAccessible(true);
            games.setInt(bond, 10);
        }
        MentorManager.refreshCurrent();
        waitFor(() -> bobs.getCurrentMentor().getIsFinish(), 5000);
        // The finished flag must show both in the manager and in the adapter item at the mentor
        // row before graduate is tapped again.
        waitFor(() -> ((com.netease.pangu.werewolf.service.bean.RelationshipInfo) ((MultiTypeAdapter) mentors.getAdapter())
                .getItem(mentorRow(mentors))).getIsFinish(), 5000);
        tapGraduate(mentors);
        waitFor(() -> shownWith(R.id.dialog_lottie_view) != null, 5000);
        assertTrue(((TextView) shownWith(R.id.dialog_lottie_view).findViewById(R.id.dialog_content))
                .getText().toString().endsWith("成功出师！"));
        // After the success dialog, bob's manager must report the mentorship with ann as finished.
        assertTrue(bobs.isFinished(ann.getAccId()));

        // his mentor tab of the rewards has the graduation reward to take
        open(com.netease.pangu.werewolf.activity.RewardActivity.class,
                new Intent(app, com.netease.pangu.werewolf.activity.RewardActivity.class));
        waitFor(() -> shownWith(R.id.dialog_reward_root) != null, 5000);
        final Dialog rewards = shownWith(R.id.dialog_reward_root);
        rewards.findViewById(R.id.dialog_reward_mentor).performClick();
        // Exactly one item must be in the mentor panel; tapping its button must produce the
        // expected coin toast.
        waitFor(() -> panelList(rewards, R.id.dialog_reward_layout_mentor).getAdapter().getItemCount() == 1, 5000);
        panelList(rewards, R.id.dialog_reward_layout_mentor).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.vh_reward_btn).performClick();
        waitFor(() -> "金币+100".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /**
     * Returns the first adapter position of type 18, or -1 when there is none; only the adapter is
     * read.
     */
    private static int mentorRow(RecyclerView list) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == 18) {
                return i;
            }
        }
        return -1;
    }

    private static RecyclerView panelList(Dialog dialog, int panel) {
        // Finds the panel's list inside the dialog and lays it out on every call, so that
        // findViewHolderForAdapterPosition has attached holders; the waits call it afresh on each
        // check.
        RecyclerView list = (RecyclerView) dialog.findViewById(panel).findViewById(R.id.dialog_reward_rl);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    @Test
    public void rewardTabsLoadTheAccountsRewards() throws Exception {
        become("13000000037");
        // This account has played nothing, so every panel shows its starting state.
        connect(new ArrayList<>());
        // as the "daily reward" link opens it
        open(com.netease.pangu.werewolf.activity.RewardActivity.class,
                new Intent(app, com.netease.pangu.werewolf.activity.RewardActivity.class));
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_reward_root) != null, 5000);
        final Dialog dialog = ShadowDialog.getLatestDialog();

        // daily: nothing played today, so every activity is still to do
        waitFor(() -> panelList(dialog, R.id.dialog_reward_layout_daily).getAdapter().getItemCount() == 3, 5000);
        RecyclerView daily = panelList(dialog, R.id.dialog_reward_layout_daily);
        TextView first = (TextView) daily.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vh_reward_name);
        assertEquals("完成1局游戏", first.getText().toString());
        assertTrue(!first.isEnabled());

        // grade: the steps above the first grade
        dialog.findViewById(R.id.dialog_reward_grade).performClick();
        waitFor(() -> panelList(dialog, R.id.dialog_reward_layout_grade).getAdapter().getItemCount() > 0, 5000);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_reward_layout_grade).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_reward_layout_daily).getVisibility());

        // mentor: no apprentice, no mentor reward
        dialog.findViewById(R.id.dialog_reward_mentor).performClick();
        // The empty layout of the mentor panel must become visible and show the expected empty
        // text.
        final View empty = dialog.findViewById(R.id.dialog_reward_layout_mentor).findViewById(R.id.dialog_reward_empty_layout);
        waitFor(() -> empty.getVisibility() == View.VISIBLE, 5000);
        assertEquals("暂无任务", ((TextView) empty.findViewById(R.id.btn_text)).getText().toString());
    }

    @Test
    public void friendMenuDeletesTheFriendOnBothSides() throws Exception {
        UserInfo bob = become("13000000038");
        UserInfo ann = become("13000000039");
        // Both accounts exist before bob signs in again and sends the request.
        become("13000000038");
        Session.currentImClient().addFriendOrRequest(app, ann.getAccount(),
                new com.netease.pangu.werewolf.k.friendrequest.UserCard(0, 0, "Bob", "",
                        com.netease.pangu.werewolf.service.game.Gender.Male, 2, "", "").toJson());
        become("13000000039");
        final com.netease.pangu.chat.kit.ChatKit annIm = Session.currentImClient();
        waitFor(() -> annIm.getRelationState(null) == 1, 5000);
        annIm.ackFriendRequest(bob.getAccount(), true, null);
        waitFor(() -> annIm.isFriend(bob.getAccount()), 5000);
        // Ann connects only after the friendship has been made.
        connect(new ArrayList<>());

        // ann's contacts: tapping bob's row opens the friend menu, "delete" and its confirm
        com.netease.pangu.werewolf.im.session.ui.IMActivity contacts = open(
                com.netease.pangu.werewolf.im.session.ui.IMActivity.class,
                new Intent(app, com.netease.pangu.werewolf.im.session.ui.IMActivity.class).putExtra("page", 2));
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.im_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        int row = -1;
        // The last position of type 2 is the row that is tapped.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 2) {
                row = i;
            }
        }
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.im_chat_action_del) != null, 5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.im_chat_action_del).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm) != null, 5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // Deleting goes through the menu's delete action and then the confirm dialog; the wait is
        // on the success toast.
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(!annIm.isFriend(bob.getAccount()));

        become("13000000038");
        // Bob's side is checked directly after he signs in, with no wait.
        assertTrue(!Session.currentImClient().isFriend(ann.getAccount()));
    }

    /** bob asks ann to be friends, ann accepts; ann is signed in afterwards. */
    private void befriend(String bobPhone, final UserInfo bob, String annPhone, UserInfo ann) throws Exception {
        become(bobPhone);
        Session.currentImClient().addFriendOrRequest(app, ann.getAccount(),
                new com.netease.pangu.werewolf.k.friendrequest.UserCard(0, 0, "Bob", "",
                        com.netease.pangu.werewolf.service.game.Gender.Male, 2, "", "").toJson());
        become(annPhone);
        final com.netease.pangu.chat.kit.ChatKit annIm = Session.currentImClient();
        // Ann accepts only once her client reports relation state 1; on return she is still signed
        // in.
        waitFor(() -> annIm.getRelationState(null) == 1, 5000);
        annIm.ackFriendRequest(bob.getAccount(), true, null);
        waitFor(() -> annIm.isFriend(bob.getAccount()), 5000);
    }

    /**
     * The other phone stays on; this device becomes the user's phone, whose IM SDK logs in by
     * itself with the stored account before the app's client starts.
     */
    private void phoneOf(String phone, UserInfo user) throws Exception {
        // The NIM SDK is logged in with the user's id and token before become switches the session
        // to that user.
        com.netease.nimlib.sdk.NIMClient.getService(com.netease.nimlib.sdk.auth.AuthService.class)
                .login(new com.netease.nimlib.sdk.auth.LoginInfo(String.valueOf(user.getAccId()), user.getToken()));
        become(phone);
    }

    /** The follow button on the friend's row of the contacts. */
    private View followButtonOf(String account) {
        // Each call opens a new contacts screen; the first attached type-2 row must belong to the
        // given account, which is checked through the adapter item at that row's position.
        com.netease.pangu.werewolf.im.session.ui.IMActivity contacts = open(
                com.netease.pangu.werewolf.im.session.ui.IMActivity.class,
                new Intent(app, com.netease.pangu.werewolf.im.session.ui.IMActivity.class).putExtra("page", 2));
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.im_recycler_view);
        View row = laidOutRow(list, 2);
        assertEquals(account, ((UserProfile) ((MultiTypeAdapter) list.getAdapter())
                .getItem(list.getChildAdapterPosition(row))).getAccount());
        return row.findViewById(R.id.im_follow);
    }

    /** Bob and ann become friends; ann, on this device, makes a team as the create-room dialog does. */
    private BaseWerewolfService friendsWithAnnInATeam(String bobPhone, UserInfo bob, String annPhone, UserInfo ann,
            List<Event2> annEvents) throws Exception {
        befriend(bobPhone, bob, annPhone, ann);
        BaseWerewolfService annService = connect(annEvents);
        // The team is made only after the friendship, and the RoomInfo wait ensures getRoomInfo()
        // is set when the caller reads it.
        annService.createTask().startMatch(GameMode.SIX);
        waitFor(() -> seen(annEvents, RoomInfo.class), 5000);
        return annService;
    }

    @Test
    public void friendInATeamShowsPreparingAndFollowingHerJoinsTheTeam() throws Exception {
        UserInfo bob = become("13000000046");
        UserInfo ann = become("13000000047");
        BaseWerewolfService annService = friendsWithAnnInATeam("13000000046", bob, "13000000047", ann,
                new ArrayList<>());
        long teamId = annService.getSettings().getRoomInfo().getTeamId();

        phoneOf("13000000046", bob);
        final BaseWerewolfService bobService = connect(new ArrayList<>());
        // Bob's device is logged in and connected before ann's status is read, and her status must
        // be preparing.
        assertTrue(LoginController.getStatus(ann.getAccount()).isPreparing());

        // bob's contacts: ann's row shows the follow button, which puts bob in her team
        View follow = followButtonOf(ann.getAccount());
        assertEquals(View.VISIBLE, follow.getVisibility());
        // The follow button is visible; clicking it must put bob's service into ann's team.
        follow.performClick();
        waitFor(() -> bobService.getSettings().getRoomInfo() != null, 5000);
        assertEquals(teamId, bobService.getSettings().getRoomInfo().getTeamId());
    }

    @Test
    public void friendWhoseTeamGameStartedShowsInGameWithNoFollowButton() throws Exception {
        UserInfo bob = become("13000000052");
        UserInfo ann = become("13000000053");
        // ann's team is matched and its game starts
        List<Event2> annEvents = new ArrayList<>();
        BaseWerewolfService annService = friendsWithAnnInATeam("13000000052", bob, "13000000053", ann, annEvents);
        // teamMatch is followed by a wait for a Muted event, and readyMatch by a wait for a
        // Duration event, so both steps have happened before bob's device looks.
        annService.createTask().teamMatch();
        waitFor(() -> seen(annEvents, com.netease.pangu.werewolf.service.event3.Muted.class), 5000);
        annService.createTask().readyMatch();
        waitFor(() -> seen(annEvents, com.netease.pangu.werewolf.service.event3.Duration.class), 5000);

        phoneOf("13000000052", bob);
        connect(new ArrayList<>());
        // With ann's game started, her status is in game and the follow button on her row is gone.
        assertTrue(LoginController.getStatus(ann.getAccount()).isInGame());
        assertEquals(View.GONE, followButtonOf(ann.getAccount()).getVisibility());
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first from the root, which is itself included: the first view of the type is
        // returned, or null when there is none.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void turningOffMentorRequestsTakesTheAccountOffTheMentorList() throws Exception {
        UserInfo carl = become("13000000040");
        become("13000000041");
        // Carl only signs in; the second account connects before opening its requests page.
        connect(new ArrayList<>());
        // bob's new-requests page, its settings: no more mentor requests
        com.netease.pangu.werewolf.im.session.ui.ApplyMessageActivity requests = open(
                com.netease.pangu.werewolf.im.session.ui.ApplyMessageActivity.class,
                new Intent(app, com.netease.pangu.werewolf.im.session.ui.ApplyMessageActivity.class));
        // The first GameImageView inside the toolbar is the view clicked to open the settings
        // dialog.
        find(requests.findViewById(R.id.im_chat_toolbar), com.netease.pangu.werewolf.widget.GameImageView.class).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_setting_list) != null, 5000);
        ViewGroup settings = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_setting_list);
        View mentorToggle = null;
        // The toggle is found by its row's title text; if no row matches, mentorToggle stays null.
        for (int i = 0; i < settings.getChildCount(); i++) {
            TextView title = (TextView) settings.getChildAt(i).findViewById(R.id.dialog_setting_vh_title);
            if (title != null && "接收拜师申请".equals(title.getText().toString())) {
                mentorToggle = settings.getChildAt(i).findViewById(R.id.dialog_setting_vh_toggle);
            }
        }
        mentorToggle.performClick();
        final BaseWerewolfService bobService = WWServiceManager.getCurrentService();
        // The service is read after the click, and the wait polls isSecond() on its room manager's
        // player scores.
        waitFor(() -> bobService.getRoomManager().getPlayerScores().isSecond(), 5000);

        // ann looks for a mentor: carl is there, bob is not
        become("13000000042");
        connect(new ArrayList<>());
        // The third account's mentor list must hold carl alone, with the second account absent.
        mentorListOfOnly(carl);
    }

    private static Dialog shownWith(int id) {
        return StandInAccounts.findShown(id);
    }

    /**
     * The user starts the app (its silent placeholder music can't be opened here: music and
     * effects off) and creates a room from home: home, its room dialog shown.
     */
    private com.netease.pangu.werewolf.home.HomeActivity homeWithANewRoom(String phone) throws Exception {
        UserInfo ann = become(phone);
        // This path never calls connect, so the account id is recorded here for tearDown.
        accounts.add(ann.getAccId());
        AppStorage.getInstance().getSettingsStorage().setMusicEnabled(false);
        AppStorage.getInstance().getSettingsStorage().setSoundEnabled(false);
        Robolectric.buildActivity(com.netease.pangu.werewolf.activity.WelcomeActivity.class,
                new Intent(app, com.netease.pangu.werewolf.activity.WelcomeActivity.class)).setup();
        // 600 ms of looper time lets WelcomeActivity start its next activity; that recorded Intent
        // is then used to open HomeActivity.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        final com.netease.pangu.werewolf.home.HomeActivity home = open(
                com.netease.pangu.werewolf.home.HomeActivity.class, shadowOf(app).getNextStartedActivity());
        // The create tap waits until home has a game session and its content is visible, followed
        // by a further 300 ms idle.
        waitFor(() -> home.getGameSession() != null
                && home.findViewById(R.id.home_content).getVisibility() == View.VISIBLE, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        home.findViewById(R.id.home_bottom_room_create).performClick();
        waitFor(() -> shownWith(R.id.d_create_room) != null, 5000);
        // The create-room view inside the dialog is clicked, and the room dialog is known to be up
        // once dialog_room_message is shown.
        shownWith(R.id.d_create_room).findViewById(R.id.d_create_room).performClick();
        waitFor(() -> shownWith(R.id.dialog_room_message) != null, 5000);
        return home;
    }

    @Test
    public void roomMessageButtonOpensTheRoomsMessages() throws Exception {
        // ann creates a room and taps its message button
        final com.netease.pangu.werewolf.home.HomeActivity home = homeWithANewRoom("13000000043");
        shownWith(R.id.dialog_room_message).findViewById(R.id.dialog_room_message).performClick();
        // The message button must add an "IMTeamMsgDialog" to home's dialog manager, and a dialog
        // showing a recycler view must then exist.
        waitFor(() -> home.getDialogManager().findDialog("IMTeamMsgDialog") != null, 5000);

        assertNotNull(shownWith(R.id.im_recycler_view));
        // the room's voice call leaves its channel before the screen goes
        home.getDialogManager().dismissAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The share platforms keep their SDK clients (and their context) for the process: a test starts and ends with none. */
    private static void dropSharePlatforms() throws Exception {
        // Nulls the static PlatformRegistry.platforms and ShareManager.instance and clears
        // Tencent's static INSTANCES map; each field is looked up by name.
        java.lang.reflect.Field platforms = com.netease.pangu.werewolf.third.platform.PlatformRegistry.class
                .getDeclaredField("platforms");
        platforms.setAccessible(true);
        platforms.set(null, null);
        java.lang.reflect.Field qqClients = com.tencent.tauth.Tencent.class.getDeclaredField("INSTANCES");
        qqClients.setAccessible(true);
        ((java.util.Map<?, ?>) qqClients.get(null)).clear();
        java.lang.reflect.Field shares = com.netease.pangu.werewolf.third.share.ShareManager.class.getDeclaredField("instance");
        shares.setAccessible(true);
        shares.set(null, null);
    }

    @Test
    public void roomInviteShareRowSharesTheRoomsJoinLinkToQQ() throws Exception {
        final com.netease.pangu.werewolf.home.HomeActivity home = homeWithANewRoom("13000000054");
        long roomId = home.getGameSession().getSettings().getRoomInfo().getTeamId();
        // A package with the QQ name is installed in the shadow package manager, and share state
        // is then reset so the platforms are made anew with it present.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        dropSharePlatforms();
        try {
            // the room's invite button opens the invite list, whose first row shares the room
            shownWith(R.id.dialog_room_invite).findViewById(R.id.dialog_room_invite).performClick();
            waitFor(() -> shownWith(R.id.im_ptr) != null, 5000);
            final RecyclerView list = (RecyclerView) shownWith(R.id.im_ptr).findViewById(R.id.im_recycler_view);
            waitFor(() -> laidOutRow(list, 9) != null, 5000);
            // Intents started earlier are cleared, so the next started one must come from the
            // share tap.
            shadowOf(app).clearNextStartedActivities();
            laidOutRow(list, 9).findViewById(R.id.im_share_qq).performClick();

            // QQ (its stand-in) is started with the room's join link
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
            Intent toQQ = shadowOf(app).getNextStartedActivity();
            assertEquals("com.tencent.mobileqq", toQQ.getPackage());
            // The share bundle's targetUrl must parse with action=join and a roomId equal to the
            // room's team id.
            String target = toQQ.getBundleExtra("tauthstub_share").getString("targetUrl");
            assertNotNull(target);
            Uri link = Uri.parse(target);
            assertEquals("join", link.getQueryParameter("action"));
            assertEquals(String.valueOf(roomId), link.getQueryParameter("roomId"));
        } finally {
            // The finally block dismisses dialogs, idles the looper and resets the share state
            // even when an assertion fails.
            home.getDialogManager().dismissAll();
            shadowOf(Looper.getMainLooper()).idle();
            dropSharePlatforms();
        }
    }
}
