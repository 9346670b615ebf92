package com.netease.pangu.werewolf.login;

import static com.netease.pangu.werewolf.standin.server.StandInAccounts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.home.HomeActivity;
import com.netease.pangu.werewolf.login.activity.EntranceActivity;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.standin.server.StandInAccounts;
import com.netease.pangu.werewolf.standin.server.StandInServer;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.werewolf.third.auth.AuthManager;
import com.netease.pangu.werewolf.third.platform.PlatformRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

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
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        dropPlatforms();
    }

    @After
    public void tearDown() throws Exception {
        AuthManager.getInstance().reset();
        dropPlatforms();
        SessionManager.getInstance().clearSession();
        StandInAccounts.stop(server);
    }

    /** The registry keeps its SDK clients (and their context) for the process: a test starts with none. */
    private static void dropPlatforms() throws Exception {
        Field platforms = PlatformRegistry.class.getDeclaredField("platforms");
        platforms.setAccessible(true);
        platforms.set(null, null);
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
