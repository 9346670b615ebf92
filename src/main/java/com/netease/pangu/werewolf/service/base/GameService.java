/*
 * Subclasses supply the hooks and a router that maps method names to response classes. send builds
 * and writes a request; handleMessage parses replies and pushes. The pending and timeouts maps tie
 * each tracked request to its timer until one of reply, timeout, send error or disconnect takes it
 * out. Socket callbacks are posted onto the main-thread handler, where they start the heartbeat
 * loop, fail waiting requests and schedule reconnects unless disconnect has set manualClose. Stage
 * and game mode are plain holders for the layers above.
 */
package com.netease.pangu.werewolf.service.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.game.GameMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The RPC engine over one WebSocket. Outbound: {"rpcMethod", "mId", "content"}; every tracked
 * request gets the next mId and waits for the reply that echoes it (the request's callbacks are
 * told, then onResponse). Inbound: the rpcMethod picks the response class through the router,
 * "content" is unpacked, a "code" in it is the result (1 = success; a push has none). Everything
 * inbound, timers and callbacks run on the main thread. A heartbeat runs while connected; a
 * dropped connection fails the waiting requests and is reopened after a delay.
 */
public abstract class GameService extends WsTextService {
    private static final String TAG = "GameService";
    /**
     * A ping every 5 s: RttTracker logs a minute every 12 pings.
     */
    static final long HEARTBEAT_INTERVAL_MS = 5 * 1000L;
    /**
     * Same limit as AsyncCall's 8 s; error code 30 is its "time up".
     */
    static final long REQUEST_TIMEOUT_MS = 8 * 1000L;
    /**
     * A failed try reschedules itself, so reconnects repeat every 3 s until a connection opens or
     * disconnect is called.
     */
    static final long RECONNECT_DELAY_MS = 3 * 1000L;

    /**
     * Codes given to notifyError: 10 when a write fails or a reply cannot be unpacked, 30 when the
     * timer fires, and 40 when the connection drops or is closed.
     */
    public static final int ERROR_SEND = 10;
    public static final int ERROR_TIMEOUT = 30;
    public static final int ERROR_DISCONNECTED = 40;

    private final long accId;
    private final long serviceType;
    private final MessageFactory router;
    private final Gson gson = new Gson();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts at 1, so tracked requests never get mId 0, which handleMessage reads as no id.
     */
    private final AtomicLong nextMethodId = new AtomicLong(1);
    /**
     * pending and timeouts share one lock (pending) and the same mId keys. takePending removes
     * from both together, so a request never outlives its timer or the reverse.
     */
    private final Map<Long, RpcRequest> pending = new LinkedHashMap<>();
    private final Map<Long, Runnable> timeouts = new LinkedHashMap<>();

    private String url;
    /**
     * manualClose blocks reconnects after disconnect until connect is called again. everConnected
     * tells a first connection from a reconnect. terminated makes onTerminated run at most once
     * per instance.
     */
    private boolean manualClose;
    private boolean everConnected;
    private boolean terminated;
    private int stage;
    private GameMode gameMode;

    private final Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            // The loop reposts itself only while connected, so it ends on its own after a drop;
            // onConnected starts it again.
            if (isConnected()) {
                onHeartbeat();
                handler.postDelayed(this, HEARTBEAT_INTERVAL_MS);
            }
        }
    };

    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            // Rechecked when it runs, since disconnect or a new connect may have happened during
            // the delay.
            if (!manualClose && url != null && !isConnected()) {
                replaceConnection(url);
            }
        }
    };

    public GameService(Context context, long accId, long serviceType, MessageFactory router) {
        super(context);
        this.accId = accId;
        this.serviceType = serviceType;
        this.router = router;
    }

    // ---- hooks ----

    protected void onConnected2() {
    }

    protected void onDisconnected2() {
    }

    protected void onReconnected() {
    }

    protected void onTerminated() {
    }

    protected void onHeartbeat() {
    }

    protected void onResponse(RpcResponse response, RpcRequest request) {
    }

    /**
     * Writes one serialised request; the script service overrides it to answer in-process.
     */
    protected boolean sendMessage(String json, RpcRequest request, long methodId) {
        return sendMessage(json, new SendCallback() {
            @Override
            public void onSent(long sentTime) {
            }

            @Override
            public void onError() {
                // Posted so the failure runs on the main thread like every other completion;
                // failRequest ignores it if a reply or timeout already took the request.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        failRequest(request.getMethodId(), request, new CallError(ERROR_SEND, "FAIL_SEND"));
                    }
                });
            }
        });
    }

    // ---- connection ----

    public void connect(String url) {
        this.url = url;
        this.manualClose = false;
        // Drops any reconnect already scheduled, so it cannot replace the connection opened here.
        handler.removeCallbacks(reconnectTask);
        replaceConnection(url);
    }

    /**
     * For a service with no socket (the tutorial's script service) this is its whole start.
     */
    public void start() {
        onConnected2();
    }

    @Override
    public void disconnect() {
        // Set first, so a later disconnect callback schedules no reconnect.
        manualClose = true;
        handler.removeCallbacks(reconnectTask);
        handler.removeCallbacks(heartbeatTask);
        super.disconnect();
        // Waiting requests fail with code 40 at once; a later onDisconnected finds nothing left to
        // fail.
        failAll(new CallError(ERROR_DISCONNECTED, "disconnected"));
        if (!terminated) {
            terminated = true;
            onTerminated();
        }
    }

    /**
     * Cancels only the timers: the socket, waiting requests and their timeouts stay as they are.
     */
    public void stopTasks() {
        handler.removeCallbacks(heartbeatTask);
        handler.removeCallbacks(reconnectTask);
    }

    @Override
    protected final void onConnected() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // everConnected is read before it is set, so the first connection calls only
                // onConnected2 and every later one also calls onReconnected.
                boolean again = everConnected;
                everConnected = true;
                handler.removeCallbacks(heartbeatTask);
                handler.postDelayed(heartbeatTask, HEARTBEAT_INTERVAL_MS);
                onConnected2();
                if (again) {
                    onReconnected();
                }
            }
        });
    }

    @Override
    protected final void onDisconnected() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(heartbeatTask);
                failAll(new CallError(ERROR_DISCONNECTED, "disconnected"));
                onDisconnected2();
                scheduleReconnect();
            }
        });
    }

    @Override
    protected final void onConnectFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                scheduleReconnect();
            }
        });
    }

    private void scheduleReconnect() {
        if (!manualClose && url != null) {
            handler.removeCallbacks(reconnectTask);
            handler.postDelayed(reconnectTask, RECONNECT_DELAY_MS);
        }
    }

    // ---- sending ----

    public boolean send(final RpcRequest request) {
        if (request.isTracked()) {
            // Untracked requests keep the mId they already carry, get no timeout and are never
            // matched to replies.
            request.setMethodId(nextMethodId.getAndIncrement());
        }
        final long methodId = request.getMethodId();
        Map<String, Object> params = new LinkedHashMap<>();
        request.packParams(params);
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("rpcMethod", request.getName());
        message.put("mId", methodId);
        message.put("content", params);
        // Gson keeps the LinkedHashMap order, so the third tracked request goes out as rpcMethod,
        // then mId 3, then its params under content.
        String json = gson.toJson(message);

        if (request.isTracked()) {
            synchronized (pending) {
                // Registered before the write, so a reply handled during sendMessage itself still
                // finds its request.
                pending.put(methodId, request);
            }
            Runnable timeout = new Runnable() {
                @Override
                public void run() {
                    failRequest(methodId, request, new CallError(ERROR_TIMEOUT, "time up"));
                }
            };
            synchronized (pending) {
                timeouts.put(methodId, timeout);
            }
            // After 8 s the timer fails the request with code 30, unless a reply or another
            // failure has already removed it.
            handler.postDelayed(timeout, REQUEST_TIMEOUT_MS);
        }
        request.setTimestamp(Clock.now());
        boolean sent = sendMessage(json, request, methodId);
        if (!sent) {
            getLogger().logWarning(TAG, "send failed: " + request);
            if (request.isTracked()) {
                // A tracked request goes through failRequest so its timer is cancelled too; an
                // untracked one has nothing pending and is told directly.
                failRequest(methodId, request, new CallError(ERROR_SEND, "FAIL_SEND"));
            } else {
                request.notifyError(new CallError(ERROR_SEND, "FAIL_SEND"));
            }
        }
        return sent;
    }

    public final boolean sendRequest(RpcRequest request) {
        return send(request);
    }

    public final boolean execute(RpcRequest request) {
        return send(request);
    }

    private RpcRequest takePending(long methodId) {
        Runnable timeout;
        RpcRequest request;
        synchronized (pending) {
            request = pending.remove(methodId);
            timeout = timeouts.remove(methodId);
        }
        if (timeout != null) {
            handler.removeCallbacks(timeout);
        }
        return request;
    }

    private void failRequest(long methodId, RpcRequest request, CallError error) {
        // The identity check makes this a no-op once the entry is gone, so a request is notified
        // at most once, by whichever of reply, timeout, send error or disconnect comes first.
        if (takePending(methodId) == request) {
            request.notifyError(error);
        }
    }

    private void failAll(CallError error) {
        List<RpcRequest> waiting;
        synchronized (pending) {
            // Copied under the lock because failRequest removes entries while the loop runs;
            // requests fail in the order they were sent.
            waiting = new ArrayList<>(pending.values());
        }
        for (RpcRequest request : waiting) {
            failRequest(request.getMethodId(), request, error);
        }
    }

    final int getPendingCount() {
        synchronized (pending) {
            return pending.size();
        }
    }

    // ---- receiving ----

    @Override
    protected void onMessage(final String message, final long timestamp) {
        // Messages on the main thread are handled at once and the rest are posted, so parsing and
        // callbacks always run there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handleMessage(message, timestamp);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessage(message, timestamp);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void handleMessage(String message, long timestamp) {
        Map<String, Object> json;
        try {
            // Gson reads untyped numbers as doubles, so an mId of 5 arrives as 5.0 and is turned
            // back into 5 below.
            json = gson.fromJson(message, Map.class);
        } catch (JsonSyntaxException e) {
            getLogger().logError(TAG, "bad message: " + message, e);
            return;
        }
        if (json == null) {
            return;
        }
        Object method = json.get("rpcMethod");
        String methodName = method instanceof String ? (String) method : null;
        Object mId = json.get("mId");
        long methodId = mId instanceof Number ? ((Number) mId).longValue() : 0L;
        Object rawContent = json.get("content");
        // A missing or non-object content becomes an empty map, so the code lookup below needs no
        // null check.
        Map<String, Object> content = rawContent instanceof Map ? (Map<String, Object>) rawContent : new LinkedHashMap<String, Object>();

        // The ping keeps its own ids, so its replies never claim a waiting request.
        RpcRequest request = (methodId != 0 && !"/ping".equals(methodName)) ? takePending(methodId) : null;

        // Pushes come here too: mId 0 or no pending match leaves request null, and an unknown name
        // is then dropped.
        RpcResponse response = router.create(methodName);
        if (response == null) {
            if (request == null) {
                getLogger().logWarning(TAG, "unknown message: " + methodName);
                return;
            }
            // A reply with no class of its own still completes the request that waits for it.
            response = new PlainResponse(methodName);
        }
        response.setMethodId(methodId);
        response.setTimestamp(timestamp);
        // Without a numeric code the response's code is left unset, as for a push.
        Object code = content.get("code");
        if (code instanceof Number) {
            Object text = content.get("message");
            response.setCode(new ResultCode(((Number) code).intValue(), text instanceof String ? (String) text : null));
        }
        try {
            // a message with no content at all unpacks as a null map (a solo player's unready cancel)
            response.unpackResults(new DataMap(rawContent instanceof Map ? content : null));
        } catch (RuntimeException e) {
            getLogger().logError(TAG, "unpack failed: " + methodName, e);
            // The request is already out of pending here, so it is told directly with code 10
            // instead of waiting for its timer.
            if (request != null) {
                request.notifyError(new CallError(ERROR_SEND, "bad reply " + methodName));
            }
            return;
        }
        if (request != null) {
            request.notifyResponse(response);
        }
        // A reply with no class of its own goes only to the request's callbacks, never to the
        // onResponse hook.
        if (!(response instanceof PlainResponse)) {
            onResponse(response, request);
        }
    }

    /**
     * Response for a reply name the router has no class for; it reports only that name.
     */
    private static final class PlainResponse extends RpcResponse {
        private final String name;

        PlainResponse(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    // ---- state kept for the layers above ----

    public final long getServiceAccId() {
        return accId;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public final int getStage() {
        return stage;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    /**
     * setStrategy and the three getters below all write or read the one gameMode field.
     */
    public final void setStrategy(GameMode gameMode) {
        setGameMode(gameMode);
    }

    public final GameMode getRoleRecord() {
        return gameMode;
    }

    public final GameMode getSession() {
        return gameMode;
    }

    public final GameMode getGameMode() {
        return gameMode;
    }
}
