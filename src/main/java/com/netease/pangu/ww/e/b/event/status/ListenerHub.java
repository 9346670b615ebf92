package com.netease.pangu.ww.e.b.event.status;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.pangu.chat.kit.AccountListener;
import com.netease.pangu.chat.kit.UidSetListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Tells its listeners which accounts changed: friends added or deleted, and accounts whose status
 * is looked up for the first time (they are watched from then on).
 */
public class ListenerHub implements AccountListener {

    private final DefaultNotifier notifier;
    private final Set<UidSetListener> listeners = new LinkedHashSet<>();

    private final Observer<FriendChangedNotify> friendObserver = new Observer<FriendChangedNotify>() {
        @Override
        public void onEvent(FriendChangedNotify notify) {
            List<String> changed = new ArrayList<>(notify.getAddedOrUpdatedFriendAccounts());
            changed.addAll(notify.getDeletedFriendAccounts());
            if (!changed.isEmpty()) {
                notifier.notify(listeners, changed);
            }
        }
    };

    public ListenerHub(DefaultNotifier notifier) {
        this.notifier = notifier;
    }

    public void addUidListener(UidSetListener listener) {
        listeners.add(listener);
    }

    public void removeUidListener(UidSetListener listener) {
        listeners.remove(listener);
    }

    public void onAccountChanged(String account) {
        if (!UserStatusStore.isWatched(account)) {
            UserStatusStore.addWatchedAccounts(Collections.singletonList(account));
        }
    }

    @Override
    public void onLogin(Context context, String account) {
        NIMClient.getService(FriendServiceObserve.class).observeFriendChangedNotify(friendObserver, true);
    }

    @Override
    public void onLogout() {
        NIMClient.getService(FriendServiceObserve.class).observeFriendChangedNotify(friendObserver, false);
        UserStatusStore.clear();
    }
}
