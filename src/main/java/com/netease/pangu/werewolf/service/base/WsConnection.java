/*
 * Wraps one OkHttp WebSocket attempt and forwards its lifecycle to a ResponseCallback. connect
 * enqueues the handshake call, onOpen swaps that call for the live WebSocket, and onFailure and
 * onClose clear both. disconnect either cancels a pending call or sends a close frame. Close
 * frames and sends run on the callbackExecutor, so callers never block on network writes.
 * setLogger must be called before connect, because every log line goes through getLogger with no
 * null check; the listener, by contrast, is null-checked.
 */
package com.netease.pangu.werewolf.service.base;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.ws.WebSocket;
import okhttp3.ws.WebSocketCall;
import okhttp3.ws.WebSocketListener;

import okio.Buffer;

final class WsConnection implements WebSocketListener {
    /**
     * Shown in log prefixes; WsTextService takes it from a counter shared by all its connections.
     */
    private final long connectionId;
    private final Executor callbackExecutor;
    private ResponseCallback listener;
    /**
     * Guards call and webSocket, which both callers and OkHttp callback threads read and write.
     */
    private final Object lock = new Object();
    /**
     * The pending handshake, non-null only from connect until onOpen, onFailure or disconnect
     * clears it.
     */
    private WebSocketCall call;
    /**
     * The live socket; being non-null is what isConnected reports as connected.
     */
    private WebSocket webSocket;
    /**
     * Starts as "[#id]" and gains the local port in onOpen, e.g. "[52341#3]" for port 52341 and id
     * 3.
     */
    private String logPrefix;

    WsConnection(long connectionId, Executor callbackExecutor) {
        this.connectionId = connectionId;
        this.callbackExecutor = callbackExecutor;
        this.logPrefix = "[#" + connectionId + "]";
    }

    public final void setListener(ResponseCallback listener) {
        this.listener = listener;
    }

    public final String getLogPrefix() {
        return logPrefix;
    }

    public final boolean isConnected() {
        boolean result = false;
        synchronized (lock) {
            result = (webSocket != null);
        }
        return result;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        // The socket is published before the listener is notified, so a send made from onStart
        // finds it connected.
        synchronized (lock) {
            this.call = null;
            this.webSocket = webSocket;
        }
        if (listener != null) {
            listener.onStart(this);
        }
        Socket socket = SocketInfo.getSocket(webSocket);
        String localPort = SocketInfo.formatLocalPort(socket);
        String socketName = SocketInfo.describeSocket(socket);
        this.logPrefix = "[" + localPort + "#" + connectionId + "]";
        getLogger().logVerbose(TAG, logPrefix + "onOpen" + ": socket " + socketName);
    }

    @Override
    public void onFailure(IOException e, Response response) {
        // Covers both a failed handshake and a failure after opening: onError always fires, but
        // onComplete follows only if a live socket existed, so a failed handshake yields onError
        // alone.
        if (listener != null) {
            listener.onError(this);
        }
        getLogger().logError(TAG, logPrefix + "onFailure ", e);
        WebSocket socket = null;
        WebSocketCall connectCall = null;
        synchronized (lock) {
            socket = this.webSocket;
            this.webSocket = null;
            connectCall = this.call;
            this.call = null;
        }
        if (socket != null) {
            if (listener != null) {
                listener.onComplete(this);
            }
        }
    }

    @Override
    public void onMessage(ResponseBody responseBody) {
        if (listener != null) {
            // Stamped on arrival, before the listener reads the body.
            listener.onProgress(this, responseBody, Clock.now());
        }
    }

    @Override
    public void onPong(Buffer buffer) {
    }

    @Override
    public void onClose(int i, String s) {
        // Only the first of disconnect, onFailure or onClose to clear webSocket sees it non-null,
        // so onComplete fires at most once, and not at all here after a manual disconnect.
        WebSocket socket = null;
        synchronized (lock) {
            socket = this.webSocket;
            this.webSocket = null;
        }
        getLogger().logInfo(TAG, logPrefix + "onClose");
        if (socket != null && listener != null) {
            listener.onComplete(this);
        }
    }

    public final void connect(String url) {
        // Zero disables both timeouts, so an idle socket is never dropped by the client.
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(0, TimeUnit.SECONDS).connectTimeout(0, TimeUnit.SECONDS).build();
        WebSocketCall call = WebSocketCall.create(client, new Request.Builder().url(url).build());
        getLogger().logVerbose(TAG, "connect" + ": url " + url);
        // Storing and enqueuing under the lock lets a concurrent disconnect see the call and
        // cancel it.
        synchronized (lock) {
            this.call = call;
            call.enqueue(this);
        }
    }

    public final void disconnect(final Runnable callback) {
        WebSocketCall connectCall = null;
        WebSocket socket = null;
        synchronized (lock) {
            connectCall = this.call;
            this.call = null;
            socket = this.webSocket;
            this.webSocket = null;
        }
        // A pending handshake is cancelled without a close frame; the callback runs only in the
        // live-socket branch below.
        if (connectCall != null) {
            connectCall.cancel();
        } else if (socket != null) {
            final WebSocket connection = socket;
            // The close frame is written on the executor; the callback runs after the attempt
            // whether or not it threw, and any exception the callback throws is swallowed.
            this.callbackExecutor.execute(new Runnable() {
                public void run() {
                    getLogger().logVerbose(TAG, logPrefix + "disconnect" + ": send close");
                    try {
                        connection.close(CLOSE_CODE_MANUAL, "close manually.");
                    } catch (IllegalStateException | IOException e) {
                        e.printStackTrace();
                        getLogger().logError(TAG, logPrefix + "disconnect" + ": send close", e);
                    }
                    if (callback != null) {
                        try {
                            callback.run();
                        } catch (Throwable e) {
                        }
                    }
                }
            });
        } else {
            getLogger().logVerbose(TAG, logPrefix + "disconnect" + ": not connected");
        }
    }

    /**
     * Returns true once the write is queued, not once it is written; the outcome arrives later
     * through callback, and a write that throws IOException or IllegalStateException reports
     * onError.
     */
    public final boolean sendMessage(final RequestBody body, final SendCallback callback) {
        WebSocket socket = null;
        synchronized (lock) {
            socket = this.webSocket;
        }
        if (socket != null) {
            final WebSocket connection = socket;
            this.callbackExecutor.execute(new Runnable() {
                public void run() {
                    try {
                        // Taken before the write, so it marks when sending began.
                        long sentTime = Clock.now();
                        connection.sendMessage(body);
                        if (callback != null) {
                            callback.onSent(sentTime);
                        }
                    } catch (IOException | IllegalStateException e) {
                        getLogger().logError(TAG, logPrefix + "sendMessage ", e);
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                }
            });
        } else {
            getLogger().logVerbose(TAG, logPrefix + "sendMessage" + ": not connected");
        }
        return (socket != null);
    }

    private Logger getLogger() {
        return this.logger;
    }

    /**
     * Falls in the 4000 to 4999 range of close codes that the WebSocket protocol leaves to
     * applications.
     */
    private static final int CLOSE_CODE_MANUAL = 4000;
    private static final String TAG = "WSConnection";

    private Logger logger;

    public final void setLogger(Logger logger) {
        this.logger = logger;
    }

}
