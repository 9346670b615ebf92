package com.netease.pangu.werewolf.service.base;

import android.text.TextUtils;

import com.netease.pangu.werewolf.service.base.code.BusinessCode;

/**
 * Result of a reply: code 1 is success; the text is the server's message, else the known text
 * of the code.
 */
public class ResultCode {
    public static final ResultCode SUCCESS = new ResultCode(BusinessCode.SUCC, null);

    private final int code;
    private final String message;

    public ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public final int getCode() {
        return code;
    }

    public final int getValue() {
        return code;
    }

    public final boolean isSuccess() {
        return code == BusinessCode.SUCC;
    }

    public final String getMessage() {
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        return BusinessCode.getMessage(code, "");
    }

    @Override
    public String toString() {
        return code + "/" + getMessage();
    }
}
