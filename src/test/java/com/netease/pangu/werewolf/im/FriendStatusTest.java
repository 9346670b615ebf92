package com.netease.pangu.werewolf.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.pangu.chat.kit.ResultCallback;
import com.netease.pangu.chat.kit.UidSetListener;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.im.list2.ContactViewHolder;
import com.netease.pangu.werewolf.k.friendrequest.UserCard;
import com.netease.pangu.werewolf.k.friendrequest.profile.PlainUserProfile;
import com.netease.pangu.werewolf.service.game.Gender;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import im.yixin.app.AppContext;

import java.util.HashSet;
import java.util.Set;

/**
 * Friends' online state over the IM stand-in: each phone publishes its state on login and watches
 * its friends'; one account at a time is on this device, the other's phone stays logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendStatusTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContext.setContext(context);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WerewolfChatKit login(String account, UidSetListener listener) {
        WerewolfChatKit kit = new WerewolfChatKit();
        kit.init(context, account, "token-" + account);
        if (listener != null) {
            kit.addUidListener(listener);
        }
        kit.login2();
        idle();
        return kit;
    }

    @Test
    public void loggedInFriendShowsOnlineToTheOther() {
        WerewolfChatKit ann = login("st-ann", null);
        ann.addFriendOrRequest(context, "st-bob",
                new UserCard(0, 0, "Ann", "", Gender.Female, 3, "", "").toJson());
        idle();
        ann.logout2();
        WerewolfChatKit bob = login("st-bob", null);
        bob.ackFriendRequest("st-ann", true, new ResultCallback<Void>() {
            @Override
            public void onResult(int code, Void o, String extra, Throwable e) {
            }
        });
        idle();
        bob.logout2();

        // ann's phone logs in and stays on; then this device is bob's phone, whose IM SDK logs in
        // by itself with the stored account before the app's client starts
        ann = login("st-ann", null);
        NIMClient.getService(AuthService.class).login(new LoginInfo("st-bob", "token-st-bob"));
        final Set<String> changed = new HashSet<>();
        bob = login("st-bob", new UidSetListener() {
            @Override
            public void onChanged(Set<String> accounts) {
                changed.addAll(accounts);
            }
        });

        assertTrue(changed.contains("st-ann"));
        // the invite list keeps friends whose code is 0 or 1
        assertEquals(0, bob.getUserInfoProvider().getUserProfile("st-ann").getStatusCode());
        // the contacts list row shows her state
        View row = LayoutInflater.from(context)
                .inflate(R.layout.dialog_im_vh_contact_buddy_light, new FrameLayout(context), false);
        new ContactViewHolder(row).bindState(new PlainUserProfile("st-ann"), View.VISIBLE);
        TextView state = (TextView) row.findViewById(R.id.dialog_im_contact_state);
        assertEquals("在线", state.getText().toString());
        assertTrue(state.isEnabled());
        bob.logout2();
        ann.logout2();
    }
}
