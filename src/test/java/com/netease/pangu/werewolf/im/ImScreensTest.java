/*
 * Checks the IM screens of a user signed in through SessionManager with fixed credentials as
 * account 1001, after other accounts, each logged in alone through other, have sent that user
 * messages or requests. Each test acts as those accounts first and logs them out, then signIn
 * saves USER and LINK, initialises the session and returns Session.currentImClient(). Activities
 * are built with Robolectric and their lists laid out at 720 by 1280 so their rows can be read by
 * view type from the adapter. setUp points ServerUrls at a local address and clears the session;
 * tearDown clears the session again and removes the property.
 */
package com.netease.pangu.werewolf.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import android.widget.EditText;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.ServerUrls;
import com.netease.pangu.werewolf.im.contact.request.item.RequestItem;
import com.netease.pangu.werewolf.im.session.ui.ApplyMessageActivity;
import com.netease.pangu.werewolf.im.session.ui.ChatLauncher;
import com.netease.pangu.werewolf.im.session.ui.P2PMessageActivity;
import com.netease.pangu.werewolf.im.session.ui.FightTogetherActivity;
import com.netease.pangu.werewolf.k.friendrequest.UserCard;
import com.netease.pangu.werewolf.service.game.Gender;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.ww.storage.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import im.yixin.app.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM screens over the signed-in user's IM client (the IM stand-in): the new-requests page and
 * the fight-together history, as the user sees them.
 */
@RunWith(RobolectricTestRunner.class)
public class ImScreensTest {

    /**
     * Credentials saved by signIn; the accid 1001 is the account the other clients address as
     * "1001".
     */
    private static final String USER = "{\"accid\":1001,\"nick\":\"Wolf\",\"token\":\"tk\"}";
    /**
     * Connection details saved together with USER by signIn.
     */
    private static final String LINK = "{\"url\":\"ws://127.0.0.1:9000/ws\"}";

    private Context context;

    @Before
    public void setUp() {
        // Set before anything reads the server address, and removed in tearDown so later test
        // classes run without it.
        System.setProperty(ServerUrls.SERVER_PROPERTY, "http://127.0.0.1:18080");
        context = RuntimeEnvironment.getApplication();
        AppContext.setContext(context);
        StoragePaths.registerMediaReceiver(context);
        AppStorage.init(context, true);
        // Drops any session left by an earlier test, so signIn always starts from none.
        SessionManager.getInstance().clearSession();
    }

    @After
    public void tearDown() {
        SessionManager.getInstance().clearSession();
        System.clearProperty(ServerUrls.SERVER_PROPERTY);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Another user's client, logged in alone on this device for what it sends, then logged out.
     */
    private WerewolfChatKit other(String account) {
        // Unlike signIn this bypasses SessionManager: a bare kit logged in with "token-" plus the
        // account, for "2003" the token "token-2003".
        WerewolfChatKit kit = new WerewolfChatKit();
        kit.init(context, account, "token-" + account);
        kit.login2();
        idle();
        return kit;
    }

    /** Another account asks 1001 to be friends with its card, then logs out. */
    private void requestFriendshipAndLeave(String account, UserCard card) {
        // Logs in as the account, sends the request carrying the card as JSON, and logs out again,
        // so 1001 finds it waiting at sign-in.
        WerewolfChatKit kit = other(account);
        kit.addFriendOrRequest(context, "1001", card.toJson());
        idle();
        kit.logout2();
    }

    private ChatKit signIn() {
        // The credentials are saved before init runs; after idle the session must have an IM
        // client, or the test fails here.
        SessionManager.getInstance().saveCredentials(USER, LINK);
        SessionManager.getInstance().init(context);
        idle();
        ChatKit kit = Session.currentImClient();
        assertNotNull(kit);
        return kit;
    }

    /**
     * Lays the list out at a fixed 720 by 1280 so it creates and binds holders for the positions
     * that fit; the tests look up view holders only after this.
     */
    private static RecyclerView laidOutList(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.im_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    /**
     * Reads the adapter rather than the attached views, so rows off screen count as well; returns
     * the item objects whose view type matches, in adapter order.
     */
    private static List<Object> rowsOfType(RecyclerView list, int type) {
        List<Object> rows = new ArrayList<>();
        com.netease.pangu.ww.ui.base.recycler.adapter.MultiTypeAdapter adapter =
                (com.netease.pangu.ww.ui.base.recycler.adapter.MultiTypeAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == type) {
                rows.add(adapter.getItem(i));
            }
        }
        return rows;
    }

    @Test
    public void aFriendRequestWithWordsInsteadOfACardStillShowsOnTheNewRequestsPage() {
        WerewolfChatKit kit = other("2003");
        // A plain text where a card's JSON would go.
        kit.addFriendOrRequest(context, "1001", "hi");
        idle();
        kit.logout2();

        signIn();
        Activity activity = Robolectric.buildActivity(ApplyMessageActivity.class).setup().get();
        idle();
        // Rows of type 1060 carry RequestItem objects; here exactly one, from 2003.
        List<Object> requests = rowsOfType(laidOutList(activity), 1060);
        assertEquals(1, requests.size());
        assertEquals("2003", ((RequestItem) requests.get(0)).getAccount());
    }

    @Test
    public void newRequestsPageShowsAFriendRequestAndDropsItOnceAccepted() {
        requestFriendshipAndLeave("2002", new UserCard(0, 0, "Ann", "", Gender.Female, 3, "", ""));

        ChatKit me = signIn();
        Activity activity = Robolectric.buildActivity(ApplyMessageActivity.class).setup().get();
        idle();
        RecyclerView list = laidOutList(activity);

        List<Object> requests = rowsOfType(list, 1060);
        assertEquals(1, requests.size());
        RequestItem request = (RequestItem) requests.get(0);
        assertEquals("2002", request.getAccount());
        assertEquals("Ann", request.getNickname());

        // findPosition gives the request's adapter position from its view type and item id; the
        // list was laid out above, so a holder exists at that position.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(
                ((com.netease.pangu.ww.ui.base.recycler.adapter.MultiTypeAdapter) list.getAdapter())
                        .findPosition(1060, request.getItemId()));
        assertEquals("Ann", ((TextView) row.itemView.findViewById(R.id.dialog_im_contact_nick)).getText().toString());
        // Accepting from the row makes 2002 a friend of 1001 and removes the request from the
        // page.
        row.itemView.findViewById(R.id.im_request_accept).performClick();
        idle();

        assertTrue(me.isFriend("2002"));
        // The list is laid out again so it reflects the adapter after the acceptance.
        assertTrue(rowsOfType(laidOutList(activity), 1060).isEmpty());
        assertEquals(0, me.getRelationState(null));
    }

    @Test
    public void fightTogetherHistoryListsTheMessagesOfThatGameOldestFirst() {
        ChatKit me = signIn();
        // Each call that returns true here adds one message for 3003 under its tag, first and
        // second under box-7 and one under box-8; the call with empty text returns false, and
        // box-7's history below holds only first and second.
        assertTrue(me.checkPermission("3003", "first", "box-7"));
        assertTrue(me.checkPermission("3003", "second", "box-7"));
        assertTrue(me.checkPermission("3003", "other game", "box-8"));
        assertFalse(me.checkPermission("3003", "", "box-7"));

        Intent intent = new Intent(context, FightTogetherActivity.class)
                .putExtra("account", "3003").putExtra("tag", "box-7");
        // The account and tag extras pick whose history is shown and for which game, here 3003 and
        // box-7.
        Activity activity = Robolectric.buildActivity(FightTogetherActivity.class, intent).setup().get();
        idle();
        RecyclerView list = laidOutList(activity);

        // Fight rows use the FIGHT_TOGETHER code as their view type; box-8's message is not among
        // them.
        int fight = com.netease.pangu.ww.chat.kit.notice.MessageType.FIGHT_TOGETHER.getCode();
        List<Object> rows = rowsOfType(list, fight);
        assertEquals(2, rows.size());
        // Adapter positions 0 and 1 hold the two messages in the order sent, oldest first.
        TextView first = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.im_fight_text);
        TextView second = (TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.im_fight_text);
        assertEquals("first", first.getText().toString());
        assertEquals("second", second.getText().toString());
    }

    @Test
    public void contactsTabListsFriendsUnderTheNewRequestsEntryAndTheMentorSections() {
        // bob becomes a friend, ann's request waits (the IM stand-in keeps the friends of the
        // tests before, so each test has its own requesters)
        requestFriendshipAndLeave("4004", new UserCard(0, 0, "Bob", "", Gender.Male, 2, "", ""));
        requestFriendshipAndLeave("2102", new UserCard(0, 0, "Ann", "", Gender.Female, 3, "", ""));
        ChatKit me = signIn();
        // Only 4004 is accepted; 2102's request stays pending.
        me.ackFriendRequest("4004", true, null);
        idle();

        Intent intent = new Intent(context, com.netease.pangu.werewolf.im.session.ui.IMActivity.class)
                .putExtra("page", 2);
        Activity activity = Robolectric.buildActivity(
                com.netease.pangu.werewolf.im.session.ui.IMActivity.class, intent).setup().get();
        idle();
        View tabs = activity.findViewById(R.id.im_contact_tab_friend);
        assertNotNull(tabs);
        RecyclerView list = laidOutList(activity);
        // the "new requests" entry counts ann's request, then the friends
        assertEquals(1, rowsOfType(list, 5).size());
        // The item of the type 5 row is the Integer 1, for 2102's waiting request.
        assertEquals(Integer.valueOf(1), rowsOfType(list, 5).get(0));
        // one row per friend (earlier tests may have made more), ann not among them
        List<String> shown = new ArrayList<>();
        for (Object friend : rowsOfType(list, 2)) {
            shown.add(((com.netease.pangu.werewolf.k.friendrequest.profile.UserProfile) friend).getAccount());
        }
        // The friend rows match every user in the contact store, so a count left by earlier tests
        // still passes.
        assertEquals(me.getContactStore().getAllUsers().size(), shown.size());
        assertTrue(shown.contains("4004"));
        assertFalse(shown.contains("2102"));

        activity.findViewById(R.id.im_contact_tab_mentor).performClick();
        idle();
        RecyclerView mentorList = null;
        // The mentor list is taken as the last shown RecyclerView other than the friends list.
        for (RecyclerView candidate : recyclers(activity.getWindow().getDecorView())) {
            if (candidate.isShown() && candidate != list) {
                mentorList = candidate;
            }
        }
        assertNotNull(mentorList);
        // no mentor and no apprentice yet: each section offers to find one
        assertEquals(1, rowsOfType(mentorList, 16).size());
        assertEquals(1, rowsOfType(mentorList, 17).size());
        assertEquals(Integer.valueOf(0), rowsOfType(mentorList, 22).get(0));
    }

    @Test
    public void chatScreenShowsTheTalkTakesAnEmojiSendsAReplyAndAsksANonFriendToBeFriends() {
        // The text below is sent while 6006 is the logged-in account, so it arrives from 6006.
        WerewolfChatKit cat = other("6006");
        NIMClient.getService(MsgService.class).sendMessage(
                MessageBuilder.createTextMessage("1001", SessionTypeEnum.P2P, "hello wolf"), false);
        idle();
        cat.logout2();

        signIn();
        // A bare activity serves only as the context startP2P starts the chat from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatLauncher.startP2P(host, "6006");
        org.robolectric.android.controller.ActivityController<P2PMessageActivity> chatScreen =
                Robolectric.buildActivity(P2PMessageActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        Activity chat = chatScreen.get();
        idle();
        RecyclerView messages = (RecyclerView) chat.findViewById(R.id.im_message_list);
        // One row: the message from 6006.
        assertEquals(1, messages.getAdapter().getItemCount());
        // not friends: the bar offers to add
        assertEquals(View.VISIBLE, chat.findViewById(R.id.im_chat_not_friend_layout).getVisibility());

        // the emoji panel puts its emoji into the reply
        EditText editor = (EditText) chat.findViewById(R.id.widget_reply_panel_editor);
        chat.findViewById(R.id.widget_reply_panel_icon).performClick();
        idle();
        android.support.v4.view.ViewPager emojis = (android.support.v4.view.ViewPager) chat.findViewById(R.id.im_chat_widget_content);
        emojis.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        emojis.layout(0, 0, 720, 400);
        // The first child of the pager's first page is taken as an emoji; clicking it puts its tag
        // into the empty editor.
        TextView emoji = (TextView) ((android.view.ViewGroup) emojis.getChildAt(0)).getChildAt(0);
        emoji.performClick();
        assertEquals(emoji.getTag(), editor.getText().toString());
        editor.setText("hi cat");
        chat.findViewById(R.id.widget_reply_send).performClick();
        idle();
        assertEquals(2, messages.getAdapter().getItemCount());
        // Sending clears the editor and adds the reply as the second row.
        assertEquals("", editor.getText().toString());
        // 6006 is not a friend, so this tap sends a friend request, which 6006 finds waiting
        // below.
        chat.findViewById(R.id.im_chat_add_friend).performClick();
        idle();
        // another contact's chat, opened over this one, shows that contact's talk (none yet)
        ChatLauncher.startP2P(chat, "7007");
        // newIntent hands the same activity 7007's intent; its list then shows 7007's
        // conversation, which is empty.
        chatScreen.newIntent(shadowOf(chat).getNextStartedActivity());
        idle();
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.im_message_list)).getAdapter().getItemCount());
        // The session is cleared so 6006 can log in alone on the device.
        SessionManager.getInstance().clearSession();

        // cat's phone: the reply heads the recent list and wolf's friend request waits
        cat = other("6006");
        // The callback fills the list only once the looper is drained on the next idle.
        List<RecentContact> recents = new ArrayList<>();
        cat.getRecentSessions().queryRecentContacts2(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> list) {
                recents.addAll(list);
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
        idle();
        assertEquals("1001", recents.get(0).getContactId());
        assertEquals("hi cat", recents.get(0).getContent());
        // The friend request from 1001's add-friend tap is pending, so 6006 has one.
        assertEquals(1, cat.getRelationState(null));
        cat.logout2();
    }

    @Test
    public void messagesTabCountsUnreadAndOpensTheChatOfARecentRowAndTheSystemMessages() {
        WerewolfChatKit dan = other("8008");
        for (String text : new String[]{"one", "two"}) {
            NIMClient.getService(MsgService.class).sendMessage(
                    MessageBuilder.createTextMessage("1001", SessionTypeEnum.P2P, text), false);
        }
        // Both texts are queued before a single idle runs them.
        idle();
        dan.logout2();

        ChatKit me = signIn();
        Activity activity = Robolectric.buildActivity(
                com.netease.pangu.werewolf.im.session.ui.IMActivity.class).setup().get();
        idle();
        TextView unread = (TextView) activity.findViewById(R.id.im_unread_msg);
        assertEquals(View.VISIBLE, unread.getVisibility());
        // The badge shows the kit's unread count as text, whatever earlier tests left for 1001.
        assertEquals(String.valueOf(me.getUnreadCount()), unread.getText().toString());

        // the recent conversations (type 2002 rows) list dan's
        RecyclerView recent = null;
        int row = -1;
        // Searches the adapter of every shown list for a 2002 row whose UserProfile has the
        // account 8008; recent and row keep the last match.
        for (RecyclerView list : recyclers(activity.getWindow().getDecorView())) {
            com.netease.pangu.ww.ui.base.recycler.adapter.MultiTypeAdapter adapter =
                    (com.netease.pangu.ww.ui.base.recycler.adapter.MultiTypeAdapter) list.getAdapter();
            for (int i = 0; adapter != null && list.isShown() && i < adapter.getItemCount(); i++) {
                if (adapter.getItemViewType(i) == 2002 && "8008".equals(
                        ((com.netease.pangu.werewolf.k.friendrequest.profile.UserProfile) adapter.getItem(i)).getAccount())) {
                    recent = list;
                    row = i;
                }
            }
        }
        assertNotNull(recent);
        // the row as the list makes and binds it
        RecyclerView.Adapter adapter = recent.getAdapter();
        // The holder is created and bound by hand from the adapter, so the click does not depend
        // on that row being laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recent, 2002);
        adapter.bindViewHolder(holder, row);
        holder.itemView.performClick();
        // Robolectric records the start on the application; the intent's account extra names whose
        // chat opens.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("8008", chat.getStringExtra("account"));

        // the official row above opens the system messages
        int official = -1;
        // Keeps the position of the last row of type 2001.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 2001) {
                official = i;
            }
        }
        RecyclerView.ViewHolder officialRow = adapter.createViewHolder(recent, 2001);
        adapter.bindViewHolder(officialRow, official);
        officialRow.itemView.performClick();
        Intent system = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.netease.pangu.werewolf.im.session.ui.OfficialMessageActivity.class.getName(),
                system.getComponent().getClassName());
        Activity systemScreen = Robolectric.buildActivity(
                com.netease.pangu.werewolf.im.session.ui.OfficialMessageActivity.class, system).setup().get();
        idle();
        assertNotNull(systemScreen.findViewById(R.id.im_message_list));
    }

    /**
     * Collects every RecyclerView in the tree, shown or not; it does not descend into a
     * RecyclerView's own children, so a list nested inside another is not found.
     */
    private static List<RecyclerView> recyclers(View root) {
        List<RecyclerView> found = new ArrayList<>();
        if (root instanceof RecyclerView) {
            found.add((RecyclerView) root);
        } else if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(recyclers(group.getChildAt(i)));
            }
        }
        return found;
    }
}

