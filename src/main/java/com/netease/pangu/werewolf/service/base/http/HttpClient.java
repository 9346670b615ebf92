/*
 * Sends account API requests through one shared OkHttp client and hands every outcome to deliver,
 * which posts it to the main looper. request builds the url, copies the headers and picks either
 * GET or a form POST, then enqueues the call so it runs off the caller's thread. The OkHttp
 * callback reads the whole body and maps the outcome to a status. A null callback still sends the
 * request but reports nothing.
 */
package com.netease.pangu.werewolf.service.base.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests for the account API: a GET, or a POST of form fields (kept out of the url, so out of
 * logs) where there are any. The query is appended to the url as given (it starts with
 * "?"). The callback runs on the main thread with status 0 and the body on HTTP success, else
 * the HTTP code (or -1 when the request failed) and a message.
 */
public final class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    public interface Callback {
        void onResult(String rawData, int status, String msg);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily by init or client(), both under the instance lock, and reused for every call.
     */
    private OkHttpClient client;

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the client only on the first call, with 15 s connect and read timeouts; later calls
     * keep the existing one.
     */
    public synchronized void init(Context context) {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
    }

    private synchronized OkHttpClient client() {
        if (client == null) {
            init(null);
        }
        return client;
    }

    public void request(String url, Map<String, String> headers, String query, final Callback callback) {
        request(url, headers, query, null, callback);
    }

    public void request(String url, Map<String, String> headers, String query, Map<String, String> form, final Callback callback) {
        Request.Builder builder;
        try {
            // A url that OkHttp cannot parse throws here; it is reported as status -1 with the url
            // in the message instead of propagating.
            builder = new Request.Builder().url(query == null ? url : url + query);
        } catch (IllegalArgumentException e) {
            deliver(callback, null, -1, "bad url " + url);
            return;
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header() replaces an earlier header of the same name rather than adding a second
                // one.
                builder.header(header.getKey(), header.getValue());
            }
        }
        // A null form leaves the request a GET, while an empty map still makes a POST with an
        // empty body.
        if (form != null) {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> field : form.entrySet()) {
                body.add(field.getKey(), field.getValue());
            }
            builder.post(body.build());
        }
        client().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The finally closes the response on every path, including the early return after
                // a failed body read.
                try {
                    String body;
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        deliver(callback, null, -1, String.valueOf(e.getMessage()));
                        return;
                    }
                    if (response.isSuccessful()) {
                        deliver(callback, body, 0, "");
                    } else {
                        // A non-2xx reply still passes its body, along with the HTTP code and
                        // reason phrase.
                        deliver(callback, body, response.code(), response.message());
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final Callback callback, final String raw, final int status, final String msg) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(raw, status, msg);
            }
        });
    }
}
