/*
 * Payload-free event type whose meaning lies in its class.
 */
package com.netease.pangu.werewolf.service.event2;

import com.netease.pangu.werewolf.service.event.Event2;

public class StopSignal extends Event2 {

    public StopSignal() {
        super();
    }
}
