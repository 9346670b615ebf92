package im.yixin.share.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import im.yixin.sdk.api.auth.AuthRequest;
import im.yixin.sdk.api.auth.AuthResponse;
import im.yixin.standin.YixinApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Share and sign-in requests go through the Yixin API to the Yixin stand-in and come back. */
@RunWith(RobolectricTestRunner.class)
public class YixinApiTest {

    private Application app;
    private ApiHandler api;
    private final List<BaseResp> responses = new ArrayList<>();
    private final ApiEventListener listener = new ApiEventListener() {
        public void onResp(BaseResp resp) { responses.add(resp); }
        public void onReq(BaseReq req) { }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        api = ApiFactory.createApi(app, "yx-test-app");
        assertTrue(api.registerApp());
    }

    private BaseResp roundTrip(BaseReq req) {
        assertTrue(api.sendReq(req));
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertNotNull(answer);
        assertEquals(app.getPackageName() + ".yxapi.YXEntryActivity", answer.getComponent().getClassName());
        assertTrue(api.handleIntent(answer, listener));
        assertEquals(1, responses.size());
        return responses.get(0);
    }

    @Test
    public void webPageShareIsTakenAndAnswered() {
        MessageData msg = new MessageData(new WebPageMessageData("http://127.0.0.1/room/42"));
        msg.title = "Werewolf";
        msg.description = "Join room 42";
        ShareMessages.SendMessageReq req = new ShareMessages.SendMessageReq();
        req.message = msg;
        req.scene = 1;
        req.transaction = "share-1";

        BaseResp resp = roundTrip(req);

        assertTrue(resp instanceof ShareMessages.SendMessageResp);
        assertEquals(0, resp.errCode);
        assertEquals("share-1", resp.transaction);
        MessageData shared = YixinApp.getLastShared();
        assertEquals("Werewolf", shared.title);
        assertEquals("http://127.0.0.1/room/42", ((WebPageMessageData) shared.mediaObject).webPageUrl);
    }

    @Test
    public void signInGivesCodeForTheApp() {
        AuthRequest req = new AuthRequest();
        req.state = "state";
        req.redirectUri = "http://127.0.0.1:8091/resource/oauth2_callback.html";
        req.transaction = "auth-1";

        BaseResp resp = roundTrip(req);

        assertTrue(resp instanceof AuthResponse);
        assertEquals(0, resp.errCode);
        assertEquals("auth-1", resp.transaction);
        assertEquals("state", ((AuthResponse) resp).state);
        assertEquals("yx-test-app", YixinApp.appIdOfCode(((AuthResponse) resp).code));
    }

    @Test
    public void blankTextShareIsRefused() {
        ShareMessages.SendMessageReq req = new ShareMessages.SendMessageReq();
        req.message = new MessageData(new TextMessageData());
        assertFalse(api.sendReq(req));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
