/*
 * Event carrying one long timeout, fixed at construction and exposed through getTimeout.
 */
package com.netease.pangu.werewolf.service.request;

import com.netease.pangu.werewolf.service.event.Event2;

public class RequestTimeout extends Event2{
    private long timeout;

    public long getTimeout() {
        return timeout;
    }

    public RequestTimeout(long timeout) {
        this.timeout = timeout;
    }
}
