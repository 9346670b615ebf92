package com.netease.pangu.werewolf;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.WerewolfService;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.Listener;
import com.netease.pangu.werewolf.service.script.WerewolfScriptService;
import com.netease.pangu.werewolf.service.script.fake.WerewolfFakeServer;
import com.netease.pangu.werewolf.session.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game services, one per account id: the logged-in account's socket service, and the
 * tutorial's script service under its own (negative) id. Session listeners added for an account
 * stay with it and are put on every service made for it later; attached listeners go only to
 * the service there is now. Call on the main thread.
 */
public final class WWServiceManager {
    private static final Map<Long, BaseWerewolfService> services = new HashMap<>();
    private static final Map<Long, List<Listener>> sessionListeners = new HashMap<>();

    private WWServiceManager() {
    }

    public static synchronized BaseWerewolfService getService(long accId) {
        return services.get(accId);
    }

    public static BaseWerewolfService getCurrentService() {
        return getService(Session.currentAccountId());
    }

    /**
     * The account's service, made and connected first when there is none; listener is attached
     * either way.
     */
    public static BaseWerewolfService getOrCreate(Context context, Session session, Listener listener) {
        long accId = session.getAccountId();
        BaseWerewolfService service;
        boolean made = false;
        synchronized (WWServiceManager.class) {
            service = services.get(accId);
            if (service == null) {
                boolean debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                service = new WerewolfService(context, session.getUser(), session.getLinkInfo(), debug);
                put(accId, service);
                made = true;
            }
        }
        if (listener != null) {
            service.getRoomManager().addListener(listener);
        }
        if (made) {
            service.connectToServer();
        }
        return service;
    }

    /**
     * The tutorial's service for the fake account in user: the game is played against the
     * in-process script server, no socket is opened.
     */
    public static BaseWerewolfService create(Context context, UserInfo user) {
        WerewolfScriptService service = new WerewolfScriptService(context, user, new WerewolfFakeServer(context));
        BaseWerewolfService old;
        synchronized (WWServiceManager.class) {
            old = services.get(user.getAccId());
            put(user.getAccId(), service);
        }
        if (old != null) {
            old.disconnect();
        }
        service.start();
        return service;
    }

    /**
     * Puts a service made elsewhere under accId (the AI bots of the test board).
     */
    public static void register(long accId, BaseWerewolfService service) {
        synchronized (WWServiceManager.class) {
            put(accId, service);
        }
    }

    private static void put(long accId, BaseWerewolfService service) {
        services.put(accId, service);
        List<Listener> listeners = sessionListeners.get(accId);
        if (listeners != null) {
            for (Listener listener : listeners) {
                service.getRoomManager().addListener(listener);
            }
        }
    }

    /**
     * Posts event to the listeners of the account's service; nothing when there is none.
     */
    public static boolean addCallback(long accId, Event2 event) {
        BaseWerewolfService service = getService(accId);
        if (service == null) {
            return false;
        }
        service.getRoomManager().dispatchEvent(event);
        return true;
    }

    public static boolean sendEvent(long accId, Event2 event) {
        return addCallback(accId, event);
    }

    public static void addSessionListener(long accId, Listener listener) {
        BaseWerewolfService service;
        synchronized (WWServiceManager.class) {
            List<Listener> listeners = sessionListeners.get(accId);
            if (listeners == null) {
                listeners = new ArrayList<>();
                sessionListeners.put(accId, listeners);
            }
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
            service = services.get(accId);
        }
        if (service != null) {
            service.getRoomManager().addListener(listener);
        }
    }

    public static void removeSessionListener(long accId, Listener listener) {
        BaseWerewolfService service;
        synchronized (WWServiceManager.class) {
            List<Listener> listeners = sessionListeners.get(accId);
            if (listeners != null) {
                listeners.remove(listener);
                if (listeners.isEmpty()) {
                    sessionListeners.remove(accId);
                }
            }
            service = services.get(accId);
        }
        if (service != null) {
            service.getRoomManager().removeListener(listener);
        }
    }

    /**
     * False when the account has no service.
     */
    public static boolean attachListener(long accId, Listener listener) {
        BaseWerewolfService service = getService(accId);
        if (service == null) {
            return false;
        }
        service.getRoomManager().removeListener(listener);
        service.getRoomManager().addListener(listener);
        return true;
    }

    public static void detachListener(long accId, Listener listener) {
        BaseWerewolfService service = getService(accId);
        if (service != null) {
            service.getRoomManager().removeListener(listener);
        }
    }

    /**
     * Takes the account's service out and closes it.
     */
    public static void release(long accId) {
        BaseWerewolfService service;
        synchronized (WWServiceManager.class) {
            service = services.remove(accId);
        }
        if (service != null) {
            service.disconnect();
        }
    }
}
