// Stand-in for the NOS upload SDK's static upload facade (obfuscated com.netease.proxy.config.h in the
// app's calls): keeps the ProxyConfig and starts each upload as a ProxyRequest on a background thread.
package com.netease.proxy.config;

import android.content.Context;
import android.text.TextUtils;

import com.netease.proxy.exception.ProxyException;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ProxyUploader {

    private static volatile ProxyConfig config = new ProxyConfig();

    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "nos-upload");
        thread.setDaemon(true);
        return thread;
    });

    private ProxyUploader() {
    }

    public static void init(ProxyConfig proxyConfig) {
        config = proxyConfig;
    }

    /**
     * Starts sending file as info describes. fileParam comes back as the tag of the callbacks and
     * the data of their results; uploadContext is the context of an earlier try (null or empty for
     * a new upload).
     */
    public static ProxyHolder upload(Context context, File file, Object fileParam, String uploadContext,
                                     ProxyInfo info, ProxyCallback callback) throws ProxyException {
        if (file == null || info == null || callback == null
                || TextUtils.isEmpty(info.getBucketName()) || TextUtils.isEmpty(info.getObjectName())) {
            throw new InvalidParameterException("file, bucket, object name and callback are required");
        }
        if (!file.isFile()) {
            throw new ProxyException("not a readable file: " + file);
        }
        ProxyRequest request = new ProxyRequest(config, file, fileParam, uploadContext, info, callback);
        executor.execute(request);
        return new ProxyHolder(request);
    }
}
