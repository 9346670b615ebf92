/*
 * Checked exception with an optional message and no extra fields.
 */
package com.netease.proxy.exception;

public class ProxyException extends Exception {
    public ProxyException() {}

    public ProxyException(String msg) {
        super(msg);
    }
}
