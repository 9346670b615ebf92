/*
 * Checked exception that ProxyConfig's timeout setters throw for a rejected value.
 */
package com.netease.proxy.exception;

@SuppressWarnings("serial")
public class InvalidConfigException extends Exception {
    public InvalidConfigException() {
    }

    public InvalidConfigException(String msg) {
        super(msg);
    }
}
