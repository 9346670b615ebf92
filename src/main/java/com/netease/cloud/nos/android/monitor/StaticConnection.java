/*
 * Connection that keeps the bound ISendStat in the static StatManager.iSendStat field, setting it
 * on connect and clearing it on disconnect. Unlike InstanceConnection, it pushes no config, sends
 * no cached stats and starts no monitor.
 */
package com.netease.cloud.nos.android.monitor;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.netease.cloud.nos.android.utils.Logger;

final class StaticConnection implements ServiceConnection {

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		StatManager.iSendStat = SendStatStub.asInterface(service);
		
		Logger.log(StatManager.TAG, "Stat onServiceConnected, iSendStat="
				+ String.valueOf(StatManager.iSendStat));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		StatManager.iSendStat = null;
	}

}
