/*
 * Posts JSON bodies through HttpURLConnection on the looper it is given, then messages the event
 * handler with the outcome. handleMessage routes by msg.what, and post performs the request. For
 * message 0 the url arrives with the message. For message 1 it is read from a system property at
 * that moment, with a default when unset. Timeouts and an optional SSL socket factory are taken
 * from the TrackerConfig singleton on every call.
 */
package com.netease.analytics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.datracker.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Sends prepared data to the collector on its own looper and reports back to the EventHandler:
 * message 0 (Pair2 of body and url) answers 6 on success and 7 on failure; message 1 (the
 * activation json) answers 9 once it went through.
 */
class UploadHandler extends Handler {

    private static final String TAG = UploadHandler.class.getSimpleName();

    /** The setting (system property) that names the collector; read at each upload. */
    static final String COLLECTOR_URL_PROPERTY = "analytics.collector.url";

    static final String DEFAULT_COLLECTOR_URL = "http://127.0.0.1:8089/receiver";

    /**
     * Gets the result messages through sendEmptyMessage, so they run on that handler's own looper.
     */
    private final Handler eventHandler;

    UploadHandler(Handler eventHandler, Looper looper) {
        super(looper);
        this.eventHandler = eventHandler;
    }

    static String collectorUrl() {
        // Reading the property on each call lets a change made at runtime apply to the next
        // activation upload.
        return System.getProperty(COLLECTOR_URL_PROPERTY, DEFAULT_COLLECTOR_URL);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                DataTracker.Pair2 pair = (DataTracker.Pair2) msg.obj;
                // Pair2 holds the body first and the url second, so the arguments are swapped
                // relative to the pair's order.
                boolean ok = post((String) pair.second, (String) pair.first);
                eventHandler.sendEmptyMessage(ok ? 6 : 7);
                break;
            }
            case 1: {
                // A failed activation post sends nothing back, so the event handler learns only of
                // success.
                if (post(collectorUrl(), (String) msg.obj)) {
                    eventHandler.sendEmptyMessage(9);
                }
                break;
            }
            default:
                break;
        }
    }

    private static boolean post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            TrackerConfig config = TrackerConfig.getInstance();
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The configured factory is applied only to HTTPS connections; plain HTTP ignores it.
            if (connection instanceof HttpsURLConnection && config.getSslSocketFactory() != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(config.getSslSocketFactory());
            }
            // The same configured value bounds both connecting and waiting for the response.
            connection.setConnectTimeout((int) config.getTimeoutMillis());
            connection.setReadTimeout((int) config.getTimeoutMillis());
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] data = body.getBytes("UTF-8");
            // Fixed-length streaming sends the UTF-8 byte count, not the character count, as the
            // length; for example, "é" counts as 2.
            connection.setFixedLengthStreamingMode(data.length);
            OutputStream out = connection.getOutputStream();
            out.write(data);
            out.close();
            int code = connection.getResponseCode();
            // A status of 400 and up has its body on the error stream; the body is never read,
            // only closed.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                in.close();
            }
            Logger.debug(TAG, "Upload to " + url + " answered " + code);
            // Only 2xx counts as success, so a 3xx or 4xx answer returns false even though no
            // exception occurred.
            return code >= 200 && code < 300;
        } catch (IOException | RuntimeException e) {
            Logger.debug(TAG, "Upload to " + url + " failed: " + e);
            return false;
        } finally {
            // disconnect runs on every path, after both success and failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
