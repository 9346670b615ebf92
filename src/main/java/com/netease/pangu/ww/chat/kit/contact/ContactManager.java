/*
 * Creates the instance lazily under a lock. Building it registers an observer with the IM service,
 * so friend changes are only heard once getInstance has been called. Each change is fanned out to
 * the registered EventListeners, and friend queries go straight to FriendService.
 */
package com.netease.pangu.ww.chat.kit.contact;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in account's friends as the IM service keeps them, and the listeners told when
 * friends are added or deleted.
 */
public class ContactManager {

    private static ContactManager instance;

    /**
     * Listeners are kept until unregistered; this class never drops them itself.
     */
    private final List<EventListener> listeners = new ArrayList<>();

    private final Observer<FriendChangedNotify> friendObserver = new Observer<FriendChangedNotify>() {
        @Override
        public void onEvent(FriendChangedNotify notify) {
            // Iterating a copy lets a listener register or unregister during its callback without
            // breaking the loop.
            List<EventListener> copy = new ArrayList<>(listeners);
            for (EventListener listener : copy) {
                // A notice with both additions and deletions reaches each listener as two calls.
                // This observer only uses the two friend callbacks.
                if (!notify.getAddedOrUpdatedFriendAccounts().isEmpty()) {
                    listener.onFriendAdded(notify.getAddedOrUpdatedFriendAccounts());
                }
                if (!notify.getDeletedFriendAccounts().isEmpty()) {
                    listener.onFriendDeleted(notify.getDeletedFriendAccounts());
                }
            }
        }
    };

    private ContactManager() {
        // The true argument turns the observer on.
        NIMClient.getService(FriendServiceObserve.class).observeFriendChangedNotify(friendObserver, true);
    }

    public static synchronized ContactManager getInstance() {
        if (instance == null) {
            instance = new ContactManager();
        }
        return instance;
    }

    /**
     * Registering twice keeps one entry.
     */
    public void registerListener(EventListener listener, boolean register) {
        // Removing first stops duplicates; with register false this only unregisters.
        listeners.remove(listener);
        if (register) {
            listeners.add(listener);
        }
    }

    public boolean isFriend(String account) {
        return NIMClient.getService(FriendService.class).isMyFriend(account);
    }

    public List<String> getFriendAccounts() {
        return NIMClient.getService(FriendService.class).getFriendAccounts();
    }

    public interface EventListener {
        void onFriendAdded(List<String> accounts);

        void onFriendDeleted(List<String> accounts);

        void onBlackListAdded(List<String> accounts);

        void onBlackListRemoved(List<String> accounts);
    }

    /**
     * Folds every change into one call with the accounts concerned.
     */
    public static abstract class EventAdapter implements EventListener {
        @Override
        public void onFriendAdded(List<String> accounts) {
            onAccountsChanged(accounts);
        }

        @Override
        public void onFriendDeleted(List<String> accounts) {
            onAccountsChanged(accounts);
        }

        @Override
        public void onBlackListAdded(List<String> accounts) {
            onAccountsChanged(accounts);
        }

        @Override
        public void onBlackListRemoved(List<String> accounts) {
            onAccountsChanged(accounts);
        }

        /**
         * Called with the accounts for any of the four change kinds, without saying which kind it
         * was.
         */
        protected abstract void onAccountsChanged(List<String> accounts);
    }
}
