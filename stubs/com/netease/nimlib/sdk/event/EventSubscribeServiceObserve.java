/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. */
package com.netease.nimlib.sdk.event;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.event.model.Event;

import java.util.List;

public interface EventSubscribeServiceObserve {
    /** events of subscribed publishers, as they are published and when a subscription syncs */
    void observeEventChanged(Observer<List<Event>> observer, boolean register);
}
