/*
 * Maps numeric result codes to user-facing message texts, with a lookup that falls back to a
 * default text for unknown codes.
 */
package com.netease.pangu.ww.e.b.ratelimit;

public enum ErrorCode {



    Error_Myself(-12300, "此操作对自己无效"),
    Error_Frequency(-12301, "操作频繁，请稍后再试"),
    Error_Friend_Full(419, "好友人数已达上限，无法添加"),
    Error_NoNetwork(-12500, "网络异常，请稍后再试"),

    RES_EXCEPTION(1000, "网络异常，请稍后再试"),
    ;

    private int code;
    private String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Uses the built-in generic text as the fallback.
     */
    public static String getMessage(int code) {
        return getMessage(code, "操作异常，请稍后再试");
    }

    /**
     * Scans values() in declaration order and takes the first matching code; for example 419
     * yields Error_Friend_Full's text, while 5 matches nothing and yields defaultMessage.
     */
    public static String getMessage(int code, String defaultMessage) {
        String message = defaultMessage;
        for (ErrorCode errorCode : ErrorCode.values()) {
            if (errorCode.code == code) {
                message = errorCode.message;
                break;
            }
        }

        return message;
    }

    public int getCode() {
        return code;
    }
}
