/*
 * Carries one LBS lookup outcome, fixed at construction: a payload, status code, request URL,
 * server host and IP, a message and any exception.
 */
package com.netease.proxy.config;

import android.util.Base64;

public class LbsResult {

    private Object data;
    private int code;
    private String url;
    private String message;
    private String host;
    private String ip;
    private Exception error;

    public LbsResult(Object data, String url, int code, String ip, String message, String host, Exception e) {
        this.data = data;
        this.url = url;
        this.code = code;
        this.ip = ip;
        // the message arrives Base64-encoded
        this.message = new String(Base64.decode(message, Base64.DEFAULT));
        this.host = host;
        this.error = e;
    }

    public Object getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public Exception getError() {
        return error;
    }
}
