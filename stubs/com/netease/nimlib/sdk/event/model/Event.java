/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. */
package com.netease.nimlib.sdk.event.model;

import java.io.Serializable;

/**
 * An event published by an account (such as an online-state change), with its type and time.
 */
public class Event implements Serializable {

    private final int eventType;
    private final String publisherAccount;
    private final long publishTime;
    /** the publisher's own data for the event, or null */
    private final String config;

    public Event(int eventType, String publisherAccount, long publishTime) {
        this(eventType, publisherAccount, publishTime, null);
    }

    /** an event to publish: the server fills in the publisher and the time */
    public Event(int eventType, String config) {
        this(eventType, null, 0, config);
    }

    public Event(int eventType, String publisherAccount, long publishTime, String config) {
        this.eventType = eventType;
        this.publisherAccount = publisherAccount;
        this.publishTime = publishTime;
        this.config = config;
    }

    public int getEventType() {
        return eventType;
    }

    public String getPublisherAccount() {
        return publisherAccount;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getConfig() {
        return config;
    }
}
