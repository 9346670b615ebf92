/*
 * Drives the mentor page's location row under Robolectric, against a StandInServer and, in one
 * test, a small HTTP server of the test's own. setUp starts the server and clears any session.
 * openMentorPage logs in, creates the account's service, enables GPS and launches
 * MentorshipActivity from the intent home would start. answerPermissions plays the PermissionUI
 * screen the page asked for and hands its result back. Each test then reads the address label, and
 * tearDown undoes the work in reverse: the activity, the service, the session, then the server.
 */
package com.netease.pangu.werewolf.location;

import static org.junit.Assert.assertEquals;
import static com.netease.pangu.werewolf.standin.server.StandInAccounts.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.ServerUrls;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.im.session.ui.mentor.LocationFetcher;
import com.netease.pangu.werewolf.im.session.ui.mentor.MentorshipActivity;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.standin.server.StandInAccounts;
import com.netease.pangu.werewolf.standin.server.StandInServer;
import com.netease.pangu.ww.ui.base.permission.PermissionUI;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * Location as the mentor page uses it: the city button without permission asks for it through the
 * permission screen, then the native client starts, its first fix is looked up at the server
 * (the stand-in's table of places: a point near Hangzhou is that city); a refused permission or
 * no fix in 8 s ends in "failed". The look-up of an address the server knows gives province and city without their
 * suffixes.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private StandInServer server;
    private Application app;
    /**
     * Account id of the service openMentorPage creates; it stays 0 in a test that never opens the
     * page, so tearDown releases only a service that was made.
     */
    private long accId;
    /**
     * Null unless openMentorPage ran, which tearDown checks before finishing the page.
     */
    private ActivityController<MentorshipActivity> controller;
    private MentorshipActivity screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server returned here is the one tearDown hands to StandInAccounts.stop.
        server = StandInAccounts.use(StandInServer.start(0));
        // Starts from no session, so a login left by an earlier test can't carry into this one.
        SessionManager.getInstance().clearSession();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs the page through the rest of its lifecycle before the service and server it
            // talks to are released.
            controller.pause().stop().destroy();
        }
        if (accId != 0) {
            WWServiceManager.release(accId);
        }
        SessionManager.getInstance().clearSession();
        StandInAccounts.stop(server);
    }

    /** Signed in and connected as home leaves it, then the mentor page opened. */
    private void openMentorPage() throws Exception {
        StandInAccounts.logIn(app, "13000000041");
        SessionManager.getInstance().init(app);
        // The error listener is a no-op: service errors during these tests are ignored rather than
        // failing them.
        BaseWerewolfService service = WWServiceManager.getOrCreate(app, SessionManager.getInstance().getSession(), e -> { });
        accId = service.getAccId();
        // Marks the GPS provider enabled on the shadowed LocationManager, which the later
        // simulateLocation on that provider delivers through.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // home opens the mentor page
        MentorshipActivity.startMentor(Robolectric.buildActivity(Activity.class).setup().get());
        // startMentor only records an intent on the application shadow; building
        // MentorshipActivity from getNextStartedActivity launches the page with exactly that
        // intent.
        controller = Robolectric.buildActivity(MentorshipActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        screen = controller.get();
    }

    private String address() {
        return ((TextView) screen.findViewById(R.id.tv_address)).getText().toString();
    }

    /** The permission screen the page started, answered as the user does; its result goes back to the page. */
    private void answerPermissions(boolean grant) {
        // The tap on the address row must have started the permission screen for a result; the
        // assertion checks its class before it is built.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PermissionUI.class.getName(), asked.intent.getComponent().getClassName());
        PermissionUI ui = Robolectric.buildActivity(PermissionUI.class, asked.intent).setup().get();
        String[] all = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (grant) {
            // Permissions are granted before the callbacks run, so whatever the screen checks on
            // each result already sees them held.
            shadowOf(app).grantPermissions(all);
        }
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // Answers one permission per call with request code 1 and stops as soon as the screen is
        // finishing, so an answer that already ends the screen is not followed by a second one.
        for (int i = 0; i < all.length && !ui.isFinishing(); i++) {
            ui.onRequestPermissionsResult(1, new String[]{all[i]}, new int[]{result});
        }
        if (!grant) {
            // refused: the screen offers the app settings; the user cancels
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Runs the work the cancel click posted, after which the permission screen must be
            // finishing.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ui.isFinishing());
        // Delivers the permission screen's result code and data to the page, as Android would when
        // that screen closes.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(ui).getResultCode(), shadowOf(ui).getResultIntent());
    }

    @Test
    public void askedPermissionThenAFixIsLookedUp() throws Exception {
        openMentorPage();
        screen.findViewById(R.id.vg_address).performClick();
        answerPermissions(true);
        // Once permission is granted and before any fix, the label reads "定位中..." (locating).
        assertEquals("定位中...", address());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.5);
        fix.setTime(System.currentTimeMillis());
        // Latitude 30.25 and longitude 120.5 with the current time. The server maps this point to
        // 浙江 / 杭州.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The server look-up is asynchronous, so the label is polled until it reads province then
        // city, joined with no separator.
        waitFor(() -> "浙江杭州".equals(address()));
    }

    @Test
    public void aRefusedPermissionOrNoFixEndsInFailed() throws Exception {
        openMentorPage();
        screen.findViewById(R.id.vg_address).performClick();
        answerPermissions(false);
        // A refused permission sets the failure text at once, with no location attempt.
        assertEquals("获取失败", address());

        // With fine location already held, the next tap goes straight to locating.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screen.findViewById(R.id.vg_address).performClick();
        assertEquals("定位中...", address());
        // No fix is simulated; advancing the paused main looper by 8 seconds is what moves the
        // label to the failure text.
        shadowOf(Looper.getMainLooper()).idleFor(8, TimeUnit.SECONDS);
        assertEquals("获取失败", address());
    }

    @Test
    public void aKnownAddressGivesProvinceAndCity() throws Exception {
        // Bound to loopback on port 0, so the system picks a free port, read back when the server
        // URL property is set.
        HttpServer maps = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // One-slot arrays let the handler and the callback, both lambdas or inner classes, hand
        // values back to the test.
        final String[] query = {null};
        maps.createContext("/util/location", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            // The reply wraps a status 0 address in a payload with code 1. The city carries spaces
            // and both names carry the 省/市 suffixes, so the assertions below check that the
            // fetcher trims and strips them.
            byte[] body = ("{\"code\":1,\"payload\":{\"status\":0,\"result\":{\"addressComponent\":{\"country\":\"中国\","
                    + "\"province\":\"浙江省\",\"city\":\" 杭州市 \",\"district\":\"\",\"street\":\"\"}}}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        maps.start();
        // ServerUrls reads this property, which points it at the local server; it is set before
        // the LocationFetcher is created.
        System.setProperty(ServerUrls.SERVER_PROPERTY, "http://127.0.0.1:" + maps.getAddress().getPort());
        try {
            final AddressInfo[] found = {null};
            // Longitude comes first and latitude second here, while the query the server receives
            // lists lat before lng.
            new LocationFetcher().requestLocation(120.5f, 30.25f, new LocationRequester.Callback2<AddressInfo>() {
                @Override
                public void onSuccess(AddressInfo addressInfo) {
                    found[0] = addressInfo;
                }

                @Override
                public void onError(int status) {
                    // An error status counts as a failure of the test.
                    throw new AssertionError("error " + status);
                }
            });
            waitFor(() -> found[0] != null);
            // 30.25 and 120.5 are exact in binary floating point, so they print without rounding
            // digits and the query can be matched as text.
            assertEquals("lat=30.25&lng=120.5", query[0]);
            assertEquals(0, found[0].getStatus());
            assertEquals("浙江", found[0].getProvince());
            assertEquals("杭州", found[0].getCity());
        } finally {
            // Stopped with no delay in finally, so the port is freed even when an assertion above
            // fails.
            maps.stop(0);
        }
    }
}
