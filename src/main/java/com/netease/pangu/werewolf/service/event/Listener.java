/*
 * Callback receiving one event per call from whoever dispatches it.
 */
package com.netease.pangu.werewolf.service.event;

public interface Listener {
    void onEvent(Event2 event);

}
