/*
 * Runs the app's real screens against a StandInServer, signing accounts in with become and
 * connecting their game services as home does. Every controller built through open, and every
 * account id recorded, is handed to StandInAccounts.close in tearDown, which also clears the
 * release property and the upgrade check time. Helpers lay out RecyclerViews at fixed sizes so
 * their rows are bound and clickable, and find a shown dialog by one of its view ids. Each test
 * acts through taps and then polls with waitFor until the server's answer reaches a view or
 * dialog.
 */
package com.netease.pangu.werewolf.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.activity.FUPreviewActivity;
import com.netease.pangu.werewolf.activity.WelcomeActivity;
import com.netease.pangu.werewolf.d.BeautyConfig;
import com.netease.pangu.werewolf.im.session.ui.IMActivity;
import com.netease.pangu.werewolf.k.friendrequest.UserCard;
import com.netease.pangu.werewolf.login.activity.EntranceActivity;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.game.Gender;
import com.netease.pangu.werewolf.session.MentorManager;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.standin.server.StandInAccounts;
import com.netease.pangu.werewolf.standin.server.StandInServer;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.werewolf.upgrade.UpgradeHelper;
import com.netease.pangu.chat.kit.ResultCallback;
import com.netease.pangu.ww.chat.kit.notice.ChatRecord;
import com.netease.pangu.ww.chat.kit.notice.MessageType;
import com.netease.pangu.ww.storage.StoragePaths;

import im.yixin.util.PackageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The account's records from the stand-in game server, through the app's screens: a friend's card
 * (friend menu "info") shows his name and record; a sticker bought in the beauty panel lowers the
 * coins; a newer version published to the stand-in is offered at the entrance and at home; the
 * mentor row and the break confirm name the partner.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRecordsTest {
    private StandInServer server;
    private Application app;
    /**
     * Ids of accounts whose game services were connected, so teardown can release them.
     */
    private final List<Long> accounts = new ArrayList<>();
    /**
     * Every controller built by open, for teardown.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStorage.init(app, true);
        // the silent placeholder music can't be opened here
        AppStorage.getInstance().getSettingsStorage().setMusicEnabled(false);
        AppStorage.getInstance().getSettingsStorage().setSoundEnabled(false);
        server = StandInAccounts.use(StandInServer.start(0, 100));
        // Each test starts with no signed-in session.
        SessionManager.getInstance().clearSession();
    }

    @After
    public void tearDown() {
        StandInAccounts.close(screens, accounts);
        System.clearProperty("standin.release");
        // The upgrade check time is reset again, so a check made in one test does not carry into
        // the next.
        UpgradeHelper.resetCheckTime();
        StandInAccounts.stop(server);
    }

    private static void waitFor(StandInAccounts.Check check) throws Exception {
        StandInAccounts.waitFor(check, 5000, 50);
    }

    /** Signs in by captcha as the login screen does and makes that account the session's. */
    private UserInfo become(String phone) throws Exception {
        return StandInAccounts.become(app, phone, 50);
    }

    /** The signed-in account's game service, connected and authed, as home makes it. */
    private void connect() throws Exception {
        // The id is recorded before connecting, so teardown still handles it if connecting fails.
        accounts.add(SessionManager.getInstance().getSession().getAccountId());
        StandInAccounts.connect(app, new ArrayList<>(), 50);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the create, start and resume lifecycle, so the returned activity is visible
        // and its views exist.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private static Dialog shownWith(int id) {
        return StandInAccounts.findShown(id);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Measures the list at exactly 720x1280 and lays it out so the adapter binds the rows that
     * fit. It returns the first child whose view type matches, or null when no bound row has that
     * type; waitFor callers treat null as "not yet".
     */
    private static View laidOutRow(RecyclerView list, int type) {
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

    /**
     * A 4000-pixel width binds more items than a phone-sized width would, giving adapter position
     * 2 a view holder to click.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 200);
    }

    /**
     * Stores the ack code in the caller's one-element array, which lambdas passed to waitFor can
     * read because the array reference is effectively final. The result, extension and exception
     * are ignored.
     */
    private static ResultCallback<Void> answer(final int[] code) {
        return new ResultCallback<Void>() {
            @Override
            public void onResult(int ackCode, Void result, String extension, Throwable exception) {
                code[0] = ackCode;
            }
        };
    }

    /** The signed-in user's contacts page. */
    private IMActivity contacts() {
        return open(IMActivity.class, new Intent(app, IMActivity.class).putExtra("page", 2));
    }

    @Test
    public void aFriendsCardShowsHisNameAndRecord() throws Exception {
        UserInfo bob = become("13000000182");
        UserInfo ann = become("13000000183");
        // bob asks ann to be friends, ann accepts
        become("13000000182");
        Session.currentImClient().addFriendOrRequest(app, ann.getAccount(),
                new UserCard(0, 0, "Bob", "", Gender.Male, 2, "", "").toJson());
        become("13000000183");
        waitFor(() -> Session.currentImClient().getRelationState(null) == 1);
        Session.currentImClient().ackFriendRequest(bob.getAccount(), true, null);
        waitFor(() -> Session.currentImClient().isFriend(bob.getAccount()));
        connect();

        // ann's contacts: bob's row, its menu, "info": his card
        RecyclerView list = (RecyclerView) contacts().findViewById(R.id.im_recycler_view);
        // Clicks the first bound row of view type 2, which should open that row's action menu.
        laidOutRow(list, 2).performClick();
        waitFor(() -> shownWith(R.id.im_chat_action_info) != null);
        shownWith(R.id.im_chat_action_info).findViewById(R.id.im_chat_action_info).performClick();
        waitFor(() -> shownWith(R.id.dialog_user_brief_nick) != null);
        Dialog card = shownWith(R.id.dialog_user_brief_nick);
        assertEquals(bob.getNick(), text(card, R.id.dialog_user_brief_nick));
        // The totals arrive after the name, so they are polled. Zero games gives a 0% win rate.
        waitFor(() -> "0".equals(text(card, R.id.dialog_user_brief_total)));
        assertEquals("0%", text(card, R.id.dialog_user_brief_win));
        assertEquals("一阶/0", text(card, R.id.dialog_user_brief_level));
    }

    @Test
    public void aStickerBoughtForCoinsLowersTheCoins() throws Exception {
        StoragePaths.registerMediaReceiver(app);
        // A fresh BeautyConfig for the preview screen.
        BeautyConfig.instance = null;
        // Camera permission is granted up front, so the preview opens without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        become("13000000184");
        connect();
        FUPreviewActivity preview = open(FUPreviewActivity.class, new Intent(app, FUPreviewActivity.class));
        TextView balance = (TextView) preview.findViewById(R.id.tv_balance);
        // Polled because the balance text is filled in only after the server answers.
        waitFor(() -> "100".equals(balance.getText().toString()));

        // the witch sticker (50 coins, on trial): "buy", then the confirm's "buy"
        RecyclerView stickers = (RecyclerView) preview.findViewById(R.id.effect_recycle_view);
        // The list is laid out before the click so position 2 has a holder, and again after it so
        // the list reflects the new selection.
        layOut(stickers);
        stickers.findViewHolderForAdapterPosition(2).itemView.performClick();
        layOut(stickers);
        preview.findViewById(R.id.btn_purchase).performClick();
        waitFor(() -> shownWith(R.id.btn_confirm) != null);
        String ask = text(shownWith(R.id.btn_confirm), R.id.tv_desc);
        // The confirm text is used as the assertion message; it should contain the price 50 and
        // the balance 100.
        assertTrue(ask, ask.contains("50(余额:100)购买女巫"));
        shownWith(R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        // 100 - 50 = 50 once the purchase is acknowledged.
        waitFor(() -> "50".equals(balance.getText().toString()));
    }

    @Test
    public void aNewerVersionPublishedIsOfferedAtTheEntranceAndHome() throws Exception {
        File release = File.createTempFile("release", ".properties");
        release.deleteOnExit();
        // The published "now" is the installed version code plus one, so it is newer than the
        // running app whatever that code is.
        Files.write(release.toPath(), ("now=" + (PackageUtils.getVersionCode(app) + 1) + "\nmin=0\ndesc=修复问题\n"
                + "url=http://127.0.0.1:9/werewolf.apk\nmd5=0\n").getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.release", release.getPath());

        // the entrance
        UpgradeHelper.resetCheckTime();
        open(EntranceActivity.class, new Intent(app, EntranceActivity.class));
        waitFor(() -> shownWith(R.id.dialog_upgrade_confirm) != null);
        assertEquals("修复问题", text(shownWith(R.id.dialog_upgrade_confirm), R.id.dialog_upgrade_content));
        shownWith(R.id.dialog_upgrade_confirm).dismiss();

        // home, signed in
        become("13000000185");
        // Reset again because the entrance has just run a check; this lets home check too.
        UpgradeHelper.resetCheckTime();
        // The welcome screen is only set up to start the next screen. Idling 600 ms runs what it
        // posts in that time, and its next started intent then opens home.
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(app, WelcomeActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        HomeActivity home = open(HomeActivity.class, shadowOf(app).getNextStartedActivity());
        // This test never calls connect, so the id is recorded here for teardown.
        accounts.add(Session.currentAccountId());
        waitFor(() -> shownWith(R.id.dialog_upgrade_confirm) != null);
        // nothing new besides: no reward to claim (the status answered), no notice
        waitFor(() -> home.findViewById(R.id.home_action_reward_dot).getVisibility() == View.GONE);
        assertEquals(View.GONE, home.findViewById(R.id.home_action_notice_reminder).getVisibility());
    }

    @Test
    public void theMentorRowAndTheBreakConfirmNameThePartner() throws Exception {
        UserInfo ann = become("13000000186");
        UserInfo bob = become("13000000187");
        // bob asks ann to be his mentor as the apply dialog does, ann accepts
        final int[] sent = {0};
        // Sent as the apply dialog does; the wait for ack code 200 keeps the account switch from
        // racing the send.
        Session.currentImClient().queryMessages(ann.getAccount(), "", "请求拜你为师", answer(sent));
        waitFor(() -> sent[0] == 200);
        become("13000000186");
        final List<ChatRecord> applications = new ArrayList<>();
        // addAll returns true only when the search returned items, so the wait ends once at least
        // one application has arrived.
        waitFor(() -> applications.addAll(Session.currentImClient().getHistoryLoader()
                .search(null, null, null, MessageType.APPLY_TEACHER).getItems()));
        final int[] answered = {0};
        // ann's answer to bob goes through setSessionStick, and its 200 ack is awaited before
        // switching back.
        Session.currentImClient().setSessionStick(bob.getAccount(), true, answer(answered));
        waitFor(() -> answered[0] == 200);
        become("13000000187");
        connect();
        final MentorManager bobs = Session.currentMentorManager();
        // refreshCurrent is called on every poll, so the manager queries again until a mentor is
        // set.
        waitFor(() -> {
            MentorManager.refreshCurrent();
            return bobs.getCurrentMentor() != null;
        });

        // bob's contacts, mentor tab: his mentor's row, its menu, "break" and its confirm
        IMActivity contacts = contacts();
        RecyclerView friends = (RecyclerView) contacts.findViewById(R.id.im_recycler_view);
        // The mentor tab shows a second list, and idling lets that show run before the view tree
        // is searched.
        contacts.findViewById(R.id.im_contact_tab_mentor).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView mentors = shownListBesides(contacts.getWindow().getDecorView(), friends);
        // Rows of view type 18 appear only once the mentor data is bound, so layout is retried
        // inside the poll.
        waitFor(() -> laidOutRow(mentors, 18) != null);
        View row = laidOutRow(mentors, 18);
        assertEquals(ann.getNick(), ((TextView) row.findViewById(R.id.dialog_im_contact_nick)).getText().toString());
        row.performClick();
        waitFor(() -> shownWith(R.id.im_chat_action_break) != null);
        shownWith(R.id.im_chat_action_break).findViewById(R.id.im_chat_action_break).performClick();
        waitFor(() -> shownWith(R.id.tv_hint) != null);
        // The break confirm must name the partner by ann's nick.
        assertEquals("是否确认要和" + ann.getNick() + "解除师徒关系?", text(shownWith(R.id.tv_hint), R.id.tv_content));
    }

    /** The shown recycler in the screen that is not the given one. */
    private static RecyclerView shownListBesides(View root, RecyclerView other) {
        // Depth-first: a view is checked before its children, and the first shown RecyclerView
        // that is not the given one is returned; null if none is found.
        if (root instanceof RecyclerView && root != other && root.isShown()) {
            return (RecyclerView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = shownListBesides(((android.view.ViewGroup) root).getChildAt(i), other);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
