// Stand-in for the NOS upload SDK's HTTP response (com.netease.proxy.http.HttpResponse), written from
// its callers in com.netease.proxy.config (QueryWaiter): the status of a finished query.
package com.netease.proxy.http;

public class HttpResponse {
    private final int statusCode;

    public HttpResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
