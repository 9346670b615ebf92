/*
 * Drives the feedback activity and the log upload service against a StandInServer, which also
 * provides the storage URL the uploader is set up with. setUp clears the session, initializes
 * ProxyUploader after setting that property, and mounts external storage after saving its prior
 * state. tearDown undoes each of these steps and, if a test signed in, releases that account's
 * service. Each test signs in and connects first, then checks what reached the server or the
 * screen. After submit, a toast appears and the screen finishes. With storage removed, the post
 * has no log_url. When the server asks for logs over Wi-Fi, the post carries a Report-Log tag and
 * a log_url.
 */
package com.netease.pangu.werewolf.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.netease.pangu.werewolf.standin.server.StandInAccounts.waitFor;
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
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.standin.server.StandInAccounts;
import com.netease.pangu.werewolf.standin.server.StandInServer;
import com.netease.proxy.config.ProxyConfig;
import com.netease.proxy.config.ProxyUploader;
import com.netease.pangu.ww.storage.StoragePaths;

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

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The feedback screen of a signed-in, connected user: the text enables "submit"; the logs are
 * zipped and uploaded with a token the game socket hands out, then the feedback is posted and the
 * screen closes. When the server asks for the logs, the log upload service (on Wi-Fi) does the same
 * without a screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackScreenTest {
    private StandInServer server;
    private Application app;
    /**
     * Stays 0 until signIn runs; tearDown releases a service only for a nonzero id.
     */
    private long accId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInAccounts.use(StandInServer.start(0));
        System.setProperty("nos.server.url", server.getStorageUrl());
        // the uploader reads its server setting when it is set up
        ProxyUploader.init(new ProxyConfig());
        SessionManager.getInstance().clearSession();
        // a phone with its storage mounted: the log folder is there
        storageState = Environment.getExternalStorageState();
        mountStorage(Environment.MEDIA_MOUNTED);
    }

    private String storageState;

    /**
     * Setting the shadow state alone is not enough. The broadcast and the looper idle let any
     * receiver registered for media changes run before the test continues.
     */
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
        System.clearProperty("nos.server.url");
        // Re-initialized after the property is cleared, so the uploader stops using this server's
        // storage address.
        ProxyUploader.init(new ProxyConfig());
        mountStorage(storageState);
        StandInAccounts.stop(server);
    }

    /** Signed in by captcha and connected, as home leaves the user. */
    private void signIn() throws Exception {
        StandInAccounts.logIn(app, "13000000051");
        SessionManager.getInstance().init(app);
        accId = SessionManager.getInstance().getSession().getAccountId();
        StandInAccounts.connect(app, new CopyOnWriteArrayList<>(), 10);
    }

    @Test
    public void feedbackIsUploadedAndPosted() throws Exception {
        signIn();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, new Intent(app, FeedbackActivity.class))
                .setup().get();
        TextView submit = screen.findViewById(R.id.submit_btn);
        // With an empty input box the submit button starts disabled.
        assertFalse(submit.isEnabled());
        ((TextView) screen.findViewById(R.id.feed_back_input_box)).setText("cannot join");
        // "cannot join" is 11 characters against a limit of 200.
        assertEquals("11/200", ((TextView) screen.findViewById(R.id.length_tip)).getText().toString());
        assertTrue(submit.isEnabled());
        // a log older than a day is dropped when the logs are zipped
        File stale = new File(StoragePaths.LogDir.getLogDir(), "old.log");
        assertTrue(stale.createNewFile());
        // Two days back: 2 * 24 * 3600 * 1000 ms = 172,800,000 ms, past the one-day cutoff. The L
        // on the last factor makes the product a long.
        assertTrue(stale.setLastModified(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));

        submit.performClick();
        // Submit returns before the upload and post finish, so the test polls for the toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("反馈成功，谢谢", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // The stale log being gone shows that the zipping step ran.
        assertFalse(stale.exists());
    }

    @Test
    public void feedbackWithNoStorageForTheLogsIsPostedWithoutThem() throws Exception {
        signIn();
        // Storage is removed after sign-in but before the screen opens, so the screen starts
        // without a log folder.
        mountStorage(Environment.MEDIA_REMOVED);
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, new Intent(app, FeedbackActivity.class))
                .setup().get();
        ((TextView) screen.findViewById(R.id.feed_back_input_box)).setText("cannot join");
        screen.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("反馈成功，谢谢", ShadowToast.getTextOfLatestToast());
        String posted = server.getFeedback().get(0);
        // The posted body doubles as the assertion message, so a failure shows what was sent.
        assertTrue(posted, posted.contains("cannot join") && !posted.contains("\"log_url\""));
    }

    @Test
    public void logsAreSentWhenTheServerAsks() throws Exception {
        signIn();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as connected Wi-Fi before the server's request arrives.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Earlier started services are cleared, so the next one peeked is the one the log request
        // caused.
        shadowOf(app).clearStartedServices();
        server.requestLogs(accId);
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LogUploadService.class.getName(), start.getComponent().getClassName());

        // Robolectric does not run a started service on its own. The test builds it from the
        // captured intent and calls onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(LogUploadService.class, start).create().startCommand(0, 1);
        waitFor(() -> !server.getFeedback().isEmpty());
        String posted = server.getFeedback().get(0);
        assertTrue(posted, posted.contains("[Report-Log]"));
        assertTrue(posted, posted.contains("\"log_url\""));
    }
}
