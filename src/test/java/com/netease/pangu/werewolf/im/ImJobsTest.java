/*
 * Drives WerewolfChatKit clients through Robolectric, switching which account is logged in on the
 * one device so that what a sender does can be checked from the receiver's side. Each test logs an
 * account in with login, acts through the kit or the NIM MsgService, drains the main looper with
 * idle so queued callbacks run, and logs that account out before the next one logs in. The tests
 * cover recent-list order and unread counts, friend requests accepted and refused, a mentor
 * application and its answer, and filtered history paging. Every test uses account names with its
 * own prefix.
 */
package com.netease.pangu.werewolf.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.pangu.chat.kit.FriendAction;
import com.netease.pangu.chat.kit.ResultCallback;
import com.netease.pangu.werewolf.im.widget.badge.UnreadBadgeListener;
import com.netease.pangu.werewolf.k.friendrequest.UserCard;
import com.netease.pangu.ww.chat.kit.filter.MessageFilter;
import com.netease.pangu.ww.chat.kit.notice.PagedResult;
import com.netease.pangu.werewolf.service.game.Gender;
import com.netease.pangu.ww.chat.kit.listener.FriendListener;
import com.netease.pangu.ww.chat.kit.notice.ChatRecord;
import com.netease.pangu.ww.chat.kit.notice.MessageType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import im.yixin.app.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's IM client against the IM stand-in: one account at a time is logged in on this
 * device, so each test logs the sender out and the receiver in, as two phones would see it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {

    /**
     * The Robolectric application, set in setUp and passed to each kit's init and to AppContext.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Set before any test builds a kit, so code that reads AppContext sees this test's
        // application.
        AppContext.setContext(context);
    }

    /**
     * Callbacks and listener events posted to the paused main looper run only when this is called,
     * which is why every send, login and answer below is followed by it before anything is
     * asserted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a new kit for the account with the token "token-" plus the account name (for
     * "msg-bob", "token-msg-bob"), logs it in and drains the looper, so the returned kit has
     * finished its login work.
     */
    private WerewolfChatKit login(String account) {
        WerewolfChatKit kit = new WerewolfChatKit();
        kit.init(context, account, "token-" + account);
        kit.login2();
        idle();
        return kit;
    }

    /**
     * The sender is not passed: it is whichever account logged in last, so callers log the sender
     * in before this and out after it.
     */
    private static void sendText(String to, String text) {
        NIMClient.getService(MsgService.class).sendMessage(
                MessageBuilder.createTextMessage(to, SessionTypeEnum.P2P, text), false);
        idle();
    }

    /**
     * The callback fills the list only once idle drains the looper; onFailed and onException leave
     * it empty, so a failed query surfaces as an index error at the caller's get(0).
     */
    private static List<RecentContact> recents(WerewolfChatKit kit) {
        final List<RecentContact> result = new ArrayList<>();
        kit.getRecentSessions().queryRecentContacts2(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> list) {
                result.addAll(list);
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
        idle();
        return result;
    }

    /**
     * The one-element array lets the anonymous callback hand its code back to the test. It stays
     * at its start value of 0 if the callback never runs, so asserting 200 also proves the
     * callback ran.
     */
    private static <T> ResultCallback<T> codeInto(final int[] code) {
        return new ResultCallback<T>() {
            @Override
            public void onResult(int c, T o, String extra, Throwable e) {
                code[0] = c;
            }
        };
    }

    @Test
    public void messageArrivesInOthersRecentListWithUnreadAndOrdering() {
        // ann sends first and cid second, so in bob's recent list cid's conversation, being the
        // newer, comes first.
        WerewolfChatKit ann = login("msg-ann");
        sendText("msg-bob", "hello bob");
        ann.logout2();
        WerewolfChatKit cid = login("msg-cid");
        sendText("msg-bob", "hi from cid");
        cid.logout2();

        WerewolfChatKit bob = login("msg-bob");
        List<RecentContact> list = recents(bob);
        // newest conversation first
        assertEquals("msg-cid", list.get(0).getContactId());
        assertEquals("msg-ann", list.get(1).getContactId());
        assertEquals("hello bob", list.get(1).getContent());
        // One message from each sender gives a total of 2.
        assertEquals(2, bob.getUnreadCount());
        bob.logout2();

        // a later message moves its conversation to the front and adds to the unread count
        ann = login("msg-ann");
        sendText("msg-bob", "again");
        ann.logout2();
        bob = login("msg-bob");
        list = recents(bob);
        assertEquals("msg-ann", list.get(0).getContactId());
        assertEquals("again", list.get(0).getContent());
        // ann's conversation now holds two unread messages, "hello bob" and "again", and cid's
        // still one, so the total becomes 3.
        assertEquals(2, list.get(0).getUnreadCount());
        assertEquals(3, bob.getUnreadCount());
        bob.logout2();
    }

    @Test
    public void acceptedFriendRequestMakesBothFriends() {
        WerewolfChatKit ann = login("fr-ann");
        String card = new UserCard(0, 0, "Ann", "", Gender.Female, 3, "", "").toJson();
        // a request sent, as its callers track it (FriendRequest)
        assertEquals(FriendAction.ADD, ann.addFriendOrRequest(context, "fr-bob", card));
        idle();
        // Sending only records a request; the friendship forms when bob answers it.
        assertFalse(ann.isFriend("fr-bob"));
        ann.logout2();

        // bob's kit is built by hand instead of through login so the badge listener is attached
        // before login2 delivers the waiting request.
        WerewolfChatKit bob = new WerewolfChatKit();
        bob.init(context, "fr-bob", "token-fr-bob");
        TextView badge = new TextView(context);
        UnreadBadgeListener badgeListener = new UnreadBadgeListener(badge, null);
        bob.addBlacklistListener(badgeListener);
        bob.addSessionListener(badgeListener);
        bob.login2();
        idle();
        // the request waits as an unread request record from ann, and the friends badge counts it
        assertEquals(1, bob.getRelationState(null));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        // Only the ADD_FRIEND type is given and the other search arguments are null; the result
        // holds ann's request alone.
        List<ChatRecord> requests = bob.getHistoryLoader()
                .search(null, null, null, MessageType.ADD_FRIEND).getItems();
        assertEquals(1, requests.size());
        assertEquals("fr-ann", requests.get(0).getAccount());

        int[] code = {0};
        // true accepts; codeInto keeps the answer's code for the assertion of 200 below.
        bob.ackFriendRequest("fr-ann", true, codeInto(code));
        idle();
        assertEquals(200, code[0]);
        assertTrue(bob.isFriend("fr-ann"));
        // the answered request leaves the list and the badge
        assertEquals(0, bob.getRelationState(null));
        assertEquals(View.GONE, badge.getVisibility());
        bob.logout2();

        // ann logs back in so her side can be checked for the friendship and the greeting bob's
        // acceptance sent.
        ann = login("fr-ann");
        assertTrue(ann.isFriend("fr-bob"));
        // bob's greeting arrived in ann's recent list
        List<RecentContact> list = recents(ann);
        assertEquals("fr-bob", list.get(0).getContactId());
        assertEquals("我们已经是好友啦~", list.get(0).getContent());
        ann.logout2();
    }

    @Test
    public void refusedFriendRequestMakesNoFriends() {
        WerewolfChatKit ann = login("rf-ann");
        ann.addFriendOrRequest(context, "rf-bob",
                new UserCard(0, 0, "Ann", "", Gender.Female, 3, "", "").toJson());
        idle();
        ann.logout2();

        WerewolfChatKit bob = login("rf-bob");
        int[] code = {0};
        // false refuses: the call still reports 200, no friendship forms, and getRelationState no
        // longer counts the request.
        bob.ackFriendRequest("rf-ann", false, codeInto(code));
        idle();
        assertEquals(200, code[0]);
        assertFalse(bob.isFriend("rf-ann"));
        assertEquals(0, bob.getRelationState(null));
        bob.logout2();
    }

    @Test
    public void mentorApplicationReachesTheOtherSideAndItsAnswerComesBack() {
        WerewolfChatKit ann = login("mt-ann");
        int[] sent = {0};
        // Sends the given text to mt-bob through queryMessages; the next login shows it on bob's
        // side as an APPLY_TEACHER record.
        ann.queryMessages("mt-bob", "", "请求拜你为师", ImJobsTest.<Void>codeInto(sent));
        idle();
        assertEquals(200, sent[0]);
        ann.logout2();

        final List<ChatRecord> seen = new ArrayList<>();
        WerewolfChatKit bob = new WerewolfChatKit();
        bob.init(context, "mt-bob", "token-mt-bob");
        // The listener accepts only APPLY_TEACHER, so seen collects just the application records
        // delivered during bob's login.
        bob.addFriendListener(new FriendListener() {
            @Override
            public boolean accept(MessageType type) {
                return type == MessageType.APPLY_TEACHER;
            }

            @Override
            public void onMessageReceived(ChatRecord record) {
                seen.add(record);
            }

            @Override
            public void onMessageRemoved(MessageType type, long id) {
            }
        });
        bob.login2();
        idle();
        assertEquals(1, seen.size());
        assertEquals("mt-ann", seen.get(0).getAccount());
        assertEquals(1, bob.getRelationState(null));

        int[] answered = {0};
        // setSessionStick with true answers ann's application: bob is left with nothing pending,
        // and ann's history gains an ACCEPT_TEACHER_APPLY record from bob.
        bob.setSessionStick("mt-ann", true, ImJobsTest.<Void>codeInto(answered));
        idle();
        assertEquals(200, answered[0]);
        assertEquals(0, bob.getRelationState(null));
        bob.logout2();

        ann = login("mt-ann");
        List<ChatRecord> answers = ann.getHistoryLoader()
                .search(null, null, null, MessageType.ACCEPT_TEACHER_APPLY).getItems();
        assertEquals(1, answers.size());
        assertEquals("mt-bob", answers.get(0).getAccount());
        ann.logout2();
    }

    @Test
    public void historyPagesKeepOnlyWhatTheFilterAccepts() {
        WerewolfChatKit bob = login("hf-bob");
        // ann sends twice and cid once, so a filter for ann must match exactly two records.
        String[] senders = {"hf-ann", "hf-cid", "hf-ann"};
        bob.logout2();
        for (String sender : senders) {
            WerewolfChatKit kit = login(sender);
            // Each sender's queryRemoteMessages with this text leaves an APPLY_STUDENT record for
            // hf-bob; the callback's code is not checked here.
            kit.queryRemoteMessages("hf-bob", "", "收徒", ImJobsTest.<Void>codeInto(new int[1]));
            idle();
            kit.logout2();
        }
        bob = login("hf-bob");
        // The filter keeps only ann's records; the null arguments leave the other search criteria
        // unset.
        PagedResult<ChatRecord> page = bob.getHistoryLoader().search(new MessageFilter<ChatRecord>() {
            @Override
            public boolean accept(ChatRecord item) {
                return "hf-ann".equals(item.getAccount());
            }
        }, null, null, MessageType.APPLY_STUDENT);
        assertEquals(2, page.getItems().size());
        // nothing older passes, so the next page is empty
        assertEquals(0, bob.getHistoryLoader().fetchMore(page).getItems().size());
        bob.logout2();
    }
}
