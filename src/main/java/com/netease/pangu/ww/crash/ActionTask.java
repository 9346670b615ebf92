package com.netease.pangu.ww.crash;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Runs execute() when the host resumes and again on every connectivity change while it stays
 * resumed; the listener is dropped on pause.
 */
public abstract class ActionTask {

    private BroadcastReceiver receiver;

    protected abstract void execute();

    public void onResume(Activity activity) {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    execute();
                }
            };
            activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        execute();
    }

    public void onPause(Activity activity) {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
