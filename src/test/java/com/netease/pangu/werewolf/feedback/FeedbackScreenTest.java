package com.netease.pangu.werewolf.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.ServerUrls;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.service.AccountService;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.bean.LinkInfo;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event3.Ballot;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.standin.server.StandInServer;
import com.netease.proxy.config.ProxyConfig;
import com.netease.proxy.config.ProxyUploader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The feedback screen of a signed-in, connected user: the text enables "submit"; the logs are
 * zipped and uploaded with a token the game socket hands out, then the feedback is posted and the
 * screen closes. When the server asks for the logs, the log upload service (on Wi-Fi) does the same
 * without a screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackScreenTest {
    interface Check {
        boolean ok();
    }

    private StandInServer server;
    private Application app;
    private long accId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start(0);
        System.setProperty(ServerUrls.SERVER_PROPERTY, server.getBaseUrl());
        System.setProperty("nos.server.url", server.getStorageUrl());
        // the uploader reads its server setting when it is set up
        ProxyUploader.init(new ProxyConfig());
        SessionManager.getInstance().clearSession();
        // a phone with its storage mounted: the log folder is there
        storageState = Environment.getExternalStorageState();
        mountStorage(Environment.MEDIA_MOUNTED);
    }

    private String storageState;

    private void mountStorage(String state) {
        ShadowEnvironment.setExternalStorageState(state);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        if (accId != 0) {
            WWServiceManager.release(accId);
        }
        SessionManager.getInstance().clearSession();
        System.clearProperty(ServerUrls.SERVER_PROPERTY);
        System.clearProperty("nos.server.url");
        ProxyUploader.init(new ProxyConfig());
        mountStorage(storageState);
        server.stop();
    }

    private static void waitFor(Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!check.ok()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Signed in by captcha and connected, as home leaves the user. */
    private void signIn() throws Exception {
        AccountService accounts = new AccountService(app);
        final boolean[] sent = {false};
        accounts.sendCaptcha("13000000051", success -> sent[0] = success);
        waitFor(() -> sent[0]);
        final boolean[] in = {false};
        accounts.loginByCaptcha("13000000051", StandInServer.CAPTCHA_CODE, new AccountService.LoginCallback() {
            @Override
            public void onLoggedIn(UserInfo userInfo, LinkInfo li) {
                in[0] = true;
            }

            @Override
            public void onError(int seq, int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> in[0]);
        SessionManager.getInstance().init(app);
        final List<Event2> events = new CopyOnWriteArrayList<>();
        BaseWerewolfService service = WWServiceManager.getOrCreate(app, SessionManager.getInstance().getSession(), events::add);
        accId = service.getAccId();
        waitFor(() -> {
            for (Event2 event : events) {
                if (event instanceof Ballot) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void feedbackIsUploadedAndPosted() throws Exception {
        signIn();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, new Intent(app, FeedbackActivity.class))
                .setup().get();
        TextView submit = screen.findViewById(R.id.submit_btn);
        assertFalse(submit.isEnabled());
        ((TextView) screen.findViewById(R.id.feed_back_input_box)).setText("cannot join");
        assertEquals("11/200", ((TextView) screen.findViewById(R.id.length_tip)).getText().toString());
        assertTrue(submit.isEnabled());

        submit.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("反馈成功，谢谢", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void logsAreSentWhenTheServerAsks() throws Exception {
        signIn();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).clearStartedServices();
        server.requestLogs(accId);
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LogUploadService.class.getName(), start.getComponent().getClassName());

        Robolectric.buildService(LogUploadService.class, start).create().startCommand(0, 1);
        waitFor(() -> !server.getFeedback().isEmpty());
        String posted = server.getFeedback().get(0);
        assertTrue(posted, posted.contains("[Report-Log]"));
        assertTrue(posted, posted.contains("\"log_url\""));
    }
}
