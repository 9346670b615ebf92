/*
 * Routes events from registered game sessions into a dialog action executor, but only while a
 * DialogManager host is attached. While no host is attached, events wait in a map keyed by event
 * type name. attachHost stores the host, replays the waiting events and clears the map. detachHost
 * clears the host, so later events are cached again. Because the map keeps one event per type
 * name, a newer event of a type replaces an older one, and replay follows HashMap iteration order
 * rather than arrival order.
 */
package com.netease.pangu.werewolf.home.dialog;

import android.app.Activity;

import com.netease.pangu.werewolf.service.GameSession;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.Listener;
import com.netease.pangu.werewolf.sound.DialogManager;

import im.yixin.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class GlobalDialogHelper {

    /**
     * Created eagerly when the class loads. The constructor is private, so getInstance is the only
     * way to reach this object.
     */
    private static GlobalDialogHelper instance = new GlobalDialogHelper();

    private DialogManager host;

    // Events arriving while no host is attached are cached by type and replayed on attach.
    private Listener actionListener = new Listener() {
        @Override
        public void onEvent(Event2 event) {
            if (host == null) {
                LogUtils.debug("GlobalDialogHelper", "put to cache:" + event);
                pendingActions.put(event.typeName(), event);
            } else {
                executeAction(event);
            }
        }
    };

    /**
     * Reads the host field on every call, so it always acts on whichever host is attached at that
     * moment.
     */
    private final DialogActionExecutor executor = new DialogActionExecutor() {
        @Override
        protected DialogManager getDialogHost() {
            return host;
        }

        @Override
        protected Activity getActivity() {
            // The host's getContext result is cast to Activity, so a host backed by a
            // non-Activity context would throw here.
            return host == null ? null : (Activity) host.getContext();
        }
    };

    private void executeAction(Event2 event) {
        LogUtils.debug("GlobalDialogHelper", "executeAction:" + event);
        executor.onEvent(event);
    }

    private GlobalDialogHelper() {
    }

    public static GlobalDialogHelper getInstance() {
        return instance;
    }

    public void registerSession(GameSession session) {
        if (session != null) {
            session.addListener(actionListener);
        }
    }

    /**
     * The host is assigned before the replay so that the executor's getDialogHost and getActivity
     * already see it.
     */
    public void attachHost(DialogManager host) {
        this.host = host;
        for (Map.Entry<String, Event2> action : pendingActions.entrySet()) {
            executeAction(action.getValue());
        }
        pendingActions.clear();
    }

    /**
     * This field is declared after the listener that uses it, but the listener only reads it when
     * an event arrives, after construction has finished.
     */
    private final Map<String, Event2> pendingActions = new HashMap<String, Event2>();

    public void detachHost() {
        host = null;
    }
}
