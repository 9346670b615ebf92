package im.yixin.share.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.netease.pangu.werewolf.login.activity.EntranceActivity;
import com.netease.pangu.werewolf.third.auth.AuthManager;
import com.netease.pangu.werewolf.third.auth.AuthResult;
import com.netease.pangu.werewolf.third.platform.PlatformRegistry;
import com.netease.pangu.werewolf.third.platform.PlatformType;
import com.netease.pangu.werewolf.yxapi.YXEntryActivity;

import im.yixin.standin.YixinApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Sign-in with Yixin through the app's auth manager: YixinAuthHandler asks Yixin (its stand-in),
 * the reply comes back through YXEntryActivity and the entrance gets the code Yixin issued for the
 * app. Sharing to Yixin through YixinShareHandler is proven from a web page (GlobalWebViewTest).
 */
@RunWith(RobolectricTestRunner.class)
public class YixinApiTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dropPlatforms();
    }

    @After
    public void tearDown() throws Exception {
        AuthManager.getInstance().reset();
        dropPlatforms();
    }

    /** The registry keeps its SDK clients (and their context) for the process: a test starts with none. */
    private static void dropPlatforms() throws Exception {
        Field platforms = PlatformRegistry.class.getDeclaredField("platforms");
        platforms.setAccessible(true);
        platforms.set(null, null);
    }

    @Test
    public void yixinSignInHandsTheEntranceTheCodeIssuedForTheApp() {
        assertTrue(AuthManager.getInstance().startAuth(app, PlatformType.YIXIN));
        Intent reply = shadowOf(app).getNextStartedActivity();
        assertEquals(YXEntryActivity.class.getName(), reply.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(YXEntryActivity.class, reply).setup().get().isFinishing());

        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(EntranceActivity.class.getName(), back.getComponent().getClassName());
        AuthResult result = (AuthResult) back.getSerializableExtra("AUTH_RESULT");
        assertTrue(result.isAuthorized());
        assertEquals(PlatformRegistry.getPlatform(PlatformType.YIXIN).getAppId(), YixinApp.appIdOfCode(result.getTokenValue()));
    }
}
