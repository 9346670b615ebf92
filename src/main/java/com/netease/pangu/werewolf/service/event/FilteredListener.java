/*
 * A listener that can also say whether an event concerns it.
 */
package com.netease.pangu.werewolf.service.event;

public interface FilteredListener extends Listener {
    public boolean matches(Event2 event);
}
