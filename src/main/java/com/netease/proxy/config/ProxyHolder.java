/*
 * Keeps one ProxyRequest reference, optionally given at construction, in a volatile field so other
 * threads see its latest write.
 */
package com.netease.proxy.config;

import com.netease.proxy.util.Logger;

public class ProxyHolder {
    @SuppressWarnings("unused")
    private final static String LOG_TAG = Logger.getTag(ProxyHolder.class);
    private volatile ProxyRequest proxyRequest;

    public ProxyHolder() {}

    public ProxyHolder(ProxyRequest proxyRequest) {
        this.proxyRequest = proxyRequest;
    }
}
