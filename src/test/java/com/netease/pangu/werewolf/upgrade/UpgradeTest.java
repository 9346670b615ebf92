/*
 * Drives ServerUpgradeChecker against a loopback HTTP server. The server answers /version/info
 * with a JSON envelope that wraps whatever payload the current test has set, and the tests check
 * the verdicts the checker draws from it against the installed versionCode. setUp starts the
 * server on a free port and points ServerUrls at it through a system property before building the
 * checker; tearDown clears the property and stops the server. The check helper pumps the main
 * looper until a callback arrives, and also confirms the request's query and that shouldCheck
 * turns false. A separate test covers the md5 gate in UpgradeHelper.checkMd5.
 */
package com.netease.pangu.werewolf.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.netease.pangu.werewolf.ServerUrls;
import com.netease.pangu.werewolf.service.bean.UpdateInfo;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.sun.net.httpserver.HttpServer;

import im.yixin.util.PackageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * The upgrade check asks the server for /version/info and compares it with the installed
 * versionCode: the same version is no upgrade, a newer one is, a newer one the user ignored is
 * not offered again unless the installed one is below the server's minimum. The downloaded file
 * passes only with its md5.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeTest {
    /**
     * Started fresh for each test on the loopback interface, and stopped with no grace delay in
     * tearDown.
     */
    private HttpServer server;
    /**
     * JSON text spliced after "payload": in every response; volatile because the server's handler
     * thread reads it while the test thread writes it in check.
     */
    private volatile String versionPayload;
    /**
     * Query string of the latest /version/info request; the server thread writes it and the test
     * thread reads it after the callback, hence volatile.
     */
    private volatile String lastQuery;
    private ServerUpgradeChecker checker;
    /**
     * Installed versionCode as PackageUtils reports it; payloads are built relative to it, so the
     * tests hold whatever its value is.
     */
    private int local;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStorage.init(app, true);
        // Port 0 lets the system choose a free port, which is read back when the property is set;
        // backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/version/info", exchange -> {
            lastQuery = exchange.getRequestURI().getQuery();
            // The payload goes in raw, so it must itself be valid JSON; the envelope's code 1 and
            // empty message are the same for every test.
            byte[] body = ("{\"code\":1,\"message\":\"\",\"payload\":" + versionPayload + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // Giving the exact body length sends a fixed-length response rather than a chunked
            // one.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Set before the checker is built, so the checker's server requests reach this server's
        // actual port.
        System.setProperty(ServerUrls.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        checker = new ServerUpgradeChecker(app);
        local = PackageUtils.getVersionCode(app);
    }

    @After
    public void tearDown() {
        // Cleared so later tests don't pick up a port that stops listening with the server below.
        System.clearProperty(ServerUrls.SERVER_PROPERTY);
        server.stop(0);
    }

    /**
     * Sets the payload, runs one check and waits up to five seconds for either callback. It
     * returns the UpdateInfo, which must be non-null, so every payload here has to reach
     * onUpdateFound; the verdicts are then taken from the checker's own methods.
     */
    private UpdateInfo check(String payload) throws InterruptedException {
        versionPayload = payload;
        // One-element arrays let the anonymous callback set values that this method reads after
        // the loop.
        final UpdateInfo[] found = {null};
        final boolean[] done = {false};
        assertTrue(checker.isUpdateEnabled());
        checker.requestCheck(new UpgradeChecker.UpdateCallback() {
            @Override
            public void onUpdateFound(UpdateInfo update) {
                found[0] = update;
                done[0] = true;
            }

            @Override
            public void onNoUpdate() {
                done[0] = true;
            }
        });
        // The reply arrives on another thread, so the loop alternates advancing the main looper's
        // clock by 10 ms and sleeping 10 ms until a callback sets done, failing once the deadline
        // passes.
        long end = System.currentTimeMillis() + 5000;
        while (!done[0]) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // A completed check must leave shouldCheck false, and the request must have carried
        // exactly ct=1 as its query.
        assertFalse(checker.shouldCheck());
        assertEquals("ct=1", lastQuery);
        assertNotNull(found[0]);
        return found[0];
    }

    @Test
    public void findsNoNewerVersion() throws Exception {
        // now equals the installed code and min is 0, so the version is the latest, with no update
        // and no forced update.
        UpdateInfo info = check("{\"min\":0,\"now\":" + local + ",\"desc\":[],\"md5\":\"\",\"url\":\"\"}");
        assertTrue(checker.isLatest(info));
        assertFalse(checker.hasUpdate(info));
        assertFalse(checker.isForceUpdate(info));
    }

    @Test
    public void findsANewerVersion() throws Exception {
        // Two above the installed code leaves room for a minimum of local + 1 that is still below
        // the new version in the forced case.
        int newer = local + 2;
        UpdateInfo info = check("{\"min\":0,\"now\":" + newer + ",\"desc\":[\"fixes\"],\"md5\":\"abc\",\"url\":\"http://127.0.0.1/3.apk\"}");
        assertFalse(checker.isLatest(info));
        assertTrue(checker.hasUpdate(info));
        assertFalse(checker.isForceUpdate(info));
        assertEquals("http://127.0.0.1/3.apk", info.getUrl());

        // Ignored: not offered again, unless the installed version is below the minimum.
        checker.saveIgnoredVersion(newer);
        // Once newer is saved as ignored, the same info no longer counts as an update.
        assertFalse(checker.hasUpdate(info));
        // min is one above the installed code, so the forced rule beats the ignore: with 10
        // installed, min 11 and now 12, version 12 is offered even though it was ignored.
        UpdateInfo forced = check("{\"min\":" + (local + 1) + ",\"now\":" + newer + ",\"desc\":[],\"md5\":\"abc\",\"url\":\"http://127.0.0.1/3.apk\"}");
        assertTrue(checker.isForceUpdate(forced));
        assertTrue(checker.hasUpdate(forced));
    }

    @Test
    public void downloadPassesOnlyWithItsMd5() throws Exception {
        // The temp file holds the five UTF-8 bytes of "hello" and is deleted at the end.
        File apk = File.createTempFile("upgrade", ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("hello".getBytes(StandardCharsets.UTF_8));
        }
        // The first digest is the one this content must match; a different 32-digit digest must be
        // rejected.
        assertTrue(UpgradeHelper.checkMd5("5d41402abc4b2a76b9719d911017c592", apk));
        assertFalse(UpgradeHelper.checkMd5("00000000000000000000000000000000", apk));
        apk.delete();
    }
}
