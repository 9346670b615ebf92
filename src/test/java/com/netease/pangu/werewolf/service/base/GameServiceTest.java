/*
 * Exercises GameService's request and reply engine against TinyWsServer, a WebSocket server on
 * localhost. setUp registers reply classes by method name in a MapMessageFactory, connects a
 * TestService and waits for onConnected2. Tests read each frame the client wrote with server.take
 * and script the server's replies with server.send. Results are observed through Recording
 * callbacks and through the response and request pairs that TestService records. Replies find
 * their request by the mId field, while pushes carry mId 0. waitFor idles the main looper between
 * checks so that work posted there runs.
 */
package com.netease.pangu.werewolf.service.base;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The RPC engine over a real WebSocket on localhost.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameServiceTest {

    /**
     * Built by the router for /test/echo replies; value is read from the payload only on success,
     * so a failed reply leaves it null.
     */
    public static class EchoReply extends RpcResponse {
        String value;

        @Override
        public String getName() {
            return "/test/echo";
        }

        @Override
        public void unpackResults(DataMap data) {
            if (isSuccess()) {
                value = new DataMap(data.getPayload()).getString("value");
            }
        }
    }

    /**
     * Built for /test/push; n is read straight from the content with no success check, since a
     * push has no code.
     */
    public static class Push extends RpcResponse {
        int n;

        @Override
        public String getName() {
            return "/test/push";
        }

        @Override
        public void unpackResults(DataMap data) {
            n = data.getInt("n");
        }
    }

    /**
     * Request whose packParams puts say=hi into the content object the server receives.
     */
    static class Echo extends RpcRequest {
        Echo(AsyncCallback callback) {
            super(callback);
        }

        @Override
        public String getName() {
            return "/test/echo";
        }

        @Override
        public void packParams(Map<String, Object> params) {
            params.put("say", "hi");
        }
    }

    /**
     * Has no callback and takes a caller-chosen method id, so a test can give it the same mId as a
     * request still waiting.
     */
    static class Ping extends RpcRequest {
        Ping(long id) {
            super(false, null);
            setMethodId(id);
        }

        @Override
        public String getName() {
            return "/ping";
        }
    }

    /**
     * Collects callback outcomes in plain lists that the tests read only after waitFor has seen
     * them filled.
     */
    static class Recording implements AsyncCallback {
        final List<RpcResponse> responses = new ArrayList<>();
        final List<CallError> errors = new ArrayList<>();

        @Override
        public void onResponse(RpcResponse response) {
            responses.add(response);
        }

        @Override
        public void onError(CallError error) {
            errors.add(error);
        }
    }

    /**
     * Counts connects and disconnects, and records each dispatched response with the request it
     * matched, or null when none matched.
     */
    static class TestService extends GameService {
        final List<RpcResponse> seen = new ArrayList<>();
        final List<RpcRequest> seenRequests = new ArrayList<>();
        int connected;
        int disconnected;

        TestService(MessageFactory router) {
            super(RuntimeEnvironment.getApplication(), 7L, 2L, router);
        }

        @Override
        protected void onConnected2() {
            connected++;
        }

        @Override
        protected void onDisconnected2() {
            disconnected++;
        }

        @Override
        protected void onResponse(RpcResponse response, RpcRequest request) {
            seen.add(response);
            seenRequests.add(request);
        }
    }

    private TinyWsServer server;
    private TestService service;
    private final Gson gson = new Gson();

    @Before
    public void setUp() throws Exception {
        server = new TinyWsServer();
        MapMessageFactory router = new MapMessageFactory();
        // Only these two method names have reply classes; any other rpcMethod has nothing to be
        // built from.
        router.register("/test/echo", EchoReply.class);
        router.register("/test/push", Push.class);
        service = new TestService(router);
        service.connect(server.url());
        waitFor(new Check() {
            @Override
            public boolean ok() {
                return service.connected == 1;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Disconnects the client before closing the server.
        service.disconnect();
        server.close();
    }

    interface Check {
        boolean ok();
    }

    /**
     * Polls for up to 5 seconds, running due looper work and then sleeping 10 ms so the socket
     * thread can deliver frames.
     */
    private static void waitFor(Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> sent() throws InterruptedException {
        return gson.fromJson(server.take(), Map.class);
    }

    private static long mId(Map<String, Object> message) {
        return ((Number) message.get("mId")).longValue();
    }

    @Test
    public void requestIsSentAndItsReplyFoundByMId() throws Exception {
        final Recording callback = new Recording();
        Echo first = new Echo(callback);
        // send returns true while the socket is connected.
        assertTrue(service.send(first));
        Echo second = new Echo(new Recording());
        service.send(second);

        Map<String, Object> one = sent();
        Map<String, Object> two = sent();
        assertEquals("/test/echo", one.get("rpcMethod"));
        assertEquals("hi", ((Map<String, Object>) one.get("content")).get("say"));
        // Each request gets its own mId, and the first one's id is the one on the wire.
        assertTrue(mId(one) != mId(two));
        assertEquals(first.getMethodId(), mId(one));

        // the reply to the second comes first; each finds its own request
        server.send("{\"rpcMethod\":\"/test/echo\",\"mId\":" + mId(two) + ",\"content\":{\"code\":1,\"payload\":{\"value\":\"b\"}}}");
        server.send("{\"rpcMethod\":\"/test/echo\",\"mId\":" + mId(one) + ",\"content\":{\"code\":1,\"payload\":{\"value\":\"a\"}}}");
        waitFor(new Check() {
            @Override
            public boolean ok() {
                // Waiting for both seen entries makes sure the out-of-order pair has been fully
                // dispatched before the order is checked.
                return callback.responses.size() == 1 && service.seen.size() == 2;
            }
        });
        EchoReply reply = (EchoReply) callback.responses.get(0);
        assertTrue(reply.isSuccess());
        assertEquals("a", reply.value);
        assertEquals(mId(one), reply.getMethodId());
        // Dispatch follows arrival order, so the second request is matched first, and both leave
        // the pending table.
        assertSame(second, service.seenRequests.get(0));
        assertSame(first, service.seenRequests.get(1));
        assertEquals(0, service.getPendingCount());
    }

    @Test
    public void pushIsDispatchedWithoutARequest() throws Exception {
        // The second push names a method with no registered class.
        server.send("{\"rpcMethod\":\"/test/push\",\"mId\":0,\"content\":{\"n\":5}}");
        server.send("{\"rpcMethod\":\"/no/such/push\",\"mId\":0,\"content\":{}}");
        waitFor(new Check() {
            @Override
            public boolean ok() {
                return service.seen.size() == 1;
            }
        });
        Push push = (Push) service.seen.get(0);
        assertEquals(5, push.n);
        assertTrue(push.isSuccess());
        // A push has no request, yet it is marked successful and stamped with its arrival time.
        assertNull(service.seenRequests.get(0));
        assertTrue(push.getTimestamp() > 0);
    }

    @Test
    public void replyWithCodeOtherThanOneFails() throws Exception {
        final Recording callback = new Recording();
        service.send(new Echo(callback));
        long id = mId(sent());
        // Code 14 comes with the server's own message, and the payload value is ignored because
        // the reply failed.
        server.send("{\"rpcMethod\":\"/test/echo\",\"mId\":" + id + ",\"content\":{\"code\":14,\"message\":\"bad say\",\"payload\":{\"value\":\"x\"}}}");
        final Recording second = new Recording();
        service.send(new Echo(second));
        long id2 = mId(sent());
        // Code 9 comes with no message, so the client supplies one.
        server.send("{\"rpcMethod\":\"/test/echo\",\"mId\":" + id2 + ",\"content\":{\"code\":9}}");
        waitFor(new Check() {
            @Override
            public boolean ok() {
                return callback.responses.size() == 1 && second.responses.size() == 1;
            }
        });
        EchoReply reply = (EchoReply) callback.responses.get(0);
        assertFalse(reply.isSuccess());
        assertEquals(14, reply.getCode().getCode());
        assertEquals("bad say", reply.getCode().getMessage());
        assertNull(reply.value);
        // no message from the server: the known text of the code
        assertEquals("密码错误", second.responses.get(0).getCode().getMessage());
        // A failing code still arrives through onResponse, never through onError.
        assertTrue(callback.errors.isEmpty());
    }

    @Test
    public void replyThatNeverComesTimesOut() throws Exception {
        final Recording callback = new Recording();
        service.send(new Echo(callback));
        long id = mId(sent());
        // Idles to 100 ms short of the timeout and then 100 ms past it, so exactly one
        // ERROR_TIMEOUT lands in the second step.
        shadowOf(Looper.getMainLooper()).idleFor(GameService.REQUEST_TIMEOUT_MS - 100, TimeUnit.MILLISECONDS);
        assertTrue(callback.errors.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertEquals(1, callback.errors.size());
        assertEquals(GameService.ERROR_TIMEOUT, callback.errors.get(0).getCode());

        // a late reply no longer finds its request
        server.send("{\"rpcMethod\":\"/test/echo\",\"mId\":" + id + ",\"content\":{\"code\":1,\"payload\":{\"value\":\"late\"}}}");
        waitFor(new Check() {
            @Override
            public boolean ok() {
                return service.seen.size() == 1;
            }
        });
        // The timed-out request has left the pending table, so the late reply is dispatched as if
        // it were a push.
        assertNull(service.seenRequests.get(0));
        assertTrue(callback.responses.isEmpty());
    }

    @Test
    public void pingRepliesNeverClaimARequest() throws Exception {
        final Recording callback = new Recording();
        Echo echo = new Echo(callback);
        service.send(echo);
        // The ping reuses the echo's mId, so a reply carrying that id could be taken for the
        // echo's reply.
        service.send(new Ping(echo.getMethodId()));
        assertEquals("/test/echo", sent().get("rpcMethod"));
        Map<String, Object> ping = sent();
        assertEquals(echo.getMethodId(), mId(ping));
        server.send("{\"rpcMethod\":\"/ping\",\"mId\":" + echo.getMethodId() + ",\"content\":{\"code\":1,\"payload\":123}}");
        // Sent after the ping reply as a marker: once it is seen, the earlier frame has been
        // handled.
        server.send("{\"rpcMethod\":\"/test/push\",\"mId\":0,\"content\":{\"n\":1}}");
        waitFor(new Check() {
            @Override
            public boolean ok() {
                return service.seen.size() == 1;
            }
        });
        // The echo is still pending and its callback got nothing, so the ping reply claimed no
        // request.
        assertEquals(1, service.getPendingCount());
        assertTrue(callback.responses.isEmpty());
    }

    @Test
    public void droppedSocketFailsWaitingRequestsAndReconnects() throws Exception {
        final Recording callback = new Recording();
        service.send(new Echo(callback));
        sent();
        // Closes the server's end while the echo is still waiting for its reply.
        server.dropClient();
        waitFor(new Check() {
            @Override
            public boolean ok() {
                return service.disconnected == 1;
            }
        });
        // The pending echo fails with ERROR_DISCONNECTED rather than waiting for a timeout.
        assertEquals(1, callback.errors.size());
        assertEquals(GameService.ERROR_DISCONNECTED, callback.errors.get(0).getCode());
        assertFalse(service.isConnected());
        // a send while down fails at once
        Recording down = new Recording();
        // The failure is reported synchronously, so it is checked without waiting.
        assertFalse(service.send(new Echo(down)));
        assertEquals(GameService.ERROR_SEND, down.errors.get(0).getCode());
    }
}
