package com.netease.proxy.config;

/**
 * Callbacks for a proxied request; onSuccess gives the proxy's url and ip, onUploadContextCreate
 * hands over the context that resumes the upload of tag, onProgress reports bytes uploaded against
 * the total, and onComplete, onError or onCancel ends it.
 */
public interface ProxyCallback {
    public void onSuccess(Object tag, String url, String ip);

    public void onUploadContextCreate(Object tag, String oldContext, String newContext);

    public void onError(LbsResult result);

    public void onProgress(Object tag, long uploaded, long totalSize);

    public void onCancel(LbsResult result);

    public void onComplete(LbsResult result);
}
