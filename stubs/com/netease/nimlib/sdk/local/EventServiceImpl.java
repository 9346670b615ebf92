/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. (Internal part of the stand-in.) */
package com.netease.nimlib.sdk.local;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.event.EventSubscribeService;
import com.netease.nimlib.sdk.event.EventSubscribeServiceObserve;
import com.netease.nimlib.sdk.event.model.Event;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Events published by the logged-in account reach the accounts subscribed to it; the server keeps
 * each account's latest event of every type for later subscriptions.
 */
public final class EventServiceImpl implements EventSubscribeService, EventSubscribeServiceObserve {

    /** the event type of an account's online state; the server publishes it itself on logout */
    public static final int ONLINE_STATE = 1;

    @Override
    public InvocationFuture<List<String>> subscribeEvent(EventSubscribeRequest request) {
        synchronized (ImServer.LOCK) {
            ImClient client = ImClient.get();
            Account me = client.me();
            if (me == null || request == null) {
                return LocalFuture.failure(me == null ? ResponseCode.RES_EXCEPTION : ResponseCode.RES_EPARAM);
            }
            Set<String> publishers = me.subscribed.get(request.getEventType());
            if (publishers == null) {
                publishers = new HashSet<>();
                me.subscribed.put(request.getEventType(), publishers);
            }
            publishers.addAll(request.getPublishers());
            if (request.isSyncCurrentValue()) {
                List<Event> current = new ArrayList<>();
                for (String id : request.getPublishers()) {
                    Account publisher = ImServer.find(id);
                    Event event = publisher == null ? null : publisher.published.get(request.getEventType());
                    if (event != null) {
                        current.add(event);
                    }
                }
                client.deliverEvents(me, current);
            }
            return LocalFuture.success(Collections.<String>emptyList());
        }
    }

    @Override
    public InvocationFuture<Event> publishEvent(Event event) {
        synchronized (ImServer.LOCK) {
            Account me = ImClient.get().me();
            if (me == null || event == null) {
                return LocalFuture.failure(me == null ? ResponseCode.RES_EXCEPTION : ResponseCode.RES_EPARAM);
            }
            return LocalFuture.success(publish(me, event));
        }
    }

    /** stamps the event with its publisher and time and hands it to the subscribers; caller holds LOCK */
    static Event publish(Account publisher, Event event) {
        Event stamped = new Event(event.getEventType(), publisher.id, ImServer.nextEventTime(),
                event.getConfig());
        publisher.published.put(stamped.getEventType(), stamped);
        for (Account account : ImServer.accounts()) {
            Set<String> publishers = account.subscribed.get(stamped.getEventType());
            if (publishers != null && publishers.contains(publisher.id)) {
                ImClient.get().deliverEvents(account, Collections.singletonList(stamped));
            }
        }
        return stamped;
    }

    @Override
    public void observeEventChanged(Observer<List<Event>> observer, boolean register) {
        ImClient.get().eventChanged.register(observer, register);
    }
}
