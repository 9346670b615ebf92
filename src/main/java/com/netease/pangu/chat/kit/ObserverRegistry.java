/*
 * Keeps a list of observers and, as an AccountListener, hands each one the same ChatKit on both
 * onLogin and onLogout, so the call alone doesn't tell an observer which of the two happened.
 */
package com.netease.pangu.chat.kit;

import android.content.Context;

import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Observers of the chat kit, told with the kit on every login and logout.
 */
public class ObserverRegistry implements AccountListener {

    private final ChatKit chatKit;
    private final List<Observer<ChatKit>> observers = new ArrayList<>();

    public ObserverRegistry(ChatKit chatKit) {
        this.chatKit = chatKit;
    }

    /**
     * False when the observer was already registered.
     */
    public boolean add(Observer<ChatKit> observer) {
        // Null observers and duplicates by equals are refused, so each observer is notified at
        // most once per event.
        if (observer == null || observers.contains(observer)) {
            return false;
        }
        return observers.add(observer);
    }

    public void remove(Observer<ChatKit> observer) {
        observers.remove(observer);
    }

    @Override
    public void onLogin(Context context, String account) {
        notifyObservers();
    }

    @Override
    public void onLogout() {
        notifyObservers();
    }

    private void notifyObservers() {
        // Iterating over a copy lets an observer add or remove itself during onEvent without a
        // ConcurrentModificationException.
        for (Observer<ChatKit> observer : new ArrayList<>(observers)) {
            observer.onEvent(chatKit);
        }
    }
}
