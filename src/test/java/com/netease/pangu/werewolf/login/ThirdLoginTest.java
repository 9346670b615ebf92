package com.netease.pangu.werewolf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static com.netease.pangu.werewolf.standin.server.StandInAccounts.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.home.HomeActivity;
import com.netease.pangu.werewolf.login.activity.EntranceActivity;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.standin.server.StandInAccounts;
import com.netease.pangu.werewolf.standin.server.StandInServer;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.werewolf.third.auth.AuthManager;
import com.netease.pangu.werewolf.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/**
 * Third-party sign-in from the entrance screen: the WeChat button asks WeChat (its stand-in), the
 * reply comes back through WXEntryActivity, the entrance logs in with the code at the server
 * stand-in and home opens; a refused reply toasts and logs in nothing. The QQ button goes no
 * further than its notice.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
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

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Entrance, WeChat button, WeChat's reply through WXEntryActivity: the intent back to the entrance. */
    private Intent weChatReply(boolean refused) {
        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class, new Intent(app, EntranceActivity.class))
                .setup().get();
        View button = entrance.findViewById(R.id.third_login_wx);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent reply = next();
        assertEquals(WXEntryActivity.class.getName(), reply.getComponent().getClassName());
        // a second tap while WeChat is open asks nothing more
        button.performClick();
        assertNull(next());
        if (refused) {
            reply.putExtra("wxstub_err_code", -2);
        }
        WXEntryActivity callback = Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();
        assertTrue(callback.isFinishing());
        Intent back = next();
        assertEquals(EntranceActivity.class.getName(), back.getComponent().getClassName());
        return back;
    }

    @Test
    public void weChatLoginEndsOnHome() throws Exception {
        Intent back = weChatReply(false);
        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class, back).setup().get();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(entrance.isFinishing());
        assertTrue(AppStorage.getInstance().getAuthStorage().getLastAuthedUserInfo().contains("\"wx"));

        // after a logout, WeChat signs in again
        Robolectric.buildActivity(EntranceActivity.class, new Intent(app, EntranceActivity.class)).setup().get()
                .findViewById(R.id.third_login_wx).performClick();
        assertEquals(WXEntryActivity.class.getName(), next().getComponent().getClassName());
    }

    /** A WeChat sign-in from the entrance that ends on home: the account it signed in. */
    private long signInWithWeChat() throws Exception {
        Robolectric.buildActivity(EntranceActivity.class, weChatReply(false)).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
        return new JSONObject(AppStorage.getInstance().getAuthStorage().getLastAuthedUserInfo()).getLong("accid");
    }

    /** Each sign-in's code is new, but it is issued for the same WeChat user: he gets his account back. */
    @Test
    public void signingInWithWeChatTwiceGivesTheSameAccount() throws Exception {
        long first = signInWithWeChat();
        // what the home screen's logout does (proven in HomeActivityTest)
        SessionManager.getInstance().clearSession();
        AuthManager.getInstance().reset();

        assertEquals(first, signInWithWeChat());
        assertNotEquals(0, first);
    }

    @Test
    public void aRefusedWeChatReplyLogsInNothing() throws Exception {
        Intent back = weChatReply(true);
        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class, back).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        assertTrue(!entrance.isFinishing());
    }

    @Test
    public void qqLoginIsNotOpenYet() {
        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class, new Intent(app, EntranceActivity.class))
                .setup().get();
        shadowOf(app).clearNextStartedActivities();
        entrance.findViewById(R.id.third_login_qq).performClick();
        assertEquals("暂未开放qq登录", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }
}
