/*
 * Watches connection events and retries the connection with a doubling delay. Ack or Start events
 * schedule reconnectTask on the main-thread handler, and each run tries to reconnect and then
 * doubles the delay. A valid Ballot resets the delay and reports onConnected. Once the delay
 * reaches 10 seconds, the next Ack or Start reports onDisconnected instead of retrying.
 */
package com.netease.pangu.werewolf.sound;

import android.os.Handler;
import android.os.Looper;

import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.Listener;
import com.netease.pangu.werewolf.service.event3.Ack;
import com.netease.pangu.werewolf.service.event3.Ballot;
import com.netease.pangu.werewolf.service.event3.Start;
import im.yixin.util.ToastUtils;
import im.yixin.log.LogUtils;

public class NetworkKeeper implements Listener {

    private long initialDelay = 500;
    private long currentDelay;
    private final Handler handler;
    private final long accountId;
    /**
     * Removes any other pending copy of itself first, so at most one retry is queued.
     */
    private java.lang.Runnable reconnectTask = new java.lang.Runnable() {
        @Override
        public void run() {
            NetworkKeeper.this.handler.removeCallbacks(NetworkKeeper.this.reconnectTask);
            NetworkKeeper.this.reconnect();
            NetworkKeeper.this.currentDelay = 2 * NetworkKeeper.this.currentDelay;
            LogUtils.debug("NetworkKeeper", "reconnect:" + NetworkKeeper.this.currentDelay);
        }
    };

    public NetworkKeeper() {
        this.handler = new Handler(Looper.getMainLooper());
        // The account is fixed at construction, and reconnect always asks for this account's
        // service.
        this.accountId = Session.currentAccountId();
        this.currentDelay = this.initialDelay;
    }

    public void reconnect() {
        BaseWerewolfService service = WWServiceManager.getService(this.accountId);
        if (service != null) {
            // Only an existing, disconnected service is told to connect; in every other case the
            // run only doubles the delay.
            if (!service.isConnected()) {
                ToastUtils.showText("\u7f51\u7edc\u4e0d\u7a33\u5b9a\uff0c\u6b63\u5728\u5c1d\u8bd5\u91cd\u8fde");
                service.connectToServer();
            }
        }
    }

    /**
     * Drops a queued retry but keeps the current delay.
     */
    public void cancelReconnect() {
        this.handler.removeCallbacks(this.reconnectTask);
    }

    @Override
    public void onEvent(Event2 object) {
        // retry with a doubling delay until it reaches 10 seconds
        if (!((object instanceof Ack)) && !((object instanceof Start))) {
            if ((object instanceof Ballot) && ((Ballot) object).isValid()) {
                LogUtils.debug("NetworkKeeper", "connected & auth success:" + this.currentDelay);
                this.currentDelay = this.initialDelay;
                this.onConnected();
            }
        } else if (this.currentDelay < 10000L) {
            // Delays run 500, 1000, 2000, 4000 and 8000 ms; after the fifth retry the delay is
            // 16000, so the next Ack or Start falls through to onDisconnected.
            this.handler.removeCallbacks(this.reconnectTask);
            this.handler.postDelayed(this.reconnectTask, this.currentDelay);
        } else {
            LogUtils.debug("NetworkKeeper", "disconnect:" + this.currentDelay);
            this.onDisconnected();
        }
    }

    protected void onConnected() {
    }

    protected void onDisconnected() {
    }

}
