/*
 * Callback that receives a query's HTTP response when it ends.
 */
package com.netease.proxy.config;

import com.netease.proxy.http.HttpResponse;

public interface QueryListener {
    void onQueryFinished(HttpResponse return_code);
}
