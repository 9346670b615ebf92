/*
 * Runs a JDK HttpServer on loopback whose /feedback handler records each request's method and body
 * and answers with a status the test can change, then points ServerUrls at it through a system
 * property. The send helper starts a FeedbackReporter with a listener that stores its outcome in a
 * field. It then polls, advancing the main looper and sleeping in turn, until that field is set or
 * ten seconds of real time pass.
 */
package com.netease.pangu.werewolf.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.netease.pangu.werewolf.ServerUrls;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Feedback is posted as JSON to the feedback address; a post the server refuses is tried again,
 * up to three more times, and then reported as failed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackReporterTest {
    private HttpServer server;
    /**
     * Copy-on-write because the handler adds from the server's thread while the test reads from
     * its own.
     */
    private final List<String> posts = new CopyOnWriteArrayList<>();
    /**
     * Volatile so the handler thread sees a status the test sets; the default of 200 makes posts
     * succeed.
     */
    private volatile int status = 200;
    /**
     * Stays null until one of the listener callbacks names the outcome.
     */
    private String result;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free loopback port, and a backlog of 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/feedback", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[1024];
                int n;
                // The loop ends at end of stream, when read returns -1.
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
            }
            // Stored as "METHOD body", so one string assertion checks both.
            posts.add(exchange.getRequestMethod() + " " + body.toString("UTF-8"));
            byte[] answer = "{\"code\":1}".getBytes(StandardCharsets.UTF_8);
            // Every status gets the same JSON body, so a refused post differs from an accepted one
            // only by its status.
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // The real port is read back from the bound address, because the server was created with
        // port 0.
        System.setProperty(ServerUrls.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrls.SERVER_PROPERTY);
        server.stop(0);
    }

    private void send(String json) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        FeedbackReporter.create(app, "problem", new FeedbackReporter.FeedbackListener() {
            @Override
            public void onEnd() {
                result = "end";
            }

            @Override
            public void onError() {
                result = "error";
            }

            @Override
            public void onCancel() {
                result = "cancel";
            }
        }).send(json);
        // Ten-second real-time deadline. Each pass runs the main-looper tasks due within 10 ms,
        // then sleeps 10 ms so the reporter's and server's threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (result == null) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    @Test
    public void feedbackIsPosted() throws Exception {
        send("{\"problem\":\"cannot join\",\"product\":\"werewolf\"}");
        assertEquals("end", result);
        assertEquals(1, posts.size());
        assertEquals("POST {\"problem\":\"cannot join\",\"product\":\"werewolf\"}", posts.get(0));
    }

    @Test
    public void aRefusedPostIsRetriedThenFails() throws Exception {
        status = 500;
        send("{\"problem\":\"x\"}");
        assertEquals("error", result);
        // One first try plus three retries: a status of 500 produces 4 posts.
        assertEquals(4, posts.size());
    }
}
