/*
 * Holds an error code and an optional message; toString joins them with a slash, so SUCCESS prints
 * 1/null because its message is never set.
 */
package com.netease.pangu.werewolf.service.base.call;

/**
 * 请求错误信息
 */
public class CallError {
    private int code;
    private String message;

    public final int getCode() {
        return code;
    }

    public CallError() {
    }

    public CallError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public CallError(int code) {
        this.code = code;
    }

    public static CallError SUCCESS = new CallError(1);

    @Override
    public String toString() {
        return code + "/" + message;
    }
}
