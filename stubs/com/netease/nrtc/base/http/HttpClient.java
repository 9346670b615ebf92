// Stand-in for the NetEase NRTC SDK's HTTP helper (com.netease.nrtc.base.http.HttpClient); the
// vendor library cannot be had. Only the members the in-tree NRTC classes call; a plain
// HttpURLConnection request.
package com.netease.nrtc.base.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class HttpClient {
    private HttpClient() {
    }

    public static final class Response {
        public int code;
        public String body;
    }

    /**
     * GET when body is null, else POST of body.
     *
     * @return the status and body, or null when the request could not be made
     */
    public static Response request(String url, Map<String, String> headers, byte[] body, int timeoutMs) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            Response response = new Response();
            response.code = conn.getResponseCode();
            InputStream in = response.code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) > 0) {
                    buf.write(chunk, 0, n);
                }
                in.close();
                response.body = buf.toString("UTF-8");
            }
            return response;
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
