/*
 * Drives two flows under Robolectric against a StandInServer started in setUp and stopped in
 * tearDown. A notice the server publishes must set one list row's unread text to "1", and clicking
 * that row must start OfficialMessageActivity, whose list then holds that one notice. A nickname
 * one account saves through a UserUpdate call must be the text of the contact-nick view in a
 * friend's contacts screen. Screens opened through open are remembered so tearDown can end each of
 * them. The session is cleared in both setUp and tearDown, so no signed-in account carries from
 * one test into the next.
 */
package com.netease.pangu.werewolf.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.netease.pangu.chat.kit.ChatKit;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.im.session.chat.RecentSessionFragment;
import com.netease.pangu.werewolf.im.session.ui.IMActivity;
import com.netease.pangu.werewolf.im.session.ui.OfficialMessageActivity;
import com.netease.pangu.werewolf.k.friendrequest.UserCard;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.game.Gender;
import com.netease.pangu.werewolf.service.method.main.api.UserUpdate;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.standin.server.StandInAccounts;
import com.netease.pangu.werewolf.standin.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * What the game server stand-in tells the IM service: the nickname a player saves (his friend's
 * contact list shows it), and the notices it publishes from the official account (the messages'
 * system row counts them unread and opens OfficialMessageActivity, which shows them).
 */
@RunWith(RobolectricTestRunner.class)
public class NamesAndOfficialMessagesTest {
    private StandInServer server;
    private Application app;
    /**
     * Account id handed to StandInAccounts.stop in tearDown; only the nickname test sets it, and
     * the other test leaves it at its default 0.
     */
    private long annId;
    /**
     * Every controller built by open, in opening order; tearDown walks this list to finish each
     * activity's lifecycle.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The value StandInAccounts.use returns is the one kept here and later passed to stop in
        // tearDown.
        server = StandInAccounts.use(StandInServer.start(0, 100));
        SessionManager.getInstance().clearSession();
    }

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> screen : screens) {
            // Each screen goes through pause, stop and destroy in turn, undoing the setup that
            // open ran, before the session is cleared.
            screen.pause().stop().destroy();
        }
        SessionManager.getInstance().clearSession();
        StandInAccounts.stop(server, annId);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when the caller looks them up.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The first row of the view type, as the list makes and binds it. */
    private static View bound(RecyclerView list, int type) {
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == type) {
                // A new holder is created and bound for the position, so the row exists even if
                // the list was never laid out; each call returns a different view, which is why
                // the click uses a second call instead of the view read in the wait.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, type);
                adapter.bindViewHolder(holder, i);
                return holder.itemView;
            }
        }
        // Reached when no position has that type, an empty adapter included; the AssertionError
        // fails the test.
        throw new AssertionError("no row of type " + type);
    }

    /** The list of the messages tab. */
    private static RecyclerView recentList(IMActivity messages) {
        for (Fragment tab : messages.getSupportFragmentManager().getFragments()) {
            if (tab instanceof RecentSessionFragment) {
                // Assumes the fragment's view has already been created; the loop returns null when
                // no attached fragment is a RecentSessionFragment.
                return tab.getView().findViewById(R.id.im_recycler_view);
            }
        }
        return null;
    }

    @Test
    public void aPublishedNoticeIsCountedAndShownInTheSystemMessages() throws Exception {
        StandInAccounts.logIn(app, "13000000216");
        SessionManager.getInstance().init(app);
        // The notice is published only after the session's IM client exists, which init follows
        // the login to create.
        StandInAccounts.waitFor(() -> Session.currentImClient() != null);
        server.publishNotice("Tonight", "Double points tonight");

        IMActivity messages = open(IMActivity.class, new Intent(app, IMActivity.class));
        RecyclerView list = recentList(messages);
        // Each check binds a new row of type 2001 and reads its unread text; the wait ends when it
        // is exactly "1", matching the single notice published above.
        StandInAccounts.waitFor(() -> "1".contentEquals(((TextView) bound(list, 2001).findViewById(R.id.im_unread)).getText()));
        bound(list, 2001).performClick();
        // Under Robolectric the click only records the Intent; it is taken from the shadow
        // application, its target class checked, and then reused to open the screen.
        Intent system = shadowOf(app).getNextStartedActivity();
        assertEquals(OfficialMessageActivity.class.getName(), system.getComponent().getClassName());

        OfficialMessageActivity screen = open(OfficialMessageActivity.class, system);
        RecyclerView shown = screen.findViewById(R.id.im_message_list);
        // One item is expected, the single published notice; its body, not its title, is compared
        // on the next line.
        StandInAccounts.waitFor(() -> shown.getAdapter().getItemCount() == 1);
        assertEquals("Double points tonight", ((TextView) bound(shown, 0).findViewById(R.id.im_message_text)).getText().toString());
    }

    /** Signs the phone in by captcha and makes it the session's account, as the login screen does. */
    private UserInfo become(String phone) throws Exception {
        return StandInAccounts.become(app, phone, 10);
    }

    @Test
    public void aSavedNicknameIsWhatFriendsSeeInTheirContacts() throws Exception {
        UserInfo ann = become("13000000213");
        // Kept in the field so tearDown passes this account to StandInAccounts.stop.
        annId = ann.getAccId();
        // ann saves a new nickname as the profile form does
        BaseWerewolfService annService = StandInAccounts.connect(app, new ArrayList<>(), 10);
        // A one-element array lets the anonymous callback store the response that the waiting
        // lambda reads; null means no answer has come yet.
        final RpcResponse[] saved = {null};
        UserUpdate update = new UserUpdate(new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse response) {
                saved[0] = response;
            }

            @Override
            public void onError(CallError error) {
                // A call error is thrown from inside the callback instead of leaving the response
                // null.
                throw new AssertionError(error.toString());
            }
        });
        update.setNick("Wolfie");
        annService.send(update);
        StandInAccounts.waitFor(() -> saved[0] != null);
        assertTrue(saved[0].isSuccess());

        // bob asks ann to be friends and she accepts
        UserInfo bob = become("13000000214");
        // Bob sends the request while he is the session's account, with a UserCard serialized to
        // JSON attached.
        Session.currentImClient().addFriendOrRequest(app, ann.getAccount(),
                new UserCard(0, 0, "Bob", "", Gender.Male, 2, "", "").toJson());
        become("13000000213");
        ChatKit annIm = Session.currentImClient();
        // Ann is signed in again, and her accept waits until getRelationState(null) reports 1.
        StandInAccounts.waitFor(() -> annIm.getRelationState(null) == 1);
        annIm.ackFriendRequest(bob.getAccount(), true, null);
        StandInAccounts.waitFor(() -> annIm.isFriend(bob.getAccount()));

        // bob's contacts name her
        become("13000000214");
        RecyclerView list = open(IMActivity.class, new Intent(app, IMActivity.class).putExtra("page", 2))
                .findViewById(R.id.im_recycler_view);
        // Measuring at 720x1280 and laying out makes the RecyclerView attach its rows; without
        // this step findViewsWithText would have no row views to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        ArrayList<View> named = new ArrayList<>();
        list.findViewsWithText(named, "Wolfie", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view may carry the new nickname, and it must be the contact-nick view, so
        // the name shows only in that place.
        assertEquals(1, named.size());
        assertEquals(R.id.dialog_im_contact_nick, named.get(0).getId());
    }
}
