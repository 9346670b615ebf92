// Stand-in for the NOS upload SDK's upload task (com.netease.proxy.config.ProxyRequest, held by
// ProxyHolder): sends one file to the upload server that ProxyConfig names and reports through a
// ProxyCallback.
package com.netease.proxy.config;

import android.text.TextUtils;
import android.util.Base64;

import com.netease.proxy.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

public class ProxyRequest implements Runnable {

    private static final String LOG_TAG = Logger.getTag(ProxyRequest.class);

    private final ProxyConfig config;
    private final File file;
    private final Object fileParam;
    private final String uploadContext;
    private final ProxyInfo info;
    private final ProxyCallback callback;

    ProxyRequest(ProxyConfig config, File file, Object fileParam, String uploadContext, ProxyInfo info,
                 ProxyCallback callback) {
        this.config = config;
        this.file = file;
        this.fileParam = fileParam;
        this.uploadContext = uploadContext;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void run() {
        String context = uploadContext;
        if (TextUtils.isEmpty(context)) {
            context = UUID.randomUUID().toString();
            callback.onUploadContextCreate(fileParam, uploadContext, context);
        }
        String url = config.getProxyBaseUrl() + "/" + encode(info.getBucketName()) + "/" + encode(info.getObjectName());
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(config.getConnectionTimeout());
            connection.setReadTimeout(config.getSoTimeout());
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            if (info.getContentType() != null) {
                connection.setRequestProperty("Content-Type", info.getContentType());
            }
            if (info.getUploadToken() != null) {
                connection.setRequestProperty("x-nos-token", info.getUploadToken());
            }
            connection.setRequestProperty("x-nos-upload-context", context);
            long total = file.length();
            connection.setFixedLengthStreamingMode(total);
            OutputStream out = connection.getOutputStream();
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[config.getBufferSize()];
                long sent = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    sent += n;
                    callback.onProgress(fileParam, sent, total);
                }
            } finally {
                in.close();
                out.close();
            }
            int code = connection.getResponseCode();
            String body = readBody(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            Logger.debug(LOG_TAG, "upload " + url + " answered " + code + " " + body);
            LbsResult result = new LbsResult(fileParam, url, code, null, base64(body), connection.getURL().getHost(), null);
            if (code == HttpURLConnection.HTTP_OK) {
                callback.onComplete(result);
            } else {
                callback.onError(result);
            }
        } catch (IOException e) {
            Logger.warn(LOG_TAG, "upload " + url + " failed: " + e);
            callback.onError(new LbsResult(fileParam, url, 0, null, base64(String.valueOf(e.getMessage())), null, e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encode(String part) {
        try {
            return URLEncoder.encode(part, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    private static String readBody(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return bytes.toString("UTF-8");
    }
}
