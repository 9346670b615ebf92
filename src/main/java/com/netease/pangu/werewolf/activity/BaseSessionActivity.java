/*
 * Extends the dialog base so an activity tied to the current account's session receives session
 * events. onCreate registers a chat handler, a connection watcher and a leave listener on the
 * dispatcher, then subscribes that dispatcher for the account through WWServiceManager; onDestroy
 * unsubscribes it. onResume restarts reconnection and flushes the dispatcher, and onPause cancels
 * reconnection. On disconnect a dialog offers leaving, which posts a Leave for the account and
 * releases its service, and any Leave the dispatcher delivers finishes the activity.
 */
package com.netease.pangu.werewolf.activity;

import com.netease.pangu.werewolf.service.event.Event2;
import android.os.Bundle;
import android.view.View;

import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.im.ChatEventHandler;
import com.netease.pangu.werewolf.service.event.FilteredListener;
import com.netease.pangu.werewolf.service.event3.Leave;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.sound.NetworkKeeper;
import com.netease.pangu.werewolf.dialog.DisconnectDialog;

import im.yixin.util.ToastUtils;

public abstract class BaseSessionActivity extends BaseDialogActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionListener = new ConnectionStateListener();
        // The chat handler shows its dialogs through this activity's manager, so getDialogManager
        // here creates that manager during onCreate.
        ChatEventHandler chatEvents = new ChatEventHandler(getDialogManager());
        chatEvents.setActivity(this);
        getEventDispatcher().addListener(chatEvents);
        getEventDispatcher().addListener(connectionListener);
        getEventDispatcher().addListener(messageListener);
        // The account id is read here and again in onDestroy; both reads must give the same id for
        // the removal to match this registration.
        WWServiceManager.addSessionListener(Session.currentAccountId(), getEventDispatcher());
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        WWServiceManager.removeSessionListener(Session.currentAccountId(), getEventDispatcher());
    }

    @Override protected void onResume() {
        super.onResume();
        if (connectionListener != null) {
            connectionListener.reconnect();
        }
        // Flushing after the reconnect attempt delivers whatever the dispatcher held back while
        // this activity was not current.
        getEventDispatcher().flush();
    }

    @Override protected void onPause() {
        super.onPause();
        if (connectionListener != null) {
            connectionListener.cancelReconnect();
        }
    }

    private NetworkKeeper connectionListener;

    // Closes the activity once a leave event arrives
    private FilteredListener messageListener = new FilteredListener() {
        @Override
        public boolean matches(Event2 event) {
            return event instanceof Leave;
        }

        @Override
        public void onEvent(Event2 event) {
            if (event instanceof Leave) {
                finish();
            }
        }
    };

    private class ConnectionStateListener extends NetworkKeeper {

        @Override protected void onDisconnected() {
            getDialogManager().showDialog(new DisconnectDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts a Leave for the account before releasing its service; a Leave reaching
                    // this dispatcher makes messageListener finish the activity.
                    WWServiceManager.addCallback(Session.currentAccountId(), new Leave());
                    WWServiceManager.release(Session.currentAccountId());
                }
            }));
        }

        @Override protected void onConnected() {
            ToastUtils.showText(getBaseContext(), "已连接");
        }
    }

}
