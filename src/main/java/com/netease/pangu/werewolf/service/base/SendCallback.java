/*
 * Reports a queued send: onSent with the time taken before writing, or onError.
 */
package com.netease.pangu.werewolf.service.base;

interface SendCallback {
    void onSent(long sentTime);
    void onError();
}
