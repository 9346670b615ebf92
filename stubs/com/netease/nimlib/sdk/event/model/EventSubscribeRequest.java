/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. */
package com.netease.nimlib.sdk.event.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Which event type of which publishers to receive; with syncCurrentValue the latest event each
 * publisher has published comes at once.
 */
public class EventSubscribeRequest {

    private int eventType;
    private List<String> publishers = new ArrayList<>();
    private boolean syncCurrentValue;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public List<String> getPublishers() {
        return publishers;
    }

    public void setPublishers(List<String> publishers) {
        this.publishers = publishers == null ? new ArrayList<String>() : new ArrayList<>(publishers);
    }

    public boolean isSyncCurrentValue() {
        return syncCurrentValue;
    }

    public void setSyncCurrentValue(boolean syncCurrentValue) {
        this.syncCurrentValue = syncCurrentValue;
    }
}
