/*
 * Base event; typeName reports each subclass's own canonical name.
 */
package com.netease.pangu.werewolf.service.event;

public class Event2 {
    public String typeName() {
        return this.getClass().getCanonicalName();
    }
}
