/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. */
package com.netease.nimlib.sdk.event;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.event.model.Event;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;

import java.util.List;

/**
 * Publishing this account's events and subscribing to other accounts' events.
 */
public interface EventSubscribeService {
    /** the result lists the publishers that could not be subscribed */
    InvocationFuture<List<String>> subscribeEvent(EventSubscribeRequest request);

    /** the event as the server stamped it, with this account as publisher */
    InvocationFuture<Event> publishEvent(Event event);
}
