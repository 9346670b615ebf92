/*
 * Runs a local HTTP collector, points the analytics setting at it, then tracks one event and
 * uploads it. The collector's handler thread hands each request body to the test through a queue,
 * and the test parses the body as newline-separated JSON records.
 */
package com.netease.pangu.werewolf.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.util.Pair;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** An event tracked through Analytics is stored and sent to the collector the setting names. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsCollectorTest {

    /**
     * Kept as a field so tearDown can stop the server even when the test fails.
     */
    private HttpServer collector;

    @After
    public void tearDown() {
        // Null when the test failed before the server was created.
        if (collector != null) {
            collector.stop(0);
        }
        // Removed so later tests do not send to a stopped collector.
        System.clearProperty("analytics.collector.url");
    }

    @Test
    public void trackedEventIsUploadedToCollector() throws Exception {
        // Carries request bodies from the server's handler thread to the test thread.
        LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free loopback port; backlog 0 takes the default.
        collector = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        collector.createContext("/receiver", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads the request body in 4096-byte chunks until the stream reports its end.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Stored as method, a space, then the body, which the test later splits apart.
            bodies.add(exchange.getRequestMethod() + " " + out.toString("UTF-8"));
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        collector.start();
        System.setProperty("analytics.collector.url",
                "http://127.0.0.1:" + collector.getAddress().getPort() + "/receiver");

        // The calls run in order: enable with the application, set up, log the user in, track,
        // then upload.
        Analytics analytics = Analytics.getInstance();
        analytics.enableTrack(RuntimeEnvironment.getApplication());
        analytics.setup();
        analytics.loginUser("u42");
        analytics.trackEvent("game", "vote", Pair.create("Type", "day"));
        analytics.upload();

        // Waits up to 15 seconds for the upload; null means nothing arrived in time.
        String body = bodies.poll(15, TimeUnit.SECONDS);
        assertTrue("collector got nothing", body != null);
        assertTrue(body.startsWith("POST "));
        List<JSONObject> records = new ArrayList<>();
        // substring(5) drops "POST " and each remaining line is one JSON record.
        for (String line : body.substring(5).split("\n")) {
            records.add(new JSONObject(line));
        }
        // The first record is the metrics header carrying the build's channel.
        assertEquals("metrics", records.get(0).getString("dataType"));
        assertEquals(com.netease.pangu.ww.debug.AppInfo.getChannel(), records.get(0).getString("appChannel"));
        JSONObject vote = null;
        // Searches every record, keeping the last one whose eventId is vote.
        for (JSONObject r : records) {
            if ("vote".equals(r.optString("eventId"))) {
                vote = r;
            }
        }
        assertTrue("no vote event in " + body, vote != null);
        assertEquals("u42", vote.getString("userId"));
        assertEquals("day", vote.getJSONObject("attributes").getString("Type"));
        // The category passed to trackEvent is sent as the ww_category attribute beside the given
        // pair.
        assertEquals("game", vote.getJSONObject("attributes").getString("ww_category"));
    }
}
