package com.netease.pangu.werewolf.service.base;

/**
 * Wall clock in milliseconds for send and receive stamps.
 */
final class Clock {
    private Clock() {
    }

    static long now() {
        return System.currentTimeMillis();
    }
}
