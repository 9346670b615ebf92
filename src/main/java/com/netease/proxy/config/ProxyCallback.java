package com.netease.proxy.config;

/**
 * Callbacks for a proxied request; onProgress reports bytes uploaded against the total.
 */
public interface ProxyCallback {
    public void onSuccess(Object tag, String url, String ip);

    public void onError(LbsResult result);

    public void onProgress(Object tag, long uploaded, long totalSize);

    public void onCancel(LbsResult result);

    public void onComplete(LbsResult result);
}
