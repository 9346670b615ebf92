/*
 * Runs the upgrade check that EntranceActivity starts, against a JDK HttpServer on the loopback
 * interface that serves a version-info JSON and a small package body. setUp computes the MD5 of
 * the package, advertises a version one above the installed one, points the app's server property
 * at the HttpServer and resets the check time; tearDown undoes all three. openEntrance builds the
 * entrance, waits for the upgrade dialog and checks its text; one test then presses upgrade and
 * the other ignore.
 */
package com.netease.pangu.werewolf.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static com.netease.pangu.werewolf.standin.server.StandInAccounts.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.ServerUrls;
import com.netease.pangu.werewolf.login.activity.EntranceActivity;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.ww.storage.StoragePaths;
import com.sun.net.httpserver.HttpServer;

import im.yixin.util.PackageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The upgrade check as the app runs it when the entrance opens: a newer version on the server
 * opens the upgrade dialog; "upgrade" downloads the package, whose md5 and signature are checked
 * before it is offered for install (this unsigned package fails: no install, an error notice, the
 * file dropped); "ignore" saves that version as not to be offered again.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeFromEntranceTest {
    /**
     * The md5 advertised in setUp is computed from these same bytes, so the download matches the
     * md5 it is checked against.
     */
    private static final byte[] APK = "not really a package".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    private Application app;
    /**
     * The installed versionCode plus one, so the server always offers a newer version whatever the
     * build's code is; a build with code 40 is offered 41.
     */
    private int newer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        newer = PackageUtils.getVersionCode(app) + 1;
        // BigInteger(1, ...) reads the digest as unsigned, and %032x pads with leading zeros, so a
        // digest whose first byte is 0x0a still gives 32 hex digits instead of 31.
        final String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(APK)));
        // Port 0 lets the system pick a free port, which is read back on the next line to build
        // the base URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/version/info", exchange -> {
            // Code 1 with min 0 and now set to newer; "fixes" is the description the dialog must
            // show, and the url points at /3.apk on this same server.
            byte[] body = ("{\"code\":1,\"message\":\"\",\"payload\":{\"min\":0,\"now\":" + newer
                    + ",\"desc\":[\"fixes\"],\"md5\":\"" + md5 + "\",\"url\":\"" + base + "/3.apk\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            // The length is sent up front; try-with-resources closes the body stream, which ends
            // the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/3.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        server.start();
        // Set before any entrance opens, so the check goes to this server.
        System.setProperty(ServerUrls.SERVER_PROPERTY, base);
        // the check runs at most once in a while: this test's entrance is the first
        UpgradeHelper.resetCheckTime();
    }

    @After
    public void tearDown() {
        // Reset again, so this test's check time does not stop the next test's entrance from
        // checking.
        UpgradeHelper.resetCheckTime();
        System.clearProperty(ServerUrls.SERVER_PROPERTY);
        server.stop(0);
    }

    /**
     * Only a dialog that is showing and holds the confirm button counts, so other dialogs do not
     * end the wait.
     */
    private static boolean upgradeDialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_upgrade_confirm) != null;
    }

    private Dialog openEntrance() throws Exception {
        // setup runs the entrance through its lifecycle, and the upgrade check starts from there.
        Robolectric.buildActivity(EntranceActivity.class, new Intent(app, EntranceActivity.class)).setup();
        waitFor(UpgradeFromEntranceTest::upgradeDialogShown);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("fixes", ((TextView) dialog.findViewById(R.id.dialog_upgrade_content)).getText().toString());
        return dialog;
    }

    @Test
    public void aNewerVersionIsDownloadedAndCheckedBeforeInstall() throws Exception {
        Dialog dialog = openEntrance();
        // Cleared first, so a null later proves that the click started no install activity.
        shadowOf(app).clearNextStartedActivities();
        dialog.findViewById(R.id.dialog_upgrade_confirm).performClick();
        final NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> {
            // Polls the notification posted under id 256 until its content text equals the
            // expected error text.
            Notification notice = shadowOf(notices).getNotification(256);
            return notice != null && "下载出错".equals(shadowOf(notice).getContentText());
        });
        assertFalse(UpgradeNotifier.isDownloading());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The package file, named after the offered version in the apk directory, must be gone
        // after the failed check.
        assertFalse(new File(StoragePaths.ApkDir.getApkDir(), newer + ".apk").exists());
    }

    @Test
    public void ignoreSavesTheVersion() throws Exception {
        Dialog dialog = openEntrance();
        dialog.findViewById(R.id.dialog_upgrade_ignore).performClick();
        // The ignored version is now the offered one, and the dialog has closed.
        assertEquals(newer, AppStorage.getInstance().getSettingsStorage().getUpgradeIgnoredVersion());
        assertFalse(dialog.isShowing());
    }
}
