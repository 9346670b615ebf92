/*
 * Keeps at most one current WsConnection and turns its events into text-level hooks for
 * subclasses. replaceConnection starts a new connection and drops the previous one. Callbacks are
 * matched to the current connection by identity, so events from a replaced connection are ignored,
 * except that received messages are still logged. Incoming bodies are decoded to String for
 * onMessage, and outgoing strings are wrapped as text frames. disconnect detaches the current
 * connection and then shuts down the TimerExecutor shared with it.
 */
package com.netease.pangu.werewolf.service.base;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.ws.WebSocket;

public class WsTextService {
    private static final String TAG = "WSTextService";

    protected final Context context;
    private final TimerExecutor executor;
    private WsConnection connection;
    /**
     * Static, so connection ids are unique across every service instance in the process, starting
     * at 0.
     */
    private static final AtomicInteger nextId = new AtomicInteger(0);

    public WsTextService(Context context) {
        // Only the application context is kept, so the service does not hold an Activity alive.
        this.context = context.getApplicationContext();
        this.executor = new TimerExecutor();
    }

    private WsConnection getConnection() {
        return this.connection;
    }

    private WsConnection swapConnection(WsConnection connection) {
        WsConnection lastConnection = this.connection;
        this.connection = connection;
        return lastConnection;
    }

    private boolean isCurrent(WsConnection connection) {
        return (this.connection == connection);
    }

    /**
     * Compare-and-clear: a late onComplete from a replaced connection leaves the new one in place
     * and triggers no onDisconnected.
     */
    private boolean clearConnection(WsConnection connection) {
        boolean result = false;
        if (this.connection == connection) {
            this.connection = null;
            result = true;
        }
        return result;
    }

    public final void replaceConnection(String url) {
        // The new connection becomes current before the old one is disconnected, so the old one's
        // events already fail isCurrent; passing null leaves the executor running.
        WsConnection lastConnection = swapConnection(createConnection(url));
        if (lastConnection != null) {
            WsConnection connection = lastConnection;
            connection.disconnect(null);
        }
    }

    private WsConnection createConnection(String url) {
        WsConnection connection = new WsConnection(nextId.getAndIncrement(), this.executor);
        // Listener and logger are set before connect, because OkHttp may call back as soon as the
        // call is queued.
        connection.setListener(this.listener);
        connection.setLogger(getLogger());
        connection.connect(url);
        return connection;
    }

    /**
     * Used by disconnect, either after the close frame is sent or at once when there is no
     * connection.
     */
    private final Runnable disconnectTask = new Runnable() {
        public void run() {
            executor.shutdown();
        }
    };

    private final ResponseCallback listener = new ResponseCallback() {
        @Override
        public void onStart(WsConnection connection) {
            if (isCurrent(connection)) {
                onConnected();
            }
        }

        @Override
        public void onComplete(WsConnection connection) {
            // After a remote close the field is cleared, and isConnected stays false until
            // replaceConnection.
            if (clearConnection(connection)) {
                onDisconnected();
            }
        }

        @Override
        public void onError(WsConnection connection) {
            // A failure does not clear the field; after a failed handshake the dead connection
            // stays current and isConnected reports false through its null socket.
            if (isCurrent(connection)) {
                onConnectFailed();
            }
        }

        @Override
        public void onProgress(WsConnection connection, ResponseBody body, long time) {
            String data = null;
            try {
                // Decoded with the platform default charset; if the body cannot be read, the error
                // is logged and the message is dropped.
                data = new String(body.bytes());
            } catch (Throwable e) {
                getLogger().logError(TAG, connection.getLogPrefix() + ":onReceive ", e);
                return;
            }

            // Logged before the isCurrent check, so stale connections still appear in the log.
            logMessage(connection, false, data);

            if (isCurrent(connection)) {
                // Subclass exceptions are caught so they do not propagate into the WebSocket
                // callback.
                try {
                    onMessage(data, time);
                } catch (Throwable e) {
                    getLogger().logError(TAG, connection.getLogPrefix() + ":onReceive ", e);
                }
            }
        }
    };

    protected void onConnected() {
    }

    protected void onDisconnected() {
    }

    protected void onConnectFailed() {
    }

    protected void onMessage(String message, long timestamp) {
    }

    public final boolean isConnected() {
        WsConnection connection = getConnection();
        return (connection != null) && connection.isConnected();
    }

    public final boolean sendMessage(String message, SendCallback callback) {
        WsConnection connection = getConnection();

        // True only when a current connection exists and its socket is open; the text is logged as
        // sent at queue time.
        boolean result = (connection != null) && connection.sendMessage(RequestBody.create(WebSocket.TEXT, message), callback);

        if (result) {
            logMessage(connection, true, message);
        } else {
            getLogger().logWarning(TAG, ":sendMessage, not connected");
        }

        return result;
    }

    public void disconnect() {
        // Clearing the field first means a manual disconnect never reaches onDisconnected.
        WsConnection connection = swapConnection(null);
        if (connection != null) {
            connection.disconnect(this.disconnectTask);
        } else {
            this.disconnectTask.run();
        }
    }

    protected Logger getLogger() {
        return this.logger;
    }

    private Logger logger = new DefaultLogger();

    private void logMessage(WsConnection connection, boolean sending, String msg) {
        String logMsg = connection.getLogPrefix() + (sending ? ":send " : ":receive ") + msg;
        // Messages containing "/ping" go to debug level, keeping them out of the info log.
        if (msg.contains("/ping")) {
            getLogger().logDebug(TAG, logMsg);
        } else {
            getLogger().logInfo(TAG, logMsg);
        }
    }
}
