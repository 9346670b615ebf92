package com.netease.pangu.ww.e.b.event.status;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.event.EventSubscribeService;
import com.netease.nimlib.sdk.event.EventSubscribeServiceObserve;
import com.netease.nimlib.sdk.event.model.Event;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.pangu.chat.kit.AccountListener;
import com.netease.pangu.chat.kit.UidSetListener;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.k.statistics.StatisticsHelper;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.TeamManager;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.Listener;
import com.netease.pangu.werewolf.service.event3.Duration;
import com.netease.pangu.werewolf.service.event3.Stop;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.ww.e.b.event.EventFilter;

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

    /** IM event type of an account's online state; its config is the StatisticsHelper report */
    private static final int ONLINE_STATE_EVENT = 1;

    private final DefaultNotifier notifier;
    private final Set<UidSetListener> listeners = new LinkedHashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Observer<FriendChangedNotify> friendObserver = new Observer<FriendChangedNotify>() {
        @Override
        public void onEvent(FriendChangedNotify notify) {
            List<String> changed = new ArrayList<>(notify.getAddedOrUpdatedFriendAccounts());
            changed.addAll(notify.getDeletedFriendAccounts());
            if (!changed.isEmpty()) {
                notifier.notify(listeners, changed);
            }
            subscribe(notify.getAddedOrUpdatedFriendAccounts());
        }
    };

    /**
     * Online states of watched accounts: a report becomes the account's status, an event without
     * one (the server's offline event) drops it.
     */
    private final Observer<List<Event>> eventObserver = new Observer<List<Event>>() {
        @Override
        public void onEvent(List<Event> events) {
            List<Event> fresh = EventFilter.getInstance().filterDuplicates(events);
            if (fresh == null) {
                return;
            }
            List<String> changed = new ArrayList<>();
            for (Event event : fresh) {
                if (event.getEventType() != ONLINE_STATE_EVENT) {
                    continue;
                }
                String account = event.getPublisherAccount();
                UserStatus last = UserStatusStore.getStatus(account);
                UserStatus status = StatisticsHelper.parseReport(event.getConfig(),
                        last != null ? last.getStatusCode() : -1);
                if (status != null) {
                    UserStatusStore.putStatus(account, status);
                } else {
                    UserStatusStore.removeStatuses(Collections.singletonList(account));
                }
                changed.add(account);
            }
            if (!changed.isEmpty()) {
                notifier.notify(listeners, changed);
            }
        }
    };

    /** The account whose game service is listened to, the report last published, and whether a game runs. */
    private long serviceAccount;
    private String publishedReport;
    private boolean inGame;

    /**
     * The game service's events (team created or joined, game start and over, and the pings and
     * signals after a team is left) may change this account's state: 2 in a game, 1 in a team, 0
     * online; it is published again when the report changes.
     */
    private final Listener serviceListener = new Listener() {
        @Override
        public void onEvent(Event2 event) {
            if (event instanceof Duration || event instanceof Stop) {
                inGame = event instanceof Duration;
            }
            BaseWerewolfService service = WWServiceManager.getService(serviceAccount);
            TeamManager team = service == null ? null : service.getSettings();
            publishState(inGame ? 2 : team != null && team.getRoomInfo() != null ? 1 : 0);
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
            subscribe(Collections.singletonList(account));
        }
    }

    private void subscribe(List<String> accounts) {
        if (accounts == null || accounts.isEmpty()) {
            return;
        }
        EventSubscribeRequest request = new EventSubscribeRequest();
        request.setEventType(ONLINE_STATE_EVENT);
        request.setPublishers(accounts);
        request.setSyncCurrentValue(true);
        NIMClient.getService(EventSubscribeService.class).subscribeEvent(request);
    }

    /** Publishes this account's state to the accounts watching it, unless it is the one they have. */
    private void publishState(int state) {
        String report = StatisticsHelper.buildReport(state);
        if (report.equals(publishedReport)) {
            return;
        }
        publishedReport = report;
        NIMClient.getService(EventSubscribeService.class)
                .publishEvent(new Event(ONLINE_STATE_EVENT, report));
    }

    @Override
    public void onLogin(Context context, String account) {
        NIMClient.getService(FriendServiceObserve.class).observeFriendChangedNotify(friendObserver, true);
        NIMClient.getService(EventSubscribeServiceObserve.class).observeEventChanged(eventObserver, true);
        List<String> friends = new ArrayList<>(NIMClient.getService(FriendService.class).getFriendAccounts());
        UserStatusStore.addWatchedAccounts(friends);
        subscribe(friends);
        // Published once the session that is logging in has started, since the report reads it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                publishState(0);
                serviceAccount = Session.currentAccountId();
                WWServiceManager.addSessionListener(serviceAccount, serviceListener);
            }
        });
    }

    @Override
    public void onLogout() {
        NIMClient.getService(FriendServiceObserve.class).observeFriendChangedNotify(friendObserver, false);
        NIMClient.getService(EventSubscribeServiceObserve.class).observeEventChanged(eventObserver, false);
        handler.removeCallbacksAndMessages(null);
        WWServiceManager.removeSessionListener(serviceAccount, serviceListener);
        publishedReport = null;
        inGame = false;
        UserStatusStore.clear();
    }
}
