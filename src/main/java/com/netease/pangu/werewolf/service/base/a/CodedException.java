/*
 * Unchecked exception carrying an integer code, where -1 marks a missing code; the no-argument and
 * cause-wrapping constructors both use it.
 */
package com.netease.pangu.werewolf.service.base.a;

public class CodedException extends RuntimeException {

    public int getCode() {
        return this.code;
    }

    public CodedException(Throwable t) {
        super(t);
        this.code = -1;
    }

    public CodedException(int code) {
        this.code = code;
    }

    public CodedException() {
        this(-1);
    }

    private final int code;
}
