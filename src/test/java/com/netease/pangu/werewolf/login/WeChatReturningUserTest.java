package com.netease.pangu.werewolf.login;

import static com.netease.pangu.werewolf.standin.server.StandInAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.home.HomeActivity;
import com.netease.pangu.werewolf.login.activity.EntranceActivity;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.standin.server.StandInAccounts;
import com.netease.pangu.werewolf.standin.server.StandInServer;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.werewolf.third.auth.AuthManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * A WeChat user who signs in again on the same phone gets his account back: each sign-in's code
 * is new, but it is issued for the same WeChat user.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatReturningUserTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInAccounts.use(StandInServer.start(0));
        app = RuntimeEnvironment.getApplication();
        StandInAccounts.installWeChat(app);
    }

    @After
    public void tearDown() throws Exception {
        AuthManager.getInstance().reset();
        StandInAccounts.dropPlatforms();
        SessionManager.getInstance().clearSession();
        StandInAccounts.stop(server);
    }

    /** Entrance, WeChat button, WeChat's reply, the entrance again: the account home opens with. */
    private long signInWithWeChat() throws Exception {
        Robolectric.buildActivity(EntranceActivity.class, new Intent(app, EntranceActivity.class)).setup().get()
                .findViewById(R.id.third_login_wx).performClick();
        Intent reply = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(com.netease.pangu.werewolf.wxapi.WXEntryActivity.class, reply).setup();
        Intent back = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(EntranceActivity.class, back).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        return new JSONObject(AppStorage.getInstance().getAuthStorage().getLastAuthedUserInfo()).getLong("accid");
    }

    @Test
    public void signingInWithWeChatTwiceGivesTheSameAccount() throws Exception {
        long first = signInWithWeChat();
        // what the home screen's logout does (proven in HomeActivityTest)
        SessionManager.getInstance().clearSession();
        AuthManager.getInstance().reset();

        assertEquals(first, signInWithWeChat());
        assertNotEquals(0, first);
    }
}
