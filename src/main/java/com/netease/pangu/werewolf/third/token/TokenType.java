/*
 * Kinds of credential a login can carry, each tagged with a fixed integer code. UNRECOGNIZED uses
 * -1.
 */
package com.netease.pangu.werewolf.third.token;

public enum TokenType {
    /**
     * 手机号
     */
    MOBILE (0),
    /**
     * 设备key
     */
    DEVICE_KEY (1),
    /**
     * 微信
     */
    TOKEN_WECHAT(2),
    /**
     * 易信
     */
    TOKEN_YIXIN(3),

    TOKEN_QQ (4),

    TOKEN_WEIBO (5),
    /**
     * 未识别
     */
    UNRECOGNIZED(-1);

    private int value;
    TokenType(int value) {
        this.value = value;
    }
}
