// Stand-in for the NOS storage server the app uploads to (reached through ProxyConfig's server, the
// setting nos.server.url). It issues one-use upload tokens per object, takes
// POST/PUT /<bucket>/<object> with a matching x-nos-token header (else 403), keeps the bytes in memory,
// answers {"url": "<base>/<bucket>/<object>"} and serves them back on GET.
package com.netease.proxy.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class StorageServer {

    private final HttpServer server;
    private final String baseUrl;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private StorageServer(HttpServer server) {
        this.server = server;
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts on port of 127.0.0.1 (0 picks a free port). */
    public static StorageServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StorageServer storage = new StorageServer(http);
        http.createContext("/", storage::handle);
        http.start();
        return storage;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** A token good for one upload of bucket/object. */
    public String issueToken(String bucket, String object) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, bucket + "/" + object);
        return token;
    }

    /** The stored bytes of bucket/object, or null. */
    public byte[] getObject(String bucket, String object) {
        return objects.get(bucket + "/" + object);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        String method = exchange.getRequestMethod();
        try {
            if ("GET".equals(method)) {
                byte[] data = objects.get(key);
                if (data == null) {
                    answer(exchange, 404, "not found".getBytes("UTF-8"));
                } else {
                    answer(exchange, 200, data);
                }
            } else if ("POST".equals(method) || "PUT".equals(method)) {
                byte[] body = readAll(exchange.getRequestBody());
                String token = exchange.getRequestHeaders().getFirst("x-nos-token");
                if (token == null || !key.equals(tokens.remove(token))) {
                    answer(exchange, 403, "{\"error\":\"invalid token\"}".getBytes("UTF-8"));
                    return;
                }
                objects.put(key, body);
                JSONObject json = new JSONObject();
                json.put("url", baseUrl + "/" + key);
                answer(exchange, 200, json.toString().getBytes("UTF-8"));
            } else {
                answer(exchange, 405, new byte[0]);
            }
        } catch (org.json.JSONException e) {
            answer(exchange, 500, String.valueOf(e.getMessage()).getBytes("UTF-8"));
        }
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
